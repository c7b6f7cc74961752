/*
 * Checks DependencyGenerator.getDependencies on in-memory sources: the files it lists for a .sqlj,
 * and null for a non-.sqlj name or a source that fails to parse.
 */
package oracle.jdevimpl.sqlj;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;

import org.junit.Test;

/**
 * The dependency lister: which files the translator would write for a .sqlj source.
 */
public class DependencyGeneratorTest {
  private final DependencyGenerator generator = new DependencyGenerator();

  private static InputStream source(String text) {
    return new ByteArrayInputStream(text.getBytes());
  }

  /**
   * Converts expected paths to the platform separator so the assertions also hold on Windows.
   */
  private static String path(String name) {
    return name.replace('/', File.separatorChar);
  }

  @Test
  public void listsTheJavaAndProfileFilesOfEachSource() {
    // The .java and the keys class sit beside the source in src/p, but the .ser goes under classes
    // by the declared package p.q, giving classes/p/q; the single #sql gives profile 0.
    assertArrayEquals(new String[] { path("src/p/A.java"), path("src/p/A_SJProfileKeys.java"),
                                     path("classes/p/q/A_SJProfile0.ser") },
                      generator.getDependencies(source("package p.q;\nclass A { #sql { COMMIT }; }"),
                                                path("src/p/A.sqlj"), "classes"));
    // With no #sql at all, only the .java is listed.
    assertArrayEquals(new String[] { "B.java" },
                      generator.getDependencies(source("class B {}"), "B.sqlj", "classes"));
  }

  @Test
  public void givesNullForOtherNamesAndFailingSources() {
    assertNull(generator.getDependencies(source("class A {}"), "A.java", "classes"));
    // The missing ';' after the #sql block makes the source fail, which gives null.
    assertNull(generator.getDependencies(source("class A { #sql { COMMIT } }"), "A.sqlj", "classes"));
  }
}
