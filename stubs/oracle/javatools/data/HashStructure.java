// Stand-in for the IDE's settings map: typed getters with defaults, and nested structures.
package oracle.javatools.data;

import java.util.LinkedHashMap;
import java.util.Set;

public class HashStructure {
  private final LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();

  public int size() {
    return map.size();
  }

  public Set<String> keySet() {
    return map.keySet();
  }

  public boolean containsKey(String key) {
    return map.containsKey(key);
  }

  public Object remove(String key) {
    return map.remove(key);
  }

  public String getString(String key) {
    return getString(key, null);
  }

  public String getString(String key, String defaultValue) {
    Object value = map.get(key);
    return value instanceof String ? (String) value : defaultValue;
  }

  public void putString(String key, String value) {
    map.put(key, value);
  }

  public boolean getBoolean(String key, boolean defaultValue) {
    Object value = map.get(key);
    return value instanceof Boolean ? ((Boolean) value).booleanValue() : defaultValue;
  }

  public void putBoolean(String key, boolean value) {
    map.put(key, Boolean.valueOf(value));
  }

  public HashStructure getOrCreateHashStructure(String key) {
    Object value = map.get(key);
    if (!(value instanceof HashStructure)) {
      value = new HashStructure();
      map.put(key, value);
    }
    return (HashStructure) value;
  }
}
