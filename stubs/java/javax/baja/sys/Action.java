/* Stand-in for the station framework's javax.baja.sys.Action: a slot dispatched to doName(). */
package javax.baja.sys;

public class Action extends Slot
{
  Action(int flags, Class<?> declarer)
  {
    super(null, flags, declarer);
  }
}
