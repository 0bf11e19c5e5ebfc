/* Stand-in for the station framework's javax.baja.alarm.AlarmSupport: raises, clears and acks a source's alarms; it routes none by alarm class. */
package javax.baja.alarm;

import javax.baja.sys.BFacets;

public class AlarmSupport
{
  public AlarmSupport(BIAlarmSource source, String alarmClass)
  {
    this.source = source;
  }

  public void setAlarmClass(String alarmClass) {}

  public BAlarmRecord newFaultAlarm(BFacets data) { return raise(BSourceState.fault, data); }

  public BAlarmRecord newOffnormalAlarm(BFacets data) { return raise(BSourceState.offnormal, data); }

  private BAlarmRecord raise(BSourceState state, BFacets data)
  {
    BAlarmRecord r = new BAlarmRecord(source, state, data, isAckRequired(state));
    AlarmDatabase.add(r);
    return r;
  }

  /** Returns the source's open alarms to normal. */
  public void toNormal(BFacets data)
  {
    for (BAlarmRecord r : AlarmDatabase.getRecords())
      if (r.source == source) r.normal = true;
  }

  /** Offnormal and fault alarms need an ack. */
  public boolean isAckRequired(BSourceState state)
  {
    return state == BSourceState.offnormal || state == BSourceState.fault;
  }

  public boolean ackAlarm(BAlarmRecord record)
  {
    if (record.source != source || !AlarmDatabase.contains(record)) return false;
    record.acked = true;
    return true;
  }

  private final BIAlarmSource source;
}
