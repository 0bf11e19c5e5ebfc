/* Stand-in for the station framework's job log: the messages a job logs, in order. */
package javax.baja.job;

import java.util.ArrayList;
import java.util.List;

public class JobLog
{
  public void start(String msg) { add("start", msg); }

  public void success(String msg) { add("success", msg); }

  public void failed(String msg) { add("failed", msg); }

  private synchronized void add(String kind, String msg) { items.add(kind + ": " + msg); }

  public synchronized String[] getItems() { return items.toArray(new String[items.size()]); }

  private final List<String> items = new ArrayList<String>();
}
