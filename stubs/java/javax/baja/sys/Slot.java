/* Stand-in for the station framework's javax.baja.sys.Slot: a named property, action or topic. */
package javax.baja.sys;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public abstract class Slot
{
  Slot(String name, int flags, Class<?> declarer)
  {
    this.name = name;
    this.flags = flags;
    this.declarer = declarer;
  }

  /** A static slot takes the name of the field it is held in, resolved after class init. */
  public String getName()
  {
    if (name == null && declarer != null) resolveNames(declarer);
    return name;
  }

  public int getFlags() { return flags; }

  public String toString() { return getName(); }

  static void resolveNames(Class<?> cls)
  {
    for (Field f : cls.getDeclaredFields())
    {
      if (!Modifier.isStatic(f.getModifiers()) || !Slot.class.isAssignableFrom(f.getType())) continue;
      try
      {
        f.setAccessible(true);
        Slot s = (Slot)f.get(null);
        if (s != null && s.name == null) s.name = f.getName();
      }
      catch (IllegalAccessException e) { throw new IllegalStateException(e); }
    }
  }

  String name;
  final int flags;
  final Class<?> declarer;
}
