// Stand-in for the IDE compiler's source or output file.
package oracle.ojc.interfaces;

import java.io.IOException;

public interface Storage {
  String getName();

  String getPath();

  void open() throws IOException;

  /** All bytes of the file. */
  byte[] read() throws IOException;

  void close();

  /** Last modified time, 0 when the file is missing. */
  long modDate();
}
