/* Stand-in for the station framework's javax.baja.sys.BAction: an action held as a value. */
package javax.baja.sys;

public abstract class BAction extends BValue
{
  public abstract Type getReturnType();

  public abstract Type getParameterType();

  public abstract BValue getParameterDefault();

  public abstract BValue invoke(BComponent target, BValue arg);
}
