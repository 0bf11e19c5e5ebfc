/* Stand-in for the station framework's javax.baja.sys.BString. */
package javax.baja.sys;

/**
 * Unlike the framework's BString, decoding text here throws IOException.
 */
public final class BString extends BSimple
{
  public static final Type TYPE = Sys.loadType(BString.class);

  public static BString make(String v) { return new BString(v); }

  private BString(String v) { this.v = v; }

  public String getString() { return v; }

  public String toString() { return v; }

  public boolean equals(Object o) { return o instanceof BString && ((BString)o).v.equals(v); }

  public int hashCode() { return v.hashCode(); }

  private final String v;
}
