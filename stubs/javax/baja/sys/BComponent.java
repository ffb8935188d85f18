// Stand-in for the host framework's BComponent: only the members the driver calls.
package javax.baja.sys;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A complex with a life cycle and actions. Start runs started() top-down, then
 * descendantsStarted(); stop runs stopped(). A set on a running component calls changed().
 */
public class BComponent extends BComplex
{
  protected static Action newAction(int flags, BFacets facets) { return new Action(flags, null, facets); }
  protected static Action newAction(int flags, BValue parameterDefault, BFacets facets) { return new Action(flags, parameterDefault, facets); }

////////////////////////////////////////////////////////////////
// Life cycle
////////////////////////////////////////////////////////////////

  public boolean isRunning() { return running; }

  /** Starts this component and every component below it. */
  public void start()
  {
    if (running) return;
    running = true;
    try { started(); } catch (Exception e) { e.printStackTrace(); }
    for (BComplex kid : complexChildren()) startTree(kid);
    try { descendantsStarted(); } catch (Exception e) { e.printStackTrace(); }
  }

  /** Stops this component, then every component below it. */
  public void stop()
  {
    if (!running) return;
    running = false;
    try { stopped(); } catch (Exception e) { e.printStackTrace(); }
    for (BComplex kid : complexChildren()) stopTree(kid);
  }

  private static void startTree(BComplex c)
  {
    if (c instanceof BComponent) ((BComponent)c).start();
    else for (BComplex kid : c.complexChildren()) startTree(kid);
  }

  private static void stopTree(BComplex c)
  {
    if (c instanceof BComponent) ((BComponent)c).stop();
    else for (BComplex kid : c.complexChildren()) stopTree(kid);
  }

  public void started() throws Exception {}
  public void stopped() throws Exception {}
  public void descendantsStarted() throws Exception {}
  public void changed(Property property, Context cx) {}

  void fireChanged(Property p, Context cx)
  {
    if (running) changed(p, cx);
  }

  /** A component put into a running one starts with it. */
  public void set(Property p, BValue v, Context cx)
  {
    super.set(p, v, cx);
    if (running && v instanceof BComplex) startTree((BComplex)v);
  }

  /** Adds a dynamic slot; a component added to a running component is started. */
  public Property add(String name, BValue value)
  {
    Property p = addSlot(name, value);
    if (running && value instanceof BComplex) startTree((BComplex)value);
    return p;
  }

  /** Removes a dynamic slot, stopping a component held there. */
  public void remove(String name)
  {
    BValue v = get(name);
    // This stub removes any slot, declared ones included; the framework refuses to remove a frozen
    // slot.
    removeSlot(name);
    if (v instanceof BComplex) stopTree((BComplex)v);
  }

  /** The child values of the given class, in slot order. */
  @SuppressWarnings("unchecked")
  public <T> T[] getChildren(Class<T> cls)
  {
    List<Object> kids = new ArrayList<Object>();
    for (Property p : getProperties())
    {
      BValue v = get(p);
      if (cls.isInstance(v)) kids.add(v);
    }
    return kids.toArray((T[])Array.newInstance(cls, kids.size()));
  }

////////////////////////////////////////////////////////////////
// Actions
////////////////////////////////////////////////////////////////

  public Action getAction(String name)
  {
    for (Slot s : Sys.loadType(getClass()).getSlots())
      if (s instanceof Action && s.getName().equals(name)) return (Action)s;
    return null;
  }

  public BValue getActionParameterDefault(Action action) { return action.getParameterDefault(); }

  /** Calls the public doXxx method named after the action, with the argument when it takes one. */
  public BValue invoke(Action action, BValue arg, Context cx)
  {
    getProperties();
    String name = action.getName();
    String methodName = "do" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
    boolean takesArg = arg != null || action.getParameterDefault() != null;
    Method method = null;
    for (Method m : getClass().getMethods())
    {
      if (!m.getName().equals(methodName) || m.getParameterTypes().length > 1) continue;
      if (method == null || (m.getParameterTypes().length == 1) == takesArg) method = m;
    }
    if (method == null) throw new BajaRuntimeException("No handler " + methodName + " on " + getType());
    try
    {
      Object result;
      if (method.getParameterTypes().length == 1)
        result = method.invoke(this, arg != null ? arg : getActionParameterDefault(action));
      else
        result = method.invoke(this);
      return result instanceof BValue ? (BValue)result : null;
    }
    catch (InvocationTargetException e)
    {
      Throwable t = e.getCause();
      if (t instanceof RuntimeException) throw (RuntimeException)t;
      if (t instanceof Error) throw (Error)t;
      throw new BajaRuntimeException(t);
    }
    catch (IllegalAccessException e)
    {
      throw new BajaRuntimeException(e);
    }
  }

////////////////////////////////////////////////////////////////
// Space
////////////////////////////////////////////////////////////////

  public Object getHandle()
  {
    if (handle == null) handle = Integer.toHexString(nextHandle.incrementAndGet());
    return handle;
  }

  /**
   * This stub always gives the local space; the framework gives null for a component not mounted
   * in a space.
   */
  public BComponentSpace getComponentSpace() { return BComponentSpace.LOCAL; }

  /** Keeps a proxied component subscribed; a local component is always current. */
  public void lease() {}

  private volatile boolean running;
  private String handle;
  private static final AtomicInteger nextHandle = new AtomicInteger();
}
