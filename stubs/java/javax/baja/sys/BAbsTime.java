/* Stand-in for the station framework's javax.baja.sys.BAbsTime: a point in time. */
package javax.baja.sys;

public final class BAbsTime extends BSimple
{
  public static final BAbsTime DEFAULT = new BAbsTime(0);
  public static final Type TYPE = Sys.loadType(BAbsTime.class);

  public static BAbsTime now() { return new BAbsTime(System.currentTimeMillis()); }

  private BAbsTime(long millis) { this.millis = millis; }

  public long getMillis() { return millis; }

  public String toString() { return new java.util.Date(millis).toString(); }

  private final long millis;
}
