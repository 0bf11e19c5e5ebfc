/* Stand-in for the station framework's javax.baja.util.Array: a growable typed list. */
package javax.baja.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Array
{
  public Array(Class<?> elementType) { this.elementType = elementType; }

  public Array copy()
  {
    Array a = new Array(elementType);
    a.list.addAll(list);
    return a;
  }

  public int size() { return list.size(); }

  public Object get(int i) { return list.get(i); }

  public void add(Object o) { list.add(elementType.cast(o)); }

  /** Sorts Comparable elements in their natural order. */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public void sort() { Collections.sort((List)list); }

  private final Class<?> elementType;
  private final List<Object> list = new ArrayList<Object>();
}
