// Stand-in for the IDE's node registry: nodes opened so far, found again by their URL.
package oracle.ide.model;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class NodeFactory {
  private static final Map<String, Node> nodes = new HashMap<String, Node>();

  static synchronized void add(Node node) {
    nodes.put(node.getURL().toString(), node);
  }

  public static synchronized Node find(URL url) {
    return url == null ? null : nodes.get(url.toString());
  }
}
