/* Stand-in for the station framework's javax.baja.util.SortUtil: sorts Comparables, other objects by toString(). */
package javax.baja.util;

import java.util.Arrays;
import java.util.Comparator;

public final class SortUtil
{
  public static void sort(Object[] a)
  {
    Arrays.sort(a, new Comparator<Object>()
    {
      @SuppressWarnings("unchecked")
      public int compare(Object x, Object y)
      {
        if (x instanceof Comparable && y instanceof Comparable) return ((Comparable<Object>)x).compareTo(y);
        return String.valueOf(x).compareTo(String.valueOf(y));
      }
    });
  }
}
