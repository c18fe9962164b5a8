package com.torrazo.entityinterfaces.parameterext;

/**
 * Parameter extension telling whether a parameter is a generic of the child HDL, and whether it
 * changes the files generated.
 */
public interface IParameterHDLPresence
{
	boolean isExistsOnChildHdl();

	void setExistsOnChildHdl(boolean existsOnChildHdl);

	boolean isAffectsGeneratedFiles();

	void setAffectsGeneratedFiles(boolean affectsGeneratedFiles);
}
