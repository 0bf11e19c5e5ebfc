package com.tridium.ndio.point;

import com.tridium.ndio.enums.BNdioCounterSelectEnum;
import com.tridium.ndio.enums.BNdioPointTypeEnum;
import com.tridium.ndio.type.BAbstractRateType;
import com.tridium.ndio.type.BFixedWindowRateType;

import javax.baja.control.BNumericPoint;
import javax.baja.driver.point.BReadWriteMode;
import javax.baja.status.BStatusNumeric;
import javax.baja.sys.Action;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BLong;
import javax.baja.sys.BString;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/**
 * Counter input proxy. The board's count delta is added into the total on every read. The point
 * shows either that total or a rate computed from it, as outputSelect chooses.
 */
public class BNdioCounterInputProxyExt extends BNdioUniversalInputProxyExt
{
////////////////////////////////////////////////////////////////
// Constants
////////////////////////////////////////////////////////////////
  /**
   * Slot for the pointType property.
   */
  public static final Property pointType = newProperty(Flags.READONLY, BNdioPointTypeEnum.counterInput, null);

  /**
   * Slot for the outputSelect property.
   * @see com.tridium.ndio.point.BNdioCounterInputProxyExt#getOutputSelect
   * @see com.tridium.ndio.point.BNdioCounterInputProxyExt#setOutputSelect
   */
  public static final Property outputSelect = newProperty(0, BNdioCounterSelectEnum.count, null);

  /**
   * Get the outputSelect property.
   * @see com.tridium.ndio.point.BNdioCounterInputProxyExt#outputSelect
   */
  public BNdioCounterSelectEnum getOutputSelect() { return (BNdioCounterSelectEnum)get(outputSelect); }

  /**
   * Set the outputSelect property.
   * @see com.tridium.ndio.point.BNdioCounterInputProxyExt#outputSelect
   */
  public void setOutputSelect(BNdioCounterSelectEnum v) { set(outputSelect, v, null); }

  /**
   * Slot for the total property.
   * Count/raw total PV
   * @see com.tridium.ndio.point.BNdioCounterInputProxyExt#getTotal
   * @see com.tridium.ndio.point.BNdioCounterInputProxyExt#setTotal
   */
  public static final Property total = newProperty(Flags.READONLY, 0L, null);

  /**
   * Get the total property.
   * Count/raw total PV
   * @see com.tridium.ndio.point.BNdioCounterInputProxyExt#total
   */
  public long getTotal() { return getLong(total); }

  /**
   * Set the total property.
   * Count/raw total PV
   * @see com.tridium.ndio.point.BNdioCounterInputProxyExt#total
   */
  public void setTotal(long v) { setLong(total, v, null); }

  /**
   * Slot for the rate property.
   * Calculated rate PV
   * @see com.tridium.ndio.point.BNdioCounterInputProxyExt#getRate
   * @see com.tridium.ndio.point.BNdioCounterInputProxyExt#setRate
   */
  public static final Property rate = newProperty(Flags.READONLY | Flags.TRANSIENT, 0.0, null);

  /**
   * Get the rate property.
   * Calculated rate PV
   * @see com.tridium.ndio.point.BNdioCounterInputProxyExt#rate
   */
  public double getRate() { return getDouble(rate); }

  /**
   * Set the rate property.
   * Calculated rate PV
   * @see com.tridium.ndio.point.BNdioCounterInputProxyExt#rate
   */
  public void setRate(double v) { setDouble(rate, v, null); }

  /**
   * Slot for the rateCalcType property.
   * Object containing calculation method information
   * @see com.tridium.ndio.point.BNdioCounterInputProxyExt#getRateCalcType
   * @see com.tridium.ndio.point.BNdioCounterInputProxyExt#setRateCalcType
   */
  public static final Property rateCalcType = newProperty(0, BTypeSpec.make("ndio:FixedWindowRateType"), BFacets.make("targetType", BString.make("ndio:AbstractRateType")));

  /**
   * Get the rateCalcType property.
   * Object containing calculation method information
   * @see com.tridium.ndio.point.BNdioCounterInputProxyExt#rateCalcType
   */
  public BTypeSpec getRateCalcType() { return (BTypeSpec)get(rateCalcType); }

  /**
   * Set the rateCalcType property.
   * Object containing calculation method information
   * @see com.tridium.ndio.point.BNdioCounterInputProxyExt#rateCalcType
   */
  public void setRateCalcType(BTypeSpec v) { set(rateCalcType, v, null); }

  /**
   * Slot for the rateCalc property.
   * Object containing calculation method information
   * @see com.tridium.ndio.point.BNdioCounterInputProxyExt#getRateCalc
   * @see com.tridium.ndio.point.BNdioCounterInputProxyExt#setRateCalc
   */
  public static final Property rateCalc = newProperty(Flags.READONLY, new BFixedWindowRateType(), null);

  /**
   * Get the rateCalc property.
   * Object containing calculation method information
   * @see com.tridium.ndio.point.BNdioCounterInputProxyExt#rateCalc
   */
  public BAbstractRateType getRateCalc() { return (BAbstractRateType)get(rateCalc); }

  /**
   * Set the rateCalc property.
   * Object containing calculation method information
   * @see com.tridium.ndio.point.BNdioCounterInputProxyExt#rateCalc
   */
  public void setRateCalc(BAbstractRateType v) { set(rateCalc, v, null); }

  /**
   * Slot for the rateCalcTime property.
   * Time stamp of last calc
   * @see com.tridium.ndio.point.BNdioCounterInputProxyExt#getRateCalcTime
   * @see com.tridium.ndio.point.BNdioCounterInputProxyExt#setRateCalcTime
   */
  public static final Property rateCalcTime = newProperty(Flags.READONLY | Flags.TRANSIENT, BAbsTime.DEFAULT, null);

  /**
   * Get the rateCalcTime property.
   * Time stamp of last calc
   * @see com.tridium.ndio.point.BNdioCounterInputProxyExt#rateCalcTime
   */
  public BAbsTime getRateCalcTime() { return (BAbsTime)get(rateCalcTime); }

  /**
   * Set the rateCalcTime property.
   * Time stamp of last calc
   * @see com.tridium.ndio.point.BNdioCounterInputProxyExt#rateCalcTime
   */
  public void setRateCalcTime(BAbsTime v) { set(rateCalcTime, v, null); }

  /**
   * Slot for the reset action.
   * @see com.tridium.ndio.point.BNdioCounterInputProxyExt#reset()
   */
  public static final Action reset = newAction(0, null);

  /**
   * Invoke the reset action.
   * @see com.tridium.ndio.point.BNdioCounterInputProxyExt#reset
   */
  public void reset() { invoke(reset, null, null); }

  /**
   * Slot for the set action.
   * @see com.tridium.ndio.point.BNdioCounterInputProxyExt#set(javax.baja.sys.BLong val)
   */
  public static final Action set = newAction(0, BLong.make(0), null);

  /**
   * Invoke the set action.
   * @see com.tridium.ndio.point.BNdioCounterInputProxyExt#set
   */
  public void set(BLong val) { invoke(set, val, null); }

  /**
   * Slot for the recalculateRate action.
   * @see com.tridium.ndio.point.BNdioCounterInputProxyExt#recalculateRate()
   */
  public static final Action recalculateRate = newAction(Flags.HIDDEN, null);

  /**
   * Invoke the recalculateRate action.
   * @see com.tridium.ndio.point.BNdioCounterInputProxyExt#recalculateRate
   */
  public void recalculateRate() { invoke(recalculateRate, null, null); }

  ////////////////////////////////////////////////////////////////
// Type
///////////////////////////////////////////////////////////////
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNdioCounterInputProxyExt.class);

  public boolean isParentLegal(BComponent parent)
  {
    // Both the count and the rate are numeric, so only numeric points may hold this extension.
    return super.isParentLegal(parent) && (parent instanceof BNumericPoint);
  }

  /**
   * Gets the read/write mode.
   */
  public BReadWriteMode getMode()
  {
    return BReadWriteMode.readonly;
  }

  public void changed(Property prop, Context cx)
  {
    super.changed(prop, cx);
    // Changes made while the component is not running (for example during load) start no calc swap
    // and mark nothing stale.
    if (!isRunning())
    {
      return;
    }
    // The new calc is created before the old one is cleaned up. The old one is cleaned up before
    // the swap and the new one is initialized after it, so only one is ever active. The point
    // stays stale until the next value is published.
    if (prop.equals(rateCalcType))
    {
      BAbstractRateType newCalc =
              (BAbstractRateType)getRateCalcType().getInstance();
      getRateCalc().cleanupType();
      setRateCalc(newCalc);
      getRateCalc().initType();
      setStale(true, null);
    }
    // The value on the point belongs to the old selection, so it is marked stale until the newly
    // selected output is published.
    if (prop.equals(outputSelect))
    {
      setStale(true, null);
    }
  }

  /**
   * read, doSet and readNumericValue lock this object, so updates to the total cannot interleave
   * with each other.
   */
  public synchronized void read()
  { 
    if (!pointSynchronized()) return;
    try
    {
      // The hardware is read and the total updated in both modes. The count is published only in
      // count mode; in rate mode doRecalculateRate publishes.
      BStatusNumeric count = readNumericValue();
      if (getOutputSelect() == BNdioCounterSelectEnum.count)
      {
        readOk(count);
      }
    }
    catch (Exception e)
    {
      readFail(e.getMessage());
    }
  }

  public void doReset()
  {
    // Reset is a set to zero, so it also resets the rate calculation.
    doSet(BLong.make(0));
  }

  public synchronized void doSet(BLong value)
  {
    // The rate calculation is reset together with the total. read() then adds any pending hardware
    // delta: set(50) with 3 counts pending leaves the total at 53.
    getRateCalc().resetRate();
    setTotal(value.getLong());
    read();
  }

  public void doRecalculateRate()
  {
    if (!pointSynchronized()) { return; }

    BStatusNumeric rate;

    try
    {
      // Brings the total up to date before the rate is computed from it. The returned count is not
      // used here.
      readNumericValue();
      rate = getRateCalc().calculateRate(getTotal());
      // A null rate leaves the rate property unchanged. In rate mode the point is marked stale
      // instead of showing an old rate.
      if (rate != null)
      {
        setRate(rate.getValue());
        if (getOutputSelect() == BNdioCounterSelectEnum.rate)
        {
          readOk(rate);
        }
      } else {
        if (getOutputSelect() == BNdioCounterSelectEnum.rate) setStale(true, null);
      }
    }
    catch (Exception e)
    {
      // Read errors are reported as faults even when the count output is selected.
      readFail(e.getMessage());
    }
  }

  protected synchronized BStatusNumeric readNumericValue()
    throws Exception
  {
    setRaw(getBoard().readUICount(getAddress()));
    // The board reports counts since the last read, not an absolute count. Total 100 plus delta 5
    // gives 105. The total property is the running sum and survives the raw counter.
    long countDelta = getBoard().readUICountDelta(getAddress());
    long countValue = getTotal() + countDelta;
    setTotal(countValue);
    return new BStatusNumeric(countValue);
  }
}
