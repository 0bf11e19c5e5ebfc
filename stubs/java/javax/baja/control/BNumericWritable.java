/* Stand-in for the station framework's javax.baja.control.BNumericWritable: its set action commands out and the proxy writes it. */
package javax.baja.control;

import javax.baja.status.BStatusNumeric;
import javax.baja.sys.Action;
import javax.baja.sys.BDouble;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BNumericWritable extends BNumericPoint implements BIWritablePoint
{
  public static final Action set = newAction(0, BDouble.make(0), null);

  public void set(BDouble v) { invoke(set, v, null); }

  public static final Type TYPE = Sys.loadType(BNumericWritable.class);

  public void doSet(BDouble v)
  {
    set(out, new BStatusNumeric(v.getDouble()), null);
    getProxyExt().pointWritten(getOutStatusValue());
  }
}
