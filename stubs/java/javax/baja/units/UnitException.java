/* Stand-in for the station framework's javax.baja.units.UnitException. */
package javax.baja.units;

public class UnitException extends RuntimeException
{
  public UnitException(String msg) { super(msg); }
}
