/*
 * Stand-in for Workbench's javax.baja.ui.BListDropDown: a drop-down list of items with icons. It
 * holds its items and selection; choose(item) plays a user's pick and fires valueModified.
 */
package javax.baja.ui;

import java.util.ArrayList;
import java.util.List;

import javax.baja.gx.BImage;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;

public class BListDropDown extends BWidget
{
  public static final Topic valueModified = newTopic(0, null);
  public static final Topic actionPerformed = newTopic(0, null);

  public static final Type TYPE = Sys.loadType(BListDropDown.class);

  public Type getType() { return TYPE; }

  public BListDropDown() {}

  public ItemList getList() { return list; }

  public void setDropDownEnabled(boolean enabled) { this.enabled = enabled; }

  public boolean isDropDownEnabled() { return enabled; }

  /** Selects an item as a program does: no event. */
  public void setSelectedItem(Object item) { selected = item; }

  public Object getSelectedItem() { return selected; }

  /** A user's pick of an item: selects it and fires valueModified. */
  public void choose(Object item)
  {
    selected = item;
    fire(valueModified, null, null);
  }

  /** The items of the drop-down, each with its icon. */
  public static class ItemList
  {
    public void addItem(BImage icon, Object item)
    {
      icons.add(icon);
      items.add(item);
    }

    public Object[] getItems() { return items.toArray(); }

    private final List<BImage> icons = new ArrayList<BImage>();
    private final List<Object> items = new ArrayList<Object>();
  }

  private final ItemList list = new ItemList();
  private boolean enabled = true;
  private Object selected;
}
