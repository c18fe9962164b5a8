package com.torrazo.entityinterfaces.moduleext;

import com.torrazo.entityinterfaces.FileType;
import com.torrazo.entityinterfaces.IModule;

import java.io.IOException;
import java.io.OutputStream;

/**
 * What the host program does for a writer: it opens the files written and makes the children
 * that a written module instantiates.
 */
public interface IGenerateCallbacks
{
	/**
	 * The kind of file asked for.
	 */
	enum FileCategory
	{
		FILESET
	}

	/**
	 * A child module made for an instance.
	 */
	interface IChildInstantiation
	{
		/**
		 * The name of the module that the instance instantiates.
		 */
		String getChildModuleName();
	}

	/**
	 * Opens the named file for writing.
	 */
	OutputStream getOutputStream(String fileName, FileType type, FileCategory category) throws IOException;

	/**
	 * Makes the child module that an instance of the given module instantiates.
	 */
	IChildInstantiation triggerChildInstantiation(IModule module, FileType language);
}
