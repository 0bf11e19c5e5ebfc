/* Stand-in for Workbench's javax.baja.ui.pane.BEdgePane: widgets placed at the left and in the center. */
package javax.baja.ui.pane;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BEdgePane extends BWidget
{
  public static final Type TYPE = Sys.loadType(BEdgePane.class);

  public Type getType() { return TYPE; }

  public BEdgePane() {}

  public void setLeft(BWidget w) { left = w; }

  public BWidget getLeft() { return left; }

  public void setCenter(BWidget w) { center = w; }

  private BWidget left;
  private BWidget center;
}
