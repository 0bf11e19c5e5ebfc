package com.tridium.ndio.type;

import com.tridium.ndio.point.BNdioCounterInputProxyExt;

import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BFacets;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** 
 * BFixedWindowRateType provides the implementation for calculating a rate 
 * using window of a fixed interval.  
 * 
 * For example, if a variable rate is being measured with a window of 60 seconds
 * then the rate data points will be aggregated into one minute buckets.  At the
 * end of each one minute window that rate will be calculated.
 */
public class BFixedWindowRateType extends BAbstractRateType
{

  /**
   * Length of one rate window. The facets set a minimum of one second.
   */
  public BRelTime getInterval() { return (BRelTime)get(interval); }
  
  public void setInterval(BRelTime time) { set(interval, time, null); }
  
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off

  /** Slot for the {@code interval} property. */
  public static final Property interval = newProperty(0,BRelTime.makeSeconds(60),BFacets.make("showMilliseconds", BBoolean.FALSE, "min", BRelTime.make(1000L)));

  //@formatter:on
  public static final Type TYPE;

  static { TYPE = Sys.loadType(BFixedWindowRateType.class); }

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/
  
  /* ------------------------------------------------------------
   *  Fields
   * ------------------------------------------------------------ */

  private long lastCount = 0;
  private long lastTicks = 0;
  /** The one recalculation schedule, which BSlidingWindowRateType also sets. */
  Clock.Ticket ticket = null;
  
  public Type getType() { return TYPE; }

  /* ------------------------------------------------------------
   *  Lifecycle
   * ------------------------------------------------------------ */
  
  public void descendantsStarted() throws Exception
  {
    super.descendantsStarted();
    resetRate();

    // Cancel any earlier ticket first, so a restart never leaves two schedules firing
    // recalculateRate on the proxy.
    if(ticket != null)
      ticket.cancel();
    // The first recalculation fires now and then once per interval. That first call only records
    // the baseline.
    ticket = Clock.schedulePeriodically(getCounterProxy(),
      BAbsTime.now(),
      getInterval (),
      BNdioCounterInputProxyExt.recalculateRate, null);
  }
  
  public void stopped() throws Exception
  {
    super.stopped();
    resetRate();
    if(ticket != null)
      ticket.cancel();
    ticket = null;
  }
  
  public void changed(Property p, Context cx)
  {
    super.changed(p, cx);
    // Interval changes while stopped need no action, because descendantsStarted schedules with the
    // current interval.
    if(isRunning())
    {
      if(p.equals(interval))
      {
        resetRate();
        if (ticket != null)
          ticket.cancel();
        ticket = Clock.schedulePeriodically(getCounterProxy(),
            BAbsTime.now(),
            getInterval (),
            BNdioCounterInputProxyExt.recalculateRate, null);
        
      }
    }
  }  
  
  /* ------------------------------------------------------------
   *  AbstractRateType Implementation
   * ------------------------------------------------------------ */

  public synchronized void resetRate()
  {
    lastCount = 0;
    lastTicks = 0;
    // Marks the proxy stale until a fresh rate is calculated. The parent may be absent while
    // detached.
    if (getCounterProxy() != null) getCounterProxy().setStale(true, null);
  }

  /**
   * Calculates the rate every time the recalculate rate method
   * is called. Implemented for a fixed window rate.
   * @param count Raw pulse count.
   * @return The calculated rate value, or null for the first sample
   */
  public synchronized BStatusNumeric calculateRate(long count)
  {
    long now = Clock.ticks();
    // A zero lastTicks means there is no baseline. The first call after a reset only records one
    // and yields no rate.
    if (lastTicks == 0)
    {
      lastTicks = now;
      lastCount = count;
      return null;
    }
    // Elapsed time keeps its milliseconds, so 60400 ms counts as 60.4 s.
    float secs = (now - lastTicks) / 1000f;
    // Example: 120 pulses over 60 s with scale 1 gives 2.0 pulses per second.
    float rate = ((float)(count - lastCount) / secs) * getScale();
    lastTicks = now;
    lastCount = count;

    BStatusNumeric st = new BStatusNumeric(rate);
    getCounterProxy().setRateCalcTime(BAbsTime.now());
    return st;
  }  
  
}
