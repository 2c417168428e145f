/*
 * Date and time helpers: the current Date, the start of the current hour or day as epoch seconds,
 * and day or minute differences. now() shares one Calendar under synchronization, while the
 * Date-based daysBetween uses a per-thread Calendar.
 */
package re.vilo.framework.utils;

import java.util.Calendar;
import java.util.Date;

public class TimeUtil
{
  public static long SECONDS_PER_DAY = 86400L;
  private static ThreadLocal<Calendar> calendarLocal = new CalendarThreadLocal();
  private static Calendar calendar = Calendar.getInstance();

  public static final class CalendarThreadLocal extends ThreadLocal<Calendar>
  {
    @Override
    protected Calendar initialValue()
    {
      return Calendar.getInstance();
    }
  }

  public static synchronized Date now()
  {
    calendar.setTimeInMillis(System.currentTimeMillis());
    return calendar.getTime();
  }

  public static Date getDate() {
    return now();
  }

  public static long getCurrentHourStart()
  {
    Calendar cal = Calendar.getInstance();
    int hour = cal.get(11);
    int day = cal.get(5);
    int month = cal.get(2) + 1;
    int year = cal.get(1);
    cal.clear();
    // After clear(), only the fields read above are set, so everything finer is zero. The result
    // is in epoch seconds in the default time zone.
    cal.set(year, month - 1, day, hour, 0);
    return cal.getTimeInMillis() / 1000L;
  }

  public static long getTodayStart()
  {
    Calendar cal = Calendar.getInstance();
    int day = cal.get(5);
    int month = cal.get(2) + 1;
    int year = cal.get(1);
    cal.clear();
    cal.set(year, month - 1, day, 0, 0);
    return cal.getTimeInMillis() / 1000L;
  }

  /**
   * Takes epoch milliseconds and truncates toward zero, so two times 36 hours apart give 1.
   */
  public static int daysBetween(long older, long newer) {
    return (int) ((newer - older) / 1000L / SECONDS_PER_DAY);
  }

  /**
   * Moves both dates to the minimum of the four time fields before subtracting, so 23:59 and 00:01
   * the next day count as 1. The result is never negative.
   */
  public static synchronized long daysBetween(Date d1, Date d2) {
    Calendar date = calendarLocal.get();
    date.clear();
    date.setTime(d1);
    date.set(11, date.getMinimum(11));
    date.set(12, date.getMinimum(12));
    date.set(13, date.getMinimum(13));
    date.set(14, date.getMinimum(14));

    long time1 = date.getTime().getTime();

    date = calendarLocal.get();
    date.clear();
    date.setTime(d2);
    date.set(11, date.getMinimum(11));
    date.set(12, date.getMinimum(12));
    date.set(13, date.getMinimum(13));
    date.set(14, date.getMinimum(14));
    long time2 = date.getTime().getTime();

    return Math.abs((time2 - time1) / 1000L / SECONDS_PER_DAY);
  }

  /**
   * Also takes milliseconds; 90 seconds apart gives 1.
   */
  public static int minutesBetween(long older, long newer) {
    return (int)((newer - older) / 1000L / 60L);
  }
}
