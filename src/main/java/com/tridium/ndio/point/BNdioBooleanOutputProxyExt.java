package com.tridium.ndio.point;

import com.tridium.ndio.enums.BNdioIoTypeEnum;
import com.tridium.ndio.enums.BNdioPointTypeEnum;

import javax.baja.control.BBooleanPoint;
import javax.baja.driver.point.BReadWriteMode;
import javax.baja.status.BStatusBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Proxy for a boolean hardware output. A write is echoed straight back as the read value, and each
 * read also runs the hardware override check.
 */
public class BNdioBooleanOutputProxyExt extends BNdioOutputProxyExt
{
////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////
  /**
   * Slot for the pointType property.
   */
  public static final Property pointType = newProperty(Flags.READONLY, BNdioPointTypeEnum.booleanOutput, null);

  ////////////////////////////////////////////////////////////////
// Type
///////////////////////////////////////////////////////////////
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNdioBooleanOutputProxyExt.class);

  /**
   * Tests the parent of the point extension, which must be a 
   * booleanPoint type.
   *
   */
  public boolean isParentLegal(BComponent parent)
  {
    return super.isParentLegal(parent) && (parent instanceof BBooleanPoint);
  }

  /**
   * Gets the read/write mode.
   */
  public BReadWriteMode getMode()
  {
    return BReadWriteMode.readWrite;
  }

  /**
   * Read this point.  Nothing is done unless the point is synchronized.
   * A successful read is passed on through readOk, a failed read
   * through readFail.
   *
   */
  public void read()
  {
    // check to make sure anything is up
    if (!pointSynchronized()) return;
    
    try
    {
      readOk(readBooleanValue());
    }
    catch (Exception e)
    {
      readFail(e.getMessage());
    }

  }

  /**
   * Write the current write value to this point.  Before steady state
   * the write is remembered so it is repeated at steady state.  Nothing
   * is written unless the point is synchronized and the write value is
   * not null.  A failed write is reported through writeFail.
   *
   * @return true if the write operation succeeded
   */
  public boolean write(Context cx)
  {
    // Writes made while the station is still starting are remembered; atSteadyState repeats them.
    // The write is still attempted now as well.
    if (!Sys.atSteadyState()) {
      pendingValue = true;
    }
    
    // check to make sure anything is up
    if (!pointSynchronized()) return false;
    
    // A null write value means nothing to drive, so the hardware keeps its last state and the
    // method returns false.
    if (getWriteValue().getStatus().isNull()) return false; 
    boolean newValue = ((BStatusBoolean) getWriteValue()).getBoolean();
    try
    {
      writeBooleanValue(newValue);
      // writeOk comes first, then readOk reports the written value as read. The point shows the
      // new state at once instead of waiting for the next poll.
      writeOk(getWriteValue());
      readOk(new BStatusBoolean(newValue));
      return true;
    }
    catch (Exception e)
    {
      writeFail(e.getMessage());
      return false;
    }
  }

  public void atSteadyState()
    throws Exception
  {
    if (pendingValue)
    {
      // This repeats the current write value, not the value from the early write. There is no
      // calling context here, so null is passed.
      write(null);
    }
  }

  /**
   * These flags let shared code tell point kinds apart without instanceof; only isBooleanOutput is
   * true here.
   */
  public boolean isUniversalInput()
  {
    return false;
  }

  public boolean isAnalogOutput()
  {
    return false;
  }

  public boolean isBooleanOutput()
  {
    return true;
  }

  /**
   * Get the IO type.
   */
  public BNdioIoTypeEnum getIoType() { return BNdioIoTypeEnum.booleanOutput; }

  /**
   * Read the boolean state value and apply any hardware override status.
   *
   * @throws Exception
   */
  protected BStatusBoolean readBooleanValue()
    throws Exception
  {
    int result = getBoard().readValue(BNdioIoTypeEnum.BOOLEAN_OUTPUT, getAddress());
    setRaw(result);
    // Any nonzero raw value reads as true, which matches writeBooleanValue writing 1 for true.
    boolean readValue = (result != 0);
    // The override state comes from the board for the same address. It goes to evaluate, which can
    // mark the status overridden, in fault or in alarm.
    boolean override = getBoard().readOverrideValue(BNdioIoTypeEnum.BOOLEAN_OUTPUT, getAddress());
    
    BStatusBoolean statusValue = new BStatusBoolean(readValue);

    // Evaluate any hardware override status.
    getHardwareOverride().evaluate(statusValue, override);
    return statusValue;
  }

  /**
   * Write the boolean value to the hardware point as 1 or 0.
   *
   * @throws Exception
   */
  protected void writeBooleanValue(boolean newValue)
    throws Exception
  {
    // Only 0 and 1 are ever written, so a read of what was written maps back to the same boolean.
    int transValue = newValue ? 1 : 0;
    getBoard().writeValue(BNdioIoTypeEnum.BOOLEAN_OUTPUT, getAddress(),
            transValue);
  }

  private boolean pendingValue;
  
  public BNdioBooleanOutputProxyExt()
  {
    initialize();
  }

  private final void initialize()
  {
    pendingValue = false;
  }
  
}
