// Stand-in for the SQLJ translator's unit of work: one source, its outputs and its log.
package sqlj.framework.ide;

import java.io.IOException;

import sqlj.framework.ClassResolver;

public interface TranslationUnit {
  TranslationInput getInput();

  TranslationOutput getOutput();

  TranslationLog getErrorLog();

  ClassResolver getClassResolver();

  void setPackageName(String pkg);

  void translationComplete(boolean result) throws IOException;
}
