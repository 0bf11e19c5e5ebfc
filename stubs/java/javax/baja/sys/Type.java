/* Stand-in for the station framework's javax.baja.sys.Type: a class declared by a module as "module:Name". */
package javax.baja.sys;

import javax.baja.registry.TypeInfo;
import javax.baja.util.BTypeSpec;
import javax.baja.util.Lexicon;

public final class Type
{
  public Type(String module, String name, Class<?> cls)
  {
    this.module = module;
    this.name = name;
    this.cls = cls;
    this.info = new TypeInfo(this);
  }

  public boolean is(Type t) { return t.cls.isAssignableFrom(cls); }

  public TypeInfo getTypeInfo() { return info; }

  public BTypeSpec getTypeSpec() { return BTypeSpec.make(toString()); }

  public String getModuleName() { return module; }

  public String getTypeName() { return name; }

  public Class<?> getTypeClass() { return cls; }

  /** The module lexicon's "Name.displayName", else the type name. */
  public String getDisplayName(Context cx)
  {
    String key = name + ".displayName";
    String s = Lexicon.make(module).getText(key);
    return s.equals(key) ? name : s;
  }

  public String toString() { return module + ':' + name; }

  private final String module;
  private final String name;
  private final Class<?> cls;
  private final TypeInfo info;
}
