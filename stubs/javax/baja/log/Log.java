// Stand-in for the host framework's Log: only the members the driver calls.
package javax.baja.log;

import java.util.HashMap;
import java.util.Map;

/**
 * A named log printing "[name] LEVEL text" lines: trace and message to System.out, errors to
 * System.err. Trace is on for the names listed in the system property "log.trace" (comma
 * separated, or "*" for all), read when the log is created.
 */
public class Log
{
  /** The log of that name, created on first use. */
  public static Log getLog(String name)
  {
    synchronized (logs)
    {
      Log log = logs.get(name);
      if (log == null)
      {
        log = new Log(name);
        logs.put(name, log);
      }
      return log;
    }
  }

  private Log(String name)
  {
    this.name = name;
    boolean on = false;
    String prop = System.getProperty("log.trace", "");
    for (String n : prop.split(","))
      if (n.trim().equals("*") || n.trim().equals(name))
        on = true;
    this.traceOn = on;
  }

  public boolean isTraceOn()
  {
    return traceOn;
  }

  /** Prints the text only when trace is on. */
  public void trace(String text)
  {
    if (traceOn)
      System.out.println(line("TRACE", text));
  }

  public void message(String text)
  {
    System.out.println(line("MESSAGE", text));
  }

  public void error(String text)
  {
    System.err.println(line("ERROR", text));
  }

  public void error(String text, Throwable e)
  {
    synchronized (System.err)
    {
      System.err.println(line("ERROR", text));
      if (e != null)
        e.printStackTrace(System.err);
    }
  }

  private String line(String level, String text)
  {
    return "[" + name + "] " + level + " " + text;
  }

  private static final Map<String, Log> logs = new HashMap<String, Log>();

  private final String name;
  private final boolean traceOn;
}
