// Stand-in for the IDE's settings holder: an object whose settings live in a HashStructure.
package oracle.javatools.data;

public interface PropertyStorage {
  HashStructure getProperties();
}
