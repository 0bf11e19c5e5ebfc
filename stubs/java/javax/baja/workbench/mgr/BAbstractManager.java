/*
 * Stand-in for Workbench's javax.baja.workbench.mgr.BAbstractManager: a manager view on a
 * component. open(value) is a user opening the view, close() a user leaving it; the state saved on
 * close is restored when a manager of the same class is opened on the same component.
 */
package javax.baja.workbench.mgr;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.ui.BWidget;

public abstract class BAbstractManager extends BWidget
{
  public static final Type TYPE = Sys.loadType(BAbstractManager.class);

  public Type getType() { return TYPE; }

  protected abstract MgrModel makeModel();

  protected abstract MgrLearn makeLearn();

  protected abstract MgrState makeState();

  protected abstract MgrController makeController();

  /** Opens the view on value: makes model, learn, state and controller, init(), then restores a saved state. */
  public void open(BComponent value)
  {
    current = value;
    model = makeModel();
    learn = makeLearn();
    state = makeState();
    controller = makeController();
    init();
    MgrState saved = savedState(value, getClass());
    if (saved != null)
    {
      state = saved;
      saved.restoreForOrd(this);
    }
  }

  /** Leaves the view: saves the state for the next manager of this class opened on the same component. */
  public void close()
  {
    state.saveForOrd(this);
    saveState(current, getClass(), state);
  }

  protected void init()
  {
    model.getColumns();
    learn.getColumns();
    controller.makeCommands();
  }

  public BComponent getCurrentValue() { return current; }

  public MgrModel getModel() { return model; }

  public MgrLearn getLearn() { return learn; }

  public MgrController getController() { return controller; }

  public void registerForComponentEvents(BComponent c) {}

  private static synchronized MgrState savedState(BComponent value, Class<?> cls)
  {
    return STATES.get(Arrays.<Object>asList(value, cls));
  }

  private static synchronized void saveState(BComponent value, Class<?> cls, MgrState state)
  {
    STATES.put(Arrays.<Object>asList(value, cls), state);
  }

  private BComponent current;
  private MgrModel model;
  private MgrLearn learn;
  private MgrState state;
  private MgrController controller;
  private static final Map<List<Object>, MgrState> STATES = new HashMap<List<Object>, MgrState>();
}
