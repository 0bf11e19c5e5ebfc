/* Stand-in for the station's alarm database: the alarms raised in this JVM, in memory. */
package javax.baja.alarm;

import java.util.ArrayList;
import java.util.List;

public final class AlarmDatabase
{
  public static synchronized BAlarmRecord[] getRecords() { return RECORDS.toArray(new BAlarmRecord[RECORDS.size()]); }

  public static synchronized void clear() { RECORDS.clear(); }

  static synchronized void add(BAlarmRecord r) { RECORDS.add(r); }

  static synchronized boolean contains(BAlarmRecord r) { return RECORDS.contains(r); }

  private static final List<BAlarmRecord> RECORDS = new ArrayList<BAlarmRecord>();
}
