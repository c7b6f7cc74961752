// Stand-in for the IDE compiler's Storage over a file on disk.
package oracle.ojc.storage;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import oracle.ojc.interfaces.Storage;

public class FileStorage implements Storage {
  private final File file;

  public FileStorage(File file) {
    this.file = file;
  }

  public String getName() {
    return file.getName();
  }

  public String getPath() {
    return file.getPath();
  }

  public void open() throws IOException {
    if (!file.isFile())
      throw new IOException(file + " cannot be opened");
  }

  public byte[] read() throws IOException {
    return Files.readAllBytes(file.toPath());
  }

  public void close() {
  }

  public long modDate() {
    return file.lastModified();
  }

  public String toString() {
    return getPath();
  }
}
