package com.tridium.ndio.point;

import com.tridium.ndio.enums.BNdioIoTypeEnum;
import com.tridium.ndio.enums.BNdioPointTypeEnum;

import javax.baja.control.BBooleanPoint;
import javax.baja.driver.point.BReadWriteMode;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BNdioBooleanInputProxyExt represents an NDIO ON/OFF point and acts as a 
 * proxy for the NDIO UniversalInput hardware point.
 */
public class BNdioBooleanInputProxyExt extends BNdioUniversalInputProxyExt
{
////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////
  /**
   * Slot for the pointType property.
   * PointType is readonly.
   */
  public static final Property pointType = newProperty(Flags.READONLY,
      BNdioPointTypeEnum.booleanInput, null);

  ////////////////////////////////////////////////////////////////
// Type
///////////////////////////////////////////////////////////////
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNdioBooleanInputProxyExt.class);

  /**
   * Tests the parent of the point extension, which must be a 
   * booleanPoint type.
   *
   */
  public boolean isParentLegal(BComponent parent)
  {
    // Both the inherited rule and the boolean type must hold; a numeric or enum point is refused.
    return super.isParentLegal(parent) && (parent instanceof BBooleanPoint);
  }

  /**
   * Gets the read/write mode.
   */
  public BReadWriteMode getMode()
  {
    // This is an input, so the framework never asks it to write.
    return BReadWriteMode.readonly;
  }

  /**
   * Read this point.  Nothing is done unless the point is synchronized.
   * A successful read is passed on through readOk, a failed read
   * through readFail.
   *
   */
  public void read()
  {
    if (!pointSynchronized()) return;
    try
    {
      // Only a value that was read in full is published; any exception from the board becomes a
      // read fault carrying its message.
      readOk(readBooleanValue());
    }
    catch (Exception e)
    {
      readFail(e.getMessage());
    }
  }

  /**
   * Do the read from the hardware point via the module.
   * A raw value of 0 reads as true.
   *
   * @throws Exception
   */
  protected BStatusBoolean readBooleanValue()
    throws Exception
  {
    int rawValue = getBoard().readValue(BNdioIoTypeEnum.UNIVERSAL_INPUT, getAddress());
    setRaw(rawValue);
    // The mapping is inverted: raw 0 gives true and any other raw value (1, 5, -1) gives false.
    // The boolean output maps nonzero to true.
    return new BStatusBoolean(rawValue == 0);
  }
}
