/* Stand-in for Workbench's javax.baja.driver.ui.point.BPointManager: the manager of a device's points or a point folder. */
package javax.baja.driver.ui.point;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.workbench.mgr.BAbstractManager;

public abstract class BPointManager extends BAbstractManager
{
  public static final Type TYPE = Sys.loadType(BPointManager.class);

  public Type getType() { return TYPE; }
}
