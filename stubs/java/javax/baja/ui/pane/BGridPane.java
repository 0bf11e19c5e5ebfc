/* Stand-in for Workbench's javax.baja.ui.pane.BGridPane: child widgets in a grid of some columns. */
package javax.baja.ui.pane;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;
import javax.baja.ui.enums.BHalign;

public class BGridPane extends BWidget
{
  public static final Type TYPE = Sys.loadType(BGridPane.class);

  public Type getType() { return TYPE; }

  public BGridPane(int columns) { this.columns = columns; }

  public void setHalign(BHalign halign) { this.halign = halign; }

  private final int columns;
  private BHalign halign = BHalign.center;
}
