/* Stand-in for the station framework's javax.baja.sys.BDouble: an immutable double value. */
package javax.baja.sys;

public final class BDouble extends BNumber
{
  public static final Type TYPE = Sys.loadType(BDouble.class);

  public static BDouble make(double v) { return new BDouble(v); }

  private BDouble(double v) { this.v = v; }

  public double getDouble() { return v; }

  public String toString() { return String.valueOf(v); }

  private final double v;
}
