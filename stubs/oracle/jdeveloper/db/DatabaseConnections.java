// Stand-in for the IDE's store of named database connections, read from a properties file with
// the keys NAME.url, NAME.driver, NAME.user, NAME.password and NAME.DeployPassword.
package oracle.jdeveloper.db;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.TreeSet;

import oracle.jdeveloper.db.adapter.DatabaseProvider;

public class DatabaseConnections {
  private static final String[] CONNECTION_KEYS = { "user", "password", "DeployPassword" };
  private final Properties file = new Properties();

  protected DatabaseConnections(String fileName) {
    if (fileName != null) {
      try (InputStream in = new FileInputStream(fileName)) {
        file.load(in);
      } catch (IOException e) {
        System.err.println("cannot read connections: " + e);
      }
    }
  }

  /** The connection names, sorted. */
  public String[] getConnectionNames() {
    TreeSet<String> names = new TreeSet<String>();
    for (String key : file.stringPropertyNames())
      if (key.endsWith(".url"))
        names.add(key.substring(0, key.length() - ".url".length()));
    return names.toArray(new String[0]);
  }

  public Properties getProperties(String name) throws ConnectionException {
    findURL(name);
    Properties props = new Properties();
    for (String key : CONNECTION_KEYS) {
      String value = file.getProperty(name + "." + key);
      if (value != null)
        props.setProperty(key, value);
    }
    return props;
  }

  public Object getReferenceable(String name) throws ConnectionException {
    return new DatabaseProvider(file.getProperty(name + ".driver"), findURL(name));
  }

  private String findURL(String name) throws ConnectionException {
    String url = file.getProperty(name + ".url");
    if (url == null)
      throw new ConnectionException("no connection named " + name);
    return url;
  }
}
