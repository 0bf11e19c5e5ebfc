/* Stand-in for the station framework's javax.baja.driver.point.BDefaultProxyConversion: copies the value, converting units. */
package javax.baja.driver.point;

import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BFacets;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

public final class BDefaultProxyConversion extends BProxyConversion
{
  public static final BDefaultProxyConversion DEFAULT = new BDefaultProxyConversion();

  public static final Type TYPE = Sys.loadType(BDefaultProxyConversion.class);

  private BDefaultProxyConversion() {}

  public void convertDeviceToProxy(BProxyExt ext, BStatusValue from, BStatusValue to)
  {
    copy(from, to, ext.getDeviceFacets(), ext.getPointFacets());
  }

  public void convertProxyToDevice(BProxyExt ext, BStatusValue from, BStatusValue to)
  {
    copy(from, to, ext.getPointFacets(), ext.getDeviceFacets());
  }

  private static void copy(BStatusValue from, BStatusValue to, BFacets fromFacets, BFacets toFacets)
  {
    to.copyFrom(from);
    BUnit fromUnit = (BUnit)fromFacets.get("units", BUnit.NULL);
    BUnit toUnit = (BUnit)toFacets.get("units", BUnit.NULL);
    if (to instanceof BStatusNumeric && fromUnit.isConvertible(toUnit))
      ((BStatusNumeric)to).setValue(fromUnit.convertTo(toUnit, ((BStatusNumeric)to).getValue()));
  }

  public String toString(Context cx) { return TYPE.getDisplayName(cx); }

  public String encodeToString() { return ""; }

  public BObject decodeFromString(String s) { return DEFAULT; }
}
