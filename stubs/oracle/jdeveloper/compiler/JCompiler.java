// Stand-in for the IDE's compiler registry: it keeps the translators and settings pages that
// add-ins register, for the host (here the example) to read back.
package oracle.jdeveloper.compiler;

import java.util.ArrayList;
import java.util.List;

import oracle.ide.panels.Navigable;

public class JCompiler {
  private static final JCompiler instance = new JCompiler();
  private final List<Translator> translators = new ArrayList<Translator>();
  private final List<Navigable> navigables = new ArrayList<Navigable>();

  public static JCompiler getInstance() {
    return instance;
  }

  public void registerTranslator(Translator translator) {
    translators.add(translator);
  }

  public void registerNavigable(Navigable navigable) {
    navigables.add(navigable);
  }

  public List<Translator> getTranslators() {
    return translators;
  }

  public List<Navigable> getNavigables() {
    return navigables;
  }
}
