/* Stand-in for the station framework's javax.baja.control.BBooleanPoint. */
package javax.baja.control;

import javax.baja.status.BStatusBoolean;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBooleanPoint extends BControlPoint
{
  public static final Property out = newProperty(3, nullValue(new BStatusBoolean()), null);

  public static final Type TYPE = Sys.loadType(BBooleanPoint.class);
}
