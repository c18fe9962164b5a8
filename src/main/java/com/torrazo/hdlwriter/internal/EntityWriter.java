/*
 * Turns a module system into a single HDL file, in VHDL when the fileset purpose is SYNTH_VHDL and
 * in Verilog otherwise. writeHDLInternal runs its passes in a fixed order: gather package
 * includes, export the system's border ports, add a signal for each connection, merge modules that
 * are plain wires, add internal copies when the language can't read outputs back, reduce modules
 * whose outputs are all constants, then inline or instantiate what remains and drop dangling
 * signals. Each pass fills shared state: the WiringManager, the NameDecorator and the maps of
 * inlined, instantiated, component, variation and ignored modules. writeHDL then reads that state
 * to print the file. When the language needs component declarations, components that share a name
 * but have distinct keys are moved into variation files, which are written after the main file
 * through writeVariation.
 */
package com.torrazo.hdlwriter.internal;

import com.torrazo.entityinterface.moduleext.IModuleVhdlIncludes;
import com.torrazo.entityinterfaces.FileType;
import com.torrazo.entityinterfaces.IConnection;
import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.entityinterfaces.IPort.VhdlType;
import com.torrazo.entityinterfaces.etcprivate.IModuleGenerateInline;
import com.torrazo.entityinterfaces.etcprivate.IModuleGetDirectConstants;
import com.torrazo.entityinterfaces.etcprivate.IModuleSystemComment;
import com.torrazo.entityinterfaces.etcprivate.moduleext.simulation.IModuleGetDirectPaths;
import com.torrazo.entityinterfaces.message.IMessageLogger;
import com.torrazo.entityinterfaces.moduleext.IGenerateCallbacks;
import com.torrazo.entityinterfaces.moduleext.IModuleGenerateFileSets;
import com.torrazo.entityinterfaces.moduleext.IModuleSystem2;
import com.torrazo.hdlwriter.EntityHdlOptions;
import com.torrazo.hdlwriter.EntityWritingException;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class EntityWriter {
   
   /**
    * Helper passed to a module that writes its own inline HDL. It creates signals in the writer's
    * shared wiring under the module's name prefix, and it looks up the signal already bound to a
    * port.
    */
   private static class WriterHelperImpl implements IModuleGenerateInline.WriterHelper {
      private WiringManager wiring;
      private String prefix;
      
      private WriterHelperImpl(WiringManager wiring, String prefix) {
         this.wiring = wiring;
         this.prefix = prefix;
      }

      @Override
      public IModuleGenerateInline.ISignal createLocalSignal(String hdlname, VhdlType type, int width, String comment) {
    	// Ensure prefix on user-created signals.
    	// If hdlname already starts with the prefix, then do nothing
    	if(!hdlname.toLowerCase().startsWith(prefix.toLowerCase())) 
    		hdlname = prefix + hdlname;
        // The lower bound is fixed at 0. HDLType throws EntityWritingError for a width of zero or
        // less, or for a std_logic width other than 1. The prefix test ignores case, so with
        // prefix "add1_" the name "ADD1_tmp" is kept and "tmp" becomes "add1_tmp".
        HDLType hdlType = new HDLType(type, width, 0);
        return this.wiring.createLocalSignal(hdlname, hdlType, comment).getHDLInlineSignal();
      }

      @Override
      public IModuleGenerateInline.ISignal getSignalForPort(IPort port) {
         // Null when the wiring holds no signal for this port.
         HdlSignal portSignal = this.wiring.getSignalAssignment(port);
         if (portSignal != null) {
            return portSignal.getHDLInlineSignal();
         } else {
            return null;
         }
      }
   }

   // Private constants
   private static final PrintStream discard = new PrintStream(new OutputStream() {
      // Drops every byte, so anything written to discard is lost. writeHDL uses it for a first,
      // silent pass over the signal declarations.
      @Override
      public void write(int b) throws IOException {
      }
   });

   /**
    * A connection whose type equals "primitive", ignoring case, wires exactly one port per side;
    * the ports are picked by the roles stored under the startrole and endrole value keys.
    */
   public static final String PRIMITIVE_NAME = "primitive";
   public static final String PRIMITIVE_STARTROLE = "startrole";
   public static final String PRIMITIVE_ENDROLE = "endrole";
   
   // Private members
   private final IGenerateCallbacks link;
   private final IMessageLogger logger;
   /**
    * Set in writeHDLInternal; null until then.
    */
   private IModule systemModule;
   /**
    * Signal graph shared by every pass and by the inline helpers; its names come from nameDec.
    */
   private final WiringManager wiring;
   private final IWriterTool writerTool;
   /**
    * One naming pool for signals, instance labels and component names, seeded with the language's
    * reserved words.
    */
   private final NameDecorator nameDec;
   private IModuleGenerateFileSets.EFilesetPurpose purpose;
   private EntityHdlOptions options;

   /**
    * Linked sets keep first-insertion order and drop duplicates, so IEEE and its two packages
    * always lead the header.
    */
   private Set<String> vhdlPackages = new LinkedHashSet<String>();
   private Set<String> vhdlLibraries = new LinkedHashSet<String>();
   
   /**
    * Module name mapped to the HDL text the module wrote for itself.
    */
   Map<String, String> inlinedModules = new LinkedHashMap<String, String>();
   /**
    * Module name mapped to its component key and safe instance label, read back in writeHDL.
    */
   Map<String, InstanceInfo> instantiated = new LinkedHashMap<String, InstanceInfo>();
   /**
    * First module seen for each component key, in insertion order. It is filled only when the
    * language needs component declarations.
    */
   Map<ComponentKey, IModule> components = new LinkedHashMap<ComponentKey, IModule>();
   /**
    * Variation file name mapped to the module written into that file.
    */
   Map<String, IModule> variations = new LinkedHashMap<String, IModule>();

   /**
    * Keeps track of modules that don't result in any instances (modules
    * reduced to plain wires or to constants)
    */
   List<String> ignoreModules = new LinkedList<String>();

   // Public static methods
   
   /**
    * Writes a public system as HDL.
    * Can throw a wide variety of IO errors 
    * @param entityName
    * @param topModule
    * @param system
    * @param options
    * @param link
    * @throws EntityWritingException
    * @throws IOException
    */
   public static void writeHDL(String entityName, IModule topModule, IModuleSystem2 system, EntityHdlOptions options, 
         IGenerateCallbacks link, IMessageLogger logger,
         OutputStream out) throws EntityWritingException, IOException
   {
      // With no stream given, one is requested from the callbacks, named from the entity name plus
      // ".vhd" or ".v".
      if(out == null) {
         out = getDefaultOutputStream(entityName, options.getSynthPurpose(), link);
      }

      // A fresh writer per call, so no naming or wiring state carries over between files.
      EntityWriter writer = new EntityWriter(options, link, logger);
      try {
         writer.writeHDLInternal(entityName, topModule, system, out);
      } finally {
         // The stream is closed even when writing fails.
         out.close();
      }
   }

   /**
    * Writes a [public] module as HDL. Everything else will be imported from other files.
    * @param entityName
    * @param topModule
    * @param options
    * @param link
    * @param logger
    * @param out
    * @throws EntityWritingException
    * @throws IOException
    */
   public static void writeVariation(String entityName, IModule topModule, EntityHdlOptions options, 
         IGenerateCallbacks link, IMessageLogger logger, OutputStream out, boolean stripParams) throws EntityWritingException, IOException
   {
      if(out == null) {
         out = getDefaultOutputStream(entityName, options.getSynthPurpose(), link);
      }

      EntityWriter writer = new EntityWriter(options, link, logger);
      IModule toWrite = topModule;
      // With stripParams, the written module is a copy without parameters; VarSystem receives both
      // the copy and the original.
      if(stripParams)
         // Remove parameters from the module
         toWrite = ModifiedModule.create(topModule, EnumSet.of(ModifiedModule.Change.NO_PARAMS));

      writer.writeHDLInternal(entityName, toWrite, new VarSystem(toWrite, topModule), out);
   }
   
   /**
    * Returns the default OutputStream for a synthesis file
    * @param moduleName
    * @param purpose
    * @param link
    * @return
    * @throws IOException
    */
   private static OutputStream getDefaultOutputStream(String moduleName, IModuleGenerateFileSets.EFilesetPurpose purpose, IGenerateCallbacks link) throws IOException {
      // Any purpose other than SYNTH_VHDL is treated as Verilog.
      boolean vhdl = (purpose == IModuleGenerateFileSets.EFilesetPurpose.SYNTH_VHDL);
      String extension = vhdl ? ".vhd" : ".v";
      FileType type = vhdl ? FileType.VHDL : FileType.VERILOG;
  	   
      return link.getOutputStream(moduleName + extension, type, IGenerateCallbacks.FileCategory.FILESET);   	
   }

   private EntityWriter(EntityHdlOptions options, IGenerateCallbacks link,
         IMessageLogger logger) throws EntityWritingException
   {
      this.purpose = options.getSynthPurpose();
      this.options = options;
      this.link = link;
      this.logger = logger;
      
      // Same rule as getDefaultOutputStream, so the tool's language always matches the file
      // extension chosen there.
      boolean vhdl = (this.purpose == IModuleGenerateFileSets.EFilesetPurpose.SYNTH_VHDL);
      this.writerTool = vhdl
            ? new VHDLWriterTool()
            : new VerilogWriterTool();

      this.nameDec = new NameDecorator();

      // Reserved words are registered before any name is handed out, so no signal or instance can
      // take a keyword's name.
      for (String reservedWord : this.writerTool.getReservedWords()) {
         this.nameDec.avoidName(reservedWord);
      }

      // The wiring gets the same decorator, so signal names can't clash with instance labels.
      this.wiring = new WiringManager(this.nameDec);

      // Every writer starts with the IEEE library and these two packages; module includes are
      // added after them.
      vhdlLibraries.add("IEEE");
      vhdlPackages.add("IEEE.std_logic_1164.all");
      vhdlPackages.add("IEEE.numeric_std.all");
   }

   private void writeHDLInternal(String entityName, IModule systemModule,
         IModuleSystem2 system, OutputStream out) throws EntityWritingException, IOException
   {
      this.systemModule = systemModule;
      // Get VHDL includes
      IModuleVhdlIncludes includes = this.systemModule.getExtension(IModuleVhdlIncludes.class);
      if (includes != null) {
         this.addVhdlIncludes(includes);
      }
      // Export top level ports
      this.exportTopLevelPorts(system.getBorderConnectionPointMap());

      // Add signals
      for (IConnection connection : system.getConnections()) {
         this.addConnection(connection);
      }

      // Modules handled by wire merging or constant reduction; later passes skip them.
      Set<IModule> reducedModules = new HashSet<IModule>();
      
      // Merge simple wires
      for (IModule module : system.getModules()) {
         // Wire merging runs before constant reduction, so a module that qualifies for both is
         // treated as wires.
         if(this.reduceModuleToWiresIfPossible(module)) {
            reducedModules.add(module);
         }
      }
      
      // Add internal signal copies when outputs can't be read back
      if(!writerTool.canReadFromOutputs()) {
         // Only for languages whose output ports can't be read back. It runs after wire merging
         // and before any module is added.
         this.wiring.addInternalCopiesOfSignalsIfNeeded();
      }
      
      // Reduce constants
      for (IModule module : system.getModules()) {
         if (reducedModules.contains(module)) {
            continue;
         }
         
         if(this.reduceToConstantIfPossible(module)) {
            reducedModules.add(module);
         }
      }

      // Add non-reduced modules
      for (IModule module : system.getModules()) {
         if (reducedModules.contains(module)) {
            continue;
         }

         this.addModule(module);
      }

      // Runs after all modules are added and before declarations are printed.
      this.wiring.removeDanglingSignals();
      
      // Setup variation modules to save (if any)
      if(this.writerTool.needComponentDeclaration()) {
         // Must come before writeHDL, because it renames component keys that writeHDL prints as
         // declarations.
         this.createVariationFilesIfNecessary(entityName);
      }
      
      this.writeHDL(entityName, system.getModules(), out);
      
      // Write any extra files
      for(Map.Entry<String, IModule> pair : this.variations.entrySet()) {
         // Each variation goes to its own default fileset stream named by the variation name, with
         // parameters kept.
         EntityWriter.writeVariation(pair.getKey(), pair.getValue(), options, link, logger, null, false);
      }
   }
   
   
   private void addModule(IModule module) throws EntityWritingException {      
      // Get VHDL includes
      if(module.hasExtension(IModuleVhdlIncludes.class)) {
         IModuleVhdlIncludes includes = module.getExtension(IModuleVhdlIncludes.class);
         if (includes != null) {
            this.addVhdlIncludes(includes);
         }
      }
      
      // A module that writes itself inline gets no instance, component or instantiated entry.
      if(this.inlineModuleIfPossible(module)) {
         return;
      }

      // The child instantiation callback supplies the component name that the instance and its
      // declaration use.
      String moduleName = this.link.triggerChildInstantiation(module, this.writerTool.getLanguage()).getChildModuleName();
      ComponentKey key = ComponentKey.create(moduleName, module);
      
      // The decorator keeps the instance name clear of reserved words, of names already handed
      // out, and of the component's name, which VHDL declares in the same region as the label.
      this.nameDec.getSafeName(moduleName, null);
      String instanceHdlName = this.nameDec.getSafeName(module.getName(), "inst");
      
      // An instance alike an earlier one carries the stored key, the one a variation renames.
      for(ComponentKey stored : this.components.keySet()) {
         if(stored.equals(key)) {
            key = stored;
         }
      }
      // Keyed by module name; a second module with the same name replaces the first entry.
      this.instantiated.put(module.getName(), new InstanceInfo(key, instanceHdlName));
      
      if(this.writerTool.needComponentDeclaration()) {
         // Only the first module per key is kept; its ports describe the declaration for every
         // instance of that key.
         if(!this.components.containsKey(key)) {
            this.components.put(key, module);
         }
      } 
   }

   /**
    * Null collections are skipped; the sets drop duplicate names.
    */
   private void addVhdlIncludes(IModuleVhdlIncludes includes) {
      Collection<String> packages = includes.getRequiredPackages();
      if (packages != null) {
         this.vhdlPackages.addAll(packages);
      }
      Collection<String> libraries = includes.getRequiredLibraries();
      if (libraries != null) {
         this.vhdlLibraries.addAll(libraries);
      }
   }
   
   /**
    * A module is reduced only when it returns a non-empty constant map that covers every output
    * and bidir port. For example, outputs {a, b} with constants {a} returns false, and the module
    * is instantiated instead. Each covered output whose port has a signal gets a constant driver
    * carrying the writer tool's value text. The module is then listed in ignoreModules, so
    * writeHDL skips it.
    */
   private boolean reduceToConstantIfPossible(IModule module) {
      if(!module.hasExtension(IModuleGetDirectConstants.class)) {
         return false;
      }

      IModuleGetDirectConstants iface = module.getExtension(IModuleGetDirectConstants.class);
      Map<String, BigInteger> constants = (iface != null) ? iface.getDirectConstants() : null;
      if(constants == null || constants.isEmpty()) {
         return false;
      }

      // A module with no output ports but a non-empty constant map passes the check below.
      Map<String, IPort> outputs = this.findAllOutputs(module);

      // All outputs must have a constant value
      for (String portName : outputs.keySet()) {
         if (!constants.containsKey(portName)) {
            return false;
         }
      }

      // Set constants
      for (Map.Entry<String, IPort> output : outputs.entrySet()) {
         IPort port = output.getValue();
         BigInteger value = constants.get(output.getKey());
         // The value text is formatted from the port's type and width.
         String constantString = this.writerTool.getConstantValue(value, port.getVhdlType(), port.getWidth());
         HDLType type = HDLType.extractTypeFromPort(port, false);
         HdlSignal signal = this.wiring.getSignalAssignment(port);
         if(signal != null) {
            signal.addConnectedPort(ConstantHDLPort.create(constantString, type, signal.getOrigin()));
         }
      }
      this.ignoreModules.add(module.getName());
      return true;
   }

   /**
    * Keyed by port name across all connection points; a later port with the same name replaces an
    * earlier one.
    */
   private Map<String, IPort> findAllOutputs(IModule module) {
      Map<String, IPort> outputs = new HashMap<String, IPort>();
      for (IConnectionPoint connPoint : module.getConnectionPoints()) {
         for (IPort port : connPoint.getPorts()) {
            switch (port.getDirection()) {
            case Output:
            case Bidir:
               outputs.put(port.getName(), port);
               break;
            default:
               break;
            }
         }
      }
      return outputs;
   }
   

   /**
    * Each direct path is a set of port names whose signals become one signal. All names are
    * checked before any merge, so a module is merged completely or not at all. An empty path
    * collection still returns true and puts the module on the ignore list.
    */
   private boolean reduceModuleToWiresIfPossible(IModule module) {
      if(!module.hasExtension(IModuleGetDirectPaths.class)) {
         return false;
      }

      IModuleGetDirectPaths iface = module.getExtension(IModuleGetDirectPaths.class);
      Collection<Collection<String>> directPaths = iface.getDirectPaths();
      if(directPaths == null) {
         return false;
      }

      // Find and store ports from module
      Map<String, IPort> portsByName = new HashMap<String, IPort>();
      
      for(IConnectionPoint connPoint : module.getConnectionPoints()) {
         for(IPort port : connPoint.getPorts()) {
            portsByName.put(port.getName(), port);
         }
      }

      // Make sure we're good before we proceed.
      for(Collection<String> pathSet : directPaths) {
         for(String portName : pathSet) {
            if(!portsByName.containsKey(portName)) {
               return false;
            }
         }
      }

      // Combine!
      List<IPort> pathPorts = new ArrayList<IPort>();
      for(Collection<String> pathSet : directPaths) {
         // One list is reused for every path set, so it is cleared before each set is filled.
         pathPorts.clear();
         for(String portName : pathSet) {
            pathPorts.add(portsByName.get(portName));
         }
         this.wiring.mergeSignals(pathPorts);
      }
      this.ignoreModules.add(module.getName());
      return true;
   }
   

   /**
    * The module writes into a string buffer through a helper that prefixes its signals with
    * "name_". If writeInlineHDL returns false, the text is dropped and addModule instantiates the
    * module instead.
    */
   private boolean inlineModuleIfPossible(IModule module) {
      if(!module.hasExtension(IModuleGenerateInline.class)) {
         return false;
      }
      
      IModuleGenerateInline callback = module.getExtension(IModuleGenerateInline.class);
      StringWriter str = new StringWriter();
      PrintWriter out = new PrintWriter(str);
      
      // Let module write its inline HDL
      WriterHelperImpl helper = new WriterHelperImpl(wiring, module.getName() + "_");
      if(callback.writeInlineHDL(out, writerTool.getLanguage(), helper)) {
         out.close();
         
         this.inlinedModules.put(module.getName(), str.toString());
         return true;
      }
      return false;
   }
   
   /**
    * Checks if extra files are necessary, and marks modules to be put in their own file
    */
   private void createVariationFilesIfNecessary(String entityName) {
      // Component keys are grouped by component name. A name with two or more keys becomes a set
      // of variations, each renamed "entity_module" through a fresh decorator. For example, entity
      // "top" with modules "add0" and "add1", both named "adder" but with different keys, gives
      // "top_add0" and "top_add1".
      Map<String, Collection<ComponentKey>> componentsByName = new HashMap<String, Collection<ComponentKey>>();
      
      for(ComponentKey key : this.components.keySet()) {
         Collection<ComponentKey> list = componentsByName.get(key.getName());
         if(list == null) {
            list = new ArrayList<ComponentKey>();
            componentsByName.put(key.getName(), list);
         }
         list.add(key);
      }
      
      NameDecorator varNameDec = new NameDecorator();
      for(Collection<ComponentKey> sameNameSet : componentsByName.values()) {
         if(sameNameSet.size() < 2) {
            continue;
         }
         // This is a variation. Hijack it into a different file!
         for(ComponentKey key : sameNameSet) {
            IModule module = this.components.get(key);
            
            String varName = varNameDec.getSafeName(entityName + "_" + module.getName(), null);
            
            // The key is taken out before setVariationName and put back after, so the map never
            // holds a stored key whose contents changed. Re-inserting also moves it to the end of
            // the map's order.
            this.components.remove(key);
            key.setVariationName(varName);
            this.components.put(key, module);
            this.variations.put(varName, module);
         }
      }
   }
   
   /**
    * Prints, in order: the file-name comment, the header comment, libraries and packages, the
    * entity, the architecture start, component declarations, signals, the body start, assignments,
    * then each module in the given order (inline text or an instantiation), then the architecture
    * end. Closing ps also closes out.
    */
   private void writeHDL(String entityName, Collection<IModule> modules, OutputStream out) {
      PrintStream ps = new PrintStream(out);

      String comment = writerTool.getCommentPrefix() + " " + entityName + this.writerTool.getDefaultExtension();
      ps.println(comment);
      ps.println("");
      String headerComment = this.options.getHeaderComment();
      if(headerComment != null) {
         this.writerTool.writeComment(headerComment, ps);
      }
      ps.println();

      this.writerTool.writeHeader(vhdlLibraries, vhdlPackages, ps);
      
      // Write entity declaration
      ComponentKey key = ComponentKey.create(entityName, this.systemModule);
      this.writerTool.writeEntityDeclaration(key, this.systemModule, ps);
      
      // Start writing architecture
      this.writerTool.startArchitecture(entityName, ps);
      
      if (this.writerTool.needComponentDeclaration()) {
         Set<ComponentKey> componentNames = this.components.keySet();
         for (ComponentKey componentKey : componentNames) {
            IModule module = this.components.get(componentKey);
            this.writerTool.writeComponentDeclaration(componentKey, module, ps);
         }
      }
      
      // Collect signal names before writing them out
      // (a first pass into a discarding stream)
      this.wiring.writeAllSignalDeclarations(this.writerTool, discard);

      this.wiring.writeAllSignalDeclarations(this.writerTool, ps);

      this.writerTool.startBeginBody(this.systemModule, this.nameDec, ps);
      this.wiring.writeAllSignalAssignments(this.writerTool, ps);

      IModuleSystemComment commentExtension = this.systemModule.getExtension(IModuleSystemComment.class);
      
      for (IModule module : modules) {
         String moduleName = module.getName();
         // Modules reduced to wires or constants produce no text and no comment.
         if(this.ignoreModules.contains(moduleName)) {
            continue;
         }
         if(commentExtension != null) {
            String instanceComment = commentExtension.getComment(module);
            this.writerTool.writeComment(instanceComment, ps);
         }
         if (this.inlinedModules.containsKey(moduleName)) {
            ps.println(this.inlinedModules.get(moduleName));
         } else {
            // Every module that is neither ignored nor inlined went through addModule, so it has
            // an entry here.
            InstanceInfo instanceInfo = this.instantiated.get(moduleName);
            String componentName = instanceInfo.getKey().getName();
            String instanceHdlName = instanceInfo.getSafeInstanceName();
            this.writerTool.writeInstantiation(module, instanceHdlName, componentName, this.wiring, ps);
         }
      }

      this.writerTool.endArchitecture(entityName, ps);

      ps.close();
   }
   
   /**
    * A connection missing either end throws, with "?" in the message for the missing side. A
    * primitive connection wires one port pair chosen by role values. Otherwise, each start port is
    * wired to the end port of the same role. Start ports with no match log a warning, and so do
    * end ports whose roles were never wired. For example, start roles {clk, data} and end roles
    * {clk, valid} wire clk and warn for data and valid.
    */
   private void addConnection(IConnection connection) throws EntityWritingException {
      IConnectionPoint startConnectionPoint = connection.getStart();
      IConnectionPoint endConnectionPoint = connection.getEnd();

      if (startConnectionPoint == null || endConnectionPoint == null){
         String connectionName;
         if (connection.getName() == null)
         {
            connectionName="";
         }
         else
         {
            connectionName=connection.getName();
         }
          throw new EntityWritingException(String.format("Connection %s is not connected %s -> %s",connectionName,
                  (startConnectionPoint==null)?"?":(startConnectionPoint.getModule().getName()+":"+startConnectionPoint.getName()),
                          (endConnectionPoint==null)?"?":(endConnectionPoint.getModule().getName()+":"+endConnectionPoint.getName())));
      }
      
      if (connection.getType().equalsIgnoreCase(PRIMITIVE_NAME)) {
         IPort startPort = EntityUtil.findPortMatchingRole(connection.getValueString(PRIMITIVE_STARTROLE), startConnectionPoint);
         IPort endPort = EntityUtil.findPortMatchingRole(connection.getValueString(PRIMITIVE_ENDROLE), endConnectionPoint);
         this.wiring.addSignal(startPort, endPort);
      } else {
         Set<String> wiredRoles = new HashSet<String>();
         for (IPort startPort : startConnectionPoint.getPorts()) {
            String roleName = startPort.getRole();
            IPort endPort = EntityUtil.findPortMatchingRole(roleName, endConnectionPoint);
            if (endPort == null) {
               String portName = getMessagePrinterFriendlyPortName(startPort);
               String message = String.format("No matching role found for %s (%s)", portName, roleName);
               this.logger.receiveMessage(WiringMessage.createWarning(this.systemModule, message, ""));
               continue;
            }
            wiredRoles.add(roleName);
            this.wiring.addSignal(startPort, endPort);
         }
         
         for (IPort endPort : endConnectionPoint.getPorts()) {
            String roleName = endPort.getRole();
            if (!wiredRoles.contains(roleName)) {
               String portName = getMessagePrinterFriendlyPortName(endPort);
               String message = String.format("No matching role found for %s (%s)", portName, roleName);
               this.logger.receiveMessage(WiringMessage.createWarning(this.systemModule, message, ""));
            }
         }
      }
   }
   
   /**
    * Builds "module:connectionpoint:port" for warnings, with placeholder text for each null part.
    */
   private static String getMessagePrinterFriendlyPortName(IPort port) {
      String retVal;
      if(port == null) {
         retVal = "Null Port";
      } else {
         String portName = port.getName();

         IConnectionPoint connPoint = port.getConnectionPoint();
         IModule module = null;
         if (connPoint != null) {
            module = connPoint.getModule();
         }
         String moduleName;
         if (module != null) {
            moduleName = module.getName();
         } else {
            moduleName = "Null module";
         }
         String connPointName;
         if (connPoint != null) {
            connPointName = connPoint.getName();
         } else {
            connPointName = "Null connection point";
         }
         retVal = String.format("%s:%s:%s", moduleName, connPointName, portName);
      }
      return retVal;
   }
   
   /**
    * For each border port, the inner module port is found by role and name, and the two are
    * exported as one signal.
    */
   private void exportTopLevelPorts(Map<IConnectionPoint, IConnectionPoint> connPoints) throws EntityWritingException {
      for (Entry<IConnectionPoint, IConnectionPoint> entry : connPoints.entrySet()) {
         IConnectionPoint systemConnPoint = entry.getKey();
         IConnectionPoint moduleConnPoint = entry.getValue();
         
         for(IPort systemPort : systemConnPoint.getPorts()) {
            String roleName = systemPort.getRole();
            IPort modulePort = EntityUtil.findPortMatchingRole(roleName, systemPort.getName(), moduleConnPoint);
            this.wiring.exportPort(systemPort, modulePort);
         }
      }
   }
   
}
