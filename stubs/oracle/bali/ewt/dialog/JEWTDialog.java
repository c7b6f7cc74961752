// Stand-in for the IDE's standard dialog: a modal dialog with the given content and OK and Cancel
// buttons.
package oracle.bali.ewt.dialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class JEWTDialog extends JDialog {
  private final JButton ok = new JButton("OK");
  private final JButton cancel = new JButton("Cancel");
  private Component initialFocus;
  private boolean accepted;

  /** buttons is the IDE's mask of buttons to show; OK and Cancel are always shown here. */
  public JEWTDialog(Frame owner, String title, int buttons) {
    super(owner, title, true);
    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttonPanel.add(ok);
    buttonPanel.add(cancel);
    getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    ok.addActionListener(e -> close(true));
    cancel.addActionListener(e -> close(false));
    getRootPane().setDefaultButton(ok);
  }

  public void setContent(Component content) {
    getContentPane().add(content, BorderLayout.CENTER);
  }

  public void setInitialFocus(Component component) {
    initialFocus = component;
  }

  public void setOKButtonEnabled(boolean enabled) {
    ok.setEnabled(enabled);
  }

  /** Shows the dialog until it is closed; true when it was closed with OK. */
  public boolean runDialog() {
    accepted = false;
    pack();
    setSize(Math.max(getWidth(), 360), getHeight());
    setLocationRelativeTo(getOwner());
    if (initialFocus != null)
      addWindowListener(new WindowAdapter() {
        public void windowOpened(WindowEvent e) {
          initialFocus.requestFocusInWindow();
        }
      });
    setVisible(true);
    return accepted;
  }

  private void close(boolean accepted) {
    this.accepted = accepted;
    dispose();
  }
}
