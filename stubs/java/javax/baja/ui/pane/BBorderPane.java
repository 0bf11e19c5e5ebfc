/* Stand-in for Workbench's javax.baja.ui.pane.BBorderPane: one widget; the insets are not kept. */
package javax.baja.ui.pane;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BBorderPane extends BWidget
{
  public static final Type TYPE = Sys.loadType(BBorderPane.class);

  public Type getType() { return TYPE; }

  public BBorderPane(BWidget content, int top, int right, int bottom, int left)
  {
    this.content = content;
  }

  public BWidget getContent() { return content; }

  private final BWidget content;
}
