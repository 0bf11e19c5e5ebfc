/* Stand-in for the station framework's numeric simple values: any of them reads as a double. */
package javax.baja.sys;

public abstract class BNumber extends BSimple
{
  public abstract double getDouble();

  public boolean equals(Object o) { return o instanceof BNumber && ((BNumber)o).getDouble() == getDouble(); }

  public int hashCode() { return Double.valueOf(getDouble()).hashCode(); }
}
