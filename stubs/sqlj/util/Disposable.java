// Stand-in for the SQLJ translator's resources to release; disposer collects them until its
// dispose().
package sqlj.util;

import java.util.ArrayList;
import java.util.List;

public interface Disposable {
  Disposer disposer = new Disposer();

  void dispose();

  class Disposer implements Disposable {
    private final List<Disposable> registered = new ArrayList<Disposable>();

    public synchronized void register(Disposable disposable) {
      registered.add(disposable);
    }

    /** Disposes what was registered, and forgets it. */
    public synchronized void dispose() {
      for (Disposable disposable : registered)
        disposable.dispose();
      registered.clear();
    }
  }
}
