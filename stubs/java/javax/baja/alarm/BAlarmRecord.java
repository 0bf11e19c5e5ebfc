/* Stand-in for the station framework's javax.baja.alarm.BAlarmRecord: one alarm and its ack. */
package javax.baja.alarm;

import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;

/**
 * This stub extends BValue and keeps the alarming object itself as its source, whereas the
 * framework's record is a struct whose source is an ord list.
 */
public class BAlarmRecord extends BValue
{
  public BAlarmRecord() {}

  BAlarmRecord(BIAlarmSource source, BSourceState state, BFacets data, boolean ackRequired)
  {
    this.source = source;
    this.sourceState = state;
    this.alarmData = data;
    this.acked = !ackRequired;
  }

  public BIAlarmSource getSource() { return source; }
  public BSourceState getSourceState() { return sourceState; }
  public BFacets getAlarmData() { return alarmData; }
  public boolean isAcknowledged() { return acked; }
  public boolean isNormal() { return normal; }

  public String toString()
  {
    return sourceState + " " + alarmData + (normal ? " normal" : "") + (acked ? " acked" : " unacked");
  }

  BIAlarmSource source;
  BSourceState sourceState = BSourceState.normal;
  BFacets alarmData = BFacets.NULL;
  boolean acked, normal;
}
