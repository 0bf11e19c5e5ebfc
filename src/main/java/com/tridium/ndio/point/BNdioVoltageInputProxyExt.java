/*
 * Reads a universal input set up as a voltage input and scales the raw board count to volts, for
 * numeric points only and read-only.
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
 * This class is the proxy extension that represents a voltage input in the NDIO system.
 * 
 */
public class BNdioVoltageInputProxyExt
  extends BNdioUniversalInputProxyExt
{
  /* ########################################################################
   * Baja Client Methods (Slot-O-Matic)
   * ######################################################################## */

  public static final Property pointType = newProperty(1, BNdioPointTypeEnum.voltageInput, null);
  public static final Property deviceFacets = newProperty(1, BFacets.makeInt(UnitDatabase.getUnit("volt") ));
  public static final Type TYPE
    = Sys.loadType(com.tridium.ndio.point.BNdioVoltageInputProxyExt.class);

  public Type getType() { return TYPE; }

  /* ########################################################################
   * Baja Server Methods and Logic
   * ######################################################################## */

  /**
   * Should be numeric point type.
   */
  public boolean isParentLegal(BComponent c)
  {
    // Requires both the NDIO parent arrangement from the base check and a numeric point, since the
    // value produced is a BStatusNumeric.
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
    // Skips the board while unsynchronized or faulted; read errors become a read fault carrying
    // the exception message.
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

  protected BStatusNumeric readNumericValue()
  throws Exception
  {
    float v = getBoard().readValue(BNdioIoTypeEnum.UNIVERSAL_INPUT, getAddress());
    // raw keeps the truncated count before scaling. The scale is linear, so 4095 gives 10.0 and
    // 2047.5 gives 5.0. Values above 4095 are not capped, and only negatives are raised to 0.
    setRaw((long)v);
    // --- formula for voltage input ---
    v = v * 10.0F / 4095.0F;
    if (v < 0) v = 0;

    return new BStatusNumeric(v);
  }
}
