/*
 * Stand-in for Workbench's javax.baja.workbench.mgr.MgrState: what a manager keeps for one
 * component when the user leaves the view, handed back when a manager of the same class is opened
 * on that component again.
 */
package javax.baja.workbench.mgr;

public class MgrState
{
  public MgrState() {}

  protected void saveForOrd(BAbstractManager manager) {}

  protected void restoreForOrd(BAbstractManager manager) {}
}
