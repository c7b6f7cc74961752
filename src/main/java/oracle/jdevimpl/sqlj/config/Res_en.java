/*
 * Supplies the English copy of the SQLJ configuration labels and messages, with its own copy of
 * the index constants and an array whose order matches them. Unlike Res, it has no static lookups;
 * it only answers getContents for whatever loads it as a bundle.
 */
package oracle.jdevimpl.sqlj.config;

import oracle.ide.util.ArrayResourceBundle;

public final class Res_en extends ArrayResourceBundle {
  /**
   * These values must match the positions in contents and the same-named constants in Res, so that
   * one index picks the same message in either array.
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
    
  protected Object[] getContents() {
    return contents;
  }
  /**
   * Java allows the comma after the last entry and it adds no element, so the array still has 26
   * entries.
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
     "<none>",
  };
}
