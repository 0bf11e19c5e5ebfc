/*
 * Reads a universal input set up as a resistive input and converts the raw board count to ohms,
 * for numeric points only and read-only.
 */
package com.tridium.ndio.point;

import com.tridium.ndio.enums.BNdioIoTypeEnum;
import com.tridium.ndio.enums.BNdioPointTypeEnum;

import javax.baja.control.BNumericPoint;
import javax.baja.driver.point.BReadWriteMode;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.UnitDatabase;

/**
 * This is the proxy extension for a resistive input in the NDIO system.
 * 
 */
public class BNdioResistiveInputProxyExt
  extends BNdioUniversalInputProxyExt
{
  /* ########################################################################
   * Baja Client Methods (Slot-O-Matic)
   * ######################################################################## */

  public static final Property pointType = newProperty(1, BNdioPointTypeEnum.resistiveInput, null);
  public static final Property deviceFacets = newProperty(1, BFacets.makeInt(UnitDatabase.getUnit("ohm") ));
  public static final Type TYPE
    = Sys.loadType(com.tridium.ndio.point.BNdioResistiveInputProxyExt.class);

  public Type getType() { return TYPE; }

  /* ########################################################################
   * Baja Server Methods and Logic
   * ######################################################################## */

  public boolean isParentLegal(BComponent c)
  {
    if (super.isParentLegal(c))
      if (c instanceof BNumericPoint)
        return true;
    return false;
  }

  public BReadWriteMode getMode()
  {
    return BReadWriteMode.readonly;
  }

  public void read()
  {
    // Returns without reading when any sync gate fails; a board exception becomes a read fault
    // carrying its message.
    if (!pointSynchronized())
      return;
    
    try
    {
      readOk(readNumericValue());
    }
    catch (Exception e)
    {
      readFail(e.getMessage());
    }
  }

  /**
   * Read numeric value from board.
   */
  protected BStatusNumeric readNumericValue()
  throws Exception
  {
    float v = getBoard().readValue(BNdioIoTypeEnum.UNIVERSAL_INPUT, getAddress());
    setRaw((long)v);

    // Readings at or above 4095 skip the formula, which avoids dividing by zero, and report the
    // 100000 cap. For v = 3685.5: 3685.5 × 10000 / 409.5 = 90000. For v = 4000 the result of about
    // 421053 is clamped to 100000, and a negative reading ends as 0.
    if (v < 4095.0F)
    {
      // --- formula for resistive input ---
      v = v * 10000.0F / (4095.0F - v);
      if (v < 0) v = 0;
      if (v > 100000.0F) v = 100000.0F;
    }
    else
      v = 100000.0F;

    return new BStatusNumeric(v);
  }
}
