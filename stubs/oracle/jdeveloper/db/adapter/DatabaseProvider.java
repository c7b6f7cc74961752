// Stand-in for the IDE's database provider: the JDBC driver and URL of a connection.
package oracle.jdeveloper.db.adapter;

import java.sql.SQLException;

public class DatabaseProvider {
  private final String driver;
  private final String url;

  public DatabaseProvider(String driver, String url) {
    this.driver = driver;
    this.url = url;
  }

  public String getDriverClassName() throws SQLException {
    return driver;
  }

  public String getConnectionURL() throws SQLException {
    return url;
  }
}
