// Stand-in for the IDE's Java view of a project: its output folder is classes/ beside the project
// file.
package oracle.jdeveloper.model;

import java.net.URL;

import oracle.ide.model.Project;
import oracle.ide.net.URLFactory;

public class JavaProject {
  private final Project project;

  private JavaProject(Project project) {
    this.project = project;
  }

  public static JavaProject getInstance(Project project) {
    return new JavaProject(project);
  }

  public URL getOutputDirectory() {
    return URLFactory.newDirURL(project.getURL(), "classes");
  }
}
