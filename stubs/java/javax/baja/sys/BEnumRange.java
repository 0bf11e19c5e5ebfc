/* Stand-in for the station framework's javax.baja.sys.BEnumRange: the values of a frozen enum by ordinal and tag. */
package javax.baja.sys;

import java.util.LinkedHashMap;
import java.util.Map;

public final class BEnumRange
{
  BEnumRange(Map<Integer, BFrozenEnum> byOrdinal, Map<String, BFrozenEnum> byTag)
  {
    this.byOrdinal = byOrdinal;
    this.byTag = byTag;
  }

  public BFrozenEnum get(int ordinal)
  {
    BFrozenEnum e = byOrdinal.get(ordinal);
    if (e == null) throw new IllegalArgumentException("Invalid ordinal " + ordinal);
    return e;
  }

  public BFrozenEnum get(String tag)
  {
    BFrozenEnum e = byTag.get(tag);
    if (e == null) throw new IllegalArgumentException("Invalid tag " + tag);
    return e;
  }

  String tagOf(BFrozenEnum e)
  {
    for (Map.Entry<String, BFrozenEnum> x : byTag.entrySet()) if (x.getValue() == e) return x.getKey();
    return String.valueOf(e.getOrdinal());
  }

  final Map<Integer, BFrozenEnum> byOrdinal;
  final Map<String, BFrozenEnum> byTag;
}
