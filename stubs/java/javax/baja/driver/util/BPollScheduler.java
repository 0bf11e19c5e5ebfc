/*
 * Stand-in for the station framework's javax.baja.driver.util.BPollScheduler: while running,
 * polls each subscribed pollable through doPoll at the rate of its poll frequency.
 */
package javax.baja.driver.util;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BPollScheduler extends BComponent
{
  public static final Property fastRate = newProperty(0, BRelTime.make(1000), null);
  public static final Property normalRate = newProperty(0, BRelTime.make(5000), null);
  public static final Property slowRate = newProperty(0, BRelTime.make(30000), null);
  /** Fired by the timer with a poll frequency: polls the pollables of that frequency. */
  public static final Action pollTick = newAction(Flags.HIDDEN, BPollFrequency.normal, null);

  public static final Type TYPE = Sys.loadType(BPollScheduler.class);

  public abstract void doPoll(BIPollable p) throws Exception;

  public synchronized void subscribe(BIPollable p) { if (!pollables.contains(p)) pollables.add(p); }

  public synchronized void unsubscribe(BIPollable p) { pollables.remove(p); }

  public synchronized boolean isSubscribed(BIPollable p) { return pollables.contains(p); }

  public void started() throws Exception
  {
    tickets = new Clock.Ticket[] {
      Clock.schedulePeriodically(this, (BRelTime)get(fastRate), pollTick, BPollFrequency.fast),
      Clock.schedulePeriodically(this, (BRelTime)get(normalRate), pollTick, BPollFrequency.normal),
      Clock.schedulePeriodically(this, (BRelTime)get(slowRate), pollTick, BPollFrequency.slow) };
  }

  public void stopped() throws Exception
  {
    for (Clock.Ticket t : tickets) t.cancel();
  }

  public void doPollTick(BPollFrequency frequency)
  {
    List<BIPollable> list;
    synchronized (this) { list = new ArrayList<BIPollable>(pollables); }
    for (BIPollable p : list)
    {
      if (p.getPollFrequency() != frequency) continue;
      try { doPoll(p); }
      catch (Exception e) { e.printStackTrace(); }
    }
  }

  private final List<BIPollable> pollables = new ArrayList<BIPollable>();
  private Clock.Ticket[] tickets = new Clock.Ticket[0];
}
