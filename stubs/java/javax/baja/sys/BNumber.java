/* Stand-in for the station framework's numeric simple values: any of them reads as any number type. */
package javax.baja.sys;

public abstract class BNumber extends BSimple
{
  public abstract double getDouble();

  public int getInt() { return (int)getDouble(); }

  public long getLong() { return (long)getDouble(); }

  public float getFloat() { return (float)getDouble(); }

  public boolean equals(Object o) { return o instanceof BNumber && ((BNumber)o).getDouble() == getDouble(); }

  public int hashCode() { return Double.valueOf(getDouble()).hashCode(); }
}
