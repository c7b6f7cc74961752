// Stand-in for the IDE's URL helpers: names resolved against a base URL as java.net.URL does.
package oracle.ide.net;

import java.net.MalformedURLException;
import java.net.URL;

public class URLFactory {
  /** The URL of relative against base, as a directory (with a trailing slash). */
  public static URL newDirURL(URL base, String relative) {
    String spec = relative.replace('\\', '/');
    return newURL(base, spec.endsWith("/") ? spec : spec + "/");
  }

  public static URL newURL(URL base, String relative) {
    try {
      return new URL(base, relative);
    } catch (MalformedURLException e) {
      throw new IllegalArgumentException(e);
    }
  }
}
