/* Stand-in for the station framework's javax.baja.sys.BObject: the root of all B types. */
package javax.baja.sys;

public abstract class BObject
{
  /** The type declared for this object's class in its module's type file. */
  public Type getType() { return Sys.loadType(getClass()); }

  public String toString(Context cx) { return toString(); }
}
