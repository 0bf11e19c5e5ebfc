/* Stand-in for the station framework's javax.baja.driver.point.BTuningPolicyMap: the network's tuning policies (none configurable here). */
package javax.baja.driver.point;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BTuningPolicyMap extends BComponent
{
  public static final Type TYPE = Sys.loadType(BTuningPolicyMap.class);
}
