// Stand-in for the IDE's resource bundle over an array: entry i is the resource with key "i".
package oracle.ide.util;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Vector;
import java.util.ResourceBundle;

public abstract class ArrayResourceBundle extends ResourceBundle {
  protected abstract Object[] getContents();

  protected Object handleGetObject(String key) {
    try {
      int index = Integer.parseInt(key);
      Object[] contents = getContents();
      return index >= 0 && index < contents.length ? contents[index] : null;
    } catch (NumberFormatException e) {
      return null;
    }
  }

  public Enumeration<String> getKeys() {
    Vector<String> keys = new Vector<String>();
    for (int i = 0; i < getContents().length; i++)
      keys.add(String.valueOf(i));
    return keys.elements();
  }

  public String getStringImpl(int index) {
    return (String) getContents()[index];
  }

  public char getCharImpl(int index) {
    return ((Character) getContents()[index]).charValue();
  }

  public Integer getIntegerImpl(int index) {
    return (Integer) getContents()[index];
  }

  public String formatImpl(int index, Object... args) {
    return MessageFormat.format(getStringImpl(index), args);
  }
}
