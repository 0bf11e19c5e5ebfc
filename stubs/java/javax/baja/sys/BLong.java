/* Stand-in for the station framework's javax.baja.sys.BLong: an immutable long value. */
package javax.baja.sys;

public final class BLong extends BNumber
{
  public static final Type TYPE = Sys.loadType(BLong.class);

  public static BLong make(long v) { return new BLong(v); }

  private BLong(long v) { this.v = v; }

  public long getLong() { return v; }

  public double getDouble() { return v; }

  public String toString() { return String.valueOf(v); }

  private final long v;
}
