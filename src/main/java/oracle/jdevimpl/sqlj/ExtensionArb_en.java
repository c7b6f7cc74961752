/*
 * English-locale class that inherits everything from ExtensionArb unchanged.
 */
package oracle.jdevimpl.sqlj;

public class ExtensionArb_en extends ExtensionArb {
  public ExtensionArb_en() {
  }
}
