// Stand-in for the IDE's application connections: those of the properties file that the system
// property sqlj.connections names.
package oracle.jdeveloper.db;

public class AppDatabaseConnections extends DatabaseConnections {
  private AppDatabaseConnections() {
    super(System.getProperty("sqlj.connections"));
  }

  public static DatabaseConnections getAppDatabaseConnections() {
    return new AppDatabaseConnections();
  }
}
