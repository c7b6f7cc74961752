/*
 * Drives SqljConfigurationPanel against a project's SqljConfiguration in the order the settings
 * dialog uses: set the configuration, call onEntry, read and change controls found by component
 * name, then call onExit and check what was committed. setUp points sqlj.connections at a
 * temporary file that defines the connections "db" and "other". The context tests click real
 * buttons and answer real dialogs, moving between the test thread and the Swing event thread.
 */
package oracle.jdevimpl.sqlj.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import oracle.ide.model.Project;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The SQLJ settings page on a project, as the settings dialog drives it.
 */
public class SqljConfigurationPanelTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private Project project;
  private SqljConfiguration config;
  private TraversableContext tc;
  private SqljConfigurationPanel page;

  @Before
  public void setUp() throws Exception {
    File conns = tmp.newFile("conns.properties");
    Files.write(conns.toPath(), "db.url=jdbc:db\ndb.user=u\nother.url=jdbc:other\n".getBytes());
    System.setProperty("sqlj.connections", conns.getPath());
    project = Project.open(new File(tmp.getRoot(), "proj.jpr").toURI().toURL());
    config = SqljConfiguration.getInstance(project);
    tc = new TraversableContext(project, false);
    page = new SqljConfigurationPanel();
  }

  @After
  public void tearDown() {
    System.clearProperty("sqlj.connections");
  }

  /**
   * Controls are named "SqljConfigurationPanel.<name>". The unchecked cast takes its type from the
   * call site, so a wrong type fails only where the result is used.
   */
  private <T extends Component> T named(String name) {
    return (T) find(page, c -> ("SqljConfigurationPanel." + name).equals(c.getName()));
  }

  private <T extends Component> T labelled(String name) {
    return (T) ((JLabel) named(name)).getLabelFor();
  }

  /**
   * The connection combo is reached through the label named "AppDatabaseConnPanel.label", not
   * through a SqljConfigurationPanel name.
   */
  private JComboBox<String> connections() {
    return (JComboBox<String>) ((JLabel) find(page, c -> "AppDatabaseConnPanel.label".equals(c.getName()))).getLabelFor();
  }

  private static Component find(Container root, java.util.function.Predicate<Component> test) {
    for (Component c : root.getComponents()) {
      // The search is depth-first and tests each component before its children, so the first match
      // in component order wins; it gives null when nothing matches.
      Component found = test.test(c) ? c : c instanceof Container ? find((Container) c, test) : null;
      if (found != null)
        return found;
    }
    return null;
  }

  private static List<String> items(JComboBox<String> combo) {
    List<String> items = new ArrayList<String>();
    for (int i = 0; i < combo.getItemCount(); i++)
      items.add(combo.getItemAt(i));
    return items;
  }

  @Test
  public void pageLoadsAndCommitsTheProjectSettings() throws Exception {
    config.setWarnStrict(true);
    config.setCodegen("jdbc");
    config.setAdditionalParameters("x=1");
    config.setCheckSemantics(true);
    config.getContextConnectionMap().putString("Ctx", "db");
    page.onEntry(tc);
    assertTrue(((JCheckBox) named("cbStrict")).isSelected());
    assertFalse(((JCheckBox) named("cbNull")).isSelected());
    JComboBox<String> codegen = labelled("lblCodegen");
    assertEquals(List.of("oracle", "oraclejdbc", "jdbc", "iso", "ansi"), items(codegen));
    assertEquals("jdbc", codegen.getSelectedItem());
    assertEquals("x=1", ((JTextField) labelled("lblAdditional")).getText());
    assertEquals(List.of("<none>", "Ctx"), items(labelled("lblCtxName")));
    // The connection list is an empty entry followed by the connections from the file.
    assertEquals(List.of("", "db", "other"), items(connections()));

    ((JCheckBox) named("cbNull")).setSelected(true);
    codegen.setSelectedItem("iso");
    connections().setSelectedItem("other");
    page.onExit(tc);
    assertTrue(config.isWarnNull());
    assertEquals("iso", config.getCodegen());
    assertEquals("other", config.getContextConnectionMap().getString("<none>"));
    assertEquals("db", config.getContextConnectionMap().getString("Ctx"));
    assertNull(config.getContextName());
  }

  @Test
  public void exitIsRefusedWhileACheckedContextHasNoConnection() throws Exception {
    config.setCheckSemantics(true);
    config.getContextConnectionMap().putString("Ctx", "");
    page.onEntry(tc);
    connections().setSelectedItem("db");
    try {
      page.onExit(tc);
      fail("exit accepted with Ctx unconnected");
    } catch (TraversalException e) {
      assertEquals(Res.getString(Res.MSG_NO_SEMCONN), e.getMessage());
    }
    ((JComboBox<String>) labelled("lblCtxName")).setSelectedItem("Ctx");
    connections().setSelectedItem("other");
    page.onExit(tc);
    assertEquals("other", config.getContextConnectionMap().getString("Ctx"));
    assertEquals("Ctx", config.getContextName());
  }

  @Test
  public void controlsFollowCheckSqlAndTheDefaultProject() throws Exception {
    JCheckBox checkSql = named("cbCheckSql");
    JComboBox<String> contexts = labelled("lblCtxName");
    AbstractButton delete = named("btnRmCtx");
    config.getContextConnectionMap().putString("Ctx", "db");
    page.onEntry(tc);
    assertFalse(contexts.isEnabled() || connections().isEnabled() || delete.isEnabled());
    checkSql.setSelected(true);
    assertTrue(contexts.isEnabled() && connections().isEnabled());
    assertFalse(delete.isEnabled());
    contexts.setSelectedItem("Ctx");
    assertTrue(delete.isEnabled());

    config.setCheckSemantics(true);
    // For the default project, Check SQL shows as off and disabled even though the configuration
    // has it on.
    page.onEntry(new TraversableContext(project, true));
    assertFalse(checkSql.isEnabled() || checkSql.isSelected() || contexts.isEnabled());
  }

  @Test
  public void newContextNamesAreCheckedBeforeBeingAdded() throws Exception {
    config.setCheckSemantics(true);
    config.getContextConnectionMap().putString("Ctx", "db");
    page.onEntry(tc);
    connections().setSelectedItem("other");
    JComboBox<String> contexts = labelled("lblCtxName");
    // "1ctx" is rejected as a name, while "ctx2" is accepted; "Ctx" is rejected as a duplicate.
    // Neither rejection adds to the list.
    assertEquals(Res.getString(Res.MSG_BAD_CTX), addContext("1ctx"));
    assertEquals(Res.getString(Res.MSG_DUPE_CTX_NAME), addContext("Ctx"));
    assertEquals(List.of("<none>", "Ctx"), items(contexts));
    assertNull(addContext("ctx2"));
    assertEquals(List.of("<none>", "Ctx", "ctx2"), items(contexts));
    assertEquals("ctx2", contexts.getSelectedItem());
    // The new context gets the connection that was selected when it was added.
    assertEquals("other", config.getContextConnectionMap().getString("ctx2"));
    SwingUtilities.invokeAndWait(() -> ((AbstractButton) named("btnRmCtx")).doClick());
    assertEquals(List.of("<none>", "Ctx"), items(contexts));
    assertFalse(config.getContextConnectionMap().containsKey("ctx2"));
  }

  /** Clicks New..., types name and OK; gives the error message shown, or null. */
  private String addContext(String name) throws Exception {
    // invokeLater, because the click opens a modal dialog that would block invokeAndWait; the test
    // thread then polls for that dialog.
    SwingUtilities.invokeLater(() -> ((AbstractButton) named("btnAddCtx")).doClick());
    JDialog dialog = showingDialog();
    JTextField field = (JTextField) find(dialog, c -> c instanceof JTextField);
    JButton ok = (JButton) find(dialog, c -> c instanceof JButton && "OK".equals(((JButton) c).getText()));
    SwingUtilities.invokeAndWait(() -> {
      assertFalse(ok.isEnabled());
      field.setText(name);
      // OK starts disabled, and the test expects it enabled only after this synthetic key release
      // that follows setText.
      field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a'));
      assertTrue(ok.isEnabled());
      ok.doClick();
    });
    SwingUtilities.invokeAndWait(() -> { });  // runs once an error message is up
    for (Window window : Window.getWindows()) {
      // Any showing window that holds a JOptionPane is taken to be the error message. Disposing of
      // it releases the blocked dialog code, and the message is returned; null means the name was
      // accepted.
      JOptionPane pane = window.isShowing() ? (JOptionPane) find((Container) window, c -> c instanceof JOptionPane) : null;
      if (pane != null) {
        SwingUtilities.invokeAndWait(window::dispose);
        return (String) pane.getMessage();
      }
    }
    return null;
  }

  private static JDialog showingDialog() throws InterruptedException {
    // Polls up to 100 times with a 50 ms sleep after each empty pass, about 5 seconds, before
    // failing.
    for (int i = 0; i < 100; i++, Thread.sleep(50))
      for (Window window : Window.getWindows())
        if (window.isShowing() && window instanceof JDialog)
          return (JDialog) window;
    throw new AssertionError("no dialog shown");
  }
}
