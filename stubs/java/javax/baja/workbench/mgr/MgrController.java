/*
 * Stand-in for Workbench's javax.baja.workbench.mgr.MgrController: the commands of a manager.
 * Discover starts the discovery; Add creates a component for each selected learn row; New
 * creates one of the model's new types; each is added under the manager's current value.
 */
package javax.baja.workbench.mgr;

import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.ui.CommandArtifact;

public class MgrController
{
  /** A command of the manager's tool bar; invoke() is a user's click. */
  public interface IMgrCommand
  {
    String getName();

    CommandArtifact invoke() throws Exception;
  }

  public MgrController(BAbstractManager manager) { this.manager = manager; }

  protected IMgrCommand[] makeCommands()
  {
    return new IMgrCommand[] { newCommand, newFolder, allDescendants, edit, learnMode, discover, add };
  }

////////////////////////////////////////////////////////////////
// Command bodies
////////////////////////////////////////////////////////////////

  public CommandArtifact doDiscover(Context cx) throws Exception { return null; }

  private CommandArtifact doAdd() throws Exception
  {
    MgrLearn learn = manager.getLearn();
    for (Object row : learn.getSelection())
    {
      MgrTypeInfo type = learn.getChosenType(row);
      if (type == null)
      {
        MgrTypeInfo[] types = learn.toTypes(row);
        if (types.length == 0) continue;
        type = types[0];
      }
      MgrEditRow editRow = new MgrEditRow(manager.getModel().newInstance(type), type);
      learn.toRow(row, editRow);
      addToCurrent(editRow);
    }
    return null;
  }

  private CommandArtifact doNew() throws Exception
  {
    MgrTypeInfo type = manager.getModel().getNewTypes()[0];
    addToCurrent(new MgrEditRow(manager.getModel().newInstance(type), type));
    return null;
  }

  /** Sets the row's cells, then adds its component under the current value with a unique name. */
  private void addToCurrent(MgrEditRow row) throws Exception
  {
    row.saveCells();
    BComponent parent = manager.getCurrentValue();
    String base = row.getDefaultName() != null ? row.getDefaultName() : row.getComponent().getType().getTypeName();
    String name = base;
    for (int i = 1; parent.getSlot(name) != null; i++) name = base + i;
    parent.add(name, row.getComponent());
  }

////////////////////////////////////////////////////////////////
// Commands
////////////////////////////////////////////////////////////////

  private class Command implements IMgrCommand
  {
    Command(String name) { this.name = name; }

    public String getName() { return name; }

    public CommandArtifact invoke() throws Exception
    {
      if (this == discover) return doDiscover(null);
      if (this == add) return doAdd();
      if (this == newCommand) return doNew();
      throw new UnsupportedOperationException("The Workbench stand-in has no " + name + " command");
    }

    public String toString() { return name; }

    private final String name;
  }

  public final IMgrCommand newCommand = new Command("new");
  public final IMgrCommand newFolder = new Command("newFolder");
  public final IMgrCommand allDescendants = new Command("allDescendants");
  public final IMgrCommand edit = new Command("edit");
  public final IMgrCommand learnMode = new Command("learnMode");
  public final IMgrCommand discover = new Command("discover");
  public final IMgrCommand add = new Command("add");

  private final BAbstractManager manager;
}
