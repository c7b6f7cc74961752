/*
 * Supplies the Japanese copy of the SQLJ configuration labels and messages, answering getContents
 * with an array laid out in the same order as the index constants it repeats.
 */
package oracle.jdevimpl.sqlj.config;

import oracle.ide.util.ArrayResourceBundle;

public final class Res_ja extends ArrayResourceBundle {
  /**
   * These are kept identical to the constants in Res, so one index selects the matching message in
   * each array.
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
   * Each translated label keeps its '&' marker, written as a parenthesized Latin letter at the
   * end. The entry count stays at 26 to match the constants.
   */
  private static final Object[] contents =
  {
     "SQLJ",
     "すべてのトランスレータ警告を可能にする(&E)",
     "データベース・スキーマに対するSQLセマンティクスの確認(&K):",
     "移植性(&T)",
     "Null(&L)",
     "精度(&P)",
     "厳密(&S)",
     "コード生成(&G):",
     "追加パラメータ(例: verbose encoding=ASCII)(&A):",
     "新規(&E)...",
     "編集(&I)...",
     "新規(&N)...",
     "削除(&D)",
     "コンテキスト(&X):",
     "接続(&O):",
     "トランスレータ警告",
     "オンライン・パラメータ",
     "プロファイル・オプション",
     "無効なコンテキスト名の入力",
     "コンテキスト名が有効なJava識別子ではありません。再入力してください。",
     "接続が選択されていません。",
     "新規コンテキスト",
     "コンテキスト名(&X):",
     "SQLセマンティクの確認を有効にして、有効な接続を指定する必要があります。少なくとも1つのコンテキストに対する接続を選択してください。",
     "このコンテキスト名はすでに使用されています。再入力してください。",
     "<なし>"
  };
}
