/*
 * Stand-in for the station framework's javax.baja.sys.BComponent: the component tree (static
 * slots named after their fields, dynamic children), the life cycle callbacks, action dispatch
 * to doName methods by reflection, and topic links.
 */
package javax.baja.sys;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.baja.spy.SpyWriter;

public class BComponent extends BValue
{
  public static final Type TYPE = Sys.loadType(BComponent.class);

////////////////////////////////////////////////////////////////
// Slot declaration
////////////////////////////////////////////////////////////////

  protected static Property newProperty(int flags, int def, BFacets facets) { return newProperty(flags, BInteger.make(def), facets); }
  protected static Property newProperty(int flags, boolean def, BFacets facets) { return newProperty(flags, BBoolean.make(def), facets); }
  protected static Property newProperty(int flags, long def, BFacets facets) { return newProperty(flags, BLong.make(def), facets); }
  protected static Property newProperty(int flags, float def, BFacets facets) { return newProperty(flags, BFloat.make(def), facets); }
  protected static Property newProperty(int flags, double def, BFacets facets) { return newProperty(flags, BDouble.make(def), facets); }
  protected static Property newProperty(int flags, String def, BFacets facets) { return newProperty(flags, BString.make(def), facets); }
  protected static Property newProperty(int flags, BValue def) { return newProperty(flags, def, null); }
  /**
   * The facets argument is dropped, so no property made here carries facets, unlike the framework,
   * whose Property keeps the facets given when it is declared.
   */
  protected static Property newProperty(int flags, BValue def, BFacets facets)
  {
    return new Property(null, flags, def, caller());
  }

  /**
   * Both action factories drop the facets, and the second also drops paramDefault, while the
   * framework's Action keeps the parameter default and facets it was declared with.
   */
  protected static Action newAction(int flags, BFacets facets) { return new Action(flags, caller()); }
  protected static Action newAction(int flags, BValue paramDefault, BFacets facets) { return new Action(flags, caller()); }

  /**
   * The facets are dropped here too, while the framework's Topic keeps them.
   */
  protected static Topic newTopic(int flags, BFacets facets) { return new Topic(flags, caller()); }

  /** The class whose static initializer declares the slot. */
  private static Class<?> caller()
  {
    for (StackTraceElement e : new Throwable().getStackTrace())
    {
      if (e.getClassName().equals(BComponent.class.getName())) continue;
      try { return Class.forName(e.getClassName(), false, BComponent.class.getClassLoader()); }
      catch (ClassNotFoundException x) { throw new IllegalStateException(x); }
    }
    throw new IllegalStateException();
  }

  /** The static slots of a class, its ancestors' first; a slot declared again replaces the old. */
  private static synchronized List<Slot> classSlots(Class<?> cls)
  {
    List<Slot> list = CLASS_SLOTS.get(cls);
    if (list != null) return list;
    list = cls == BComponent.class ? new ArrayList<Slot>() : new ArrayList<Slot>(classSlots(cls.getSuperclass()));
    for (java.lang.reflect.Field f : cls.getDeclaredFields())
    {
      if (!java.lang.reflect.Modifier.isStatic(f.getModifiers()) || !Slot.class.isAssignableFrom(f.getType())) continue;
      try
      {
        f.setAccessible(true);
        Slot s = (Slot)f.get(null);
        if (s == null || s.declarer != cls) continue;
        int i = indexOf(list, s.getName());
        if (i < 0) list.add(s); else list.set(i, s);
      }
      catch (IllegalAccessException e) { throw new IllegalStateException(e); }
    }
    CLASS_SLOTS.put(cls, list);
    return list;
  }

  private static int indexOf(List<Slot> list, String name)
  {
    for (int i = 0; i < list.size(); i++) if (list.get(i).getName().equals(name)) return i;
    return -1;
  }

  private static final Map<Class<?>, List<Slot>> CLASS_SLOTS = new HashMap<Class<?>, List<Slot>>();

////////////////////////////////////////////////////////////////
// Slot values
////////////////////////////////////////////////////////////////

  private synchronized Map<String, Object[]> slots()
  {
    if (slots == null)
    {
      slots = new LinkedHashMap<String, Object[]>();
      for (Slot s : classSlots(getClass()))
      {
        BValue v = s instanceof Property ? ((Property)s).def.newCopy() : null;
        slots.put(s.getName(), new Object[] { s, v });
        if (v instanceof BComponent) mount((BComponent)v, s.getName());
      }
    }
    return slots;
  }

  private void mount(BComponent child, String name)
  {
    child.parent = this;
    child.name = name;
  }

  private Object[] entry(String name)
  {
    Object[] e = slots().get(name);
    if (e == null) throw new IllegalArgumentException("No slot " + name + " on " + getType());
    return e;
  }

  public Slot getSlot(String name)
  {
    Object[] e = slots().get(name);
    return e == null ? null : (Slot)e[0];
  }

  public Property getProperty(String name)
  {
    Slot s = getSlot(name);
    return s instanceof Property ? (Property)s : null;
  }

  /** The properties in slot order, static ones first. */
  public Property[] getProperties()
  {
    List<Property> list = new ArrayList<Property>();
    for (Object[] e : new ArrayList<Object[]>(slots().values()))
      if (e[0] instanceof Property) list.add((Property)e[0]);
    return list.toArray(new Property[list.size()]);
  }

  public void loadSlots() { slots(); }

  public BValue get(Property p) { return (BValue)entry(p.getName())[1]; }
  public BValue get(String name) { return (BValue)entry(name)[1]; }

  // Typed getters and setters refuse a property declared with another type.
  public int getInt(Property p) { return (int)((BInteger)get(p)).getDouble(); }
  public long getLong(Property p) { return ((BLong)get(p)).getLong(); }
  public float getFloat(Property p) { return (float)((BFloat)get(p)).getDouble(); }
  public double getDouble(Property p) { return ((BDouble)get(p)).getDouble(); }
  public boolean getBoolean(Property p) { return ((BBoolean)get(p)).getBoolean(); }
  public String getString(Property p) { return ((BString)get(p)).getString(); }

  public void setInt(Property p, int v, Context cx) { getInt(p); set(p, BInteger.make(v), cx); }
  public void setLong(Property p, long v, Context cx) { getLong(p); set(p, BLong.make(v), cx); }
  public void setFloat(Property p, float v, Context cx) { getFloat(p); set(p, BFloat.make(v), cx); }
  public void setDouble(Property p, double v, Context cx) { getDouble(p); set(p, BDouble.make(v), cx); }
  public void setBoolean(Property p, boolean v, Context cx) { set(p, BBoolean.make(v), cx); }
  public void setString(Property p, String v, Context cx) { set(p, BString.make(v), cx); }

  public void set(Property p, BValue v, Context cx)
  {
    Object[] e = entry(p.getName());
    Property prop = (Property)e[0];
    BValue old = (BValue)e[1];
    if (old == v) { if (running) changed(prop, cx); return; }
    if (old instanceof BComponent) unmount((BComponent)old);
    e[1] = v;
    if (v instanceof BComponent)
    {
      mount((BComponent)v, prop.getName());
      if (running) ((BComponent)v).start();
    }
    if (running) changed(prop, cx);
  }

  private void unmount(BComponent child)
  {
    if (child.running) child.stop();
    child.parent = null;
    child.name = null;
  }

////////////////////////////////////////////////////////////////
// Dynamic children
////////////////////////////////////////////////////////////////

  public Property add(String name, BValue value) { return add(name, value, 0); }

  /**
   * This stub does not check isParentLegal, while the framework refuses to add a child whose
   * isParentLegal returns false.
   */
  public Property add(String name, BValue value, int flags)
  {
    if (slots().containsKey(name)) throw new IllegalArgumentException("Duplicate slot " + name);
    Property p = new Property(name, flags, value, null);
    slots().put(name, new Object[] { p, value });
    if (value instanceof BComponent)
    {
      mount((BComponent)value, name);
      if (running) ((BComponent)value).start();
    }
    if (running) added(p, null);
    return p;
  }

  public void remove(String name) { remove(getProperty(name)); }

  public void remove(Property p)
  {
    if (p.declarer != null) throw new IllegalArgumentException("Cannot remove static slot " + p);
    Object[] e = slots().remove(p.getName());
    BValue old = (BValue)e[1];
    if (old instanceof BComponent) unmount((BComponent)old);
    if (running) removed(p, old, null);
  }

  public void removeAll()
  {
    for (Property p : getProperties())
      if (p.declarer == null) remove(p);
  }

  /** The child components that are instances of cls, as an array of cls. */
  public Object getChildren(Class<?> cls)
  {
    List<Object> list = new ArrayList<Object>();
    for (BComponent c : getChildComponents()) if (cls.isInstance(c)) list.add(c);
    return list.toArray((Object[])java.lang.reflect.Array.newInstance(cls, list.size()));
  }

  /** The nearest component above this one that is an instance of cls, or null. */
  public <T> T above(Class<T> cls)
  {
    for (BComponent c = parent; c != null; c = c.parent) if (cls.isInstance(c)) return cls.cast(c);
    return null;
  }

  /** The descendants that are instances of cls, through the children that are folders, as an array of cls. */
  public Object collect(Class<?> cls, Class<?> folder)
  {
    List<Object> list = new ArrayList<Object>();
    for (BComponent c : getChildComponents())
    {
      if (cls.isInstance(c)) list.add(c);
      else if (folder.isInstance(c)) list.addAll(Arrays.asList((Object[])c.collect(cls, folder)));
    }
    return list.toArray((Object[])java.lang.reflect.Array.newInstance(cls, list.size()));
  }

  public BComponent[] getChildComponents()
  {
    List<BComponent> list = new ArrayList<BComponent>();
    for (Object[] e : new ArrayList<Object[]>(slots().values()))
      if (e[1] instanceof BComponent) list.add((BComponent)e[1]);
    return list.toArray(new BComponent[list.size()]);
  }

  public BComponent getParent() { return parent; }

  public String getName() { return name; }

  public BValue newCopy()
  {
    try
    {
      java.lang.reflect.Constructor<? extends BComponent> ctor = getClass().getDeclaredConstructor();
      ctor.setAccessible(true);
      BComponent copy = ctor.newInstance();
      for (Object[] e : new ArrayList<Object[]>(slots().values()))
      {
        Slot s = (Slot)e[0];
        if (!(s instanceof Property)) continue;
        BValue v = ((BValue)e[1]).newCopy();
        if (s.declarer == null) copy.add(s.getName(), v, s.getFlags());
        else copy.set((Property)s, v, null);
      }
      return copy;
    }
    catch (Exception e) { throw new IllegalStateException("Cannot copy " + getType(), e); }
  }

////////////////////////////////////////////////////////////////
// Life cycle
////////////////////////////////////////////////////////////////

  public boolean isRunning() { return running; }

  /** Starts this tree: started() top down, then descendantsStarted(), then atSteadyState() when the station is already there. */
  public void start()
  {
    running = true;
    try { started(); } catch (Exception e) { callbackFailed("started", e); }
    for (BComponent c : getChildComponents()) if (!c.running) c.start();
    try { descendantsStarted(); } catch (Exception e) { callbackFailed("descendantsStarted", e); }
    if (Sys.atSteadyState()) steadyState(false);
  }

  public void stop()
  {
    for (BComponent c : getChildComponents()) if (c.running) c.stop();
    running = false;
    try { stopped(); } catch (Exception e) { callbackFailed("stopped", e); }
  }

  void steadyState(boolean deep)
  {
    if (!running) return;
    try { atSteadyState(); } catch (Exception e) { callbackFailed("atSteadyState", e); }
    if (deep) for (BComponent c : getChildComponents()) c.steadyState(true);
  }

  private void callbackFailed(String what, Exception e)
  {
    System.err.println(what + " failed on " + getType() + " " + getName() + ": " + e);
    e.printStackTrace();
  }

  public void started() throws Exception {}
  public void stopped() throws Exception {}
  public void descendantsStarted() throws Exception {}
  public void atSteadyState() throws Exception {}
  public void changed(Property p, Context cx) {}
  public void added(Property p, Context cx) {}
  public void removed(Property p, BValue oldValue, Context cx) {}
  public boolean isParentLegal(BComponent parent) { return true; }

  public void spy(SpyWriter out) throws Exception
  {
    out.startProps();
    out.trTitle(getType() + " " + getName(), 2);
    for (Property p : getProperties()) out.prop(p.getName(), String.valueOf(get(p)));
    out.endProps();
  }

////////////////////////////////////////////////////////////////
// Actions and topics
////////////////////////////////////////////////////////////////

  /** Calls doName with (arg, cx), (arg), (cx) or (), whichever the class declares. */
  public BValue invoke(Action action, BValue arg, Context cx)
  {
    String n = action.getName();
    String mname = "do" + Character.toUpperCase(n.charAt(0)) + n.substring(1);
    Method best = null;
    for (Method m : getClass().getMethods())
      if (m.getName().equals(mname) && (best == null || m.getParameterTypes().length > best.getParameterTypes().length))
        best = m;
    if (best == null) throw new IllegalArgumentException("No " + mname + " on " + getType());
    Class<?>[] pt = best.getParameterTypes();
    Object[] args = new Object[pt.length];
    for (int i = 0; i < pt.length; i++) args[i] = pt[i] == Context.class ? cx : arg;
    try
    {
      Object r = best.invoke(this, args);
      return r instanceof BValue ? (BValue)r : null;
    }
    catch (InvocationTargetException e)
    {
      Throwable t = e.getCause();
      if (t instanceof RuntimeException) throw (RuntimeException)t;
      if (t instanceof Error) throw (Error)t;
      throw new RuntimeException(t);
    }
    catch (IllegalAccessException e) { throw new IllegalStateException(e); }
  }

  /** Links a topic of source to an action or topic of this component. */
  public void linkTo(BComponent source, Slot sourceSlot, Slot targetSlot)
  {
    // The link is kept in a plain list on the source, not as a link child on the target as in the
    // framework, so it appears in no property list and newCopy does not carry it.
    source.links.add(new Object[] { sourceSlot.getName(), this, targetSlot });
  }

  public void fire(Topic topic, BValue event, Context cx)
  {
    for (Object[] l : new ArrayList<Object[]>(links))
    {
      if (!l[0].equals(topic.getName())) continue;
      BComponent target = (BComponent)l[1];
      if (l[2] instanceof Action) target.invoke((Action)l[2], event, cx);
      else target.fire((Topic)l[2], event, cx);
    }
  }

////////////////////////////////////////////////////////////////
// Fields
////////////////////////////////////////////////////////////////

  private Map<String, Object[]> slots;
  private final List<Object[]> links = new ArrayList<Object[]>();
  private BComponent parent;
  private String name;
  private volatile boolean running;
}
