// Stand-in for the IDE compiler's translator plug-in interface: a translator turns the sources it
// accepts into sources that the compiler then compiles.
package oracle.jdeveloper.compiler;

import java.util.ArrayList;

import oracle.ide.model.Project;
import oracle.ojc.interfaces.Storage;

public interface Translator {
  String getName();

  void setParameter(String name, String value);

  ArrayList getInputTypes();

  ArrayList getOutputTypes();

  boolean canBuild(Storage source);

  boolean needToBuild(Storage source);

  void setProject(Project project);

  void updateProject(Project project);

  void setLog(Log log);

  int translate(Project project, boolean rebuild, ArrayList sources, ArrayList results);

  /** The build log that a translator reports to. */
  interface Log {
    void error(Storage source, int line, int column, int number, String message);

    void warning(Storage source, int line, int column, int number, String message);

    int nerrors();

    int nwarnings();
  }
}
