// Stand-in for the IDE compiler's message: a number and its text (the detail is not kept).
package oracle.ojc.interfaces;

public class ErrorInfo {
  private final int number;
  private final String message;

  public ErrorInfo(int number, String message, String detail) {
    this.number = number;
    this.message = message;
  }

  public int getNumber() {
    return number;
  }

  public String getMessage() {
    return message;
  }
}
