/* Stand-in for the station framework's javax.baja.job.BJob: a job with its state, progress and log. */
package javax.baja.job;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.baja.naming.BOrd;
import javax.baja.sys.BComponent;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BJob extends BComponent
{
  public static final Property jobState = newProperty(3, "idle", null);
  public static final Property progress = newProperty(3, 0, null);

  public static final Type TYPE = Sys.loadType(BJob.class);

  public String getJobState() { return getString(jobState); }

  public void progress(int percent) { setInt(progress, percent, null); }

  public JobLog log() { return log; }

  /** The submitted job that an ord "job:id" names. */
  public static synchronized BJob lookup(String id) { return JOBS.get(id); }

  synchronized BOrd register()
  {
    synchronized (BJob.class)
    {
      String id = String.valueOf(JOBS.size() + 1);
      JOBS.put(id, this);
      return BOrd.make("job:" + id);
    }
  }

  void end(boolean ok)
  {
    setString(jobState, ok ? "success" : "failed", null);
    List<Runnable> list;
    synchronized (this) { complete = true; list = new ArrayList<Runnable>(callbacks); callbacks.clear(); }
    for (Runnable r : list) r.run();
    synchronized (this) { done = true; notifyAll(); }
  }

  /** Runs r once the job has ended; at once when it already has. */
  public void whenComplete(Runnable r)
  {
    synchronized (this) { if (!complete) { callbacks.add(r); return; } }
    r.run();
  }

  /** Waits until the job has ended and its completion callbacks have run. */
  public synchronized void join() throws InterruptedException
  {
    while (!done) wait();
  }

  private final JobLog log = new JobLog();
  private final List<Runnable> callbacks = new ArrayList<Runnable>();
  private boolean complete, done;
  private static final Map<String, BJob> JOBS = new HashMap<String, BJob>();
}
