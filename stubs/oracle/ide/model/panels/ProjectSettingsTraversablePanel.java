// Stand-in for the IDE's base of project settings pages.
package oracle.ide.model.panels;

import javax.swing.JPanel;

import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.javatools.data.PropertyStorage;

public abstract class ProjectSettingsTraversablePanel extends JPanel {
  private String helpID;

  public abstract void onProjectPanelEntry(TraversableContext tc);

  public void onEntry(TraversableContext tc) {
    onProjectPanelEntry(tc);
  }

  public void onExit(TraversableContext tc) throws TraversalException {
  }

  protected static PropertyStorage getPropertyData(TraversableContext tc) {
    return tc.getProject();
  }

  protected boolean isDefaultProject(TraversableContext tc) {
    return tc.isDefaultProject();
  }

  public void setHelpID(String helpID) {
    this.helpID = helpID;
  }
}
