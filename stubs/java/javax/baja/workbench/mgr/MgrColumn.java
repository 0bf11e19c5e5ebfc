/*
 * Stand-in for Workbench's javax.baja.workbench.mgr.MgrColumn: a column of a manager's database or
 * learn table. toDisplayString gives a row's cell as text; setValue stores an edited cell.
 */
package javax.baja.workbench.mgr;

import javax.baja.sys.BComponent;
import javax.baja.sys.BObject;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;

public abstract class MgrColumn
{
  protected MgrColumn(String label, int flags)
  {
    this.label = label;
  }

  public String getLabel() { return label; }

  /** The model whose table shows this column (set when the model makes its columns). */
  public MgrModel getModel() { return model; }

  public abstract String toDisplayString(Object row);

  /** Stores an edited cell on the row's component. */
  public void setValue(BComponent row, BValue value) throws Exception
  {
    throw new UnsupportedOperationException("Column " + label + " cannot be set");
  }

  MgrModel model;
  private final String label;

////////////////////////////////////////////////////////////////
// Columns
////////////////////////////////////////////////////////////////

  /** The component's name. */
  public static class Name extends MgrColumn
  {
    public Name() { super("Name", 0); }

    public String toDisplayString(Object row) { return ((BComponent)row).getName(); }
  }

  /** The display name of the model's type for the component. */
  public static class Type extends MgrColumn
  {
    public Type() { this(0); }

    public Type(int flags) { super("Type", flags); }

    public String toDisplayString(Object row) { return getModel().toType((BComponent)row).getDisplayName(); }
  }

  /** A property of the component; empty for a row that lacks it. */
  public static class Prop extends MgrColumn
  {
    public Prop(Property prop) { this(prop, 0); }

    public Prop(Property prop, int flags)
    {
      super(prop.getName(), flags);
      this.prop = prop;
    }

    public String toDisplayString(Object row)
    {
      BComponent c = (BComponent)row;
      return c.getProperty(prop.getName()) == null ? "" : c.get(prop).toString(null);
    }

    public void setValue(BComponent row, BValue value) { row.set(prop, value, null); }

    private final Property prop;
  }

  /** A property reached through the component properties of a path; empty when the path breaks. */
  public static class PropPath extends MgrColumn
  {
    public PropPath(Property[] path, int flags)
    {
      super(path[path.length - 1].getName(), flags);
      this.path = path.clone();
    }

    public String toDisplayString(Object row)
    {
      BComponent c = follow((BComponent)row);
      Property last = path[path.length - 1];
      return c == null || c.getProperty(last.getName()) == null ? "" : c.get(last).toString(null);
    }

    public void setValue(BComponent row, BValue value) { follow(row).set(path[path.length - 1], value, null); }

    /** The component holding the path's last property, or null. */
    private BComponent follow(BComponent c)
    {
      for (int i = 0; i < path.length - 1; i++)
      {
        if (c.getProperty(path[i].getName()) == null || !(c.get(path[i]) instanceof BComponent)) return null;
        c = (BComponent)c.get(path[i]);
      }
      return c;
    }

    private final Property[] path;
  }

  /** The row's toString(null). */
  public static class ToString extends MgrColumn
  {
    public ToString(String label, int flags) { super(label, flags); }

    public String toDisplayString(Object row) { return ((BObject)row).toString(null); }
  }
}
