/* Stand-in for the station framework's javax.baja.driver.BDevice: in fault also while its network is. */
package javax.baja.driver;

import javax.baja.driver.ping.BIPingable;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDevice extends BDriverComponent implements BIPingable
{
  public static final Type TYPE = Sys.loadType(BDevice.class);

  public BDeviceNetwork getNetwork()
  {
    return above(BDeviceNetwork.class);
  }

  public Type getNetworkType() { return BDeviceNetwork.TYPE; }

  public boolean isFault()
  {
    return super.isFault() || (getNetwork() != null && getNetwork().isFault());
  }
}
