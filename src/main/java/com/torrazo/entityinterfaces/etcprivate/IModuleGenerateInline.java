package com.torrazo.entityinterfaces.etcprivate;

import com.torrazo.entityinterfaces.FileType;
import com.torrazo.entityinterfaces.IPort;

import java.io.PrintWriter;

/**
 * Module extension that writes a module's HDL inline in its parent, in place of an instance.
 */
public interface IModuleGenerateInline
{
	/**
	 * A signal of the parent that inline HDL can use.
	 */
	interface ISignal
	{
		String getName();

		IPort.VhdlType getVHDLType();

		int getWidth();

		int getLowerBound();
	}

	/**
	 * Gives inline HDL the signals of the parent.
	 */
	interface WriterHelper
	{
		/**
		 * The signal wired to the port, or null when there is none.
		 */
		ISignal getSignalForPort(IPort port);

		/**
		 * Makes a new signal of the parent for this module's own use.
		 */
		ISignal createLocalSignal(String hdlname, IPort.VhdlType type, int width, String comment);
	}

	/**
	 * Writes the module's HDL; false when it cannot be written inline.
	 */
	boolean writeInlineHDL(PrintWriter printWriter, FileType fileType, WriterHelper writerHelper);
}
