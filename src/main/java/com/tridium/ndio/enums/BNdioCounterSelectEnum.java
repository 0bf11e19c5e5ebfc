/*
 * Frozen enum choosing whether a counter reports a count (ordinal 0) or a rate (ordinal 1). Its
 * two constants form the whole range, and the make factories look them up by ordinal or tag
 * through that range.
 */
package com.tridium.ndio.enums;

import com.tridium.platNdio.NdioPlatformServiceConstants;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BNdioCounterSelectEnum selects between a count and a rate.
 */
public final class BNdioCounterSelectEnum extends BFrozenEnum implements NdioPlatformServiceConstants
{
  public static final int COUNTER_SELECT = 0;
  public static final int RATE_SELECT = 1;

  public static final BNdioCounterSelectEnum count = new BNdioCounterSelectEnum(COUNTER_SELECT);
  public static final BNdioCounterSelectEnum rate  = new BNdioCounterSelectEnum(RATE_SELECT);

  public static final BNdioCounterSelectEnum make(int ordinal)
  {
    // The count constant serves only as a handle to the range shared by both constants.
    return (BNdioCounterSelectEnum)count.getRange().get(ordinal);
  }

  public static final BNdioCounterSelectEnum make(String tag)
  {
    return (BNdioCounterSelectEnum)count.getRange().get(tag);
  }

  public final Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNdioCounterSelectEnum.class);

  private BNdioCounterSelectEnum(int ordinal)
  {
    super(ordinal);
  }

}
