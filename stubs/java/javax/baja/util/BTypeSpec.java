/* Stand-in for the station framework's javax.baja.util.BTypeSpec: a "module:Name" type reference. */
package javax.baja.util;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.baja.registry.TypeInfo;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;

/**
 * Keeps the spec string exactly as given; equality, hashing and both encodings use that string,
 * and getTypeInfo throws when the registry lacks it.
 */
public final class BTypeSpec extends BSimple
{
  public static final BTypeSpec DEFAULT = new BTypeSpec("baja:Object");

  public static BTypeSpec make(String spec) { return new BTypeSpec(spec); }

  private BTypeSpec(String spec) { this.spec = spec; }

  public TypeInfo getTypeInfo()
  {
    TypeInfo t = Sys.getRegistry().getType(spec);
    if (t == null) throw new IllegalStateException("Unknown type " + spec);
    return t;
  }

  public BObject getInstance() { return getTypeInfo().getInstance(); }

  public void encode(DataOutput out) throws IOException { out.writeUTF(spec); }

  public BObject decode(DataInput in) throws IOException { return make(in.readUTF()); }

  public String encodeToString() { return spec; }

  public BObject decodeFromString(String s) { return make(s); }

  public String toString() { return spec; }

  public boolean equals(Object o) { return o instanceof BTypeSpec && ((BTypeSpec)o).spec.equals(spec); }

  public int hashCode() { return spec.hashCode(); }

  private final String spec;
}
