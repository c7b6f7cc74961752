/*
 * Japanese strings for the same five keys, stored as Unicode escapes and kept in constant order.
 * The first entry is unchanged, and the {0} placeholders stay in entries 2 and 3, so format calls
 * still substitute their argument.
 */
package oracle.jdevimpl.sqlj.compiler;

import oracle.ide.util.ArrayResourceBundle;

public final class Res_ja extends ArrayResourceBundle {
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
    "SQLJ\u5909\u63db\u304c\u7570\u5e38\u7d42\u4e86\u3057\u307e\u3057\u305f",
    "{0}\u304c\u958b\u304b\u308c\u3066\u3044\u307e\u305b\u3093",
    "{0}\u63a5\u7d9a\u30d7\u30ed\u30d1\u30c6\u30a3",
    "<\u30c7\u30d5\u30a9\u30eb\u30c8\u30fb\u30b3\u30f3\u30c6\u30ad\u30b9\u30c8>",
  };
}
