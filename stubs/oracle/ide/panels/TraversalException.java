// Stand-in for the IDE's refusal to leave a settings page; the message is shown to the user.
package oracle.ide.panels;

public class TraversalException extends Exception {
  public TraversalException(String message) {
    super(message);
  }
}
