/*
 * Stand-in for the station framework's javax.baja.driver.ping.BPingMonitor: while its network
 * runs, fires the network's monitorPing action every pingFrequency.
 */
package javax.baja.driver.ping;

import javax.baja.driver.BDeviceNetwork;
import javax.baja.sys.BComponent;
import javax.baja.sys.BRelTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPingMonitor extends BComponent
{
  public static final Property pingEnabled = newProperty(0, true, null);
  public static final Property pingFrequency = newProperty(0, BRelTime.makeSeconds(300), null);
  public static final Property alarmOnFailure = newProperty(0, true, null);

  public static final Type TYPE = Sys.loadType(BPingMonitor.class);

  public boolean getPingEnabled() { return getBoolean(pingEnabled); }
  public void setPingEnabled(boolean v) { setBoolean(pingEnabled, v, null); }
  public BRelTime getPingFrequency() { return (BRelTime)get(pingFrequency); }
  public boolean getAlarmOnFailure() { return getBoolean(alarmOnFailure); }
  public void setAlarmOnFailure(boolean v) { setBoolean(alarmOnFailure, v, null); }

  public void started() throws Exception { schedule(); }

  public void stopped() throws Exception
  {
    if (ticket != null) ticket.cancel();
    ticket = null;
  }

  public void changed(Property p, Context cx)
  {
    if (isRunning() && p == pingFrequency) schedule();
  }

  private void schedule()
  {
    if (ticket != null) ticket.cancel();
    if (getParent() instanceof BDeviceNetwork)
      ticket = Clock.schedulePeriodically(getParent(), getPingFrequency(), BDeviceNetwork.monitorPing, null);
  }

  private Clock.Ticket ticket;
}
