package com.torrazo.hdlwriter.internal;

import com.torrazo.entityinterfaces.IPort;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Manages the wiring.
 * This ensures that signal destinations and sources are connected together.
 * The connected ports are nodes in the netlist.
 */
class WiringManager implements ISignalAssignmentMap
{

    /**
     * Create a WiringManager.
     * 
     * @param nameDecorator This is used to generate names for the signals.
     */
    public WiringManager(NameDecorator nameDecorator)
    {
        this.nameDec = nameDecorator;
    }

    /**
     * Record an exported port. An exported port is a port exported from the module (not an internal port).
     * Each exported port is modelled as a new HdlSignal.
     * 
     * @param moduleFacingPort The port on the module (not exported).
     * @param exportedPort The port as exported.
     */
    public void exportPort(final IPort moduleFacingPort, final IPort exportedPort)
    {
        String exportedName = exportedPort.getName();
        // The exported name is reserved before the signal is created, so generated local names
        // cannot collide with it.
        nameDec.avoidName(exportedName); // ensure this name on export does not conflict with local signals.

        HDLPort hdlPort = HDLPort.create(exportedPort, true);
        HdlSignal signal = new HdlSignal(nameDec, hdlPort);
        uniqueSignals.add(signal);

        // The module-side port is mapped onto the signal created for the exported port.
        addSignal(moduleFacingPort, signal); // connect module to the new signal (the exported port)        
    }

    private void addSignal(IPort localPort, HdlSignal signal)
    {
        HDLPort p = HDLPort.create(localPort, false);
        // put replaces any earlier mapping for this port. The old signal still lists the port.
        signals.put(p, signal);
        signal.addConnectedPort(p);
    }

    /**
     * Add a connection to the WiringManager.
     * This connects the signals for existing ports. This does not add a local signal.
     * For a local signal use createLocalSignal().
     * 
     * @param a A port.
     * @param b Another port. The directionality of the ports does not need to be known.
     */
    public void addSignal(IPort a, IPort b)
    {
        // Order the ports so a is the source and b is the sink
        if (a.getDirection() == IPort.Direction.Input)
        {
            IPort tmp = a;
            a = b;
            b = tmp;
        }

        // The source's signal is created on demand. The sink is then remapped onto it, replacing
        // any earlier mapping.
        HdlSignal signal = getSignal(a);
        HDLPort hdlPort = HDLPort.create(b, false);
        signal.addConnectedPort(hdlPort);
        signals.put(hdlPort, signal);
    }

    private HdlSignal getSignal(IPort a)
    {
        // Create a signal for this port if it does not have one yet.
        HDLPort hdlPort = HDLPort.create(a, false);
        // A fresh HDLPort key is built on every call. Lookups therefore match only through HDLPort
        // equality, not object identity.
        if (!signals.containsKey(hdlPort))
        {
            HdlSignal signal = new HdlSignal(nameDec, hdlPort);
            signals.put(hdlPort, signal);
            uniqueSignals.add(signal);
        }
        return signals.get(hdlPort);
    }

    /**
     * Creates a local signal which is not driven by any port of the wiring.
     * @param name Name of the signal.
     * @param type HDL type of the signal.
     * @param controlText Text to add to the signal declaration.
     * @return The new signal.
     */
    public HdlSignal createLocalSignal(String name, HDLType type, String controlText)
    {
        // Local signals are never put in the signals map, so getSignalAssignment never returns
        // them.
        HDLPort hdlPort = SpecialHDLPort.create(name, type, EPortPriority.LOCAL, controlText);
        HdlSignal signal = new HdlSignal(nameDec, hdlPort);
        uniqueSignals.add(signal);
        return signal;
    }

    @Override
    public HdlSignal getSignalAssignment(IPort port)
    {
        HDLPort hdlPort = HDLPort.create(port, false);
        return signals.get(hdlPort);
    }

    private Collection<HdlSignal> getAllSignals()
    {
        return uniqueSignals;
    }

    public void writeAllSignalDeclarations(IWriterTool tool, PrintStream out)
    {
        Collection<HdlSignal> allSignals = getAllSignals();
        boolean wroteSome = false;
        for (HdlSignal s : allSignals)
        {
            // "|=" does not short-circuit, so every signal is written. The trailing blank line
            // appears only if something was declared.
            wroteSome |= s.writeSignalDeclaration(out, tool);
        }
        if (wroteSome)
        {
            out.println();
        }
    }

    public void writeAllSignalAssignments(IWriterTool tool, PrintStream out)
    {
        for (HdlSignal s : getAllSignals())
        {
            s.writeSignalAssignment(out, tool);
        }
    }

    /**
     * The listed ports are detached from their signals. The first signal found survives and takes
     * the other signals' ports. Ports with no signal are ignored, and if none have one, nothing
     * changes.
     */
    public void mergeSignals(List<IPort> commonSignal)
    {
        // Merge the signals connected to the given ports into one signal.
        List<HdlSignal> toMerge = new ArrayList<HdlSignal>(commonSignal.size());
        for (IPort port : commonSignal)
        {
            HDLPort hdlPort = HDLPort.create(port, false);
            HdlSignal existingSignal = signals.get(hdlPort);
            if (existingSignal != null)
            {
                toMerge.add(existingSignal);
                // Unwire the given port from its signal
                signals.remove(hdlPort);
                existingSignal.removeConnectedPort(hdlPort);
            }
        }
        if (toMerge.isEmpty())
        {
            return;
        }

        // Link all the remaining signals through to one signal
        HdlSignal mergedSignal = toMerge.iterator().next();
        for (HdlSignal signal : toMerge)
        {
            if (signal == mergedSignal)
            {
                continue;
            }
            // Connect all the ports connected to this signal into mergedSignal

            for (IHdlNode port : signal.getConnectedPorts())
            {
                signals.put(port, mergedSignal);
                mergedSignal.addConnectedPort(port);
            }
            // Discarded signals leave uniqueSignals, so they are never declared or assigned.
            uniqueSignals.remove(signal); // now discarded.
        }
    }

    public void addInternalCopiesOfSignalsIfNeeded()
    {
        for (HdlSignal s : uniqueSignals)
        {
            s.addInternalCopyIfNeeded();
        }
    }

    public void removeDanglingSignals()
    {
        // Dangling signals are collected first because removing them while iterating uniqueSignals
        // would break the iteration.
        List<HdlSignal> dangling = new LinkedList<HdlSignal>();
        for (HdlSignal signal : uniqueSignals)
        {
            if (signal.isDangling())
            {
                dangling.add(signal);
            }
        }
        for (HdlSignal signal : dangling)
        {
            // Remove the ports which aren't connected so they are not assigned later on in the code.
            for (IHdlNode connected : signal.getConnectedPorts())
            {
                // Unmapped ports return null from getSignalAssignment, so writers leave them
                // unconnected.
                signals.remove(connected);
            }
            // Make this signal object go away
            uniqueSignals.remove(signal);
        }
    }

    private final NameDecorator nameDec;

    // Map from (external or internal) port onto signal
    private Map<IHdlNode, HdlSignal> signals = new LinkedHashMap<IHdlNode, HdlSignal>();
    /**
     * This list holds each live signal once, in creation order, and drives the output. The signals
     * map may point many ports at one signal.
     */
    private List<HdlSignal> uniqueSignals = new LinkedList<HdlSignal>();
}
