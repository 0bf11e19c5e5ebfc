/* Stand-in for the station framework's javax.baja.control.BPointExtension: runs on each new point value. */
package javax.baja.control;

import javax.baja.status.BStatusValue;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BPointExtension extends BComponent
{
  public static final Type TYPE = Sys.loadType(BPointExtension.class);

  public void onExecute(BStatusValue out, Context cx) {}

  public boolean requiresPointSubscription() { return false; }

  public BFacets getPointFacets()
  {
    return getParent() instanceof BControlPoint ? ((BControlPoint)getParent()).getFacets() : BFacets.NULL;
  }
}
