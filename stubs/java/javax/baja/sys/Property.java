/* Stand-in for the station framework's javax.baja.sys.Property: a slot holding a value. */
package javax.baja.sys;

public class Property extends Slot
{
  Property(String name, int flags, BValue def, Class<?> declarer)
  {
    super(name, flags, declarer);
    this.def = def;
  }

  /** The type of the slot's value. */
  public Type getType() { return def.getType(); }

  final BValue def;
}
