/* Stand-in for the station framework's javax.baja.status.BStatusValue: a mutable value with status. */
package javax.baja.status;

import javax.baja.sys.BValue;

public abstract class BStatusValue extends BValue
{
  public BStatus getStatus() { return status; }

  public void setStatus(BStatus status) { this.status = status; }

  public void setStatusFault(boolean on) { status = status.set(BStatus.FAULT, on); }
  public void setStatusInAlarm(boolean on) { status = status.set(BStatus.ALARM, on); }
  public void setStatusOverridden(boolean on) { status = status.set(BStatus.OVERRIDDEN, on); }
  public void setStatusUnackedAlarm(boolean on) { status = status.set(BStatus.UNACKED_ALARM, on); }

  public abstract BValue getValueValue();

  public abstract void setValueValue(BValue v);

  public void copyFrom(BStatusValue from)
  {
    status = from.status;
    setValueValue(from.getValueValue());
  }

  public BValue newCopy()
  {
    try
    {
      BStatusValue c = getClass().newInstance();
      c.copyFrom(this);
      return c;
    }
    catch (Exception e) { throw new IllegalStateException(e); }
  }

  public String toString() { return getValueValue() + " " + status; }

  private BStatus status = BStatus.ok;
}
