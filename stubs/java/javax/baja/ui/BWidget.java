/* Stand-in for Workbench's javax.baja.ui.BWidget: the base of widgets; here it only holds state and never draws. */
package javax.baja.ui;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BWidget extends BComponent
{
  public static final Type TYPE = Sys.loadType(BWidget.class);

  public Type getType() { return TYPE; }
}
