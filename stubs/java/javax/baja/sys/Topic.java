/* Stand-in for the station framework's javax.baja.sys.Topic: an event slot that links fire. */
package javax.baja.sys;

public class Topic extends Slot
{
  Topic(int flags, Class<?> declarer)
  {
    super(null, flags, declarer);
  }
}
