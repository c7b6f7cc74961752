// Stand-in for the SQLJ translator's default class lookup, through loadClass.
package sqlj.framework.ide;

import sqlj.framework.ClassResolver;

public class DefaultClassResolver implements ClassResolver {
  protected Class loadClass(String name) throws ClassNotFoundException {
    return Class.forName(name);
  }
}
