/* Stand-in for the station framework's javax.baja.driver.point.BProxyConversion: converts between device and point values. */
package javax.baja.driver.point;

import javax.baja.status.BStatusValue;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public abstract class BProxyConversion extends BSimple
{
  public static final Type TYPE = Sys.loadType(BProxyConversion.class);

  public abstract void convertDeviceToProxy(BProxyExt ext, BStatusValue deviceValue, BStatusValue pointValue) throws Exception;

  public abstract void convertProxyToDevice(BProxyExt ext, BStatusValue pointValue, BStatusValue deviceValue) throws Exception;
}
