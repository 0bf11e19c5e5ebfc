/* Stand-in for the station framework's javax.baja.status.BStatusNumeric. */
package javax.baja.status;

import javax.baja.sys.BDouble;
import javax.baja.sys.BNumber;
import javax.baja.sys.BValue;

public class BStatusNumeric extends BStatusValue
{
  public BStatusNumeric() {}

  public BStatusNumeric(double value) { this.value = value; }

  public double getValue() { return value; }

  public void setValue(double value) { this.value = value; }

  public BValue getValueValue() { return BDouble.make(value); }

  public void setValueValue(BValue v) { value = ((BNumber)v).getDouble(); }

  private double value;
}
