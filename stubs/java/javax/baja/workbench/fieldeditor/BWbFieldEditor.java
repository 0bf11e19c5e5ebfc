/*
 * Stand-in for Workbench's javax.baja.workbench.fieldeditor.BWbFieldEditor: the editor of one
 * value in a property sheet. It holds the value it loaded and gives back what doSaveValue makes
 * of it; the plain editor saves the value unchanged.
 */
package javax.baja.workbench.fieldeditor;

import com.tridium.driver.ui.point.BProxyConversionFE;

import javax.baja.driver.point.BProxyConversion;
import javax.baja.sys.Action;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public class BWbFieldEditor extends BWidget
{
  public static final Topic pluginModified = newTopic(0, null);
  public static final Topic actionPerformed = newTopic(0, null);
  public static final Action setModified = newAction(0, null);

  public static final Type TYPE = Sys.loadType(BWbFieldEditor.class);

  public Type getType() { return TYPE; }

  /** The editor Workbench picks for a value, with the value loaded. */
  public static BWbFieldEditor makeFor(BObject value, Context cx)
  {
    BWbFieldEditor fe = value instanceof BProxyConversion ? new BProxyConversionFE() : new BWbFieldEditor();
    fe.loadValue(value, cx);
    return fe;
  }

  public void loadValue(BObject value, Context cx)
  {
    this.value = value;
    doLoadValue(value, cx);
    modified = false;
  }

  public BObject saveValue() throws Exception
  {
    value = doSaveValue(value, null);
    modified = false;
    return value;
  }

  public void setReadonly(boolean readonly)
  {
    this.readonly = readonly;
    doSetReadonly(readonly);
  }

  public boolean isReadonly() { return readonly; }

  public boolean isModified() { return modified; }

  public void doSetModified()
  {
    modified = true;
    fire(pluginModified, null, null);
  }

  public void setContent(BWidget content) { this.content = content; }

  public BWidget getContent() { return content; }

  public void relayout() {}

  protected void doSetReadonly(boolean readonly) {}

  protected void doLoadValue(BObject value, Context cx) {}

  protected BObject doSaveValue(BObject value, Context cx) throws Exception { return value; }

  private BObject value;
  private BWidget content;
  private boolean readonly;
  private boolean modified;
}
