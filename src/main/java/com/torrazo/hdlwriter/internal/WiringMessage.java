/*
 * Carries a wiring problem found for a module as an IMessage. The two factories fix the level at
 * Error or Warning, the private constructor stores the module, problem and suggestion and stamps
 * the creation time, and the getters return those values, with the message ID always
 * GenerationRelated.
 */
package com.torrazo.hdlwriter.internal;

import com.torrazo.entityinterfaces.IModule;
import com.torrazo.entityinterfaces.message.EMessageID;
import com.torrazo.entityinterfaces.message.EMessageLevel;
import com.torrazo.entityinterfaces.message.IMessage;

/**
 * Message noting problems with wiring.
 */
public class WiringMessage implements IMessage
{

    public static IMessage createError(IModule module, String problem, String suggestion)
    {
        return new WiringMessage(module, problem, suggestion, EMessageLevel.Error);
    }

    public static IMessage createWarning(IModule module, String problem, String suggestion)
    {
        return new WiringMessage(module, problem, suggestion, EMessageLevel.Warning);
    }

    private WiringMessage(IModule module, String problem, String suggestion, EMessageLevel level)
    {
        this.module = module;
        this.problem = problem;
        this.suggestion = suggestion;
        this.level = level;

        // The timestamp is taken once, in milliseconds since the epoch, when the message is
        // created rather than when it is read.
        this.timestamp = System.currentTimeMillis();
    }

    @Override
    public EMessageLevel getLevel()
    {
        return level;
    }

    @Override
    public EMessageID getMessageID()
    {
        return EMessageID.GenerationRelated;
    }

    @Override
    public Object getObject()
    {
        return module;
    }

    @Override
    public String getObjectName()
    {
        // The name is read from the module on each call rather than stored, so it follows any
        // later change to the module's name.
        return module.getName();
    }

    @Override
    public String getProblemDescription()
    {
        return problem;
    }

    @Override
    public String getSuggestion()
    {
        return suggestion;
    }

    @Override
    public long getTimestamp()
    {
        return timestamp;
    }

    private IModule module;
    private EMessageLevel level;
    private String problem;
    private String suggestion;
    private long timestamp;
}
