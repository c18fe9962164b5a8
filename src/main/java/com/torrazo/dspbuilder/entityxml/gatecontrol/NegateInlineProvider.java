/*
 * Gives a module an inline HDL writer that drives the module's output port with the logical NOT of
 * its input port. The writer is bound to the parent module, finds ports by name, maps them to
 * signals through the WriterHelper and prints one VHDL assignment.
 */
package com.torrazo.dspbuilder.entityxml.gatecontrol;

import com.torrazo.entityinterfaces.FileType;
import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.entityinterfaces.etcprivate.IModuleGenerateInline;
import com.torrazo.etc.genericentity.Mutable.IMutableModule;
import com.torrazo.etc.genericentity.extensions.IEntityExtensionProvider;

import java.io.PrintWriter;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class NegateInlineProvider implements IEntityExtensionProvider 
{
	public <T> T createModuleExtension(Class<T> type, IMutableModule parent) {
		T inline = null;

	    // Any other requested type yields null, which matches the single type listed by
	    // getAvailableExtensions.
	    if (IModuleGenerateInline.class.isAssignableFrom(type) ) {
	    	inline = type.cast(new NegationInline(parent));
	        
	    }

	    return inline;
	}

	public List<Class> getAvailableExtensions() {
		return Collections.singletonList(IModuleGenerateInline.class);
	}

	private class NegationInline implements IModuleGenerateInline
	{
		private IMutableModule module;

		public NegationInline(IMutableModule module) {
			this.module  = module; 
	    }

	    public boolean writeInlineHDL(PrintWriter printWriter, FileType fileType, WriterHelper writerHelper) {		 
	    	ISignal inputSignal = writerHelper.getSignalForPort(getPortByName("input"));
	    	ISignal outputSignal = writerHelper.getSignalForPort(getPortByName("output"));
	    	
	    	// When either port has no mapped signal, the method returns false and prints nothing.
	    	if (inputSignal == null || outputSignal == null)
	    	{
	    		return false;
	    	}
	    	
	    	String input = inputSignal.getName();
	    	// A vector-typed signal is reduced to bit 0, so with vector signals a and b the
	    	// printed line is b(0) <= not(a(0));.
	    	if(inputSignal.getVHDLType() == IPort.VhdlType.STD_LOGIC_VECTOR){
	    		input += "(0)";
	    		
	    	}
	    	String output = outputSignal.getName();
	    	if(outputSignal.getVHDLType() == IPort.VhdlType.STD_LOGIC_VECTOR){
	    		output += "(0)";
	    		
	    	}
	    	
	    	printWriter.println( output +" <= not(" + input + ");");
	    	
	    	return true;
	    }
	    
		private IPort getPortByName(String portName )
		{
			Collection<? extends IConnectionPoint> connectionPoints = module.getConnectionPoints();
			// Returns the first port with that exact name across all connection points, or null
			// when no port matches.
			for(IConnectionPoint cp : connectionPoints )
			{
				Collection<? extends IPort> ports = cp.getPorts();
				for(IPort port : ports)
				{
					if(port.getName().equals(portName))
					{
						return port;
					}
				}
			}
			return null;
		}

	}
	 
	
    
}
