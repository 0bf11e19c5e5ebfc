/* Stand-in for the station framework's javax.baja.sys.BFacets: an immutable map of named values. */
package javax.baja.sys;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.baja.data.BIDataValue;

/**
 * Unlike the framework's BFacets, decoding from a string throws here, since decodeFromString is
 * not overridden.
 */
public final class BFacets extends BSimple
{
  public static final BFacets NULL = new BFacets(new LinkedHashMap<String, BObject>());
  public static final BFacets DEFAULT = NULL;
  public static final Type TYPE = Sys.loadType(BFacets.class);

  public static BFacets make(String key, String value) { return make(key, BString.make(value)); }

  public static BFacets make(String key, BObject value) { return NULL.with(key, value); }

  public static BFacets make(String k1, BObject v1, String k2, BObject v2) { return NULL.with(k1, v1).with(k2, v2); }

  public static BFacets make(BFacets base, String key, BIDataValue value) { return base.with(key, (BObject)value); }

  /** Facets for an integral value in the given unit. */
  public static BFacets makeInt(javax.baja.units.BUnit unit)
  {
    return NULL.with("units", unit).with("precision", BInteger.make(0));
  }

  private BFacets with(String key, BObject value)
  {
    Map<String, BObject> m = new LinkedHashMap<String, BObject>(map);
    m.put(key, value);
    return new BFacets(m);
  }

  private BFacets(Map<String, BObject> map) { this.map = map; }

  public BObject get(String key) { return map.get(key); }

  public BObject get(String key, BObject def)
  {
    BObject v = map.get(key);
    return v == null ? def : v;
  }

  public String toString() { return map.toString(); }

  public boolean equals(Object o) { return o instanceof BFacets && ((BFacets)o).map.equals(map); }

  public int hashCode() { return map.hashCode(); }

  private final Map<String, BObject> map;
}
