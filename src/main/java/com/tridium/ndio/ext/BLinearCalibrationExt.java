/*
 * Calibrates a numeric point's value as value * scale + offset. When the point's units convert to
 * the extension's units, the math runs in the extension's units and the result is converted back.
 * When either unit is null, the formula is applied to the raw value. Otherwise the value is marked
 * faulted and the reason is recorded in faultCause.
 */
package com.tridium.ndio.ext;

import javax.baja.control.BNumericPoint;
import javax.baja.control.BPointExtension;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BComponent;
import javax.baja.sys.BDouble;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * Point extension that applies a linear scale and offset to the
 * point value, working in the extension's units when they are
 * convertible with the point's units.
 */
public class BLinearCalibrationExt
  extends BPointExtension
{

////////////////////////////////////////////////////////////////
//  Slot Meta-info
////////////////////////////////////////////////////////////////

  /*+ <slot>  */
  public static final Property scale = newProperty(0, 1.0F, BFacets.make("precision", BInteger.make(5)));
  /**
   * Offset is added after scaling. In the convertible case it is therefore expressed in the
   * extension's units, not the point's.
   */
  public static final Property offset = newProperty(0, 0.0F, BFacets.make("precision", BInteger.make(5)));
  public static final Property units = newProperty(0, BUnit.DEFAULT, null);
  /**
   * Holds the reason the last execute could not calibrate; every successful execute resets it to
   * an empty string.
   */
  public static final Property faultCause = newProperty(3, "", null);
  /*+ </slot> */

  public float getScale() { return getFloat(scale); }

  public void setScale(float value) { setFloat(scale, value, null); }

  public float getOffset() { return getFloat(offset); }

  public void setOffset(float value) { setFloat(offset, value, null); }

  public BUnit getUnits() { return (BUnit)get(units); }

  public void setUnits(BUnit value) { set(units, value, null); }

  public String getFaultCause() { return getString(faultCause); }

  public void setFaultCause(String value) { setString(faultCause, value, null); }


////////////////////////////////////////////////////////////////
//  Type
////////////////////////////////////////////////////////////////

  /*+ <type>  */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLinearCalibrationExt.class);
  /*+ </type>  */


////////////////////////////////////////////////////////////////
//  Component
////////////////////////////////////////////////////////////////

  public boolean isParentLegal(BComponent parent)
  {
    // Restricting parents to numeric points is what lets onExecute cast its value to
    // BStatusNumeric.
    return parent instanceof BNumericPoint;
  }

////////////////////////////////////////////////////////////////
//  BPointExtension
////////////////////////////////////////////////////////////////

  public void onExecute(BStatusValue out, Context cx)
  {
    //  Value is linearized: scale value is multiplied and offset value is summed.

    BStatusNumeric snIn = (BStatusNumeric)out;

    // The point's units come from its facets; a point with no units facet falls back to
    // BUnit.NULL.
    BUnit inUnits = (BUnit)getPointFacets().get("units", BUnit.NULL);
    if(inUnits.isConvertible(getUnits()))
    {
      double input = snIn.getValue();
      // Example: point in degrees Fahrenheit, extension in Celsius, scale 1, offset 0.5. Then 68 F
      // converts to 20 C, becomes 20.5 C, and is written back as 68.9 F.
      double converted = inUnits.convertTo(getUnits(), input);
      double output = converted * getFloat(scale) + getFloat(offset);

      // Converting back keeps the written value in the point's own units.
      out.setValueValue(BDouble.make(getUnits().convertTo(inUnits, output)));
      // Clears any fault text left by an earlier execute with unconvertible units.
      setFaultCause("");
    }
    else if(inUnits.isNull() || getUnits().isNull())
    {
      double input      = snIn.getValue();
      // Example: scale 2, offset 1 and input 10 give 21, with no unit conversion.
      double output     = input * getFloat(scale) + getFloat(offset);

      out.setValueValue(BDouble.make(output));
      setFaultCause("");
    }
    else
    {
      // Only the fault status is set here; the value passes through unchanged.
      out.setStatusFault(true);
      setFaultCause("Units between point and extension are not convertible.");
    }
  }

////////////////////////////////////////////////////////////////
//  Constructors and Initialization
////////////////////////////////////////////////////////////////

  public BLinearCalibrationExt()
  {
  }

  /**
   * Lets the creator preselect the extension's working units.
   */
  public BLinearCalibrationExt(BUnit units)
  {
    setUnits(units);
  }
}
