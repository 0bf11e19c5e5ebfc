/* Stand-in for the station framework's javax.baja.sys.Clock: ticks and one timer thread firing actions, a period after the last firing. */
package javax.baja.sys;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public final class Clock
{
  /** Milliseconds from a fixed point. */
  public static long ticks() { return System.nanoTime() / 1000000L; }

  public static Ticket schedulePeriodically(BComponent target, BRelTime period, Action action, BValue arg)
  {
    return schedule(target, period.getMillis(), period, action, arg);
  }

  public static Ticket schedulePeriodically(BComponent target, BAbsTime start, BRelTime period, Action action, BValue arg)
  {
    return schedule(target, Math.max(0, start.getMillis() - System.currentTimeMillis()), period, action, arg);
  }

  private static Ticket schedule(final BComponent target, long delay, BRelTime period, final Action action, final BValue arg)
  {
    Runnable task = new Runnable()
    {
      public void run()
      {
        try { target.invoke(action, arg, null); }
        catch (Throwable e) { e.printStackTrace(); }
      }
    };
    return new Ticket(TIMER.scheduleWithFixedDelay(task, delay, period.getMillis(), TimeUnit.MILLISECONDS));
  }

  public static class Ticket
  {
    Ticket(ScheduledFuture<?> future) { this.future = future; }

    public void cancel() { future.cancel(false); }

    private final ScheduledFuture<?> future;
  }

  static final ScheduledThreadPoolExecutor TIMER = new ScheduledThreadPoolExecutor(1, new ThreadFactory()
  {
    public Thread newThread(Runnable r)
    {
      Thread t = new Thread(r, "Clock");
      t.setDaemon(true);
      return t;
    }
  });
}
