/*
 * Converts a thermistor's resistance reading to a temperature and back, using a fixed table of
 * twenty resistance/temperature pairs and straight-line interpolation between neighbouring pairs.
 * Both directions read the "units" facet of the point and of the device and bring the incoming
 * value into ohms or Celsius. They then interpolate through the shared private convertTo, convert
 * the result into the target unit and carry the status across. When the value type or the units do
 * not fit, the target gets a plain copy of the input before a UnitException is thrown. Instances
 * hold no state, so the single DEFAULT instance serves every use.
 */
package com.tridium.ndio.conv;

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

/**
* BThermistorType3Conversion is a proxy ext conversion between
* resistance and temperature.
* Thermistor type: Type 3
*/
public final class BThermistorType3Conversion
    extends BProxyConversion
{
    /**
     * Device to point: the device unit must be ohm-convertible or absent, and the point unit must
     * be convertible to Celsius.
     */
    public final void convertDeviceToProxy(BProxyExt ext, BStatusValue from, BStatusValue to)
        throws Exception
    {
        // Only numeric values can be converted.
        if(from instanceof BStatusNumeric)
        {

            // A missing units facet falls back to BUnit.NULL, so the checks below always have a
            // unit object to test.
            BUnit pointUnit = (BUnit)ext.getPointFacets().get("units", BUnit.NULL);
            BUnit deviceUnit = (BUnit)ext.getDeviceFacets().get("units", BUnit.NULL);

            // A device with no unit passes this check, just as an ohm-convertible one does.
            boolean ok = deviceUnit.isConvertible(OHMS_UNIT) || deviceUnit.isNull();
            boolean ok2 =  pointUnit.isConvertible(CELSIUS_UNIT);
            if (ok && ok2)
            {
                // The table's resistance column is in ohms, so the reading is normalized first.
                double ohms = deviceUnit.convertTo(OHMS_UNIT,((BStatusNumeric)from).getValue());

                // Example: 9000 ohms lies between 8197 (30 °C) and 10000 (25 °C), giving 30 -
                // (-803 × 5 / -1803), which is about 27.77 °C.
                double value = convertTo(ohms,
                        ohmsArray,
                        celsiusArray);

                // The status passes through unchanged and only the value is converted, from
                // Celsius into the point's unit.
                to.setStatus(from.getStatus());
                ((BStatusNumeric)to).setValue(CELSIUS_UNIT.convertTo(pointUnit, value));
                return;
            }
            else
            {
                // On a unit mismatch the raw input and its status are copied in first, so the
                // target still holds the unconverted value when the exception propagates.
                to.copyFrom(from);
                throw new UnitException("Not convertible: " + deviceUnit + " -> " + pointUnit);
            }
        }
        else
        {
            to.copyFrom(from);
            throw new UnitException("Not convertible: invalid point type");
        }
    }

    /**
     * Point to device reverses the lookup, from the descending Celsius column into the ascending
     * ohms column, under the same unit rules.
     */
    public final void convertProxyToDevice(BProxyExt ext, BStatusValue from, BStatusValue to)
        throws Exception
    {
        // Only numeric values can be converted.
        if(from instanceof BStatusNumeric)
        {

            BUnit pointUnit = (BUnit)ext.getPointFacets().get("units", BUnit.NULL);
            BUnit deviceUnit = (BUnit)ext.getDeviceFacets().get("units", BUnit.NULL);

            boolean ok = deviceUnit.isConvertible(OHMS_UNIT) || deviceUnit.isNull();
            boolean ok2 =  pointUnit.isConvertible(CELSIUS_UNIT);
            if (ok && ok2)
            {
                double celsius = pointUnit.convertTo(CELSIUS_UNIT, ((BStatusNumeric)from).getValue());

                // Example: 27.77 °C falls in the 30 to 25 segment and maps back to 8197 + 2.23 ×
                // 1803 / 5, which is about 9001 ohms.
                double value = convertTo(celsius, celsiusArray, ohmsArray);

                // The result leaves in the device's unit.
                to.setStatus(from.getStatus());
                ((BStatusNumeric)to).setValue(OHMS_UNIT.convertTo(deviceUnit, value));
                return;
            }
            else
            {
                to.copyFrom(from);
                throw new UnitException("Not convertible: " + pointUnit + " -> " + deviceUnit);
            }
        }
        else
        {
            to.copyFrom(from);
            throw new UnitException("Not convertible: invalid point type");
        }
    }


    /**
     * Linear interpolation of value from sourceArray into targetArray.
     * The source table may be ascending (ohms) or descending (celsius).
     */
    private final double convertTo(double value,
                                   double[] sourceArray,
                                   double[] targetArray )
    {
        int i = 0;
        int length = sourceArray.length;
        // The sign is -1 for the descending Celsius table and 1 for the ascending ohms table, so
        // multiplying both sides lets the same comparisons serve either order.
        double sign = (sourceArray[0] > sourceArray[length - 1]) ? -1 : 1;
        //out of range
        if (sign * value < sign * sourceArray[0] )
        {
            // Values past either end are clamped rather than extrapolated: below 0 ohms gives 165
            // °C, and above 165 °C gives 0 ohms.
            return targetArray[0];
        }
        else if (sign * value > sign * sourceArray[length - 1] )
        {
            // Above 100000 ohms gives -25 °C, and below -25 °C gives 100000 ohms.
            return targetArray[length - 1];
        }
        else if (value == sourceArray[length - 1] )
        {
            // An exact match on the last entry fits neither strict bound nor any half-open segment
            // in the loop, so it is handled here.
            return targetArray[length - 1];
        }

        for (int x = 0; x < length - 1; x++)
        {
            // Segments are half-open, so an exact table value picks the segment starting at it and
            // interpolates to that entry's target.
            if ((sign * value >= sign * sourceArray[x]) && (sign * value < sign * sourceArray[x+1]))
            {
                i = x;
                break;
            }
        }

        double ohmsHigh, ohmsLow, tempLow;

        ohmsLow = sourceArray[i];
        ohmsHigh = sourceArray[i+1];
        tempLow = targetArray[i];

        // This is the line through (ohmsLow, tempLow) and (ohmsHigh, targetArray[i+1]). The names
        // say ohms and temperature, but the formula serves both directions.
        return tempLow - (ohmsLow - value) *
                    (tempLow - targetArray[i+1]) / (ohmsLow-ohmsHigh);
    }

    /**
     * A constant hash and type-only equality make every instance equal, which fits a class with no
     * state.
     */
    public final int hashCode() { return 0x0000FACE; }
    public final boolean equals(Object obj) { return obj instanceof BThermistorType3Conversion; }
    public final String toString(Context cx) { return TYPE.getDisplayName(cx); }


////////////////////////////////////////////////////////////////////////////////////////////////
// Decoding
////////////////////////////////////////////////////////////////////////////////////////////////
    public final void encode(DataOutput stream)
        throws IOException
    {
    }

    /**
     * There is nothing to read back, so the stream is ignored and the shared DEFAULT is returned.
     */
    public final BObject decode(DataInput stream)
        throws IOException
    {
        return DEFAULT;
    }

////////////////////////////////////////////////////////////////////////////////////////////////
// Tags encoding
////////////////////////////////////////////////////////////////////////////////////////////////

    public final String encodeToString()
    {
        return "";
    }

    public final BObject decodeFromString(String stringValue)
        throws IOException
    {
        // The string form carries no state either, so DEFAULT is returned whatever the text.
        return DEFAULT;
    }

////////////////////////////////////////////////////////////////////////////////////////////////
// Metadata API
////////////////////////////////////////////////////////////////////////////////////////////////

    public static final BThermistorType3Conversion DEFAULT = new BThermistorType3Conversion();
    public final Type getType() { return TYPE; }
    public static final Type TYPE = Sys.loadType(BThermistorType3Conversion.class);
    private static BUnit OHMS_UNIT= BUnit.getUnit("ohm");
    private static BUnit CELSIUS_UNIT = BUnit.getUnit("celsius");

    /**
     * The resistance column is ascending and paired index by index with celsiusArray. Both arrays
     * must keep equal length and strict order for the range checks and segment search in
     * convertTo.
     */
    private static double[] ohmsArray = {
                                        0d,
                                        610d,
                                        1060d,
                                        1690d,
                                        2320d,
                                        3250d,
                                        4620d,
                                        6240d,
                                        8197d,
                                        10000d,
                                        12268d,
                                        15136d,
                                        18787d,
                                        23462d,
                                        29490d,
                                        37316d,
                                        47549d,
                                        61030d,
                                        78930d,
                                        100000d

            };

    /**
     * The temperature column falls as resistance rises; index 9 pairs 10000 ohms with 25 °C.
     */
    private static double[] celsiusArray = {
                                        165d,
                                        110.0d,
                                        90d,
                                        75d,
                                        65.0d,
                                        55.0d,
                                        45.0d,
                                        37d,
                                        30d,
                                        25d,
                                        20d,
                                        15d,
                                        10d,
                                        5,
                                        0d,
                                        -5d,
                                        -10d,
                                        -15d,
                                        -20d,
                                        -25d
                                        };

    /**
     * The private constructor leaves DEFAULT as the only instance created here.
     */
    private BThermistorType3Conversion() {}
    
}
