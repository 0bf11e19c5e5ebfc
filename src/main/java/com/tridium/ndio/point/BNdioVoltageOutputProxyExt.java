package com.tridium.ndio.point;

import com.tridium.ndio.NdioException;
import com.tridium.ndio.enums.BNdioIoTypeEnum;
import com.tridium.ndio.enums.BNdioPointTypeEnum;

import javax.baja.control.BNumericPoint;
import javax.baja.driver.point.BReadWriteMode;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.UnitDatabase;

/**
 * Proxy for an analog output set up for a 0 to 10 volt range. Board values are 12-bit counts from
 * 0 to 4095.
 */
public class BNdioVoltageOutputProxyExt extends BNdioAnalogOutputProxyExt
{
  /*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off

  /** Slot for the {@code pointType} property. */
  public static final Property pointType = newProperty(1, BNdioPointTypeEnum.voltageOutput,null);
  /** Slot for the {@code deviceFacets} property. */
  public static final Property deviceFacets = newProperty(1, BFacets.makeInt(UnitDatabase.getUnit("volt")));

  //@formatter:on
  public static final Type TYPE;

  static { TYPE = Sys.loadType(BNdioVoltageOutputProxyExt.class); }

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  private boolean pendingValue = false;

///////////////////////////////////////////////////////////////
// Type
///////////////////////////////////////////////////////////////

  @Override
  public Type getType()
  {
    return TYPE;
  }

  @Override
  public boolean isParentLegal(BComponent component)
  {
    // Only numeric points may host this extension, because reads and writes exchange
    // BStatusNumeric values.
    return super.isParentLegal(component) && component instanceof BNumericPoint;
  }

///////////////////////////////////////////////////////////////
// BProxyPoint
///////////////////////////////////////////////////////////////

  @Override
  public BReadWriteMode getMode()
  {
    return BReadWriteMode.readWrite;
  }

  @Override
  public void read()
  {
    // Point is not synchronized
    if (!pointSynchronized()) return;

    try
    {
      // Read the value from the board and convert to voltage
      readOk(readNumericValue());
    }
    catch (Exception e)
    {
      readFail(e.getMessage());
    }
  }

  public boolean write(Context cx)
  {
    // A write asked for before the station reaches steady state is flagged, so atSteadyState
    // issues it again from the current write value.
    if (!Sys.atSteadyState()) pendingValue = true;

    // Make sure the point is synchronized before starting I/O
    if (!pointSynchronized()) return false;

    if (getWriteValue().getStatus().isNull()) return false;

    // The write value is narrowed to float, and a NaN is never sent to the board.
    float newValue = (float)((BStatusNumeric)getWriteValue()).getValue();

    if (Float.isNaN(newValue)) {
      return false;
    }

    try {
      writeFloatValue(newValue);
      writeOk(getWriteValue());
      // Show the commanded value as the read value at once instead of waiting for the next read
      // poll.
      readOk(new BStatusNumeric(newValue));

      return true;
    }
    catch (Exception e)
    {
      writeFail(e.getMessage());
    }

    return false;
  }

  public void atSteadyState() throws Exception
  {
    if (pendingValue)
    {
      // write takes its value from getWriteValue and does not use the context, so null is enough
      // here.
      write(null);
    }
  }

///////////////////////////////////////////////////////////////
// Operations
///////////////////////////////////////////////////////////////

  protected BStatusNumeric readNumericValue() throws Exception
  {
    // Read from the board
    float out = getBoard().readValue(BNdioIoTypeEnum.ANALOG_OUTPUT, getAddress());
    setRaw( (long)out );  // store the unconverted reading
    // Convert to voltage //-- assumes AO card configured (on the device) as 0 to 10 volts
    out = (out * 10) / 4095;

    // Never read negative values
    if (out < 0) out = 0;

    // Get the override state
    boolean ovr = getBoard().readOverrideValue(BNdioIoTypeEnum.ANALOG_OUTPUT, getAddress());

    // Example: a raw count of 2048 becomes 2048 * 10 / 4095, about 5.0 volts, before the override
    // is applied.
    BStatusNumeric snv = new BStatusNumeric(out);

    // Apply hardware override if necessary
    getHardwareOverride().evaluate(snv, ovr);

    return snv;
  }

  protected void writeFloatValue(float newValue) throws Exception
  {
    // Write to the board; AO type 1 is the voltage type
    if (getBoard().getAoType(getAddress()) == 1)
    {
        // limit value to within range
        float limitTop = 10;
        float limitBot = 0;
        if (newValue > limitTop) {
            newValue = limitTop;
        } else if(newValue < limitBot) {
            newValue = limitBot;
        }

        //-- assumes AO card configured (on the device) as 0 to 10 volts
        newValue = (newValue / limitTop) * 4095;
        // Example: 5 volts becomes 5 / 10 * 4095 = 2047.5, truncated to 2047. After clamping the
        // result is at most 4095, so the mask keeps it within 12 bits.
        int write = (int)newValue & 0xFFF; // limit resolution to that of the device

        // Write the data to the board
        getBoard().writeValue(BNdioIoTypeEnum.ANALOG_OUTPUT, getAddress(), write);
    }
    else {
        // Any other AO type leaves the output unwritten and fails the write.
        log.error("physical analog out is not voltage type");
        throw new NdioException("physical analog out is not voltage type");
    }
  }
}
