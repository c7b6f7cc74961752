/*
 * Holds the SQLJ configuration labels and messages as one array addressed by integer constants,
 * and exposes them through static lookups on a bundle that is loaded once. The static initializer
 * asks BundleLoader for the bundle named after this class, using this class's loader. getString,
 * getChar and getInteger each delegate to that loaded instance, which may be a locale variant
 * rather than this class's own array.
 */
package oracle.jdevimpl.sqlj.config;

import oracle.ide.util.ArrayResourceBundle;
import oracle.javatools.util.BundleLoader;

public final class Res extends ArrayResourceBundle {
  private static final ArrayResourceBundle resources;
  /**
   * Each constant is the index of its text in contents. An entry must be added or moved at the
   * same position here, in contents and in every locale variant.
   */
  public static final int 
    LABEL             = 0, 
    ENABLE_WARN_ALL   = 1,
    CHECK_SQL         = 2,
    PORTABLE          = 3,
    NULL              = 4,
    PRECISION         = 5,
    STRICT            = 6,
    CODEGEN           = 7,
    ADTLPARMS         = 8,
    NEW_CONN          = 9,
    EDIT_CONN         = 10,
    ADD_CTX           = 11,
    RM_CTX            = 12,
    CTX_NAME          = 13,
    CONN_NAME         = 14,
    TRANS_WARN        = 15,
    ONLINE_PARAMS     = 16,
    PROF_OPTIONS      = 17,
    TITLE_BAD_CTX     = 18,
    MSG_BAD_CTX       = 19,
    MSG_NO_CONN       = 20,
    TITLE_NEW_CTX     = 21, 
    MSG_NEW_CTX       = 22,
    MSG_NO_SEMCONN    = 23,
    MSG_DUPE_CTX_NAME = 24,
    MSG_BRACKET_NONE  = 25;
  static {
      resources = (ArrayResourceBundle) BundleLoader.getBundle(Res.class.getName(), Res.class.getClassLoader());
  }
  public static final ArrayResourceBundle getInstance() {
    return resources;
  }
  protected Object[] getContents() {
    return contents;
  }
  public static String getString(int key) {
    return resources.getStringImpl(key);
  }
  public static char getChar(int key) {
    return resources.getCharImpl(key);
  }
  public static Integer getInteger(int key) {
    return resources.getIntegerImpl(key);
  }

  /**
   * There are twenty-six entries, indexes 0 to 25, and MSG_BRACKET_NONE reads the last one.
   */
  private static final Object[] contents =
  {
     "SQLJ",
     "&Enable all Translator Warnings",
     "Chec&k SQL Semantics Against Database Schema:",
     "Por&table",
     "Nu&ll",
     "&Precision",
     "&Strict",
     "Code &Generation:",
     "&Additional Parameters (ex: verbose encoding=ASCII):",
     "N&ew...",
     "Ed&it...",
     "&New...",
     "&Delete",
     "Conte&xt:",
     "C&onnection:",
     "Translator Warnings",
     "Online Parameters",
     "Profile Options",
     "Invalid Context Name Entered",
     "This context name is not a valid Java identifier, please re-enter.",
     "No Connection Selected.",
     "New Context",
     "Conte&xt Name:",
     "With SQL semantic checking enabled, a valid connection must be specified.  Please select a connection for at least one context.",
     "This context name is already used, please re-enter.",
     "<none>"
  };
}
