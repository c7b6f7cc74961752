// Stand-in for the SQLJ translator's outputs of one unit: the translated source, and further files
// by name.
package sqlj.framework.ide;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

public interface TranslationOutput {
  Writer getWriter();

  Writer createWriter(String filename) throws IOException;

  OutputStream createOutputStream(String filename) throws IOException;
}
