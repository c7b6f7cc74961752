// Stand-in for the IDE's resource helper: sets a button's or label's text from a string in which
// '&' marks the mnemonic, and names the component.
package oracle.ideimpl.db;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

public class DBUIResourceHelper {
  private final String prefix;

  public DBUIResourceHelper(String prefix) {
    this.prefix = prefix;
  }

  public void resButton(AbstractButton button, String text, String name) {
    int mnemonic = text.indexOf('&');
    button.setText(strip(text, mnemonic));
    if (mnemonic >= 0 && mnemonic + 1 < text.length())
      button.setMnemonic(text.charAt(mnemonic + 1));
    button.setName(prefix + "." + name);
  }

  public void resLabel(JLabel label, Component labelFor, String text, String name) {
    int mnemonic = text.indexOf('&');
    label.setText(strip(text, mnemonic));
    if (mnemonic >= 0 && mnemonic + 1 < text.length())
      label.setDisplayedMnemonic(text.charAt(mnemonic + 1));
    label.setLabelFor(labelFor);
    label.setName(prefix + "." + name);
  }

  private static String strip(String text, int mnemonic) {
    return mnemonic < 0 ? text : text.substring(0, mnemonic) + text.substring(mnemonic + 1);
  }
}
