/* Stand-in for Workbench's javax.baja.driver.ui.device.DeviceExtsColumn: the names of a device's device extensions. */
package javax.baja.driver.ui.device;

import javax.baja.driver.BDevice;
import javax.baja.driver.point.BPointDeviceExt;
import javax.baja.sys.BComponent;
import javax.baja.workbench.mgr.MgrColumn;

public class DeviceExtsColumn extends MgrColumn
{
  public DeviceExtsColumn(BDevice prototype)
  {
    super("Exts", 0);
  }

  public String toDisplayString(Object row)
  {
    StringBuilder s = new StringBuilder();
    for (BComponent c : ((BComponent)row).getChildComponents())
      if (c instanceof BPointDeviceExt) s.append(s.length() == 0 ? "" : ", ").append(c.getName());
    return s.toString();
  }
}
