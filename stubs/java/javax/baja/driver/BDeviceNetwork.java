/* Stand-in for the station framework's javax.baja.driver.BDeviceNetwork: a network of devices with its ping monitor. */
package javax.baja.driver;

import javax.baja.driver.ping.BIPingable;
import javax.baja.driver.ping.BPingMonitor;
import javax.baja.driver.point.BTuningPolicyMap;
import javax.baja.sys.Action;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDeviceNetwork extends BDriverComponent implements BIDeviceFolder, BIPingable
{
  public static final Property monitor = newProperty(0, new BPingMonitor(), null);
  public static final Property tuningPolicies = newProperty(0, new BTuningPolicyMap(), null);
  /** Fired by the ping monitor: pings the network and each device. */
  public static final Action monitorPing = newAction(Flags.HIDDEN, null);

  public static final Type TYPE = Sys.loadType(BDeviceNetwork.class);

  public BPingMonitor getMonitor() { return (BPingMonitor)get(monitor); }
  public void setMonitor(BPingMonitor v) { set(monitor, v, null); }

  public BDeviceNetwork getNetwork() { return this; }

  public Type getDeviceType() { return BDevice.TYPE; }

  public Type getDeviceFolderType() { return BDeviceFolder.TYPE; }

  /** The devices under the network, through its device folders. */
  public BDevice[] getDevices() { return (BDevice[])collect(BDevice.class, BDeviceFolder.class); }

  public void doMonitorPing()
  {
    if (!getMonitor().getPingEnabled()) return;
    postPing();
    for (BDevice d : getDevices()) d.postPing();
  }

  void updateStatus()
  {
    super.updateStatus();
    for (BDevice d : getDevices()) d.updateStatus();
  }
}
