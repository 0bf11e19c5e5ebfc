/* Stand-in for Workbench's javax.baja.driver.ui.device.BDeviceManager: the manager of a network's or device folder's devices. */
package javax.baja.driver.ui.device;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.BAbstractManager;

public abstract class BDeviceManager extends BAbstractManager
{
  public static final Type TYPE = Sys.loadType(BDeviceManager.class);

  public Type getType() { return TYPE; }
}
