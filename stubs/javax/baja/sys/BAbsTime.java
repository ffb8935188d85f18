// Stand-in for the host framework's BAbsTime: only the members the driver calls.
package javax.baja.sys;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.baja.timezone.BTimeZone;

/** A point in time, milliseconds since 1970 UTC. */
public final class BAbsTime extends BSimple implements Comparable
{
  public static BAbsTime make() { return new BAbsTime(System.currentTimeMillis()); }
  public static BAbsTime make(long millis) { return new BAbsTime(millis); }
  /**
   * This stub drops the zone, unlike the framework's BAbsTime, which keeps it with the time.
   */
  public static BAbsTime make(long millis, BTimeZone zone) { return new BAbsTime(millis); }

  /** Calendar fields in the given zone; the month is a BMonth (zero-based). */
  public static BAbsTime make(int year, BMonth month, int day, int hour, int min, int sec, int millis, BTimeZone zone)
  {
    Calendar c = Calendar.getInstance(TimeZone.getTimeZone(zone.getId()));
    c.setLenient(false);
    c.clear();
    c.set(year, month.getOrdinal(), day, hour, min, sec);
    c.set(Calendar.MILLISECOND, millis);
    return new BAbsTime(c.getTimeInMillis());
  }

  private BAbsTime(long millis) { this.millis = millis; }

  public long getMillis() { return millis; }

  public int compareTo(Object o) { return Long.compare(millis, ((BAbsTime)o).millis); }
  public boolean equals(Object o) { return o instanceof BAbsTime && ((BAbsTime)o).millis == millis; }
  public int hashCode() { return (int)(millis ^ (millis >>> 32)); }

  public String toString()
  {
    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
    f.setTimeZone(TimeZone.getTimeZone("UTC"));
    return f.format(new Date(millis));
  }

  private final long millis;
}
