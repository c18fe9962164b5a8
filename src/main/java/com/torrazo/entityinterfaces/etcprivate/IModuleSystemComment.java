package com.torrazo.entityinterfaces.etcprivate;

import com.torrazo.entityinterfaces.IModule;

/**
 * System module extension giving the comment written before each inner module's instance.
 */
public interface IModuleSystemComment
{
	String getComment(IModule module);
}
