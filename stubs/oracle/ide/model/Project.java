// Stand-in for the IDE's project: opened for a project file URL, it keeps its settings in memory.
package oracle.ide.model;

import java.net.URL;

import oracle.javatools.data.HashStructure;
import oracle.javatools.data.PropertyStorage;

public class Project extends Node implements PropertyStorage {
  private final HashStructure properties = new HashStructure();

  private Project(URL url) {
    super(url);
  }

  /** Opens the project at url, or gives the one already open there. */
  public static Project open(URL url) {
    Node node = NodeFactory.find(url);
    if (node instanceof Project)
      return (Project) node;
    Project project = new Project(url);
    NodeFactory.add(project);
    return project;
  }

  public HashStructure getProperties() {
    return properties;
  }
}
