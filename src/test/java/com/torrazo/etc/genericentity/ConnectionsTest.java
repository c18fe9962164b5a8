/*
 * Tests for local connections, local connection points, their associations, clock points and proxy
 * points, all built in memory with no description file. Most tests make a point with the
 * localPoint helper, set parameters as strings and read them back as typed values, which checks
 * the string-to-type conversion. Parameter names are kept per element class and values per
 * instance, so several tests make two instances of one type to show what is shared and what is
 * not. The last test wraps a point in a SystemProxyConnectionPoint and checks how its ports are
 * renamed and re-owned.
 */
package com.torrazo.etc.genericentity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.torrazo.entityinterfaces.IConnection;
import com.torrazo.entityinterfaces.IConnectionPoint;
import com.torrazo.entityinterfaces.IElementClass;
import com.torrazo.entityinterfaces.IMutableConnectionPoint;
import com.torrazo.entityinterfaces.IParameterStatics;
import com.torrazo.entityinterfaces.IPort;
import com.torrazo.entityinterfaces.connectionpointext.IConnectionPointAssociations;
import com.torrazo.etc.genericentity.ConnectionPoints.SystemProxyConnectionPoint;
import com.torrazo.etc.genericentity.connectionkit.ClockAndResetElementClass;
import com.torrazo.etc.genericentity.localconnpoint.LocalConnection;
import com.torrazo.etc.genericentity.localconnpoint.LocalConnectionPointEC;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;

class ConnectionsTest {

   /**
    * Builds a point whose element class is made with true, so isStart() is true. Each name in
    * portNames becomes a 4-bit input vector port whose role is the same as its name and whose
    * owner is cp.
    */
   private static IMutableConnectionPoint localPoint(String type, String name, String... portNames) {
      IMutableConnectionPoint cp = LocalConnectionPointEC.create(type, true).newInstance();
      cp.setName(name);
      for (String portName : portNames) {
         // The numbers are width 4 and lower bound 0; the next-to-last argument is the role, which
         // the proxy test reads back as "data".
         cp.addPort(new PortImpl(portName, IPort.Direction.Input, IPort.VhdlType.STD_LOGIC_VECTOR, 4, 0, portName, cp));
      }
      return cp;
   }

   @Test
   void localConnectionsKeepStringParameters() {
      IElementClass<IConnection> ec = LocalConnection.create("stream");
      // create returns the same element class object for the same type, so every connection of one
      // type shares its list of parameter names.
      assertSame(ec, LocalConnection.create("stream"));
      IConnection connection = ec.newInstance();
      // A new connection's default name is "my_" followed by its type.
      assertEquals("my_stream", connection.getName());
      assertEquals("stream", connection.getType());
      connection.setValueString("latency", "3");
      connection.setValueString("enabled", "0");
      connection.setValueString("backpressure", "FALSE");
      // The value is stored as text and converted on each read to the class asked for, so "3"
      // reads both as Integer and as Long.
      assertEquals(Integer.valueOf(3), connection.getValue("latency", Integer.class));
      assertEquals(Long.valueOf(3), connection.getValue("latency", Long.class));
      // As asserted here, "0" converts to false while the text "FALSE" converts to true.
      assertEquals(Boolean.FALSE, connection.getValue("enabled", Boolean.class));
      assertEquals(Boolean.TRUE, connection.getValue("backpressure", Boolean.class));
      List<String> names = new ArrayList<String>();
      for (Object statics : ec.getParameterStatics()) {
         names.add(((IParameterStatics<?>) statics).getName());
      }
      // The statics come back sorted by name, not in the order they were set (latency, enabled,
      // backpressure).
      assertEquals(Arrays.asList("backpressure", "enabled", "latency"), names);
   }

   @Test
   void localConnectionParameterNamesAreSharedByType() {
      IConnection first = LocalConnection.create("bus").newInstance();
      IConnection second = LocalConnection.create("bus").newInstance();
      // Setting "width" on first registers the name for the "bus" type, but the value belongs to
      // first alone, so second reads null instead of failing.
      first.setValueString("width", "8");
      assertNull(second.getValueString("width"));
      // A name that no instance of the type has set throws IllegalArgumentException.
      assertThrows(IllegalArgumentException.class, () -> second.getValueString("depth"));
      // Local connections accept only string values; the typed setValue is unsupported.
      assertThrows(UnsupportedOperationException.class, () -> second.setValue("width", 8));
   }

   @Test
   void localConnectionPointsKeepPortsAndStringParameters() {
      // Element classes are cached per pair of type and start flag, so the same type with the
      // other flag gives a different class.
      assertSame(LocalConnectionPointEC.create("data", true), LocalConnectionPointEC.create("data", true));
      assertNotSame(LocalConnectionPointEC.create("data", true), LocalConnectionPointEC.create("data", false));
      IMutableConnectionPoint cp = localPoint("data", "s0", "a", "b");
      assertEquals("data", cp.getType());
      assertTrue(cp.isStart());
      assertFalse(LocalConnectionPointEC.create("data", false).newInstance().isStart());
      // toString gives the point's name followed by its port names, in the order they were added.
      assertEquals("s0(a,b)", cp.toString());
      cp.setValueString("beats", "4");
      assertEquals(Integer.valueOf(4), cp.getValue("beats", Integer.class));
      // "beats" is now known for type "data", so a new point of that type reads null; an unknown
      // name still throws.
      assertNull(localPoint("data", "s1").getValueString("beats"));
      assertThrows(IllegalArgumentException.class, () -> cp.getValueString("unknown"));
   }

   @Test
   void associationsAreGroupedByType() {
      IMutableConnectionPoint cp = localPoint("data", "s0");
      IConnectionPointAssociations associations = cp.getExtension(IConnectionPointAssociations.class);
      IConnectionPoint clock = new ClockAndResetElementClass(false).newInstance();
      IConnectionPoint other = localPoint("data", "s1");
      associations.addAssociatedConnectionPoint(clock);
      associations.addAssociatedConnectionPoint(other);
      // A clock point added as an association is returned by getAssociatedClockReset, while other
      // types are listed under their own type name.
      assertSame(clock, cp.getAssociatedClockReset());
      assertEquals(Collections.singletonList(other), associations.getAssociatedConnectionPoint("data"));
      associations.removeAssociatedConnectionPoint(clock);
      // Removing the only clock association leaves null for that type, not an empty list.
      assertNull(cp.getAssociatedClockReset());
      assertNull(associations.getAssociatedConnectionPoint("clock"));
   }

   @Test
   void clockPointsCarryClockRate() {
      ClockAndResetElementClass ec = new ClockAndResetElementClass(true);
      // The element class is named "wire" while its instances report the type "clock".
      assertEquals("wire", ec.getName());
      IMutableConnectionPoint clock = ec.newInstance();
      assertEquals("clock", clock.getType());
      assertTrue(clock.isStart());
      assertSame(ec, clock.getElementClass());
      // A new clock point starts with rate 0 and clockRateKnown false.
      assertEquals(Long.valueOf(0), clock.getValue("clockRate", Long.class));
      assertEquals(Boolean.FALSE, clock.getValue("clockRateKnown", Boolean.class));
      clock.setValueString("clockRate", "50000000");
      // Unlike local connections, clock points also accept typed setValue, and the value reads
      // back as the string "true".
      clock.setValue("clockRateKnown", true);
      assertEquals(Long.valueOf(50000000), clock.getValue("clockRate", Long.class));
      assertEquals("true", clock.getValueString("clockRateKnown"));
      assertTrue(clock.validate(null));
      // setValueString takes text that is not a number without complaint; only validate reports
      // it.
      clock.setValueString("clockRate", "fast");
      assertFalse(clock.validate(null));
      assertThrows(IllegalArgumentException.class, () -> clock.getValue("phase", Long.class));
   }

   @Test
   void proxyPointRenamesProxiedPorts() {
      IMutableConnectionPoint cp = localPoint("data", "in", "data", "valid");
      // "s0" is the prefix for renamed ports; the map renames the port keyed "valid" (here both
      // its name and its role) to "s0_v", and other ports become prefix + "_" + name.
      SystemProxyConnectionPoint proxy = new SystemProxyConnectionPoint(null, cp, "s0", null,
            Collections.singletonMap("valid", "s0_v"));
      Iterator<IPort> ports = proxy.getPorts().iterator();
      IPort data = ports.next();
      assertEquals("s0_data", data.getName());
      assertEquals("s0_v", ports.next().getName());
      // The proxy's ports are made once and the same objects come back from later getPorts calls.
      assertSame(data, proxy.getPorts().iterator().next());
      // Proxied ports report the proxy as their connection point but keep their role and width.
      assertSame(proxy, data.getConnectionPoint());
      assertEquals("data", data.getRole());
      assertEquals(4, data.getWidth());
      assertEquals("data", proxy.getType());
      // A null proxied point makes the constructor throw NullPointerException.
      assertThrows(NullPointerException.class, () -> new SystemProxyConnectionPoint(null, null, "s1", null, null));
   }
}
