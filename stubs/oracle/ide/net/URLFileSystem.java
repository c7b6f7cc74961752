// Stand-in for the IDE's file system view of URLs, for file: URLs.
package oracle.ide.net;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;

public class URLFileSystem {
  public static String getPlatformPathName(URL url) {
    try {
      return new File(url.toURI()).getPath();
    } catch (URISyntaxException e) {
      return new File(url.getPath()).getPath();
    }
  }

  public static boolean exists(URL url) {
    return new File(getPlatformPathName(url)).exists();
  }

  public static boolean mkdirs(URL url) {
    return new File(getPlatformPathName(url)).mkdirs();
  }
}
