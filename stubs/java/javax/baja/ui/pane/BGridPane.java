/* Stand-in for Workbench's javax.baja.ui.pane.BGridPane: child widgets; the grid's layout is not kept. */
package javax.baja.ui.pane;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;

public class BGridPane extends BWidget
{
  public static final Type TYPE = Sys.loadType(BGridPane.class);

  public Type getType() { return TYPE; }

  public BGridPane(int columns) {}

  public void setHalign(BHalign halign) {}
}
