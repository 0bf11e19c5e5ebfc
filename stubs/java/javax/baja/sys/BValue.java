/* Stand-in for the station framework's javax.baja.sys.BValue: anything a slot can hold. */
package javax.baja.sys;

public abstract class BValue extends BObject
{
  /** Simple values are immutable and shared; complex values return a deep copy. */
  public BValue newCopy() { return this; }
}
