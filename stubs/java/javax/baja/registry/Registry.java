/*
 * Stand-in for the station framework's type registry: reads every classpath resource
 * modules/<module>.types ("TypeName=class" lines and "def key=spec,spec" lines).
 */
package javax.baja.registry;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;

import javax.baja.sys.Type;

public final class Registry
{
  public static synchronized Registry get()
  {
    if (instance == null) instance = new Registry();
    return instance;
  }

  private Registry()
  {
    try
    {
      ClassLoader cl = Registry.class.getClassLoader();
      for (Enumeration<URL> e = cl.getResources("modules"); e.hasMoreElements();)
      {
        URL url = e.nextElement();
        List<String> names = new ArrayList<String>();
        if (url.getProtocol().equals("jar"))
        {
          Enumeration<JarEntry> en = ((JarURLConnection)url.openConnection()).getJarFile().entries();
          while (en.hasMoreElements())
          {
            String n = en.nextElement().getName();
            if (n.startsWith("modules/") && n.endsWith(".types")) names.add(n.substring(8));
          }
        }
        else
        {
          for (String n : new File(url.toURI()).list()) if (n.endsWith(".types")) names.add(n);
        }
        for (String n : names) read(n.substring(0, n.length() - 6), cl.getResourceAsStream("modules/" + n));
      }
    }
    catch (Exception e) { throw new IllegalStateException("Cannot read module types", e); }
  }

  private void read(String module, InputStream in) throws Exception
  {
    BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
    for (String line; (line = r.readLine()) != null;)
    {
      line = line.trim();
      if (line.isEmpty() || line.startsWith("#")) continue;
      int eq = line.indexOf('=');
      String key = line.substring(0, eq).trim(), value = line.substring(eq + 1).trim();
      if (key.startsWith("def "))
      {
        List<String> list = defs.get(key.substring(4).trim());
        if (list == null) defs.put(key.substring(4).trim(), list = new ArrayList<String>());
        for (String s : value.split(",")) list.add(s.trim());
      }
      else
      {
        specs.put(value, module + ':' + key);
        classes.put(module + ':' + key, value);
      }
    }
    r.close();
  }

  /** The type of a class that a module declares. */
  public synchronized Type loadType(Class<?> cls)
  {
    Type t = types.get(cls);
    if (t != null) return t;
    String spec = specs.get(cls.getName());
    if (spec == null) throw new IllegalStateException("Type not declared by any module: " + cls.getName());
    int colon = spec.indexOf(':');
    t = new Type(spec.substring(0, colon), spec.substring(colon + 1), cls);
    types.put(cls, t);
    return t;
  }

  /** The type for "module:Name", or null when no module declares it. */
  public TypeInfo getType(String spec)
  {
    String cls = classes.get(spec);
    if (cls == null) return null;
    try { return loadType(Class.forName(cls, false, Registry.class.getClassLoader())).getTypeInfo(); }
    catch (ClassNotFoundException e) { throw new IllegalStateException(e); }
  }

  /** Every declared type that is a non-abstract subclass of base. */
  public TypeInfo[] getConcreteTypes(TypeInfo base) throws Exception
  {
    List<TypeInfo> list = new ArrayList<TypeInfo>();
    for (String spec : new ArrayList<String>(classes.keySet()))
    {
      TypeInfo t = getType(spec);
      Class<?> c = t.getType().getTypeClass();
      if (t.is(base.getType()) && !c.isInterface() && !java.lang.reflect.Modifier.isAbstract(c.getModifiers()))
        list.add(t);
    }
    return list.toArray(new TypeInfo[list.size()]);
  }

  public String[] getDefs(String key)
  {
    List<String> list = defs.get(key);
    return list == null ? new String[0] : list.toArray(new String[list.size()]);
  }

  /** The module that declares a type in the given package, or null. */
  public String getModuleOfPackage(String pkg)
  {
    for (Map.Entry<String, String> e : specs.entrySet())
    {
      String c = e.getKey();
      if (c.lastIndexOf('.') == pkg.length() && c.startsWith(pkg)) return e.getValue().substring(0, e.getValue().indexOf(':'));
    }
    return null;
  }

  private static Registry instance;
  private final Map<String, String> specs = new HashMap<String, String>();
  private final Map<String, String> classes = new LinkedHashMap<String, String>();
  private final Map<String, List<String>> defs = new HashMap<String, List<String>>();
  private final Map<Class<?>, Type> types = new HashMap<Class<?>, Type>();
}
