package oracle.jdevimpl.sqlj.compiler;

import oracle.ide.model.Project;

/**
 * Helpers shared by the SQLJ translator plugin.
 */
class SqljUtil {

  /**
   * Returns where the .java for a .sqlj source is written: beside the source, with ".sqlj"
   * swapped for ".java", so "/src/a/Foo.sqlj" gives "/src/a/Foo.java".
   */
  static String getOutputPathName(Project prj, String path) {
    return path.substring(0, path.length() - SqljInternal.sqljExt.length()) + SqljInternal.javaExt;
  }
}
