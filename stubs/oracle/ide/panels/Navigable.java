// Stand-in for the IDE's settings page entry: a label and the page's class.
package oracle.ide.panels;

public class Navigable {
  private final String label;
  private final Class pageClass;

  public Navigable(String label, Class pageClass) {
    this.label = label;
    this.pageClass = pageClass;
  }

  public String getLabel() {
    return label;
  }

  public Class getPageClass() {
    return pageClass;
  }
}
