package com.torrazo.hdlwriter.internal;

import com.torrazo.entityinterfaces.FileType;
import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IPort;

import java.io.PrintStream;
import java.math.BigInteger;
import java.util.Set;

/**
 * Writes the parts of an HDL file in one language.
 */
interface IWriterTool {
   String getDefaultExtension();

   String getCommentPrefix();

   FileType getLanguage();

   /**
    * The words that no generated name may be.
    */
   String[] getReservedWords();

   /**
    * Whether the body may read the entity's own output ports.
    */
   boolean canReadFromOutputs();

   /**
    * Whether instances need a component declaration.
    */
   boolean needComponentDeclaration();

   void writeHeader(Set<String> libraries, Set<String> packages, PrintStream out);

   void writeComment(String comment, PrintStream out);

   void writeEntityDeclaration(ComponentKey key, IModule module, PrintStream out);

   void writeComponentDeclaration(ComponentKey key, IModule module, PrintStream out);

   void startArchitecture(String entityName, PrintStream out);

   void writeSignalDeclaration(String signalName, HDLType type, String comment, PrintStream out);

   void startBeginBody(IModule module, NameDecorator nameDecorator, PrintStream out);

   void writeSignalConstantAssignment(String signalName, String value, PrintStream out);

   void writeInstantiation(IModule module, String instanceName, String componentName, ISignalAssignmentMap map,
         PrintStream out);

   void endArchitecture(String entityName, PrintStream out);

   /**
    * The constant as a literal of the port's type and width.
    */
   String getConstantValue(BigInteger value, IPort.VhdlType type, int width);
}
