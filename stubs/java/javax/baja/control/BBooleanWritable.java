/* Stand-in for the station framework's javax.baja.control.BBooleanWritable: its set action commands out and the proxy writes it. */
package javax.baja.control;

import javax.baja.status.BStatusBoolean;
import javax.baja.sys.Action;
import javax.baja.sys.BBoolean;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBooleanWritable extends BBooleanPoint implements BIWritablePoint
{
  public static final Action set = newAction(0, BBoolean.FALSE, null);

  public void set(BBoolean v) { invoke(set, v, null); }

  public static final Type TYPE = Sys.loadType(BBooleanWritable.class);

  public void doSet(BBoolean v)
  {
    set(out, new BStatusBoolean(v.getBoolean()), null);
    getProxyExt().pointWritten(getOutStatusValue());
  }
}
