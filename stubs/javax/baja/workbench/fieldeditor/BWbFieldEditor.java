// Stand-in for the host framework's BWbFieldEditor: only the members the driver calls.
package javax.baja.workbench.fieldeditor;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.BObject;
import javax.baja.sys.BString;
import javax.baja.sys.BValue;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Slot;
import javax.baja.workbench.CannotSaveException;

import com.tridium.workbench.fieldeditors.BFrozenEnumFE;
import com.tridium.workbench.fieldeditors.BStringFE;

/**
 * Edits one value: loadValue shows it, saveValue writes the editor's input back. Invoking one of
 * an editor's actions runs its handler, then invokes every action linked from that action.
 */
public class BWbFieldEditor extends BComponent
{
  /** Fired when the user changes the editor's input. */
  public static final Action pluginModified = newAction(0, null);
  public void pluginModified() { invoke(pluginModified, null, null); }

  /** Marks the editor modified. */
  public static final Action setModified = newAction(0, null);
  public void setModified() { invoke(setModified, null, null); }

  /** Fired when the user commits the editor's input. */
  public static final Action actionPerformed = newAction(0, null);
  public void actionPerformed() { invoke(actionPerformed, null, null); }

////////////////////////////////////////////////////////////////
// Registry
////////////////////////////////////////////////////////////////

  /** The module's registration: value class name = editor class name, at the classpath root. */
  public static final String REGISTRY_RESOURCE = "module-fieldEditors.properties";

  /**
   * A new editor for the value, with the value loaded: the editor registered for the value's
   * class or its nearest superclass, in a module's registration resource or among the host's own
   * editors (frozen enums, strings).
   */
  public static BWbFieldEditor makeFor(BObject value)
  {
    ClassLoader loader = Thread.currentThread().getContextClassLoader();
    if (loader == null) loader = BWbFieldEditor.class.getClassLoader();
    // This stub reads a properties resource; Niagara finds field editors as agents registered for
    // the value's type.
    Properties registry = readRegistry(loader);
    for (Class<?> c = value.getClass(); c != null; c = c.getSuperclass())
    {
      String editor = registry.getProperty(c.getName());
      Class<?> cls = HOST_EDITORS.get(c);
      try
      {
        if (editor != null) cls = Class.forName(editor.trim(), true, loader);
        if (cls == null) continue;
        BWbFieldEditor fe = (BWbFieldEditor)cls.getConstructor().newInstance();
        fe.loadValue(value);
        return fe;
      }
      catch (ReflectiveOperationException e)
      {
        throw new BajaRuntimeException("Cannot make field editor " + (editor != null ? editor : cls.getName()), e);
      }
    }
    throw new BajaRuntimeException("No field editor for " + value.getClass().getName());
  }

  /** Every registration resource the loader sees, merged. */
  private static Properties readRegistry(ClassLoader loader)
  {
    Properties registry = new Properties();
    try
    {
      Enumeration<URL> urls = loader.getResources(REGISTRY_RESOURCE);
      while (urls.hasMoreElements())
      {
        InputStream in = urls.nextElement().openStream();
        try { registry.load(in); } finally { in.close(); }
      }
    }
    catch (IOException e)
    {
      throw new BajaRuntimeException("Cannot read " + REGISTRY_RESOURCE, e);
    }
    return registry;
  }

  /** The host's own editors. */
  private static final Map<Class<?>, Class<?>> HOST_EDITORS = new LinkedHashMap<Class<?>, Class<?>>();
  static
  {
    HOST_EDITORS.put(BFrozenEnum.class, BFrozenEnumFE.class);
    HOST_EDITORS.put(BString.class, BStringFE.class);
  }

////////////////////////////////////////////////////////////////
// Load and save
////////////////////////////////////////////////////////////////

  /** Shows the value in the editor; the editor is then not modified. */
  public void loadValue(BObject value)
  {
    try
    {
      doLoadValue(value, null);
    }
    catch (RuntimeException e) { throw e; }
    catch (Exception e) { throw new BajaRuntimeException("Cannot load " + value, e); }
    modified = false;
  }

  /** Keeps the value; editors override this to show it, then call it. */
  protected void doLoadValue(BObject value, Context cx) throws Exception
  {
    this.value = value;
  }

  /** Writes the editor's input into the loaded value and returns the result. */
  public BObject saveValue() throws CannotSaveException
  {
    BObject result;
    try
    {
      result = doSaveValue(value, null);
    }
    catch (CannotSaveException e) { throw e; }
    catch (RuntimeException e) { throw e; }
    catch (Exception e) { throw new BajaRuntimeException("Cannot save " + value, e); }
    value = result;
    modified = false;
    return result;
  }

  /** The value as the editor's input makes it; nothing to write by default. */
  protected BObject doSaveValue(BObject value, Context cx) throws CannotSaveException, Exception
  {
    return value;
  }

  /** The value last loaded or saved. */
  public BObject getValue() { return value; }

////////////////////////////////////////////////////////////////
// State
////////////////////////////////////////////////////////////////

  public boolean isEnabled() { return enabled; }
  public void setEnabled(boolean enabled) { this.enabled = enabled; }

  /** True after setModified, until the next load or save. */
  public boolean isModified() { return modified; }

  /** The widget the editor shows. */
  public BObject getContent() { return content; }
  public void setContent(BObject content) { this.content = content; }

////////////////////////////////////////////////////////////////
// Actions and links
////////////////////////////////////////////////////////////////

  public void doPluginModified() {}

  public void doSetModified() { modified = true; }

  public void doActionPerformed() {}

  /**
   * Links the source editor's slot to an action of this editor: each time the source's action
   * of that slot is invoked, this editor's target action is invoked with the same argument.
   */
  public void linkTo(String name, BComponent source, Slot sourceSlot, Action targetAction)
  {
    if (!(source instanceof BWbFieldEditor))
      throw new IllegalArgumentException("Link " + name + ": only field editors fire links, not " + source.getType());
    ((BWbFieldEditor)source).links.add(new Link(name, sourceSlot, this, targetAction));
  }

  /** Runs the action's handler, then the actions linked from it. */
  public BValue invoke(Action action, BValue arg, Context cx)
  {
    BValue result = super.invoke(action, arg, cx);
    for (Link link : links)
      if (link.sourceSlot == action) link.target.invoke(link.targetAction, arg, cx);
    return result;
  }

  private static final class Link
  {
    Link(String name, Slot sourceSlot, BComponent target, Action targetAction)
    {
      this.name = name;
      this.sourceSlot = sourceSlot;
      this.target = target;
      this.targetAction = targetAction;
    }

    public String toString() { return name; }

    final String name;
    final Slot sourceSlot;
    final BComponent target;
    final Action targetAction;
  }

  private final List<Link> links = new CopyOnWriteArrayList<Link>();
  private BObject value;
  private BObject content;
  private boolean enabled = true;
  private boolean modified;
}
