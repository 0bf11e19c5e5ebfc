/* Stand-in for Workbench's javax.baja.driver.ui.point.PointModel: rows are the control points under the current value. */
package javax.baja.driver.ui.point;

import javax.baja.control.BControlPoint;
import javax.baja.sys.BComponent;
import javax.baja.workbench.mgr.MgrModel;

public abstract class PointModel extends MgrModel
{
  public PointModel(BPointManager manager) { super(manager); }

  protected boolean isRow(BComponent c) { return c instanceof BControlPoint; }
}
