/*
 * Frozen enum of NDIO I/O types with constants at ordinals 0, 2 and 3; ordinal 1 has no constant.
 * The make factories resolve an ordinal or tag through the enum's range, reached via
 * universalInput.
 */
package com.tridium.ndio.enums;

import com.tridium.platNdio.NdioPlatformServiceConstants;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BNdioIoTypeEnum lists the NDIO io types.
 */
public final class BNdioIoTypeEnum extends BFrozenEnum implements NdioPlatformServiceConstants
{
  public static final int UNIVERSAL_INPUT = 0;
  /**
   * Because the ordinals skip 1, callers must not treat them as contiguous or use them directly as
   * array indexes.
   */
  public static final int ANALOG_OUTPUT = 2;
  public static final int BOOLEAN_OUTPUT = 3;

  public static final BNdioIoTypeEnum universalInput = new BNdioIoTypeEnum(UNIVERSAL_INPUT);
  public static final BNdioIoTypeEnum analogOutput = new BNdioIoTypeEnum(ANALOG_OUTPUT);
  public static final BNdioIoTypeEnum booleanOutput = new BNdioIoTypeEnum(BOOLEAN_OUTPUT);

  public static final BNdioIoTypeEnum make(int ordinal)
  {
    return (BNdioIoTypeEnum)universalInput.getRange().get(ordinal);
  }

  public static final BNdioIoTypeEnum make(String tag)
  {
    return (BNdioIoTypeEnum)universalInput.getRange().get(tag);
  }

  public final Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNdioIoTypeEnum.class);

  private BNdioIoTypeEnum(int ordinal)
  {
    super(ordinal);
  }

}
