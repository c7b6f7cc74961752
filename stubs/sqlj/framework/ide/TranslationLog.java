// Stand-in for the SQLJ translator's message log; lines and columns are 1-based, -1 when unknown.
package sqlj.framework.ide;

public interface TranslationLog {
  void logError(String message, int beginLine, int beginCol, int endLine, int endCol);

  void logWarning(String message, int beginLine, int beginCol, int endLine, int endCol);

  void logInfo(String message, int beginLine, int beginCol, int endLine, int endCol);
}
