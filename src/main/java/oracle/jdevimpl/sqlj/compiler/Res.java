/*
 * Holds the SQLJ compiler's user-visible strings in an array-backed resource bundle, indexed by
 * the int constants below. One bundle is loaded when the class initializes, through BundleLoader
 * with this class's name and class loader. The static getters and format overloads all read from
 * that shared instance. Entry n of contents is the text for constant value n.
 */
package oracle.jdevimpl.sqlj.compiler;

import oracle.ide.util.ArrayResourceBundle;
import oracle.javatools.util.BundleLoader;

public final class Res extends ArrayResourceBundle {
  private static final ArrayResourceBundle resources =
    (ArrayResourceBundle)BundleLoader.getBundle(Res.class.getName(),
                                                Res.class.getClassLoader());


  public final static ArrayResourceBundle getInstance() {
    return resources;
  }

  protected Object[] getContents() {
    return contents;
  }

  public static String getString(int index) {
    return resources.getStringImpl(index);
  }

  public static char getChar(int index) {
    return resources.getCharImpl(index);
  }

  public static Integer getInteger(int index) {
    return resources.getIntegerImpl(index);
  }

  /**
   * These indices are shared with Res_en and Res_ja, so a new key needs an entry at the same
   * position in all three arrays.
   */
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

  /**
   * STORAGE_NOT_OPEN and CONNECTION_EDIT_TITLE each contain a single {0} placeholder, which
   * matches the one-argument overload.
   */
  public static String format(int index, Object[] args) {
    return resources.formatImpl(index, args);
  }

  public static String format(int index, Object arg0) {
    return resources.formatImpl(index, arg0);
  }

  public static String format(int index, Object arg0, Object arg1) {
    return resources.formatImpl(index, arg0, arg1);
  }

  public static String format(int index, Object arg0, Object arg1, Object arg2) {
    return resources.formatImpl(index, arg0, arg1, arg2);
  }
}
