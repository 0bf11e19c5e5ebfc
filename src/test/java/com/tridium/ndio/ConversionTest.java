package com.tridium.ndio;

import com.tridium.ndio.conv.*;
import com.tridium.ndio.conv.BTabularThermistorConversion.XYPoint;
import com.tridium.ndio.point.*;
import java.io.*;
import javax.baja.control.BNumericPoint;
import javax.baja.driver.point.*;
import javax.baja.status.*;
import javax.baja.sys.*;
import javax.baja.units.*;
import javax.baja.util.Array;
import org.junit.Test;
import static org.junit.Assert.*;

public class ConversionTest
{
  private static <T extends BNdioProxyExt> T on(T e, String pointUnit, String deviceUnit)
  {
    BNumericPoint p = new BNumericPoint();
    if (pointUnit != null) p.setFacets(BFacets.make("units", BUnit.getUnit(pointUnit)));
    p.setProxyExt(e);
    if (deviceUnit != null) e.set(BProxyExt.deviceFacets, BFacets.make("units", BUnit.getUnit(deviceUnit)), null);
    return e;
  }

  private static double read(BProxyConversion c, BProxyExt e, double v) throws Exception
  {
    BStatusNumeric to = new BStatusNumeric();
    c.convertDeviceToProxy(e, new BStatusNumeric(v), to);
    return to.getValue();
  }

  private static String fails(BProxyConversion c, BProxyExt e, BStatusValue v)
  {
    return assertThrows(Exception.class, () -> c.convertDeviceToProxy(e, v, (BStatusValue)v.newCopy())).getMessage();
  }

  private static BObject binary(BSimple v) throws IOException
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    v.encode(new DataOutputStream(bytes));
    DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
    BObject loaded = ((BSimple)v.getType().getTypeSpec().getInstance()).decode(in);
    assertEquals(0, in.available());
    return loaded;
  }

  private static BObject string(BSimple v) throws IOException
  {
    return ((BSimple)v.getType().getTypeSpec().getInstance()).decodeFromString(v.encodeToString());
  }

  private static void assertSameTable(BTabularThermistorConversion a, BObject loaded)
  {
    BTabularThermistorConversion b = (BTabularThermistorConversion)loaded;
    assertEquals(a.getDescription(), b.getDescription());
    Array pa = a.getPoints(), pb = b.getPoints();
    assertEquals(pa.size(), pb.size());
    for (int i = 0; i < pa.size(); i++) assertEquals(pa.get(i), pb.get(i));
    assertEquals(a, b);
  }

  private static BTabularThermistorConversion table()
  {
    Array pts = new Array(XYPoint.class);
    pts.add(new XYPoint(10000, 0));
    pts.add(new XYPoint(1000, 50));
    pts.add(new XYPoint(4000.5, -2.25));
    return BTabularThermistorConversion.make("NTC 10k; A|B $1", pts);
  }

  /** The type 3 conversion saves nothing and loads as its single instance, binary and string. */
  @Test public void type3SavesAndLoads() throws Exception
  {
    BThermistorType3Conversion c = BThermistorType3Conversion.DEFAULT;
    assertSame(c, binary(c));
    assertEquals("", c.encodeToString());
    assertSame(c, string(c));
  }

  /** A tabular table saves and loads its description (escaped: with '|', ';', '$' and spaces) and its points, binary and string. */
  @Test public void tabularSavesAndLoadsDescriptionAndPoints() throws Exception
  {
    BTabularThermistorConversion t = table();
    assertSameTable(t, string(t));
    assertSameTable(t, binary(t));
    assertSameTable(BTabularThermistorConversion.DEFAULT, string(BTabularThermistorConversion.DEFAULT));
    assertEquals("Thermistor Type 3", BTabularThermistorConversion.DEFAULT.getDescription());
  }

  /** Loading a tabular string skips malformed entries, takes a last point without ';' and sorts by ohms; a string without '|' makes no conversion. */
  @Test public void tabularLoadSkipsBadEntriesAndSorts() throws Exception
  {
    BTabularThermistorConversion t = (BTabularThermistorConversion)BTabularThermistorConversion.DEFAULT.decodeFromString("d|10000,0;x;5,;abc,1;1000,50");
    assertEquals(2, t.getPoints().size());
    assertEquals(new XYPoint(1000, 50), t.getPoints().get(0));
    assertEquals(25.0, read(t, on(new BNdioResistiveInputProxyExt(), "celsius", null), 5500), 1e-9);
    assertNull(BTabularThermistorConversion.make("no separator"));
  }

  /** The shunt conversion saves and loads with its sub conversion, the default one and a tabular one, binary and string. */
  @Test public void shuntSavesAndLoadsItsSubConversion() throws Exception
  {
    BShunt500OhmConversion d = BShunt500OhmConversion.DEFAULT;
    assertSame(BDefaultProxyConversion.DEFAULT, ((BShunt500OhmConversion)string(d)).getSubConversion());
    assertSame(BDefaultProxyConversion.DEFAULT, ((BShunt500OhmConversion)binary(d)).getSubConversion());
    BShunt500OhmConversion s = BShunt500OhmConversion.make(table());
    assertSameTable(table(), ((BShunt500OhmConversion)string(s)).getSubConversion());
    assertSameTable(table(), ((BShunt500OhmConversion)binary(s)).getSubConversion());
    assertEquals(s, string(s));
  }

  /** Type 3 interpolates ohms to the point's temperature unit from any ohm unit, clamps beyond both ends of its table, and refuses other units. */
  @Test public void type3LooksUpItsTableAndClamps() throws Exception
  {
    BThermistorType3Conversion c = BThermistorType3Conversion.DEFAULT;
    BNdioProxyExt e = on(new BNdioResistiveInputProxyExt(), "celsius", null);
    assertEquals(27.773156, read(c, e, 9000), 1e-6);
    assertEquals(-25.0, read(c, e, 100000), 0);
    assertEquals(-25.0, read(c, e, 250000), 0);
    assertEquals(165.0, read(c, e, -10), 0);
    assertEquals(81.991681, read(c, on(new BNdioResistiveInputProxyExt(), "fahrenheit", null), 9000), 1e-6);
    assertEquals(27.773156, read(c, on(new BNdioResistiveInputProxyExt(), "celsius", "kilohm"), 9), 1e-6);
    assertEquals("Not convertible: ohm -> volt", fails(c, on(new BNdioResistiveInputProxyExt(), "volt", null), new BStatusNumeric(9000)));
    assertEquals("Not convertible: volt -> celsius", fails(c, on(new BNdioResistiveInputProxyExt(), "celsius", "volt"), new BStatusNumeric(9000)));
    assertEquals("Not convertible: invalid point type", fails(c, e, new BStatusBoolean(true)));
  }

  /** A tabular table interpolates ohms to the point's temperature unit and back, clamps beyond both ends, and refuses a table of fewer than two points and other units. */
  @Test public void tabularLooksUpItsTableAndClamps() throws Exception
  {
    BTabularThermistorConversion c = BTabularThermistorConversion.DEFAULT;
    BNdioProxyExt e = on(new BNdioResistiveInputProxyExt(), "celsius", null);
    assertEquals(43.123457, read(c, e, 5000), 1e-6);
    assertEquals(-25.0, read(c, e, 100000), 0);
    assertEquals(-25.0, read(c, e, 200000), 0);
    assertEquals(165.0, read(c, e, -1), 0);
    assertEquals(109.622222, read(c, on(new BNdioResistiveInputProxyExt(), "fahrenheit", null), 5000), 1e-6);
    BStatusNumeric ohms = new BStatusNumeric();
    c.convertProxyToDevice(e, new BStatusNumeric(43.123457), ohms);
    assertEquals(5000, ohms.getValue(), 1e-3);
    c.convertProxyToDevice(e, new BStatusNumeric(-40), ohms);
    assertEquals(100000, ohms.getValue(), 0);
    assertEquals("Not convertible: invalid points table", fails(BTabularThermistorConversion.make("one|1000,50;"), e, new BStatusNumeric(5000)));
    assertEquals("Not convertible: ohm -> volt", fails(c, on(new BNdioResistiveInputProxyExt(), "volt", null), new BStatusNumeric(5000)));
  }

  /** The shunt keeps 0..3.912 V, stretches 3.912..9.315 V onto 3.912..10 V, clamps outside, then runs its sub conversion; it only reads volts of an ndio voltage input and never writes. */
  @Test public void shuntMapsItsSegmentsAndClamps() throws Exception
  {
    BShunt500OhmConversion c = BShunt500OhmConversion.DEFAULT;
    BNdioProxyExt e = on(new BNdioVoltageInputProxyExt(), null, null);
    assertEquals(2.0, read(c, e, 2.0), 1e-9);
    assertEquals(6.264720, read(c, e, 6.0), 1e-6);
    assertEquals(10.0, read(c, e, 9.315f), 0);
    assertEquals(10.0, read(c, e, 9.5), 0);
    assertEquals(0.0, read(c, e, -1), 0);
    assertEquals(6264.720, read(c, on(new BNdioVoltageInputProxyExt(), "millivolt", null), 6.0), 1e-3);
    assertEquals("500 Ohm shunt conversion can only be used with ndio voltage input",
      fails(c, on(new BNdioResistiveInputProxyExt(), null, null), new BStatusNumeric(6)));
    assertEquals("Not convertible: ohm", fails(c, on(new BNdioVoltageInputProxyExt(), null, "ohm"), new BStatusNumeric(6)));
    assertThrows(NdioException.class, () -> c.convertProxyToDevice(e, new BStatusNumeric(6), new BStatusNumeric()));
  }
}
