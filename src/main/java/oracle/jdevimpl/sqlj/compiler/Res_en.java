/*
 * English copy of the SQLJ compiler strings in an array-backed bundle. Its entries match Res
 * position by position, getContents exposes the array, and the int constants repeat the numbering
 * used by Res.
 */
package oracle.jdevimpl.sqlj.compiler;

import oracle.ide.util.ArrayResourceBundle;

public final class Res_en extends ArrayResourceBundle {
  protected Object[] getContents() {
    return contents;
  }

  public static final int CONFIGURATION_SQLJ_NAME = 0;

  public static final int TRANSLATION_ABORTED = 1;
  public static final int STORAGE_NOT_OPEN    = 2;

  public static final int CONNECTION_EDIT_TITLE = 3;
  public static final int DEFAULT_CONTEXT       = 4;



  private static final Object[] contents = {
    "SQLJ",
    "SQLJ translation aborted",
    "{0} is not open",
    "{0} Connection Properties",
    "<Default Context>",
  };
}
