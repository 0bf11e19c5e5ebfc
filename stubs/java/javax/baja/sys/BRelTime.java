/* Stand-in for the station framework's javax.baja.sys.BRelTime: a duration in milliseconds. */
package javax.baja.sys;

/**
 * Decoding from a string throws here, unlike the framework's BRelTime.
 */
public final class BRelTime extends BSimple
{
  public static final BRelTime DEFAULT = new BRelTime(0);
  public static final Type TYPE = Sys.loadType(BRelTime.class);

  public static BRelTime make(long millis) { return new BRelTime(millis); }

  public static BRelTime makeSeconds(int seconds) { return new BRelTime(seconds * 1000L); }

  private BRelTime(long millis) { this.millis = millis; }

  public long getMillis() { return millis; }

  public int getSeconds() { return (int)(millis / 1000); }

  public String toString() { return millis + "ms"; }

  public boolean equals(Object o) { return o instanceof BRelTime && ((BRelTime)o).millis == millis; }

  public int hashCode() { return (int)millis; }

  private final long millis;
}
