// Stand-in for the host framework's driver network: only the members the driver calls, and the
// host's ping monitor.
package com.tridium.ddf;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Type;

/**
 * The root of a driver: it holds devices of its device type. While it runs, its ping monitor
 * pings each started device below it soon after the device starts, then every 5 minutes.
 */
public abstract class BDdfNetwork extends BComponent
{
  public abstract Type getDeviceType();
  public abstract Type getDeviceFolderType();

  /** The framework's hook for numbered calls; none is answered here. */
  public Object fw(int x, Object a, Object b, Object c, Object d) { return null; }

  public void started() throws Exception
  {
    monitor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory()
    {
      public Thread newThread(Runnable r)
      {
        Thread t = new Thread(r, "PingMonitor");
        t.setDaemon(true);
        return t;
      }
    });
    monitor.scheduleWithFixedDelay(new Runnable()
    {
      public void run() { pingDue(BDdfNetwork.this, System.currentTimeMillis()); }
    }, 1, 1, TimeUnit.SECONDS);
  }

  public void stopped() throws Exception
  {
    monitor.shutdown();
    nextPing.clear();
  }

  /** Pings each running device below the component whose ping is due. */
  private void pingDue(BComplex c, long now)
  {
    for (Property p : c.getProperties())
    {
      BValue v = c.get(p);
      if (!(v instanceof BComplex)) continue;
      if (v instanceof BDdfDevice && ((BDdfDevice)v).isRunning())
      {
        Long due = nextPing.get(v);
        if (due == null || due.longValue() <= now)
        {
          nextPing.put((BDdfDevice)v, Long.valueOf(now + PING_INTERVAL));
          try { ((BDdfDevice)v).ping(); } catch (Exception e) { e.printStackTrace(); }
        }
      }
      pingDue((BComplex)v, now);
    }
  }

  private static final long PING_INTERVAL = 5 * 60 * 1000L;
  private final Map<BDdfDevice, Long> nextPing = Collections.synchronizedMap(new WeakHashMap<BDdfDevice, Long>());
  private ScheduledExecutorService monitor;
}
