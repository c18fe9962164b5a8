/*
 * Defines an element class whose instances are clock-and-reset connection points, each created
 * with the start flag passed to the constructor. The constructor builds two static parameters,
 * clockRate (a Long defaulting to "0") and clockRateKnown (a Boolean defaulting to "false"), and
 * registers both on the class. newInstance then adds a descriptor made from each of them to every
 * new point.
 */
package com.torrazo.etc.genericentity.connectionkit;

import com.torrazo.entityinterfaces.IMutableConnectionPoint;
import com.torrazo.etc.genericentity.ElementClassImpl;
import com.torrazo.etc.genericentity.Mutable.IMutableParameterStatics;
import com.torrazo.etc.genericentity.parameters.ParameterStaticsFactorySingleton;

import java.text.ParseException;

public class ClockAndResetElementClass extends ElementClassImpl<IMutableConnectionPoint>
{
	/**
	 * Passed unchanged to each ClockAndResetConnectionPoint that newInstance creates.
	 */
	private boolean isStart = false;
	private IMutableParameterStatics<Long> clockRate;
	private IMutableParameterStatics<Boolean> clockRateKnown;


    public ClockAndResetElementClass(boolean isStart)
    {
        super();
        this.isStart = isStart;
        setName("wire");
        setDisplayName(getName());
        // A ParseException from the default string is rethrown unchecked, so construction stops
        // instead of leaving the parameter null.
        try
        {
            clockRate = ParameterStaticsFactorySingleton.createParameter(Long.class, "clockRate", "clockRate" ,"0");
        } catch (ParseException e)
        {
            throw new RuntimeException("Error while creating clock param : "+ e);
        }

        try {
            clockRateKnown = ParameterStaticsFactorySingleton.createParameter(Boolean.class, "clockRateKnown", "clockRateKnown", "false");
        } catch (ParseException e) {
            throw new RuntimeException("Error while creating clock param : "+ e);
        }

        // Registering the statics describes the class; newInstance separately gives each point its
        // own descriptors built from them.
        this.addParameterStatic(clockRate);
        this.addParameterStatic(clockRateKnown);
    }

    public IMutableConnectionPoint newInstance() 
    {
        ClockAndResetConnectionPoint cp = new ClockAndResetConnectionPoint(isStart);

        // The point is linked to this class before its parameters are added.
        cp.setElementClass(this);

        // clockRateKnown is added only inside this check, so a point gets both descriptors or
        // neither; after a normal constructor run both fields are set.
        if (clockRate != null) {
            cp.addParameter(clockRate.createParameterDescriptor());
            if (clockRateKnown != null) {
                cp.addParameter(clockRateKnown.createParameterDescriptor());
            }
        }
        return cp;
    }
}
