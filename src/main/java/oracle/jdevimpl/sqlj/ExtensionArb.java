package oracle.jdevimpl.sqlj;

import oracle.ide.util.ArrayResourceBundle;

/**
 * Messages for the SQLJ extension as a whole. ExtensionArb_en takes them unchanged.
 */
public class ExtensionArb extends ArrayResourceBundle {
  public static final int EXTENSION_NAME = 0;

  private static final Object[] contents = {
    "SQLJ Translator",
  };

  protected Object[] getContents() {
    return contents;
  }
}
