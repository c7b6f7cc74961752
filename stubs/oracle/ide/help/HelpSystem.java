// Stand-in for the IDE's help system: it only remembers which topic belongs to which component.
package oracle.ide.help;

import java.awt.Component;
import java.util.Map;
import java.util.WeakHashMap;

public class HelpSystem {
  private static final HelpSystem helpSystem = new HelpSystem();
  private final Map<Component, String> topics = new WeakHashMap<Component, String>();

  public static HelpSystem getHelpSystem() {
    return helpSystem;
  }

  public void registerTopic(Component component, String topicID) {
    topics.put(component, topicID);
  }
}
