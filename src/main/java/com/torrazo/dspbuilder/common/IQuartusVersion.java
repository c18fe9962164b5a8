package com.torrazo.dspbuilder.common;

import com.torrazo.librarianinterfaces.IVersion;

/**
 * Interface to provide an interface to return the current Quartus version
 * 
 * 
 */
public interface IQuartusVersion
{
	/*
	 *  Start Altera Build version constants.
	 */

	/**
	 * Current ALTERA build version
	 */
	final String ALTERA_BUILD_VERSION = "Build 234";

	/**
	 * Date the current build was compiled.
	 */
	final String ALTERA_BUILD_DATE = "03/01/2009";

	/**
	 * ALTERA Mini Release Version
	 */
	final String ALTERA_MINI_VERSION = "9.0";

	/**
	 * Service Pack
	 */
	final String ALTERA_SERVICE_PACK = "2";

	/**
	 * Service Pack Build Date
	 */
	final String ALTERA_SERVICE_PACK_BUILD_DATE = "06/14/2009";

	/**
	 * Returns the current Quartus version
	 */
	IVersion getQuartusVersion();
}
