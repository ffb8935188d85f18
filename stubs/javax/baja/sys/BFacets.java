// Stand-in for the host framework's BFacets: only the members the driver calls.
package javax.baja.sys;

import java.util.LinkedHashMap;
import java.util.Map;

/** An immutable set of named values describing a slot. */
public final class BFacets extends BSimple
{
  public static final BFacets NULL = new BFacets(new LinkedHashMap<String, BObject>());

  public static BFacets make(String key, BObject value) { return NULL.with(key, value); }

  public static BFacets make(BFacets base, String key, BObject value)
  {
    return (base == null ? NULL : base).with(key, value);
  }

  public static BFacets make(String k1, BObject v1, String k2, BObject v2, String k3, BObject v3)
  {
    return make(k1, v1).with(k2, v2).with(k3, v3);
  }

  /** The union of all given facets; later ones win on equal keys. Nulls are skipped. */
  public static BFacets make(BFacets[] all)
  {
    BFacets result = NULL;
    for (BFacets f : all)
      if (f != null)
        for (Map.Entry<String, BObject> e : f.map.entrySet()) result = result.with(e.getKey(), e.getValue());
    return result;
  }

  private BFacets(Map<String, BObject> map) { this.map = map; }

  private BFacets with(String key, BObject value)
  {
    Map<String, BObject> m = new LinkedHashMap<String, BObject>(map);
    m.put(key, value);
    return new BFacets(m);
  }

  public BObject get(String key) { return map.get(key); }

  public String toString() { return map.toString(); }

  private final Map<String, BObject> map;
}
