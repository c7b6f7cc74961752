// Stand-in for the IDE's model helpers.
package oracle.javatools.util;

public class ModelUtil {
  public static boolean hasLength(String s) {
    return s != null && s.length() > 0;
  }
}
