package com.tridium.ndio.type;

import com.tridium.ndio.point.BNdioCounterInputProxyExt;

import javax.baja.status.BStatusNumeric;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Queue;

/** 
 * BSlidingWindowRateType provides the implementation for calculating a rate 
 * using a sliding window.  
 * 
 * The interval is divided into a number of windows; a count sample is taken
 * at the end of each window and the rate is calculated from the oldest sample
 * in the queue to the current one.
 */
public class BSlidingWindowRateType extends BFixedWindowRateType
{

  /**
   * Number of sub-windows the interval is split into. The facets require at least 2.
   */
  public int getWindows() { return getInt(windows); }
  
  public void setWindows(int value) { setInt(windows,value,null); }
  
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off

  /** Slot for the {@code windows} property. */
  public static final Property windows = newProperty(0,6,BFacets.make("min", BInteger.make(2)));

  //@formatter:on
  public static final Type TYPE;

  static { TYPE = Sys.loadType(BSlidingWindowRateType.class); }

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  /* ------------------------------------------------------------
   *  Fields
   * ------------------------------------------------------------ */

  private Queue queue = new Queue(6);
  /**
   * This is separate from the parent's private field of the same name, and it is the only one this
   * class's methods use.
   */
  private long lastTicks = 0;
  
  /**
   * CountSample stores one tick/count data sample
   */
  class CountSample
  {
    private long ticks;
    private long count;
    
    public long getTicks() { return ticks; }
    public long getCount() { return count; }
    public String toString() { return " tx:" + ticks + ",cnt:" + count; }
    
    /**
     * One sample holds the tick time in milliseconds and the raw count at that moment.
     */
    public CountSample(long ticks, long count)
    {
      this.ticks = ticks;
      this.count = count;
    }
  }

  public Type getType() { return TYPE; }

  public void changed(Property p, Context cx)
  {
    super.changed(p, cx);
    if(isRunning())
    {
      if(p.equals(windows))
      {
        // Resize before resetting so the queue matches the new window count.
        resizeQueue();
        resetRate();

        // Change the invoke schedule
        if (ticket != null)
          ticket.cancel();
        // Recalculation now runs once per sub-window rather than once per interval.
        ticket = Clock.schedulePeriodically(getCounterProxy(),
          BAbsTime.now(),
          BRelTime.make(getWindowSize()),
          BNdioCounterInputProxyExt.recalculateRate, null);
        
      }
      if(p.equals(interval))
      {
        resetRate();
        // Change the invoke schedule
        if (ticket != null)
          ticket.cancel();
        ticket = Clock.schedulePeriodically(getCounterProxy(),
          BAbsTime.now(),
          BRelTime.make(getWindowSize()),
          BNdioCounterInputProxyExt.recalculateRate, null);
      }
    }
  }  

  
  /* ------------------------------------------------------------
   *  Operations
   * ------------------------------------------------------------ */
  
  public void descendantsStarted() throws Exception
  {
    super.descendantsStarted();
    // Size the queue for the current window count before the first sample arrives.
    resizeQueue();
    resetRate();

    // Schedule the invoke interval
    if (ticket != null)
      ticket.cancel();
    ticket = Clock.schedulePeriodically(getCounterProxy(),
        BAbsTime.now(),
        BRelTime.make(getWindowSize()),
        BNdioCounterInputProxyExt.recalculateRate, null);
  }
  
  public void stopped() throws Exception
  {
    super.stopped();
    resetRate();
    if (ticket != null)
      ticket.cancel();
    ticket = null;
  }
  
  
  /* ------------------------------------------------------------
   *  AbstractRateType Implementation
   * ------------------------------------------------------------ */

  public synchronized void resetRate()
  {
    queue.clear();
    lastTicks = 0;
    if (getCounterProxy() != null) getCounterProxy().setStale(true, null);
  }

  /**
   * Calculates the rate every time the recalculate rate method
   * is called. Implemented for a sliding window rate.
   * @param count Raw pulse count.
   * @return The calculated rate value, the current read value while samples
   * are being collected, or null for the first sample
   */
  public synchronized BStatusNumeric calculateRate(long count)
  {
    BStatusNumeric st = null;
    long now = Clock.ticks();
    // The first call after a reset stores the baseline sample and yields no rate.
    if (lastTicks == 0)
    {
      lastTicks = now;
      CountSample cs = new CountSample(now,count);
      queue.enqueue(cs);
      return null;
    }

    // Check if we need to calculate the rate
    if (queue.size() == getWindows())
    {
      // The queue is full once it holds windows samples. The oldest sample is dropped, and the
      // span from it to now gives the rate. The enqueue below brings the queue back to windows
      // samples.
      CountSample first = (CountSample)queue.dequeue();
      // Example: with 6 windows and a 10 s sub-window, the oldest sample is about 60 s back. 300
      // pulses over 60000 ms gives 5.0 per second, times the scale.
      float rate = ((float)(count - first.getCount()) / 
        ((float)(now - first.getTicks())/1000.0f)) * getScale();
      st = new BStatusNumeric(rate);
      getCounterProxy().setRateCalcTime(BAbsTime.now());
    }
    
    // add the current count/tick to the collection of samples
    CountSample cs = new CountSample(now,count);
    queue.enqueue(cs);
    
    // Until the queue first fills, calls return the proxy's current read value so the displayed
    // rate holds.
    lastTicks = now;

    // Show rate during collection of samples
    if (st == null)
      return (BStatusNumeric)getCounterProxy().getReadValue();
    
    return st;
  }

  
  /* ------------------------------------------------------------
   *  Helpers
   * ------------------------------------------------------------ */

  private synchronized void resizeQueue()
  {
    // Samples are moved in order, oldest first, into a queue sized for the current window count.
    Queue q = new Queue(getWindows());
    if (queue != null)
    {
      int size = queue.size();
      for (int i=0; i<size; i++)
        q.enqueue(queue.dequeue());
    }
    queue = q;
  }

  private synchronized long getWindowSize()
  {
    // Example: a 60 s interval over 6 windows gives 10000 ms. Integer division makes 60 s over 7
    // windows 8000 ms, so the sub-windows cover 56 s.
    return (getInterval().getSeconds()/getWindows())*1000;
  }
  
}
