/*
 * Runs SqljInternal.main on two temporary files, one valid and one with an unterminated #sql, and
 * captures standard output to check the printed error.
 */
package oracle.jdevimpl.sqlj.compiler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The command-line front end, run on files made for the run.
 */
public class SqljInternalMainTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void mainTranslatesEachFileAndPrintsErrors() throws Exception {
    File foo = tmp.newFile("Foo.sqlj");
    Files.write(foo.toPath(), "class Foo {\n  void f() { #sql { COMMIT }; }\n}\n".getBytes());
    File bad = tmp.newFile("Bad.sqlj");
    Files.write(bad.toPath(), "class Bad {\n  #sql {\n}\n".getBytes());
    PrintStream out = System.out;
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    System.setOut(new PrintStream(buffer, true));
    try {
      SqljInternal.main(new String[] { foo.getPath(), bad.getPath() });
    } finally {
      System.setOut(out);
    }
    // Each output is written beside its input as "<name>~generated.java", with the #sql statement
    // commented out and every other character unchanged.
    assertEquals("class Foo {\n  void f() { /*#sql { COMMIT };*/ }\n}\n",
                 new String(Files.readAllBytes(new File(tmp.getRoot(), "Foo~generated.java").toPath())));
    // File.length() also gives 0 for a file that does not exist, so this checks only that nothing
    // was written.
    assertEquals(0, new File(tmp.getRoot(), "Bad~generated.java").length());
    assertTrue(buffer.toString(), buffer.toString().contains("Error: Bad.sqlj(2,3): ';' expected in SQL clause"));
  }
}
