/* Stand-in for the station framework's javax.baja.sys.BFloat: an immutable float value. */
package javax.baja.sys;

public final class BFloat extends BNumber
{
  public static final Type TYPE = Sys.loadType(BFloat.class);

  public static BFloat make(float v) { return new BFloat(v); }

  private BFloat(float v) { this.v = v; }

  public double getDouble() { return v; }

  public String toString() { return String.valueOf(v); }

  private final float v;
}
