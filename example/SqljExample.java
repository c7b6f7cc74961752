// Example host: plays the IDE's part for the SQLJ plug-in on a project folder (sources under src/,
// output in classes/). It loads the plug-in as the IDE does, then shows its settings page
// (-settings), lists what each .sqlj would produce (-deps) and builds the project (-rebuild to
// translate everything).
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import oracle.ide.model.Project;
import oracle.ide.model.panels.ProjectSettingsTraversablePanel;
import oracle.ide.panels.Navigable;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.jdeveloper.compiler.JCompiler;
import oracle.jdeveloper.compiler.Translator;
import oracle.jdeveloper.compiler.UnifiedBuildSystem;
import oracle.jdevimpl.sqlj.DependencyGenerator;
import oracle.jdevimpl.sqlj.compiler.Sqlj;
import oracle.ojc.interfaces.Storage;
import oracle.ojc.storage.FileStorage;

public class SqljExample {
  public static void main(String[] args) throws Exception {
    List<String> flags = Arrays.asList(args);
    // The folder is always the last argument and flags may come in any order before it; a last
    // argument that starts with "-" means no folder was given, so usage is printed and the run
    // exits with code 2. Flags are matched as exact strings, so an unknown flag is ignored.
    if (args.length == 0 || args[args.length - 1].startsWith("-")) {
      System.err.println("usage: SqljExample [-settings] [-deps] [-rebuild] PROJECT_FOLDER");
      System.exit(2);
    }
    File folder = new File(args[args.length - 1]).getAbsoluteFile();
    // The project file is taken from inside the folder and named after it, so the folder
    // "/work/demo" gives "/work/demo/demo.jpr".
    Project project = Project.open(new File(folder, folder.getName() + ".jpr").toURI().toURL());
    // In SqljBuildTest the same flag makes the translator print its options and "[Translating
    // ...]" lines to standard output.
    UnifiedBuildSystem.showCompileProgress = true;
    // Registers the plug-in as the IDE would on load; the translator loop below can find the SQLJ
    // translator only after this call.
    new Sqlj().initialize();
    List<File> files;
    try (Stream<Path> walk = Files.walk(new File(folder, "src").toPath())) {
      // Every regular file under src is collected, at any depth, and sorted so that the output
      // order is stable. Files.walk throws when src does not exist, which ends main.
      files = walk.filter(Files::isRegularFile).map(Path::toFile).sorted().collect(Collectors.toList());
    }

    // Each page opens modally in turn, and the next one appears only after the previous dialog is
    // closed.
    if (flags.contains("-settings"))
      for (Navigable nav : JCompiler.getInstance().getNavigables())
        showPage(nav, project);

    if (flags.contains("-deps")) {
      DependencyGenerator generator = new DependencyGenerator();
      for (File file : files)
        if (file.getName().endsWith(".sqlj"))
          try (InputStream in = new FileInputStream(file)) {
            // The generator reads the source stream and is given the source path and the classes
            // folder; going by DependencyGeneratorTest, it lists the .java beside the source and
            // the profile files under classes, or gives null when the source does not parse.
            String[] deps = generator.getDependencies(in, file.getPath(), new File(folder, "classes").getPath());
            System.out.println(file + " -> " + (deps == null ? "null" : String.join(", ", deps)));
          }
    }

    // Every registered translator is offered every file, and only the files it can build or needs
    // to build are passed to it.
    for (Translator translator : JCompiler.getInstance().getTranslators()) {
      ArrayList<Storage> sources = new ArrayList<Storage>();
      for (File file : files) {
        Storage source = new FileStorage(file);
        if (translator.canBuild(source) || translator.needToBuild(source))
          sources.add(source);
      }
      // A fresh log is set for each translator, so the counts are per translator. The message
      // number is not printed.
      translator.setLog(new Translator.Log() {
        private int errors, warnings;

        public void error(Storage source, int line, int column, int number, String message) {
          errors++;
          System.out.println(source + ":" + line + ":" + column + ": error: " + message);
        }

        public void warning(Storage source, int line, int column, int number, String message) {
          warnings++;
          System.out.println(source + ":" + line + ":" + column + ": warning: " + message);
        }

        public int nerrors() {
          return errors;
        }

        public int nwarnings() {
          return warnings;
        }
      });
      ArrayList<Storage> results = new ArrayList<Storage>();
      // With -rebuild, every accepted source is translated; without it, only sources whose output
      // is out of date are translated, as SqljBuildTest shows. The translator adds the outputs it
      // wrote to results.
      translator.translate(project, flags.contains("-rebuild"), sources, results);
      for (Storage result : results)
        System.out.println(translator.getName() + " produced " + result);
    }
  }

  /** Shows the page in a modal OK/Cancel dialog that OK closes only when the page lets it go. */
  private static void showPage(Navigable nav, Project project) throws Exception {
    // The page class needs a no-argument constructor and must extend
    // ProjectSettingsTraversablePanel, or the call throws.
    ProjectSettingsTraversablePanel page =
      (ProjectSettingsTraversablePanel) nav.getPageClass().getDeclaredConstructor().newInstance();
    // false marks the project as not the default project; with true, the SQLJ page disables its
    // semantic-check controls.
    TraversableContext tc = new TraversableContext(project, false);
    page.onEntry(tc);
    JButton ok = new JButton("OK");
    JButton cancel = new JButton("Cancel");
    // OK commits through onExit. A TraversalException keeps the dialog open and shows its message.
    // Cancel closes the dialog without calling onExit, so the page's changes are not committed.
    ok.addActionListener(e -> {
      try {
        page.onExit(tc);
        close(ok);
      } catch (TraversalException ex) {
        JOptionPane.showMessageDialog(ok, ex.getMessage(), nav.getLabel(), JOptionPane.ERROR_MESSAGE);
      }
    });
    cancel.addActionListener(e -> close(cancel));
    // Because the option buttons are components rather than strings, the pane closes only when
    // close() sets its value, and this call blocks until then.
    JOptionPane.showOptionDialog(null, page, nav.getLabel(), JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE,
                                 null, new Object[] { ok, cancel }, ok);
  }

  /**
   * Setting the enclosing option pane's value to the button ends the blocking showOptionDialog
   * call in showPage.
   */
  private static void close(JButton button) {
    ((JOptionPane) SwingUtilities.getAncestorOfClass(JOptionPane.class, button)).setValue(button);
  }
}
