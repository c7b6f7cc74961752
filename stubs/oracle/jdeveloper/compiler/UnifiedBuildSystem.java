// Stand-in for the IDE's build system settings.
package oracle.jdeveloper.compiler;

public class UnifiedBuildSystem {
  /** Whether the build shows its progress in the build output. */
  public static boolean showCompileProgress = false;
}
