// Stand-in for the host framework's Clock: only the members the driver calls.
package javax.baja.sys;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/** Time in ticks, and actions invoked later on a component. */
public final class Clock
{
  /** Milliseconds of a monotonic clock. */
  public static long ticks() { return System.nanoTime() / 1000000L; }

  /** Invokes the action on the component after the delay; a stopped component cannot be scheduled. */
  public static Ticket schedule(final BComponent component, BRelTime delay, final Action action, final BValue arg)
  {
    if (!component.isRunning()) throw new NotRunningException(component.toString());
    return new Ticket(timer.schedule(new Runnable()
    {
      public void run()
      {
        try
        {
          if (component.isRunning()) component.invoke(action, arg, null);
        }
        catch (Throwable t)
        {
          t.printStackTrace();
        }
      }
    }, delay.getMillis(), TimeUnit.MILLISECONDS));
  }

  /** A scheduled invocation. */
  public static class Ticket
  {
    Ticket(ScheduledFuture<?> future) { this.future = future; }

    public void cancel() { future.cancel(false); }

    private final ScheduledFuture<?> future;
  }

  private static final ScheduledExecutorService timer = Executors.newScheduledThreadPool(2, new ThreadFactory()
  {
    public Thread newThread(Runnable r)
    {
      Thread t = new Thread(r, "Clock");
      t.setDaemon(true);
      return t;
    }
  });

  private Clock() {}
}
