/* Stand-in for the station framework's javax.baja.status.BStatus: the flags of a point value. */
package javax.baja.status;

import javax.baja.sys.BSimple;

public final class BStatus extends BSimple
{
  public static final int DISABLED = 1, FAULT = 2, DOWN = 4, ALARM = 8, STALE = 16, OVERRIDDEN = 32, NULL = 64, UNACKED_ALARM = 128;
  private static final String[] NAMES = { "disabled", "fault", "down", "alarm", "stale", "overridden", "null", "unackedAlarm" };

  public static final BStatus ok = new BStatus(0);
  public static final BStatus nullStatus = new BStatus(NULL);

  public static BStatus make(int bits) { return bits == 0 ? ok : new BStatus(bits); }

  private BStatus(int bits) { this.bits = bits; }

  public int getBits() { return bits; }

  public BStatus set(int bit, boolean on) { return make(on ? bits | bit : bits & ~bit); }

  public boolean isOk() { return bits == 0; }
  public boolean isNull() { return (bits & NULL) != 0; }
  public boolean isFault() { return (bits & FAULT) != 0; }
  public boolean isStale() { return (bits & STALE) != 0; }
  public boolean isAlarm() { return (bits & ALARM) != 0; }
  public boolean isUnackedAlarm() { return (bits & UNACKED_ALARM) != 0; }
  public boolean isOverridden() { return (bits & OVERRIDDEN) != 0; }

  public String toString()
  {
    if (bits == 0) return "{ok}";
    StringBuilder b = new StringBuilder("{");
    for (int i = 0; i < NAMES.length; i++)
      if ((bits & (1 << i)) != 0) b.append(b.length() > 1 ? "," : "").append(NAMES[i]);
    return b.append('}').toString();
  }

  public boolean equals(Object o) { return o instanceof BStatus && ((BStatus)o).bits == bits; }

  public int hashCode() { return bits; }

  private final int bits;
}
