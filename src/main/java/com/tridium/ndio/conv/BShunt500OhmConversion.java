/*
 * Wraps another proxy conversion and reshapes a numeric voltage-input reading before passing it
 * on. The raw value is mapped through a three-breakpoint piecewise-linear table and the status is
 * copied. The sub conversion then converts that result in place. Only the device-to-proxy
 * direction works; the reverse always throws. Equality, hashing and both encodings are delegated
 * to the sub conversion, and each encoding is prefixed with the sub conversion's type spec so that
 * decoding can rebuild it and wrap it again.
 */
package com.tridium.ndio.conv;

import com.tridium.ndio.NdioException;
import com.tridium.ndio.point.BNdioVoltageInputProxyExt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.baja.driver.point.BDefaultProxyConversion;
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
import javax.baja.util.BTypeSpec;

/**
 * BShunt500OhmConversion decorates another BProxyConversion.
 *
**/

public final class BShunt500OhmConversion extends BProxyConversion
{

/**
 * Wraps BDefaultProxyConversion.DEFAULT through the no-argument constructor.
 */
public static final BShunt500OhmConversion DEFAULT = make();

private static BUnit VOLTS_UNIT = BUnit.getUnit("volt");

private static BUnit MA_UNIT = BUnit.getUnit("milliampere");

public static final Type TYPE = Sys.loadType(BShunt500OhmConversion.class);

/*@ Factory method make() */
public static final BShunt500OhmConversion make()
{
  return new BShunt500OhmConversion();
}

/*@ Factory method make(BProxyConversion sub) */
public static final BShunt500OhmConversion make(BProxyConversion sub)
{
  return new BShunt500OhmConversion(sub);
}

////////////////////////////////////////////////////////////////
// Conversion
////////////////////////////////////////////////////////////////

// measured voltage breakpoints and the values they are mapped to
private static final double[] src = {0, 3.912f, 9.315f};
/**
 * Paired by index with src. Readings up to the second breakpoint pass through unchanged, the span
 * between the second and third breakpoints is stretched to end at 10, and anything above the last
 * breakpoint clamps to 10. The literals are float and widen to double.
 */
private static final double[] dest = {0, 3.912f, 10};

public final void convertDeviceToProxy(BProxyExt proxyExt, BStatusValue deviceValue, BStatusValue convertedValue) throws Exception
{
  if (deviceValue instanceof BStatusNumeric)
  {
    BUnit devUnit = (BUnit)proxyExt.getDeviceFacets().get("units", BUnit.NULL);
    if (proxyExt.getType().is(BNdioVoltageInputProxyExt.TYPE))
    {  //only ndio voltage input works with 500ohm conversion
      // Only the unit's convertibility is checked; the reading is not rescaled to volts before the
      // table lookup.
      if (devUnit.isConvertible(VOLTS_UNIT))
      {
        double answer = convertTo(((BStatusNumeric)deviceValue).getValue(), src, dest);
        convertedValue.setStatus(deviceValue.getStatus());
        ((BStatusNumeric)convertedValue).setValue(answer);
        // The sub conversion reads and writes the same object, so it works on the already mapped
        // value.
        sub.convertDeviceToProxy(proxyExt, convertedValue, convertedValue);
      }
      else
      {
        // The output receives a copy of the unconverted device value before the exception is
        // thrown.
        convertedValue.copyFrom(deviceValue);
        throw new UnitException("Not convertible: " + devUnit);
      }
    }
    else
    {
      throw new NdioException("500 Ohm shunt conversion can only be used with ndio voltage input");
    }
  }
  else
  {
    convertedValue.copyFrom(deviceValue);
    throw new NdioException("Not convertible: invalid point type");
  }
}

public final void convertProxyToDevice(BProxyExt proxyExt, BStatusValue convertedValue, BStatusValue deviceValue) throws Exception
{
  deviceValue.copyFrom(convertedValue);
  // Writes are not supported: the device value gets the proxy value and the call always throws.
  throw new NdioException("Not convertible: invalid point type");
}

private final double convertTo(double value, double[] src, double[] dest)
{
  int min, mid, max;
  min = 0;
  max = src.length;

  // Below 0 returns 0 and above the last breakpoint returns 10. Equality with the last breakpoint
  // is caught separately because the loop uses a strict upper bound.
  if (value < src[min])  return dest[min];
  if (value > src[max-1])  return dest[max-1];
  if (value == src[max-1])  return dest[max-1];

  for (int index=0; index < max-1; index++)
  {
    if ( (value >= src[index]) && (value < src[index+1]) )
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

  // Linear interpolation between (s0,d0) and (s1,d1). For value 5 the loop picks segment 1 (3.912
  // to 9.315), giving about 3.912 + (5 - 3.912)*6.088/5.403, which is about 5.138.
  return d0 - (s0 - value)*(d0-d1)/(s0-s1);

}


////////////////////////////////////////////////////////////////
// Object methods
////////////////////////////////////////////////////////////////

//
// Implement hashCode and equals for caching - we actually
// use the underlying conversion's hash code,
// and we just check for the same conversion type
//
public final int hashCode() {  return sub.hashCode(); }

public final boolean equals(Object o)
{
  if (o instanceof BShunt500OhmConversion)
  {
     BShunt500OhmConversion that = (BShunt500OhmConversion)o;
     // Two wrappers are equal when their sub conversions share a type and a hash code.
     return (that.getSubConversion().getType() == sub.getType()) ? (hashCode() == that.hashCode()) : false;
  }
  return false;
}

public final String toString(Context cx) { return TYPE.getDisplayName(cx); }

public final void encode(DataOutput out) throws IOException
{
  BTypeSpec subSpec = sub.getType().getTypeSpec();
  subSpec.encode(out);
  sub.encode(out);
}

public final BObject decode(DataInput in) throws IOException {
  // Mirrors encode: the type spec names the conversion class to instantiate, and that instance
  // then decodes its own data.
  BTypeSpec subSpec = (BTypeSpec)BTypeSpec.DEFAULT.decode(in);
  BProxyConversion sub = (BProxyConversion)subSpec.getInstance();
  sub = (BProxyConversion)sub.decode(in);
  return make(sub);
}

public final String encodeToString() throws IOException
{
  StringBuffer buf = new StringBuffer();
  BTypeSpec subSpec = sub.getType().getTypeSpec();
  buf.append( subSpec.encodeToString() ).append(';');
  buf.append( sub.encodeToString() );
  return buf.toString();
}

public final BObject decodeFromString(String s) throws IOException
{
  // Splits at the first ';' to match the 'typeSpec;subEncoding' layout written by encodeToString.
  // Without a ';' the substring call throws StringIndexOutOfBoundsException.
  int n = s.indexOf(";");
  BTypeSpec subSpec = (BTypeSpec)BTypeSpec.DEFAULT.decodeFromString(s.substring(0, n));
  BProxyConversion sub = (BProxyConversion)subSpec.getInstance();
  sub =  (BProxyConversion)sub.decodeFromString(s.substring(n+1));
  return make(sub);
}

////////////////////////////////////////////////////////////////
// BShunt500OhmConversion
////////////////////////////////////////////////////////////////

/**
 * Get the underlying conversion.
**/
public final BProxyConversion getSubConversion() { return sub; }

public final Type getType() { return TYPE; }

private BShunt500OhmConversion()
{
  sub = BDefaultProxyConversion.DEFAULT;
}

private BShunt500OhmConversion(BProxyConversion sub)
{
  this.sub = sub;
}

////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

private BProxyConversion sub;

}
