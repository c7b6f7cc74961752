// Stand-in for the IDE compiler's helpers.
package oracle.jdeveloper.compiler;

import java.io.File;

import oracle.ojc.interfaces.Storage;
import oracle.ojc.storage.FileStorage;

public class Helpers {
  public static Storage createFileStorage(String path) {
    return new FileStorage(new File(path));
  }
}
