/*
 * Stand-in for Workbench's javax.baja.workbench.mgr.MgrLearn: the learn (discovery) table of a
 * manager. Its roots are the discovered rows; select(...) plays the rows a user selects for Add.
 */
package javax.baja.workbench.mgr;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.baja.gx.BImage;
import javax.baja.job.BJob;
import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;

public abstract class MgrLearn
{
  public MgrLearn(BAbstractManager manager) { this.manager = manager; }

  protected abstract MgrColumn[] makeColumns();

  /** The columns, made once. */
  public MgrColumn[] getColumns()
  {
    if (columns == null) columns = makeColumns();
    return columns;
  }

  public abstract MgrTypeInfo[] toTypes(Object row);

  public abstract void toRow(Object row, MgrEditRow editRow) throws Exception;

  public abstract boolean isExisting(Object row, BComponent c);

  public abstract boolean isMatchable(Object row, BComponent c);

  public abstract BImage getIcon(Object row);

////////////////////////////////////////////////////////////////
// Roots
////////////////////////////////////////////////////////////////

  /** Replaces the discovered rows; the selection is cleared. */
  public void updateRoots(Object[] roots)
  {
    this.roots = roots.clone();
    selection.clear();
  }

  public Object[] getRoots() { return roots.clone(); }

  /** The row of the database table that a learn row is already there as, or null. */
  public BComponent getExisting(Object row)
  {
    for (BComponent c : manager.getModel().getRows())
      if (isExisting(row, c)) return c;
    return null;
  }

////////////////////////////////////////////////////////////////
// Job
////////////////////////////////////////////////////////////////

  /** Watches the discovery job the ord names: jobComplete(job) runs once it has ended. */
  public void setJob(BOrd ord) throws Exception
  {
    final BJob j = (BJob)ord.get();
    job = j;
    j.whenComplete(new Runnable() { public void run() { jobComplete(j); } });
  }

  public BJob getJob() { return job; }

  public void jobComplete(BJob job) {}

////////////////////////////////////////////////////////////////
// Selection
////////////////////////////////////////////////////////////////

  /** A user's selection of learn rows; Add gives each its first type. */
  public void select(Object... rows)
  {
    selection.clear();
    for (Object r : rows) selection.put(r, null);
  }

  /** A user's selection of one learn row, with the type chosen for it. */
  public void select(Object row, MgrTypeInfo type)
  {
    selection.clear();
    selection.put(row, type);
  }

  public Object[] getSelection() { return selection.keySet().toArray(); }

  /** The type chosen for a selected row, or null for its first type. */
  MgrTypeInfo getChosenType(Object row) { return selection.get(row); }

  private final BAbstractManager manager;
  private MgrColumn[] columns;
  private Object[] roots = new Object[0];
  private volatile BJob job;
  private final Map<Object, MgrTypeInfo> selection = new LinkedHashMap<Object, MgrTypeInfo>();
}
