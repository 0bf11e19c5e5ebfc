/* Stand-in for the station framework's javax.baja.status.BStatusBoolean. */
package javax.baja.status;

import javax.baja.sys.BBoolean;
import javax.baja.sys.BValue;

public class BStatusBoolean extends BStatusValue
{
  public BStatusBoolean() {}

  public BStatusBoolean(boolean value) { this.value = value; }

  public boolean getBoolean() { return value; }

  public BValue getValueValue() { return BBoolean.make(value); }

  public void setValueValue(BValue v) { value = ((BBoolean)v).getBoolean(); }

  private boolean value;
}
