// Stand-in for the IDE's bundle loader: the locale variant is picked as ResourceBundle does.
package oracle.javatools.util;

import java.util.ResourceBundle;

public class BundleLoader {
  public static ResourceBundle getBundle(String baseName, ClassLoader loader) {
    return ResourceBundle.getBundle(baseName, java.util.Locale.getDefault(), loader);
  }
}
