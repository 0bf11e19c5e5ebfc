/*
 * Stand-in for Workbench's javax.baja.workbench.mgr.MgrModel: the database table of a manager, the
 * child components of the manager's current value that it shows, and the kinds it can create.
 */
package javax.baja.workbench.mgr;

import java.util.ArrayList;
import java.util.List;

import javax.baja.sys.BComponent;

public abstract class MgrModel
{
  public MgrModel(BAbstractManager manager) { this.manager = manager; }

  public BAbstractManager getManager() { return manager; }

  protected abstract MgrColumn[] makeColumns();

  /** The columns, made once. */
  public MgrColumn[] getColumns()
  {
    if (columns == null)
    {
      columns = makeColumns();
      for (MgrColumn c : columns) c.model = this;
    }
    return columns;
  }

  /** The current value's child components that this table shows. */
  public BComponent[] getRows()
  {
    List<BComponent> list = new ArrayList<BComponent>();
    for (BComponent c : manager.getCurrentValue().getChildComponents())
      if (isRow(c)) list.add(c);
    return list.toArray(new BComponent[list.size()]);
  }

  protected boolean isRow(BComponent c) { return true; }

  public BComponent newInstance(MgrTypeInfo type) throws Exception { return type.newInstance(); }

  public MgrTypeInfo toType(BComponent c) { return MgrTypeInfo.make(c.getType().getTypeInfo()); }

  public MgrTypeInfo[] getNewTypes() { return new MgrTypeInfo[0]; }

  private final BAbstractManager manager;
  private MgrColumn[] columns;
}
