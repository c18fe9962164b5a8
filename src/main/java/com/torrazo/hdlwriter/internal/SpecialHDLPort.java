package com.torrazo.hdlwriter.internal;

/**
 * A special HDLPort that carries its own comment text.
 */
public class SpecialHDLPort extends HDLPort {
    /**
     * Create a special port with a given name, type and priority.
     * 
     * @param aName
     *      The port name
     * @param aType
     *      The port type
     * @param aPriority
     *      The port priority
     * @param aComment
     *      The comment text to return
     * 
     * @return A Special HDL port. 
     */
    static HDLPort create(String aName, HDLType aType, EPortPriority aPriority, String aComment) {
        // Returns the base type so callers can treat it like any other HDLPort.
        return new SpecialHDLPort(aName, aType, aPriority, aComment);
    }
    
    
    private SpecialHDLPort(String aName, HDLType aType, EPortPriority aPriority, String aComment) {
        // The last two HDLPort constructor arguments are always null for a special port.
        super(aName, aType, aPriority, null, null);
        comment = aComment;
    }
    
    private String comment;


    /**
     * Get the comment text
     * @return the comment text.
     */
    public String getComment() { return comment; }
}
