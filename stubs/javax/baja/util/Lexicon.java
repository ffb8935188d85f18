// Stand-in for the host framework's Lexicon: only the members the driver calls.
package javax.baja.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** The texts of a module: the resource lexicon.properties at the root of its class path. */
public final class Lexicon
{
  /** The lexicon of the module that holds the given class. */
  public static Lexicon make(Class<?> cls)
  {
    Properties texts = new Properties();
    ClassLoader loader = cls.getClassLoader() != null ? cls.getClassLoader() : ClassLoader.getSystemClassLoader();
    try (InputStream in = loader.getResourceAsStream("lexicon.properties"))
    {
      if (in != null) texts.load(in);
    }
    catch (IOException e)
    {
      throw new IllegalStateException("Cannot read lexicon.properties", e);
    }
    return new Lexicon(texts);
  }

  private Lexicon(Properties texts) { this.texts = texts; }

  /** The text of the key, or the key itself when the lexicon lacks it. */
  public String getText(String key) { return texts.getProperty(key, key); }

  private final Properties texts;
}
