// Stand-in for the IDE's compiler window: its messages go to standard output.
package oracle.ide.compiler;

public class Compiler {
  private static final Compiler compiler = new Compiler();

  public static Compiler getCompiler() {
    return compiler;
  }

  public void logOutMsg(String message) {
    System.out.print(message);
    System.out.flush();
  }
}
