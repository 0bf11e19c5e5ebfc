/* Stand-in for the station framework's javax.baja.control.ext.BAbstractProxyExt: a point's link to its driver; this base is the null proxy. */
package javax.baja.control.ext;

import javax.baja.status.BStatusValue;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BAbstractProxyExt extends BComponent
{
  public static final Type TYPE = Sys.loadType(BAbstractProxyExt.class);

  public void readSubscribed(Context cx) throws Exception {}

  public void readUnsubscribed(Context cx) throws Exception {}

  public boolean requiresPointSubscription() { return false; }

  /** The point's out was commanded to a new value. */
  public void pointWritten(BStatusValue out) {}
}
