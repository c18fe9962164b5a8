/*
 * Static entry points that all funnel into the internal EntityWriter. The two shorter writeHDL
 * overloads fill in defaults and delegate down the chain: the first passes a null shell stream,
 * and the second builds options from the fileset purpose. The fullest overload passes everything
 * on unchanged. writeVariation forwards to the writer's variation path with a fixed true as its
 * last argument. No state is held, and the private constructor blocks instantiation.
 */
package com.torrazo.hdlwriter;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.entityinterfaces.moduleext.IGenerateCallbacks;
import com.torrazo.entityinterfaces.moduleext.IModuleGenerateFileSets;
import com.torrazo.entityinterfaces.moduleext.IModuleSystem2;
import com.torrazo.hdlwriter.internal.EntityWriter;

import java.io.IOException;
import java.io.OutputStream;

/**
 * External Entry Points to the Entity HDL Writer.
 */
public final class EntityHDLWriter {
   private EntityHDLWriter() {
   }

   public static void writeHDL(String destDirectory,
                               IModuleGenerateFileSets.EFilesetPurpose filesetPurpose,
                               IModule module,
                               IModuleSystem2 parent,
                               IGenerateCallbacks callbacks, IMessageLogger logger) throws EntityWritingException,
      IOException {
      // Callers without a shell stream take the same path as the seven-argument overload, with
      // that argument null.
      writeHDL(destDirectory, filesetPurpose, module, parent, callbacks, logger, null);
   }

   public static void writeHDL(String destDirectory,
                               IModuleGenerateFileSets.EFilesetPurpose filesetPurpose,
                               IModule module,
                               IModuleSystem2 parent,
                               IGenerateCallbacks callbacks,
                               IMessageLogger logger,
                               OutputStream shellStream) throws EntityWritingException, IOException {
      // Only the fileset purpose shapes these options; callers needing other settings must build
      // an EntityHdlOptions themselves and use the overload that takes one.
      EntityHdlOptions hdlOptions = new EntityHdlOptions(filesetPurpose);
      writeHDL(destDirectory, module, parent, hdlOptions, callbacks, logger, shellStream);
   }

   public static void writeHDL(String destDirectory,
                               IModule module,
                               IModuleSystem2 parent,
                               EntityHdlOptions hdlOptions,
                               IGenerateCallbacks callbacks,
                               IMessageLogger logger,
                               OutputStream shellStream) throws EntityWritingException, IOException {
      // Every writeHDL overload ends here; its checked exceptions propagate to the caller.
      EntityWriter.writeHDL(destDirectory, module, parent, hdlOptions, callbacks, logger, shellStream);
   }

   public static void writeVariation(
	   String destDirectory,
	   IModule variation, 
	   EntityHdlOptions hdlOptions, 
	   IGenerateCallbacks callbacks, 
	   IMessageLogger logger, 
	   OutputStream shellStream) throws EntityWritingException, IOException {
	   // Unlike writeHDL, there is no parent system argument, and the trailing true is the same
	   // for every caller of this entry point.
	   EntityWriter.writeVariation(destDirectory, variation, hdlOptions, callbacks, logger, shellStream, true);
   }
}
