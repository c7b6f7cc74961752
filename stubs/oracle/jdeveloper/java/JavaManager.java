// Stand-in for the IDE's Java class lookup of a project: a class loader over its output folder.
package oracle.jdeveloper.java;

import java.net.URL;
import java.net.URLClassLoader;

import oracle.ide.model.Project;
import oracle.jdeveloper.model.JavaProject;

public class JavaManager {
  private final ClassLoader loader;

  private JavaManager(Project project) {
    loader = new URLClassLoader(new URL[] { JavaProject.getInstance(project).getOutputDirectory() },
                                JavaManager.class.getClassLoader());
  }

  public static JavaManager getJavaManager(Project project) {
    return new JavaManager(project);
  }

  public ClassLoader getClassLoader() {
    return loader;
  }
}
