// Stand-in for the IDE's window helpers.
package oracle.bali.ewt.util;

import java.awt.Component;
import java.awt.Frame;

import javax.swing.SwingUtilities;

public class WindowUtils {
  /** The frame that holds c, or null when it is in none. */
  public static Frame parentFrame(Component c) {
    return (Frame) SwingUtilities.getAncestorOfClass(Frame.class, c);
  }
}
