/* Stand-in for Workbench's javax.baja.gx.BImage: an icon, known only by its ord; never drawn. */
package javax.baja.gx;

import javax.baja.naming.BOrd;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BImage extends BSimple
{
  public static final Type TYPE = Sys.loadType(BImage.class);

  public Type getType() { return TYPE; }

  public static BImage make(String ord) { return make(BOrd.make(ord)); }

  public static BImage make(BOrd ord) { return new BImage(ord); }

  private BImage(BOrd ord) { this.ord = ord; }

  public String toString() { return ord.toString(); }

  public boolean equals(Object o) { return o instanceof BImage && ((BImage)o).ord.equals(ord); }

  public int hashCode() { return ord.hashCode(); }

  private final BOrd ord;
}
