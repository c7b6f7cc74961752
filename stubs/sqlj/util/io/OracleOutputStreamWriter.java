// Stand-in for the SQLJ translator's writer of translated sources.
package sqlj.util.io;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

public class OracleOutputStreamWriter extends OutputStreamWriter {
  public OracleOutputStreamWriter(OutputStream out) {
    super(out);
  }

  public OracleOutputStreamWriter(OutputStream out, String encoding) throws UnsupportedEncodingException {
    super(out, encoding);
  }
}
