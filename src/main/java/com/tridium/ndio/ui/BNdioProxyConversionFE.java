/*
 * Edits a proxy conversion with a drop-down of conversion kinds and, beside it, an embedded editor
 * for the chosen conversion's own settings. The kinds are built once, in a static block, from
 * concrete conversion types in the driver and ndio modules plus globally registered defs. Loading
 * a value selects its kind and builds the embedded editor. Picking another kind fires listChanged,
 * which creates a new conversion instance only when the type changes. Saving prefers the embedded
 * editor's value when one exists.
 */
package com.tridium.ndio.ui;

import com.tridium.driver.ui.point.BProxyConversionFE;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import javax.baja.driver.point.BProxyConversion;
import javax.baja.gx.BImage;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.Action;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BListDropDown;
import javax.baja.ui.enums.BHalign;
import javax.baja.ui.pane.BBorderPane;
import javax.baja.ui.pane.BEdgePane;
import javax.baja.ui.pane.BGridPane;
import javax.baja.util.SortUtil;
import javax.baja.workbench.fieldeditor.BWbFieldEditor;

public class BNdioProxyConversionFE
  extends BWbFieldEditor
{
  /**
   * Linked to the drop-down's valueModified; by the framework's action convention, invoking it
   * runs doListChanged.
   */
  public static final Action listChanged = newAction(0, null);

  public void listChanged() { invoke(listChanged, null, null); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BNdioProxyConversionFE.class);

  BListDropDown list;
  BGridPane configPane;
  BWbFieldEditor config;
  BProxyConversion conv;

  /**
   * Fills the drop-down from the shared static kinds, showing each kind's icon and display name.
   */
  protected void initList()
  {
    list = new BListDropDown();
    for(int i=0; i<kinds.length; ++i)
      list.getList().addItem(kinds[i].icon, kinds[i]);
  }

  /**
   * Stays empty if the static block fails before it assigns the array.
   */
  static Kind[] kinds = new Kind[0];
  static
  {
    HashMap map = new HashMap();
    try
    {
      TypeInfo[] types = Sys.getRegistry().getConcreteTypes(BProxyConversion.TYPE.getTypeInfo());

      // concrete types
      for(int i=0; i<types.length; ++i)
      {
        // Only conversions from the driver and ndio modules are offered, keyed by module and type
        // name.
        if (types[i].getModuleName().equals("driver") ||
            types[i].getModuleName().equals("ndio"))
          map.put(
             types[i].getModuleName() + ':' + types[i].getTypeName(),
             new Kind(types[i]));
      }

      // global types
      String[] array = Sys.getRegistry().getDefs("driver:ProxyConversion[global]");
      for(int i=0; i<array.length; ++i)
      {
        TypeInfo type = Sys.getRegistry().getType(array[i]);
        // The map drops duplicate keys, so a def whose key equals a concrete type's key replaces
        // it rather than adding a second entry.
        map.put(array[i], new Kind(type));
      }

      Collection c = map.values();
      kinds = new Kind[c.size()];
      int i=0;
      for(Iterator it=c.iterator(); it.hasNext();)
        kinds[i++] = (Kind)it.next();
      // Sorting makes the list order independent of HashMap iteration order.
      SortUtil.sort(kinds);
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  static class Kind
  {
    Kind(TypeInfo type)
    {
      this.type = type;
      this.icon = BImage.make(type.getIcon(null));
      this.display = type.getDisplayName(null);
    }

    TypeInfo type;
    BImage icon;
    String display;

    /**
     * The drop-down shows this text for each kind.
     */
    public String toString() { return display; }
  }

  /**
   * Constructor.
   */
  public BNdioProxyConversionFE()
  {
    // A drop-down change both rebuilds the config editor and marks this editor modified.
    initList();
    linkTo(list, BListDropDown.valueModified,  listChanged);
    linkTo(list, BListDropDown.valueModified,  setModified);
    linkTo(list, BListDropDown.actionPerformed, actionPerformed);

    configPane = new BGridPane(1);
    configPane.setHalign(BHalign.left);

    BEdgePane left = new BEdgePane();
    left.setLeft(new BBorderPane(list, 0, 5, 0, 0));
    left.setCenter(configPane);
    setContent(left);
  }

  /**
   * Read-only disables the drop-down and passes the flag to any embedded editor.
   */
  protected void doSetReadonly(boolean readonly)
  {
    list.setDropDownEnabled(!readonly);
    if (config != null)
      config.setReadonly(readonly);
  }

  protected void doLoadValue(BObject x, Context cx)
  {
    conv = (BProxyConversion)x;
    list.setSelectedItem(toKind(conv));
    loadConfig();
  }

  /**
   * An embedded editor holds the conversion's edited settings, so its value replaces conv. Without
   * one, conv is returned as it is.
   */
  protected BObject doSaveValue(BObject def, Context cx) throws Exception
  {
    if (config != null)
      conv = (BProxyConversion)config.saveValue();
    return conv;
  }

  /**
   * Keeps the current instance when the chosen kind has the same type, so its settings survive
   * re-selecting that kind.
   */
  public void doListChanged()
  {
    Kind kind = (Kind)list.getSelectedItem();
    if (conv == null || !conv.getType().getTypeInfo().equals(kind.type))
      conv = (BProxyConversion)kind.type.getInstance();
    loadConfig();
  }

  public void loadConfig()
  {
    configPane.removeAll();

    config = null;
    // only embed an editor that is not a conversion chooser itself
    BWbFieldEditor fe = BWbFieldEditor.makeFor(conv, null);
    // If the editor is skipped, config stays null and the pane stays empty.
    if (fe.getType() != BNdioProxyConversionFE.TYPE && fe.getType() != BProxyConversionFE.TYPE)
    {
      config = fe;
      config.loadValue(conv, null);
      config.setReadonly(isReadonly());
      configPane.add("config", config);
      linkTo(config, BWbFieldEditor.pluginModified,  setModified);
      linkTo(config, BWbFieldEditor.actionPerformed, actionPerformed);
      relayout();
    }
  }

  /**
   * Falls back to the first kind when the conversion's type is not listed, and throws only when no
   * kinds exist.
   */
  static Kind toKind(BProxyConversion conv)
  {
    for(int i=0; i<kinds.length; ++i)
      if (kinds[i].type.equals(conv.getType().getTypeInfo()))
        return kinds[i];
   if(kinds.length>0)
    {
        return kinds[0];
    }
    throw new IllegalStateException(conv.getType()+"");
  }

}
