/*
 * Converts between a resistance reading and a temperature by piecewise-linear interpolation over a
 * table of (ohms, celsius) points, clamping outside the table. A table is built from a string of
 * the form 'description|x,y;x,y;...', which decodeFromString parses into points. The constructor
 * sorts the points by x, and refreshArrays splits them into parallel ohm and celsius arrays.
 * Reading a point looks up ohms in the ascending ohm array, and writing looks up celsius in the
 * celsius array; both go through the same convertTo. The hash code is computed once from the
 * encoding and is the sole basis of equality.
 */
package com.tridium.ndio.conv;

import com.tridium.util.EscUtil;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.baja.driver.point.BProxyConversion;
import javax.baja.driver.point.BProxyExt;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;
import javax.baja.units.UnitException;
import javax.baja.util.Array;

/**
 * BTabularThermistorConversion converts between ohms and celsius
 * using a table of points. Values outside the range of the
 * table are clamped to the values of the end points
 * of the table.
 *
**/

public final class BTabularThermistorConversion extends BProxyConversion
{

/**
 * Twenty points, with ohms ascending and celsius descending. For example, 11134 ohms falls between
 * 10000,25.0 and 12268,20.0 and interpolates to 25 - (-1134*5)/(-2268) = 22.5.
 */
private static final String DEFAULT_ENCODING = 
  "Thermistor Type 3|0.0,165.0;610.0,110.0;1060.0,90.0;1690.0,75.0;2320.0,65.0;3250.0,55.0;4620.0,45.0;6240.0,37.0;8197.0,30.0;10000.0,25.0;12268.0,20.0;15136.0,15.0;18787.0,10.0;23462.0,5.0;29490.0,0.0;37316.0,-5.0;47549.0,-10.0;61030.0,-15.0;78930.0,-20.0;100000.0,-25.0;"; 

/**
 * Has no points, so its arrays stay null and any conversion through it throws. It serves as the
 * decoder for make(String).
 */
public static final BTabularThermistorConversion NULL = make();

public static final BTabularThermistorConversion DEFAULT = make( DEFAULT_ENCODING );

public static final Type TYPE = Sys.loadType(BTabularThermistorConversion.class);

/*+ Factory method make. +*/
public static final BTabularThermistorConversion make()
{
  return new BTabularThermistorConversion();
}

/*+ Factory method make. +*/
public static final BTabularThermistorConversion make(String description, Array points)
{
  return new BTabularThermistorConversion( description, points );
}

/*+ Convenience factory method make. +*/
public static final BTabularThermistorConversion make(String  encoding)
{
  try
  {
    // Any parse failure, such as an encoding without '|', makes this factory return null rather
    // than throw.
    return (BTabularThermistorConversion)NULL.decodeFromString( encoding );
  }
  catch (Exception e) { return null; }
}

/*+ Return a copy of points as an Array. +*/
public final Array getPoints()  { return points.copy(); }

/*+ Return description used for display. +*/
public final String getDescription() { return description; }


////////////////////////////////////////////////////////////////
// Conversion
////////////////////////////////////////////////////////////////

private static BUnit OHMS_UNIT = BUnit.getUnit("ohm");
private static BUnit CELSIUS_UNIT = BUnit.getUnit("celsius");

private Array points;
private double[]ohmsArray;
private double[]celsiusArray;
private String description;
/**
 * The value -1 marks the hash code as not yet computed; see hashCode().
 */
private int hashCode;

/**
 * Convert from a device representation to a proxy point.
**/
public final void convertDeviceToProxy(BProxyExt proxyExt, BStatusValue deviceValue, BStatusValue convertedValue) throws Exception
{
  if (deviceValue instanceof BStatusNumeric)
  {
    BUnit pointUnit = (BUnit)proxyExt.getPointFacets().get("units", BUnit.NULL);
    BUnit devUnit = (BUnit)proxyExt.getDeviceFacets().get("units", BUnit.NULL);
    // A device without units is accepted alongside ohm-convertible ones, while the point side must
    // carry a unit convertible to celsius.
    boolean devConvertible = devUnit.isConvertible(OHMS_UNIT) || devUnit.isNull();
    boolean ptConvertible = pointUnit.isConvertible(CELSIUS_UNIT);
    // The table check comes after the unit lookups but before any conversion. A table with fewer
    // than two points leaves ohmsArray null.
    if (ohmsArray == null)
    {
      convertedValue.copyFrom(deviceValue);
      throw new UnitException("Not convertible: invalid points table");
    }
    if (devConvertible && ptConvertible)
    {
      double ohms = devUnit.convertTo(OHMS_UNIT, ((BStatusNumeric)deviceValue).getValue());
      // The reading is normalised to ohms, interpolated to celsius, then expressed in the point's
      // own unit.
      double celsius = convertTo( ohms, ohmsArray, celsiusArray );
      convertedValue.setStatus(deviceValue.getStatus());
      ((BStatusNumeric)convertedValue).setValue(CELSIUS_UNIT.convertTo(pointUnit,celsius));
    }
    else
    {
      convertedValue.copyFrom(deviceValue);
      throw new UnitException("Not convertible: " + devUnit + " -> " + pointUnit);
    }

  }
  else
  {
    convertedValue.copyFrom(deviceValue);
    throw new UnitException("Not convertible: invalid point type");
  }
}
/**
 * Convert from a proxy point to a device representation.
**/
public final void convertProxyToDevice(BProxyExt proxyExt, BStatusValue convertedValue, BStatusValue deviceValue) throws Exception
{
  if (convertedValue instanceof BStatusNumeric)
  {
    BUnit pointUnit = (BUnit)proxyExt.getPointFacets().get("units", BUnit.NULL);
    BUnit devUnit = (BUnit)proxyExt.getDeviceFacets().get("units", BUnit.NULL);
    boolean devConvertible = devUnit.isConvertible(OHMS_UNIT) || devUnit.isNull();
    boolean ptConvertible = pointUnit.isConvertible(CELSIUS_UNIT);
    if (ohmsArray == null)
    {
      deviceValue.copyFrom(convertedValue);
      throw new UnitException("Not convertible: invalid points table");
    }
    if (devConvertible && ptConvertible)
    {
      // The reverse path normalises the point value to celsius and searches celsiusArray. For the
      // default table that array descends, so convertTo takes its dir = -1 branch.
      double celsius = pointUnit.convertTo(CELSIUS_UNIT, ((BStatusNumeric)convertedValue).getValue());
      double ohms = convertTo( celsius, celsiusArray, ohmsArray );
      deviceValue.setStatus(convertedValue.getStatus());
      ((BStatusNumeric)deviceValue).setValue(OHMS_UNIT.convertTo(devUnit,ohms));
    }
    else
    {
      deviceValue.copyFrom(convertedValue);
      throw new UnitException("Not convertible: " + pointUnit + " -> " + devUnit);
    }
  }
  else
  {
    deviceValue.copyFrom(convertedValue);
    throw new UnitException("Not convertible: invalid point type");
  }

}

/**
 * src ascends, as ohmsArray does because the points are sorted by x, or descends, as celsiusArray
 * does for a thermistor table. Values beyond either end
 * clamp. A value equal to the last src returns the last dest.
 */
private final double convertTo(double value, double[] src, double[] dest)
{
  int min, mid, max;
  min = 0;
  max = src.length;

  // A descending src (celsiusArray) is compared as if negated, so it ascends too.
  double dir = (src[max-1] < src[min]) ? -1 : 1;
  // For celsius 22.5 against the default table, dir is -1 because -25 < 165. The loop then finds
  // index 9, where -25 <= -22.5 < -20, and interpolation gives 10000 - 2.5*(-2268)/5 = 11134 ohms.
  if (dir*value < dir*src[min])  return dest[min];
  if (dir*value > dir*src[max-1])  return dest[max-1];
  // Needed because the loop's upper bound is strict, so a value equal to the last entry would
  // match no segment.
  if (value == src[max-1])  return dest[max-1];

  for (int index=0; index < max-1; index++)
  {
    if ( (dir*value >= dir*src[index]) && (dir*value < dir*src[index+1]) )
    {
      min = index;
      break;
    }
  }
  mid = min+1;
  double s0 = src[min];
  double s1 = src[mid];
  double d0 = dest[min];
  double d1 = dest[mid];

  return d0 - (s0 - value)*(d0-d1)/(s0-s1);

}

////////////////////////////////////////////////////////////////
// Object
////////////////////////////////////////////////////////////////

//
// Implement hashCode and equals for caching - we use the
// hash code of this conversion's encoding, computed once
//
public final int hashCode() 
{
  // Computed lazily from the encoding and cached. init sets the -1 marker, and an encoding whose
  // hash is itself -1 is simply recomputed on each call.
  if (hashCode == -1)  hashCode = encodeToString().hashCode();
  return hashCode;
}

public final boolean equals(Object o)
{
  // Equality rests on hash codes alone, so two tables with the same description and points compare
  // equal.
  if ( (o instanceof BTabularThermistorConversion) &&
       (((BTabularThermistorConversion)o).hashCode() == hashCode()))
    return true;
  else 
    return false;
}

public final String toString(Context cx) { return encodeToString(); }

public final void encode(DataOutput out) throws IOException
{
  // The binary form is the string form written with writeUTF, so both encodings carry the same
  // content.
  out.writeUTF(encodeToString());
}

public final BObject decode(DataInput in) throws IOException 
{
  return decodeFromString(in.readUTF());
}

public final String encodeToString()
{
  // The escaped description comes before the '|' separator, and each point is written as 'x,y;'.
  StringBuffer buf = new StringBuffer().append( EscUtil.slot.escape(description) ).append("|");
  
  for (int i=0; i<points.size(); ++i)
  {
    XYPoint next = (XYPoint)points.get(i);
    buf.append(next.x()).append(',').append(next.y()).
      append(';');
  }
  return buf.toString();
}
  
public final BObject decodeFromString(String s) throws IOException
{
  Array aPoints = new Array(XYPoint.class);
  int firstSeparator, lastSeparator, delim;
  String desc, substring;

  firstSeparator = s.indexOf('|');
  desc = EscUtil.slot.unescape(s.substring(0,firstSeparator));
  lastSeparator = firstSeparator;
  // Point segments are taken between successive ';' positions, starting just after '|'. The text
  // after the last ';' is parsed too, so a trailing point without ';' is kept, and the empty tail
  // after a final ';' is dropped by decodePoint.
  delim = s.indexOf(';');

  while (delim != -1)
  {
    substring = s.substring(lastSeparator+1,delim);
    decodePoint( substring, aPoints );
    lastSeparator = delim;
    delim = s.indexOf(';', lastSeparator+1);
  }

  substring = s.substring(lastSeparator+1);
  decodePoint( substring, aPoints );

  return make(desc, aPoints);


}

private final void decodePoint( String s, Array points )
{
  int delim;

  delim = s.indexOf(',');
  // Malformed entries are skipped silently: a missing comma, an empty side, or a number that fails
  // to parse.
  if (delim == -1)  return;

  String xString = s.substring(0,delim).trim();
  String yString = s.substring(delim+1).trim();

  if ((xString.length() <= 0) || (yString.length() <= 0))  return;

  try
  {
    double x = Double.parseDouble(xString);
    double y = Double.parseDouble(yString);

    points.add( new XYPoint( x, y ) );
  }
  catch (Exception e) {}

}

private final void refreshArrays()
{
  // Interpolation needs at least two points; otherwise both arrays become null and each conversion
  // throws 'invalid points table'.
  if (points.size() >= 2)
  {
    ohmsArray = new double[points.size()];
    celsiusArray = new double[points.size()];
    XYPoint next;

    for (int i=0; i<points.size(); ++i)
    {
      next = (XYPoint)points.get(i);
      ohmsArray[i] = next.x();
      celsiusArray[i] = next.y();
    }
  }
  else
  {
    ohmsArray = celsiusArray = null;
  }
}

public final Type getType() { return TYPE; }

////////////////////////////////////////////////////////////////
// BTabularThermistorConversion
////////////////////////////////////////////////////////////////

public static class XYPoint implements Comparable
{
  public XYPoint(double x, double y)
  {
    this.x = x; this.y = y;
  }

  public double x() { return x; }
  public double y() { return y; }

  /**
   * Orders by x alone, so points with the same x compare equal whatever their y.
   */
  public int compareTo( Object o )
  {
    if (o instanceof XYPoint)
    {
      XYPoint that = (XYPoint)o;
      if (that.x > x) return -1;
      if (that.x < x) return 1;
      return 0;
    }

    throw new ClassCastException("object not of type XYPoint.class");
  }
  public boolean equals( Object o )
  {
    boolean ret = false;
    if (o instanceof XYPoint)
    {
      XYPoint that = (XYPoint)o;
      ret = (x == that.x) && (y == that.y);
    }
    return ret;
  }

  private double x;
  private double y;
}


/**
  * Private constructor.
  */
private BTabularThermistorConversion()
{
  init();
}

private BTabularThermistorConversion( String description, Array points )
{
  init();
  if (description == null)  this.description = "";
  else this.description = description;
  
  // Keeps the caller's Array and sorts it in place, which gives convertTo the ascending ohm order
  // it relies on. getPoints hands out copies.
  this.points = points;
  this.points.sort();
  refreshArrays();
}
  
/**
 * Shared by both constructors to give an empty starting state with the hash code marked as not yet
 * computed.
 */
private final void init()
{
  points = new Array(XYPoint.class);
  ohmsArray = null;
  celsiusArray = null;
  description =  "";
  hashCode = -1; 
}

}
