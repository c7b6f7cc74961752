// Stand-in for the IDE compiler's message: a number, its text and a detail.
package oracle.ojc.interfaces;

public class ErrorInfo {
  private final int number;
  private final String message;
  private final String detail;

  public ErrorInfo(int number, String message, String detail) {
    this.number = number;
    this.message = message;
    this.detail = detail;
  }

  public int getNumber() {
    return number;
  }

  public String getMessage() {
    return message;
  }

  public String getDetail() {
    return detail;
  }
}
