/* Stand-in for the station framework's javax.baja.control.BIWritablePoint: a point that can be commanded. */
package javax.baja.control;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public interface BIWritablePoint
{
  Type TYPE = Sys.loadType(BIWritablePoint.class);
}
