// Stand-in for the IDE's settings dialog context: the project being edited, and whether it is the
// default project.
package oracle.ide.panels;

import oracle.ide.model.Project;

public class TraversableContext {
  private final Project project;
  private final boolean defaultProject;

  public TraversableContext(Project project, boolean defaultProject) {
    this.project = project;
    this.defaultProject = defaultProject;
  }

  public Project getProject() {
    return project;
  }

  public boolean isDefaultProject() {
    return defaultProject;
  }
}
