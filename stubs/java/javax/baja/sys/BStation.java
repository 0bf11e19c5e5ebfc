/*
 * Stand-in for the station framework's javax.baja.sys.BStation: the root of a station database.
 * start() registers the services whose licence is granted, starts the tree and reaches steady
 * state after steadyStateDelay (never by itself when the delay is negative: then a caller calls
 * enterSteadyState()); stop() stops it and clears what it registered.
 */
package javax.baja.sys;

import java.util.ArrayList;
import java.util.List;

import javax.baja.license.FeatureNotLicensedException;

public class BStation extends BComponent
{
  public static final Type TYPE = Sys.loadType(BStation.class);

  public void setSteadyStateDelay(long millis) { steadyStateDelay = millis; }

  public void start()
  {
    Sys.station = this;
    Sys.steadyState = false;
    for (BIService s : findServices(this, new ArrayList<BIService>()))
    {
      try
      {
        s.getLicenseFeature();
        Sys.registerService(s);
      }
      catch (FeatureNotLicensedException e)
      {
        System.err.println("Service " + ((BComponent)s).getName() + " not registered: " + e.getMessage());
      }
    }
    super.start();
    for (BIService s : Sys.getServices()) s.serviceStarted();
    if (steadyStateDelay >= 0) Clock.TIMER.schedule(new Runnable() { public void run() { enterSteadyState(); } },
                         steadyStateDelay, java.util.concurrent.TimeUnit.MILLISECONDS);
  }

  private static List<BIService> findServices(BComponent c, List<BIService> list)
  {
    for (BComponent child : c.getChildComponents())
    {
      if (child instanceof BIService) list.add((BIService)child);
      findServices(child, list);
    }
    return list;
  }

  public synchronized void enterSteadyState()
  {
    if (Sys.station != this) return;
    Sys.steadyState = true;
    steadyState(true);
    steady = true;
    notifyAll();
  }

  /** Blocks until the station has reached steady state and every atSteadyState() has run. */
  public synchronized void awaitSteadyState() throws InterruptedException
  {
    while (!steady) wait();
  }

  public void stop()
  {
    super.stop();
    for (BIService s : Sys.getServices()) s.serviceStopped();
    Sys.clearServices();
    Sys.steadyState = false;
    Sys.station = null;
  }

  private long steadyStateDelay = 1000;
  private boolean steady;
}
