/*
 * Stand-in for Workbench's javax.baja.driver.ui.device.DeviceModel: rows are the devices and device
 * folders under the current value; New offers the network's device type.
 */
package javax.baja.driver.ui.device;

import javax.baja.driver.BDevice;
import javax.baja.driver.BIDeviceFolder;
import javax.baja.sys.BComponent;
import javax.baja.workbench.mgr.MgrModel;
import javax.baja.workbench.mgr.MgrTypeInfo;

public abstract class DeviceModel extends MgrModel
{
  public DeviceModel(BDeviceManager manager) { super(manager); }

  protected boolean isRow(BComponent c) { return c instanceof BDevice || c instanceof BIDeviceFolder; }

  public MgrTypeInfo[] getNewTypes()
  {
    BIDeviceFolder folder = (BIDeviceFolder)getManager().getCurrentValue();
    return new MgrTypeInfo[] { MgrTypeInfo.make(folder.getNetwork().getDeviceType().getTypeInfo()) };
  }
}
