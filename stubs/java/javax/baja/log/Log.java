/* Stand-in for the station framework's javax.baja.log.Log: named logs printing errors and messages. */
package javax.baja.log;

import java.util.HashMap;
import java.util.Map;

public class Log
{
  public static synchronized Log getLog(String name)
  {
    Log log = LOGS.get(name);
    if (log == null) LOGS.put(name, log = new Log(name));
    return log;
  }

  private Log(String name) { this.name = name; }

  public void error(String msg) { error(msg, null); }

  public void error(String msg, Throwable t)
  {
    System.err.println("ERROR [" + name + "] " + msg + (t == null ? "" : ": " + t));
  }

  public void message(String msg) { System.out.println("MESSAGE [" + name + "] " + msg); }

  /** Trace output is off, as at the station's default severity. */
  public void trace(String msg) {}

  public void trace(String msg, Throwable t) {}

  private final String name;
  private static final Map<String, Log> LOGS = new HashMap<String, Log>();
}
