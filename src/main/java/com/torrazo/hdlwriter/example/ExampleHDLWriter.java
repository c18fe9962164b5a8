/*
 * Acts as the host program from the command line: it loads an entity's element class, makes one
 * module, applies NAME=VALUE arguments as parameter values, and stops if any parameter is invalid.
 * It then hands the module to the HDL writer with callbacks that open files in the output folder,
 * name each child module after its element class, and print logged messages. Usage errors exit
 * with status 2, and a failed load or an invalid value exits with status 1.
 */
package com.torrazo.hdlwriter.example;

import com.torrazo.entityinterfaces.FileType;
import com.torrazo.entityinterfaces.IElementClass;
import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IParameterDescriptor;
import com.torrazo.entityinterfaces.message.IMessage;
import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.entityinterfaces.moduleext.IGenerateCallbacks;
import com.torrazo.entityinterfaces.moduleext.IModuleGenerateFileSets;
import com.torrazo.etc.genericentity.example.ExampleEntityFactory;
import com.torrazo.hdlwriter.EntityHDLWriter;
import com.torrazo.hdlwriter.EntityHdlOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Command-line example that plays the host program's part: it loads an entity, sets the
 * parameter values given, and writes one module of it as a VHDL or Verilog variation. Files go to
 * the output folder, and a child module is named after its element class.
 */
public class ExampleHDLWriter {
   private static final String USAGE =
         "usage: ExampleHDLWriter <entity xml resource> <variation name> <vhdl|verilog> <output dir> [NAME=VALUE ...]";

   public static void main(String[] args) throws Exception {
      // At least four arguments are needed, and the language must be exactly "vhdl" or "verilog",
      // in lower case.
      if (args.length < 4 || !(args[2].equals("vhdl") || args[2].equals("verilog"))) {
         System.err.println(USAGE);
         System.exit(2);
      }
      IElementClass<IModule> ec = ExampleEntityFactory.createExampleElementClass(args[0]);
      // A null element class ends the run with status 1, and this method prints nothing for it.
      if (ec == null) {
         System.exit(1);
      }
      IModule module = ec.newInstance();
      for (int i = 4; i < args.length; i++) {
         // The limit of 2 splits only at the first '=', so "W=a=b" sets W to "a=b"; an argument
         // with no '=' gives one piece and a usage error.
         String[] assignment = args[i].split("=", 2);
         if (assignment.length != 2) {
            System.err.println(USAGE);
            System.exit(2);
         }
         module.setValueString(assignment[0], assignment[1]);
      }
      // Validity is checked only after every assignment, and the first invalid parameter stops the
      // run before any file is written.
      for (IParameterDescriptor<?> descriptor : module.getParameterDescriptors()) {
         if (!descriptor.isCurrentlyValid()) {
            System.err.println("Invalid value for " + descriptor.getName() + ": " + module.getValueString(descriptor.getName()));
            System.exit(1);
         }
      }

      final File outputDir = new File(args[3]);
      // mkdirs also makes missing parent folders; if the folder cannot be made, the failure shows
      // up as an IOException when a file is opened.
      outputDir.mkdirs();
      IGenerateCallbacks callbacks = new IGenerateCallbacks() {
         public OutputStream getOutputStream(String fileName, FileType type, FileCategory category) throws IOException {
            File file = new File(outputDir, fileName);
            System.out.println("Writing " + file);
            return new FileOutputStream(file);
         }

         public IChildInstantiation triggerChildInstantiation(final IModule child, FileType language) {
            return new IChildInstantiation() {
               public String getChildModuleName() {
                  // Children of the same element class get the same module name.
                  return child.getElementClass().getName();
               }
            };
         }
      };
      IMessageLogger logger = new IMessageLogger() {
         public void receiveMessage(IMessage message) {
            System.out.println(message.getLevel() + ": " + message.getObjectName() + ": " + message.getProblemDescription());
         }
      };

      // Any language other than "vhdl" that reaches this point is "verilog", because of the check
      // at the start.
      EntityHdlOptions options = new EntityHdlOptions(args[2].equals("vhdl")
            ? IModuleGenerateFileSets.EFilesetPurpose.SYNTH_VHDL
            : IModuleGenerateFileSets.EFilesetPurpose.SYNTH_VERILOG);
      EntityHDLWriter.writeVariation(args[1], module, options, callbacks, logger, null);
   }
}
