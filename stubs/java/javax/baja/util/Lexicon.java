/* Stand-in for the station framework's javax.baja.util.Lexicon: a module's texts, from modules/<module>.lexicon. */
package javax.baja.util;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.baja.sys.Sys;

public class Lexicon
{
  public static synchronized Lexicon make(String module)
  {
    Lexicon lex = CACHE.get(module);
    if (lex == null) CACHE.put(module, lex = new Lexicon(module));
    return lex;
  }

  /** The lexicon of the module that declares types in the class's package. */
  public static Lexicon make(Class<?> cls)
  {
    return make(String.valueOf(Sys.getRegistry().getModuleOfPackage(cls.getPackage().getName())));
  }

  private Lexicon(String module)
  {
    InputStream in = Lexicon.class.getClassLoader().getResourceAsStream("modules/" + module + ".lexicon");
    if (in == null) return;
    try
    {
      props.load(new InputStreamReader(in, "UTF-8"));
      in.close();
    }
    catch (Exception e) { throw new IllegalStateException("Cannot read lexicon " + module, e); }
  }

  /** The text for key, or the key itself when the lexicon lacks it. */
  public String getText(String key) { return props.getProperty(key, key); }

  private final Properties props = new Properties();
  private static final Map<String, Lexicon> CACHE = new HashMap<String, Lexicon>();
}
