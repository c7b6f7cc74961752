// Stand-in for the IDE compiler's message log; pos packs the line and column of a message.
package oracle.ojc.interfaces;

public interface Log {
  void redirect(String filename);

  void print(String word);

  void println(String line);

  void printError(Storage source, int pos, ErrorInfo info);

  void printWarning(Storage source, int pos, ErrorInfo info);

  int nerrors();

  int nwarnings();
}
