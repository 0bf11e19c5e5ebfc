/* Stand-in for the station framework's javax.baja.job.BSimpleJob: run(cx) on its own thread. */
package javax.baja.job;

import javax.baja.naming.BOrd;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BSimpleJob extends BJob
{
  public static final Type TYPE = Sys.loadType(BSimpleJob.class);

  public abstract void run(Context cx) throws Exception;

  /** Starts run(cx) on a thread of its own and returns the ord that finds the job again. */
  public BOrd submit(final Context cx)
  {
    BOrd ord = register();
    setString(jobState, "running", null);
    Thread t = new Thread("Job " + ord)
    {
      public void run()
      {
        boolean ok = false;
        try { BSimpleJob.this.run(cx); ok = true; }
        catch (Exception e) { log().failed(String.valueOf(e.getMessage())); }
        end(ok);
      }
    };
    t.setDaemon(true);
    t.start();
    return ord;
  }
}
