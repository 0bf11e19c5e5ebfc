/* Stand-in for the station framework's javax.baja.registry.TypeInfo: what the registry knows of a type. */
package javax.baja.registry;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import javax.baja.naming.BOrd;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Type;

public final class TypeInfo
{
  public TypeInfo(Type type) { this.type = type; }

  public Type getType() { return type; }

  /** A simple type's DEFAULT instance, else a new instance. */
  public BObject getInstance()
  {
    Class<?> c = type.getTypeClass();
    try
    {
      try
      {
        Field f = c.getField("DEFAULT");
        if (f.getType() == c) return (BObject)f.get(null);
      }
      catch (NoSuchFieldException e) {}
      Constructor<?> ctor = c.getDeclaredConstructor();
      ctor.setAccessible(true);
      return (BObject)ctor.newInstance();
    }
    catch (Exception e) { throw new IllegalStateException("Cannot make " + type, e); }
  }

  public boolean is(Type t) { return type.is(t); }

  public String getTypeName() { return type.getTypeName(); }

  public String getModuleName() { return type.getModuleName(); }

  /**
   * This stub gives the same ord for every type, while the framework's TypeInfo gives each type
   * the icon that type declares.
   */
  public BOrd getIcon(Context cx) { return BOrd.make("module://icons/x16/object.png"); }

  public String getDisplayName(Context cx) { return type.getDisplayName(cx); }

  public String toString() { return type.toString(); }

  private final Type type;
}
