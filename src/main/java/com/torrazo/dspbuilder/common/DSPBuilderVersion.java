package com.torrazo.dspbuilder.common;

import com.torrazo.librarianinterfaces.IVersion;

/**
 * Version Information for the current version of DSP Builder
 */
public class DSPBuilderVersion extends QVersion implements IVersion
{
	
    /**
     * @return the currentVersion.
     */
    public static DSPBuilderVersion getCurrentVersion()
    {
        // Every caller gets the same instance. Its numbers and strings come from the
        // IQuartusVersion constants read in the QVersion constructor.
        return CURRENT;
    }

    /**
     * Holds the current Version.
     */
    private final static DSPBuilderVersion CURRENT = new DSPBuilderVersion();
    /**
     * DSPBuilder Name
     */    
    private static final String DSP_BUILDER =	"DSP Builder";

    @Override
    public String getToolName() {
    	return DSP_BUILDER;
    }

    @Override
    public String getToolDescription() {
    	return "Quartus II development tool and MATLAB/Simulink Interface";
    }

    @Override
    public String getToolReleaseYear() {
    	return "2001";
    }

    @Override
    public String toString() {
    	// Gives the long form: the mini version with any SP suffix, then the build, then the build
    	// date.
    	return getLongString();
    }

}
