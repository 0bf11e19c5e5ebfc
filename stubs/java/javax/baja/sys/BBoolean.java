/* Stand-in for the station framework's javax.baja.sys.BBoolean. */
package javax.baja.sys;

public final class BBoolean extends BSimple
{
  public static final BBoolean TRUE = new BBoolean(true);
  public static final BBoolean FALSE = new BBoolean(false);
  public static final Type TYPE = Sys.loadType(BBoolean.class);

  public static BBoolean make(boolean v) { return v ? TRUE : FALSE; }

  private BBoolean(boolean v) { this.v = v; }

  public boolean getBoolean() { return v; }

  public String toString() { return String.valueOf(v); }

  private final boolean v;
}
