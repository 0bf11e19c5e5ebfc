/* Stand-in for the station framework's javax.baja.naming.BOrd: an address; "job:" ords resolve to submitted jobs. */
package javax.baja.naming;

import javax.baja.job.BJob;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;

public final class BOrd extends BSimple
{
  public static BOrd make(String s) { return new BOrd(s); }

  private BOrd(String s) { this.s = s; }

  public BObject get()
  {
    if (s.startsWith("job:")) return BJob.lookup(s.substring(4));
    throw new IllegalArgumentException("Cannot resolve " + s);
  }

  public String toString() { return s; }

  public boolean equals(Object o) { return o instanceof BOrd && ((BOrd)o).s.equals(s); }

  public int hashCode() { return s.hashCode(); }

  private final String s;
}
