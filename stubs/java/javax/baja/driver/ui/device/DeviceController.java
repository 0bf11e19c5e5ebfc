/* Stand-in for Workbench's javax.baja.driver.ui.device.DeviceController: the device manager's commands. */
package javax.baja.driver.ui.device;

import javax.baja.workbench.mgr.MgrController;

public class DeviceController extends MgrController
{
  public DeviceController(BDeviceManager manager) { super(manager); }
}
