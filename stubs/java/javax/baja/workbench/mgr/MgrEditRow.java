/*
 * Stand-in for Workbench's javax.baja.workbench.mgr.MgrEditRow: a new component being added, with
 * the cells and default name the learn table fills in before it is added.
 */
package javax.baja.workbench.mgr;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;

public class MgrEditRow
{
  public MgrEditRow(BComponent component, MgrTypeInfo type)
  {
    this.component = component;
    this.type = type;
  }

  public BComponent getComponent() { return component; }

  public void setCell(MgrColumn column, BValue value) { cells.put(column, value); }

  public void setDefaultName(String name) { defaultName = name; }

  public String getDefaultName() { return defaultName; }

  /** Sets the cells on the component, each through its column. */
  void saveCells() throws Exception
  {
    for (Map.Entry<MgrColumn, BValue> e : cells.entrySet())
      e.getKey().setValue(component, e.getValue());
  }

  private final BComponent component;
  private final MgrTypeInfo type;
  private final Map<MgrColumn, BValue> cells = new LinkedHashMap<MgrColumn, BValue>();
  private String defaultName;
}
