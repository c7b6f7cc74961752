// Stand-in for the IDE's document node: anything the IDE opens from a URL.
package oracle.ide.model;

import java.net.URL;

public class Node {
  private final URL url;

  public Node(URL url) {
    this.url = url;
  }

  public URL getURL() {
    return url;
  }
}
