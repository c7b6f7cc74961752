/*
 * Runs the SQLJ translator end to end on a temporary project, as the IDE would. setUp writes two
 * .sqlj files and one .java under src/p, registers the plug-in, takes its translator and installs
 * a log that records errors as "name:line:column: message". Each test calls build(), which offers
 * the files the way SqljExample does, and then checks the returned output names, the generated
 * text and the recorded messages. The settings test also captures standard output to read the
 * options the translator printed.
 */
package oracle.jdevimpl.sqlj.compiler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import oracle.ide.model.Project;
import oracle.jdeveloper.compiler.JCompiler;
import oracle.jdeveloper.compiler.Translator;
import oracle.jdeveloper.compiler.UnifiedBuildSystem;
import oracle.jdevimpl.sqlj.config.SqljConfiguration;
import oracle.ojc.interfaces.Storage;
import oracle.ojc.storage.FileStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Builds a project folder through the translator that Sqlj.initialize() registers, as the IDE does.
 */
public class SqljBuildTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private File src;
  private Project project;
  private Translator translator;
  private final List<String> messages = new ArrayList<String>();

  @Before
  public void setUp() throws Exception {
    // Creates tmp/src/p, matching the package p of the sources. The project file lies in the
    // temporary root, and the settings test finds profiles under tmp/classes.
    src = tmp.newFolder("src", "p");
    write("A.sqlj", "package p;\nclass A {\n  void f() {\n    #sql { DELETE FROM t };\n  }\n}\n");
    write("B.sqlj", "package p;\nclass B {\n  void g() { #sql [Ctx] { UPDATE t SET x = :x }; }\n}\n");
    write("C.java", "package p;\nclass C {}\n");
    project = Project.open(new File(tmp.getRoot(), "proj.jpr").toURI().toURL());
    new Sqlj().initialize();
    List<Translator> translators = JCompiler.getInstance().getTranslators();
    // Relies on initialize() having put the SQLJ translator at the end of the list.
    translator = translators.get(translators.size() - 1);
    translator.setLog(new Translator.Log() {
      public void error(Storage source, int line, int column, int number, String message) {
        messages.add(source.getName() + ":" + line + ":" + column + ": " + message);
      }

      public void warning(Storage source, int line, int column, int number, String message) {
      }

      // The error count is the number of recorded messages, so it covers every error since setUp.
      // Warnings are dropped.
      public int nerrors() {
        return messages.size();
      }

      public int nwarnings() {
        return 0;
      }
    });
  }

  @After
  public void tearDown() {
    // The static flag and the system property would otherwise carry over into later tests.
    UnifiedBuildSystem.showCompileProgress = false;
    System.clearProperty("sqlj.connections");
  }

  private void write(String name, String text) throws IOException {
    Files.write(new File(src, name).toPath(), text.getBytes("UTF-8"));
  }

  private String read(File file) throws IOException {
    return new String(Files.readAllBytes(file.toPath()), "UTF-8");
  }

  /** Builds the extra sources and every one that the translator accepts; gives the names handed back. */
  private List<String> build(boolean rebuild, File... extra) {
    ArrayList sources = new ArrayList();
    // Extra files go in first and unfiltered, so a file that does not exist still reaches
    // translate and its error is logged before those of the src files.
    for (File file : extra)
      sources.add(new FileStorage(file));
    for (File file : src.listFiles()) {
      Storage source = new FileStorage(file);
      // C.java is not passed, since it never shows up in the results.
      if (translator.canBuild(source) || translator.needToBuild(source))
        sources.add(source);
    }
    ArrayList results = new ArrayList();
    translator.translate(project, rebuild, sources, results);
    List<String> names = new ArrayList<String>();
    for (Object result : results)
      names.add(((Storage) result).getName());
    // Sorting makes the comparisons independent of the order in which outputs are produced.
    names.sort(null);
    return names;
  }

  @Test
  public void buildTranslatesEachSqljBesideItself() throws Exception {
    assertEquals(List.of("A.java", "B.java"), build(false));
    String a = read(new File(src, "A.java"));
    // The #sql statement stays in the output as a comment, at its original indentation.
    assertTrue(a, a.contains("    /*#sql { DELETE FROM t };*/\n"));
    assertTrue(read(new File(src, "B.java")).contains("/*#sql [Ctx] { UPDATE t SET x = :x };*/"));
    assertEquals("package p;\nclass C {}\n", read(new File(src, "C.java")));
    assertEquals(List.of(), messages);
  }

  @Test
  public void onlyOutOfDateSourcesAreTranslatedUnlessRebuilding() throws Exception {
    build(false);
    // A second build with nothing changed translates nothing, since both outputs are newer than
    // their sources.
    assertEquals(List.of(), build(false));
    File b = new File(src, "B.sqlj");
    // Makes B.sqlj two seconds newer than B.java so that only B is stale.
    assertTrue(b.setLastModified(new File(src, "B.java").lastModified() + 2000));
    assertEquals(List.of("B.java"), build(false));
    // A rebuild translates both sources regardless of timestamps.
    assertEquals(List.of("A.java", "B.java"), build(true));
  }

  @Test
  public void failedUnitIsLoggedAndLeavesNoResult() throws Exception {
    // The ';' after the closing brace is dropped. The error is reported at 4:5, the '#' after four
    // spaces of indentation.
    write("A.sqlj", "package p;\nclass A {\n  void f() {\n    #sql { DELETE FROM t\n  }\n}\n");
    assertEquals(List.of("B.java"), build(false));
    assertEquals(List.of("A.sqlj:4:5: ';' expected in SQL clause"), messages);
    assertFalse(new File(src, "A.java").exists());
    // A.java was never written, so A is tried again, fails with the same message and adds no
    // result; B is up to date.
    assertEquals(List.of(), build(false));
    assertEquals(2, messages.size());
    assertEquals(messages.get(0), messages.get(1));

    // a source gone from disk fails alone, and leaves no empty output behind
    File gone = new File(src, "Gone.sqlj");
    // Gone.sqlj never exists. It fails at 0:0 and is logged at index 2 because extras are passed
    // first; the rebuild also retries the broken A.sqlj, whose message comes after it.
    assertEquals(List.of("B.java"), build(true, gone));
    assertEquals("Gone.sqlj:0:0: " + Res.format(Res.STORAGE_NOT_OPEN, gone.getPath()), messages.get(2));
    assertFalse(new File(src, "Gone.java").exists());
  }

  @Test
  public void settingsReachTheTranslatorAsOptions() throws Exception {
    File conns = tmp.newFile("conns.properties");
    // Defines connection "db" with a driver class that does not exist, so the online check fails.
    Files.write(conns.toPath(), "db.url=jdbc:none:test\ndb.driver=no.such.Driver\ndb.user=scott\n".getBytes());
    System.setProperty("sqlj.connections", conns.getPath());
    SqljConfiguration config = SqljConfiguration.getInstance(project);
    config.setCodegen("iso");
    config.setWarnNull(true);
    config.setWarnStrict(true);
    // "verbose" has no "=", so it becomes the option "verbose=" with an empty value in the log.
    config.setAdditionalParameters("encoding=UTF-8 verbose");
    UnifiedBuildSystem.showCompileProgress = true;
    PrintStream out = System.out;
    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    System.setOut(new PrintStream(buffer, true));
    try {
      assertEquals(List.of("A.java", "B.java"), build(false));
      // Turning the check on and mapping Ctx to db makes B, which uses [Ctx], need the missing
      // driver. B fails at 3:14, the '#' after "  void g() { ", while A, which uses no context,
      // still translates.
      config.setCheckSemantics(true);
      config.getContextConnectionMap().putString("Ctx", "db");
      assertEquals(List.of("A.java"), build(true));
    } finally {
      System.setOut(out);
    }
    String log = buffer.toString();
    // Each option is expected on a line of its own. Ctx's user, url and checker carry the @Ctx
    // suffix, but driver does not, and no password is expected because db defines none.
    for (String option : new String[] { "codegen=iso", "warn=none,nulls,strict", "encoding=UTF-8", "verbose=",
                                        "user@Ctx=scott", "url@Ctx=jdbc:none:test", "driver=no.such.Driver",
                                        "online@Ctx=oracle.sqlj.checker.OracleChecker" })
      assertTrue(option, log.contains("\n" + option + "\n"));
    assertTrue(log, log.contains("[Translating " + new File(src, "A.sqlj") + "]"));
    assertEquals(List.of("B.sqlj:3:14: JDBC driver not found: no.such.Driver"), messages);
    // The .ser profile goes under tmp/classes by package, while the keys class is written beside
    // the source.
    assertTrue(new File(tmp.getRoot(), "classes/p/A_SJProfile0.ser").isFile());
    assertTrue(read(new File(src, "A_SJProfileKeys.java")).startsWith("package p;"));
  }
}
