// Stand-in for the IDE's error for a connection that cannot be found or read.
package oracle.jdeveloper.db;

public class ConnectionException extends Exception {
  public ConnectionException(String message) {
    super(message);
  }
}
