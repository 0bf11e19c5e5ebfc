/*
 * Stand-in for the station framework's javax.baja.sys.BFrozenEnum: an enum whose values are the
 * public static final instances of its class; each value's tag is its field name.
 */
package javax.baja.sys;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BFrozenEnum extends BSimple
{
  protected BFrozenEnum(int ordinal) { this.ordinal = ordinal; }

  public int getOrdinal() { return ordinal; }

  public String getTag() { return getRange().tagOf(this); }

  public String toString() { return getTag(); }

  public BEnumRange getRange()
  {
    synchronized (RANGES)
    {
      BEnumRange r = RANGES.get(getClass());
      if (r != null) return r;
      Map<Integer, BFrozenEnum> byOrdinal = new LinkedHashMap<Integer, BFrozenEnum>();
      Map<String, BFrozenEnum> byTag = new LinkedHashMap<String, BFrozenEnum>();
      for (Field f : getClass().getFields())
      {
        if (!Modifier.isStatic(f.getModifiers()) || f.getType() != getClass()) continue;
        try
        {
          BFrozenEnum e = (BFrozenEnum)f.get(null);
          byOrdinal.put(e.ordinal, e);
          byTag.put(f.getName(), e);
        }
        catch (IllegalAccessException x) { throw new IllegalStateException(x); }
      }
      r = new BEnumRange(byOrdinal, byTag);
      RANGES.put(getClass(), r);
      return r;
    }
  }

  public String encodeToString() { return getTag(); }

  public BObject decodeFromString(String s) { return getRange().get(s); }

  private final int ordinal;
  private static final Map<Class<?>, BEnumRange> RANGES = new HashMap<Class<?>, BEnumRange>();
}
