/*
 * Frozen enum of six NDIO point kinds, with inputs at ordinals 0 to 3 and outputs at 4 and 5. The
 * make factories resolve an ordinal or tag through the enum's range, reached via booleanInput, so
 * callers get back one of these six constants.
 */
package com.tridium.ndio.enums;

import com.tridium.ndio.NdioConstants;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BNdioPointTypeEnum lists the NDIO point types.
 */
public final class BNdioPointTypeEnum extends BFrozenEnum implements NdioConstants
{
  public static final int BOOLEAN_INPUT = 0;
  public static final int COUNTER_INPUT = 1;
  public static final int RESISTIVE_INPUT = 2;
  public static final int VOLTAGE_INPUT = 3;
  public static final int BOOLEAN_OUTPUT = 4;
  public static final int VOLTAGE_OUTPUT = 5;

  public static final BNdioPointTypeEnum booleanInput     = new BNdioPointTypeEnum(BOOLEAN_INPUT);
  public static final BNdioPointTypeEnum counterInput     = new BNdioPointTypeEnum(COUNTER_INPUT);
  public static final BNdioPointTypeEnum resistiveInput   = new BNdioPointTypeEnum(RESISTIVE_INPUT);
  public static final BNdioPointTypeEnum voltageInput     = new BNdioPointTypeEnum(VOLTAGE_INPUT);
  public static final BNdioPointTypeEnum booleanOutput    = new BNdioPointTypeEnum(BOOLEAN_OUTPUT);
  public static final BNdioPointTypeEnum voltageOutput    = new BNdioPointTypeEnum(VOLTAGE_OUTPUT);


  public static final BNdioPointTypeEnum make(int ordinal)
  {
    // For example, make(2) gives resistiveInput and make(5) gives voltageOutput.
    return (BNdioPointTypeEnum)booleanInput.getRange().get(ordinal);
  }

  public static final BNdioPointTypeEnum make(String tag)
  {
    return (BNdioPointTypeEnum)booleanInput.getRange().get(tag);
  }

  public final Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNdioPointTypeEnum.class);

  /**
   * With the constructor private, the six constants above are the only values of this enum.
   */
  private BNdioPointTypeEnum(int ordinal)
  {
    super(ordinal);
  }

}
