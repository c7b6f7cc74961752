// Stand-in for the IDE's connection chooser: a labelled combo box of the application's connection
// names, whose first entry, empty, means no connection.
package oracle.jdeveloper.db.panels;

import java.awt.BorderLayout;
import java.awt.event.ItemListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ideimpl.db.DBUIResourceHelper;
import oracle.jdeveloper.db.AppDatabaseConnections;

public class AppDatabaseConnPanel extends JPanel {
  private final JLabel label = new JLabel();
  private final JComboBox<String> combo = new JComboBox<String>();

  public AppDatabaseConnPanel(boolean showButtons) {
    super(new BorderLayout(8, 0));
    add(label, BorderLayout.WEST);
    add(combo, BorderLayout.CENTER);
  }

  public void setConnectionLabel(String text) {
    new DBUIResourceHelper("AppDatabaseConnPanel").resLabel(label, combo, text, "label");
  }

  /** Reloads the connection names, keeping the selection. */
  public void onEntry(TraversableContext tc) {
    Object selected = combo.getSelectedItem();
    DefaultComboBoxModel<String> model = new DefaultComboBoxModel<String>();
    model.addElement("");
    for (String name : AppDatabaseConnections.getAppDatabaseConnections().getConnectionNames())
      model.addElement(name);
    combo.setModel(model);
    combo.setSelectedItem(selected != null && model.getIndexOf(selected) >= 0 ? selected : "");
  }

  public void onExit(TraversableContext tc) throws TraversalException {
  }

  public boolean setConnectionName(String name) {
    if (((DefaultComboBoxModel<String>) combo.getModel()).getIndexOf(name) < 0)
      return false;
    combo.setSelectedItem(name);
    return true;
  }

  public String getConnectionName() {
    return (String) combo.getSelectedItem();
  }

  public void enableActiveComponents(boolean enable) {
    label.setEnabled(enable);
    combo.setEnabled(enable);
  }

  public void addItemListener(ItemListener listener) {
    combo.addItemListener(listener);
  }

  public void removeItemListener(ItemListener listener) {
    combo.removeItemListener(listener);
  }
}
