/* Stand-in for the station framework's javax.baja.alarm.BIAlarmSource: a component that raises alarms. */
package javax.baja.alarm;

import javax.baja.sys.BBoolean;

public interface BIAlarmSource
{
  BBoolean ackAlarm(BAlarmRecord record);
}
