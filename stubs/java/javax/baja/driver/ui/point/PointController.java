/* Stand-in for Workbench's javax.baja.driver.ui.point.PointController: the point manager's commands. */
package javax.baja.driver.ui.point;

import javax.baja.workbench.mgr.MgrController;

public class PointController extends MgrController
{
  public PointController(BPointManager manager) { super(manager); }
}
