// Stand-in for the SQLJ translator's class lookup that each translation unit supplies.
package sqlj.framework;

public interface ClassResolver {
}
