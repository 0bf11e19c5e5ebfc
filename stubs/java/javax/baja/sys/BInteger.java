/* Stand-in for the station framework's javax.baja.sys.BInteger: an immutable int value. */
package javax.baja.sys;

public final class BInteger extends BNumber
{
  public static final Type TYPE = Sys.loadType(BInteger.class);

  public static BInteger make(int v) { return new BInteger(v); }

  private BInteger(int v) { this.v = v; }

  public double getDouble() { return v; }

  public String toString() { return String.valueOf(v); }

  private final int v;
}
