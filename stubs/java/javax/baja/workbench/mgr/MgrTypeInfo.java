/* Stand-in for Workbench's javax.baja.workbench.mgr.MgrTypeInfo: a kind of component a manager can create. */
package javax.baja.workbench.mgr;

import javax.baja.registry.TypeInfo;
import javax.baja.sys.BComponent;

public abstract class MgrTypeInfo
{
  /** The kind for a plain registered type. */
  public static MgrTypeInfo make(TypeInfo type) { return new Plain(type); }

  public abstract String getDisplayName();

  public abstract BComponent newInstance() throws Exception;

  public String toString() { return getDisplayName(); }

  private static class Plain extends MgrTypeInfo
  {
    Plain(TypeInfo type) { this.type = type; }

    public String getDisplayName() { return type.getDisplayName(null); }

    public BComponent newInstance() { return (BComponent)type.getInstance(); }

    private final TypeInfo type;
  }
}
