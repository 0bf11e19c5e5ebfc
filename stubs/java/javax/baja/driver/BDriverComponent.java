/*
 * Stand-in for what the station framework's networks and devices share: status, enabled,
 * fault cause, health, the ping action, and the config and ping outcomes.
 */
package javax.baja.driver;

import javax.baja.status.BStatus;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.util.IFuture;

public abstract class BDriverComponent extends BComponent
{
  public static final Property status = newProperty(3, BStatus.ok, null);
  public static final Property enabled = newProperty(0, true, null);
  public static final Property faultCause = newProperty(3, "", null);
  public static final Property health = newProperty(3, "", null);
  public static final Action ping = newAction(0, null);

  public BStatus getStatus() { return (BStatus)get(status); }
  public boolean getEnabled() { return getBoolean(enabled); }
  public void setEnabled(boolean v) { setBoolean(enabled, v, null); }
  public String getFaultCause() { return getString(faultCause); }
  public String getHealth() { return getString(health); }

  public void ping() { invoke(ping, null, null); }

  public void doPing() throws Exception { pingOk(); }

  /**
   * Runs the ping action right away on the caller's thread and always returns null, whereas the
   * framework's postPing queues the ping to run asynchronously and returns a future for it.
   */
  protected IFuture postPing()
  {
    ping();
    return null;
  }

  public void configFail(String cause)
  {
    configFault = true;
    setString(faultCause, cause, null);
    updateStatus();
  }

  public void configOk()
  {
    configFault = false;
    setString(faultCause, "", null);
    updateStatus();
  }

  public void pingFail(String cause)
  {
    down = true;
    setString(health, "Fail: " + cause, null);
    updateStatus();
  }

  public void pingOk()
  {
    down = false;
    setString(health, "Ok", null);
    updateStatus();
  }

  public boolean isFault() { return configFault; }

  /** The stand-in knows no fatal faults. */
  public boolean isFatalFault() { return false; }

  public boolean isDown() { return down; }

  public boolean isDisabled() { return !getEnabled(); }

  void updateStatus()
  {
    int bits = (isFault() ? BStatus.FAULT : 0) | (down ? BStatus.DOWN : 0) | (isDisabled() ? BStatus.DISABLED : 0);
    set(status, BStatus.make(bits), null);
  }

  public void started() throws Exception { updateStatus(); }

  public void changed(Property p, Context cx)
  {
    if (p == enabled) updateStatus();
  }

  private boolean configFault, down;
}
