package com.torrazo.hdlwriter.internal;

import com.torrazo.entityinterfaces.IPort;
import com.torrazo.entityinterfaces.etcprivate.IModuleGenerateInline;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * A signal or constant generated for the HDL.
 */
class HdlSignal
{
    private final NameDecorator nameDec;
    private IHdlNode origin;
    private List<IHdlNode> allPorts = new LinkedList<IHdlNode>();
    private boolean usedInInline = false;

    public HdlSignal(final NameDecorator nameDec, final IHdlNode... nodes)
    {
        this.nameDec = nameDec;
        origin = null;
        for (IHdlNode p : nodes)
            addConnectedPort(p);
    }

    /**
     * Adds the given node to this signal collection
     */
    public void addConnectedPort(final IHdlNode origin)
    {
        // Once the origin is LOCAL, any later addition throws, so no node can join a LOCAL signal
        // after the LOCAL node has become its origin. getOrigin picks a cleared origin again first.
        if(getOrigin() != null && this.origin.getPriority() == EPortPriority.LOCAL)
        {
            throw new EntityWritingError("Not allowed to merge LOCAL signals");
        }
        
        // The best origin is kept at the head of allPorts. Other nodes keep their insertion order
        // after it.
        if(HDLPort.isBetterOrigin(origin, this.origin))
        {
            allPorts.add(0, origin);
            this.origin = origin;
        }
        else
        {
            allPorts.add(origin);
        }
    }
    
    /**
     * Removes port from the signal, does not delete the port itself (just removes it from this signal) 
     * @param node
     */
    public void removeConnectedPort(IHdlNode node)
    {
        // Clearing the origin makes getOrigin pick one again from the remaining nodes on its next
        // call.
        if(origin != null && origin.equals(node))
        {
            origin = null;
        }
        
        // Only the first equal entry is removed. Returning right after the remove means the
        // iterator is not used again on the changed list.
        for(IHdlNode portInList : allPorts)
        {
            if(portInList.equals(node))
            {
                allPorts.remove(portInList);
                return;
            }
        }
    }

    /**
     * Returns the one port that is the origin for this signal
     */
    public IHdlNode getOrigin()
    {
        // The origin is chosen lazily, for example after removeConnectedPort. This returns null
        // when the signal has no nodes.
        if (origin == null && !allPorts.isEmpty())
        {
            for (IHdlNode node : allPorts)
            {
                if (HDLPort.isBetterOrigin(node, origin))
                {
                    origin = node;
                }
            }
        }
        return origin;
    }

    /**
     * Returns all the HdlNodes connected by this HdlSignal.
     */
    public Collection<IHdlNode> getConnectedPorts()
    {
        // This is the live internal list, so changes made by the caller change this signal.
        return allPorts;
    }

    /**
     * Returns the HDL type for this signal. Inherited from the HDL type of the
     * origin node.
     */
    public HDLType getHDLType()
    {
        return getOrigin().getHdlType();
    }

    /**
     * Returns the name to use for this HdlSignal in the HDL code
     */
    public String getHDLName()
    {
        return getHdlName(false);
    }

    /**
     * shortName matters only for CONSTANT origins, which then get a declared name tagged "const".
     * External origins keep their port name, and all others get a name tagged "signal".
     */
    private String getHdlName(boolean shortName)
    {
        final EPortPriority pp = this.getOrigin().getPriority();
        // This reads the field only after getOrigin has filled it. It throws if the signal has no
        // nodes.
        final String originName = this.origin.getHdlName();
        if (pp.isExternal())
        {
            return originName;
        }
        else
        {
            if (pp == EPortPriority.CONSTANT)
            {
                if(shortName)
                {
                    // Every CONSTANT origin is assumed to be a ConstantHDLPort.
                    ConstantHDLPort hdlPort = (ConstantHDLPort) this.origin;
                    return nameDec.getSafeName(hdlPort.getHdlNameForInline(), "const");
                }                
                return originName;
            }
            else
            {
                return nameDec.getSafeName(originName, "signal");
            }
        }
    }

    /**
     * Returns a signal for usage in an Inline
     */
    public IModuleGenerateInline.ISignal getHDLInlineSignal()
    {
        return new HDLInlineSignal();
    }

    /**
     * Generates signal declaration code using the signal/constant declaration
     * functions in the tool.
     */
    public boolean writeSignalDeclaration(final PrintStream ps, final IWriterTool tool)
    {
        // getOrigin must run first because the lines below read the origin field directly.
        if (getOrigin() == null)
        {
            throw new EntityWritingError("Net with no ports");
        }
        
        EPortPriority priority = origin.getPriority();

        // External signals use the port name and get no declaration. The false return tells the
        // caller nothing was written.
        if (origin.getPriority().isExternal())
        {
            return false;
        }
        else if(priority == EPortPriority.CONSTANT && !this.usedInInline)
        {
            return false;
        }

        tool.writeSignalDeclaration(getHdlName(true), getHDLType(), generateComment(), ps);
        return true;
    }

    public void writeSignalAssignment(final PrintStream ps, final IWriterTool tool)
    {
        final String ourHdlName = this.getHDLName();
        /*
         * First, make assignments for the external connections: (i.e. this is
         * the internal signal that should be assigned to to the external
         * connection)
         */

        final Set<String> reached = new TreeSet<String>();
        for (final IHdlNode p : this.allPorts)
        {
            if ((p.getPriority() == EPortPriority.EXT_OUTPUT) || (p.getPriority() == EPortPriority.EXT_BIDIR))
            {
                final String name = p.getHdlName();
                // When the origin is this external output, the signal's name equals the port's
                // name.
                if (name.equals(ourHdlName))
                {
                    // don't make assignments to self
                }
                else
                {
                    reached.add(name);
                }
            }
        }
        for (final String name : reached)
        {
            tool.writeSignalConstantAssignment(name, ourHdlName, ps);
        }

        /*
         * Second, a port may be a constant, so we output that as an assignment
         * from a named constant.
         */
        if (this.getOrigin().getPriority() == EPortPriority.CONSTANT && this.usedInInline)
        {
            tool.writeSignalConstantAssignment(this.getHdlName(true), this.getHDLName(), ps);
        }
    }

    /**
     * Every priority starts at 0, so get never returns null. Example: two EXT_OUTPUT nodes and one
     * INPUT give EXT_OUTPUT=2, INPUT=1, and 0 for all others.
     */
    private Map<EPortPriority, Integer> getNodeTypeMap()
    {
        final Map<EPortPriority, Integer> out = new EnumMap<EPortPriority, Integer>(EPortPriority.class);
        for (final EPortPriority pp : EPortPriority.values())
        {
            out.put(pp, 0);
        }

        for (final IHdlNode p : this.getConnectedPorts())
        {
            final EPortPriority pp = p.getPriority();
            final int oldValue = out.get(pp);
            out.put(pp, oldValue + 1);
        }

        return out;
    }

    private String generateComment()
    {
        // A net with one node uses that node's own comment when it has one.
        if (this.allPorts.size() == 1)
        {
            final String s = this.allPorts.iterator().next().getComment();
            if (s != null)
            {
                return s;
            }
        }

        final List<String> drivers = new ArrayList<String>();
        final List<String> loads = new ArrayList<String>();

        for (final IHdlNode p : this.allPorts)
        {
            final String ds = p.getDisplayString();
            final EPortPriority pp = p.getPriority();
            // Copy nodes added by addInternalCopyIfNeeded are left out. The result reads "drivers
            // -> loads", e.g. "a -> [b, c]".
            if (pp == EPortPriority.EXT_OUTPUT_COPY)
            {
                continue;
            }
            else if (pp.isDriver())
            {
                drivers.add(ds);
            }
            else
            {
                loads.add(ds);
            }
        }

        return String.format("%s -> %s", this.getDisplayComment(drivers), this.getDisplayComment(loads));
    }

    /**
     * Zero entries give "[]", one entry is returned without brackets, and two give "[x, y]".
     */
    private String getDisplayComment(final Collection<String> p)
    {
        if (p.size() == 0)
        {
            return "[]";
        }
        else if (p.size() == 1)
        {
            return p.iterator().next();
        }
        final StringBuffer output = new StringBuffer();
        output.append('[');
        for (final String s : p)
        {
            output.append(s).append(", ");
        }
        // This drops the trailing ", " left by the loop.
        output.setLength(output.length() - 2);
        output.append(']');
        return output.toString();
    }

    /**
     * A net is dangling when it has no nodes or one non-LOCAL node. A lone LOCAL node is not
     * dangling.
     */
    public boolean isDangling()
    {
        if (this.allPorts.size() == 0)
        {
            return true;
        }
        else if (this.allPorts.size() == 1)
        {
            return this.allPorts.iterator().next().getPriority() != EPortPriority.LOCAL;
        }
        else
        {
            return false;
        }
    }

    /**
     * If an EXT_OUTPUT net needs a copy so data can be read internally, allocate that
     * as a new net.
     */
    public void addInternalCopyIfNeeded()
    {
        // This requires at least one node, otherwise getPriority is called on null.
        final IHdlNode origin = this.getOrigin();
        if (origin.getPriority() != EPortPriority.EXT_OUTPUT)
        {
            return;
        }

        final Map<EPortPriority, Integer> nt = getNodeTypeMap();
        boolean needsCopy = false;
        // A copy is needed when an INPUT reads the value or when more than one EXT_OUTPUT shares
        // it.
        if (nt.get(EPortPriority.INPUT) > 0)
        {
            needsCopy = true;
        }
        if (nt.get(EPortPriority.EXT_OUTPUT) > 1)
        {
            needsCopy = true;
        }

        if (needsCopy == false)
        {
            return;
        }

        /*
         * We need to choose a name for the internal port.
         */
        String internalName = null;
        // The first driver in list order gives the name. Otherwise the name falls back to the
        // origin name, e.g. "dout" gives "dout_internal".
        for (final IHdlNode node : this.allPorts)
        {
            if (node.getPriority().isDriver())
            {
                internalName = node.getHdlName();
                break;
            }
        }

        if (internalName == null)
        {
            internalName = origin.getHdlName() + "_internal";
        }

        this.addConnectedPort(SpecialHDLPort.create(internalName, origin.getHdlType(), EPortPriority.EXT_OUTPUT_COPY, null));
    }

    @Override
    public String toString()
    {
        return allPorts.toString();
    }
    
    
    /**
     * This reads the enclosing signal on every call, so it reflects later changes to the origin.
     */
    class HDLInlineSignal implements IModuleGenerateInline.ISignal
    {
        @Override
        public String getName()
        {
            // This marks the signal as used in an inline. From then on, writeSignalDeclaration and
            // writeSignalAssignment emit the constant's declared name, so getName must be called
            // before those are written.
            usedInInline = true;
            return getHdlName(true);
        }
        
        @Override
        public int getLowerBound()
        {
            return getHDLType().getLowerBound();
        }
        
        @Override
        public IPort.VhdlType getVHDLType()
        {
            return getHDLType().getVHDLType();
        }
        
        @Override
        public int getWidth()
        {
            return getHDLType().getWidth();
        }
    }

}
