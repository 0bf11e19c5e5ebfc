/* Stand-in for the station framework's javax.baja.driver.BDeviceFolder. */
package javax.baja.driver;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BDeviceFolder extends BComponent implements BIDeviceFolder
{
  public static final Type TYPE = Sys.loadType(BDeviceFolder.class);

  public BDeviceNetwork getNetwork()
  {
    return above(BDeviceNetwork.class);
  }
}
