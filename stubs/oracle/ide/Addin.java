// Stand-in for the IDE's add-in interface: the IDE calls initialize() once it loads an add-in.
package oracle.ide;

public interface Addin {
  void initialize();
}
