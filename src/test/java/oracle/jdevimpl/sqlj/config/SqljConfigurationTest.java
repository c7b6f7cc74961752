/*
 * Checks the translator options that SqljConfiguration.toProperties builds, and the splitting of
 * additional parameters. The configuration is backed by a bare in-memory HashStructure, and
 * connections come from a temporary file named by the sqlj.connections property.
 */
package oracle.jdevimpl.sqlj.config;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import oracle.javatools.data.HashStructure;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The settings turned into translator options.
 */
public class SqljConfigurationTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private final HashStructure settings = new HashStructure();
  /**
   * The lambda serves as the property storage, so each test starts from empty settings.
   */
  private final SqljConfiguration config = SqljConfiguration.getInstance(() -> settings);

  @After
  public void tearDown() {
    System.clearProperty("sqlj.connections");
  }

  private Map<Object, Object> options() {
    return new TreeMap<Object, Object>(config.toProperties());
  }

  @Test
  public void toPropertiesGivesWarningsAndCodegen() {
    config.setWarnNull(true);
    config.setWarnStrict(true);
    config.setAdditionalParameters("codegen=iso");
    // warn starts at "none" and adds each flag that is set. cache is "0" when caching is off, and
    // codegen=iso from the additional parameters replaces the default codegen "oracle".
    assertEquals(Map.of("codegen", "iso", "warn", "none,nulls,strict", "cache", "0"), options());
    config.setWarnAll(true);
    config.setUseCache(true);
    // Setting warn-all replaces the whole list with "all", and cache becomes "1".
    assertEquals(Map.of("codegen", "iso", "warn", "all", "cache", "1"), options());
  }

  @Test
  public void toPropertiesGivesOnlineOptionsPerMappedContext() throws Exception {
    File conns = tmp.newFile("conns.properties");
    Files.write(conns.toPath(), ("a.url=jdbc:a\na.driver=a.Driver\na.user=u\na.password=pw\na.DeployPassword=true\n"
                                 + "b.url=jdbc:b\nb.driver=b.Driver\nb.user=v\nb.password=secret\n"
                                 + "nouser.url=jdbc:c\n").getBytes());
    System.setProperty("sqlj.connections", conns.getPath());
    HashStructure map = config.getContextConnectionMap();
    // The "" context gives options without a suffix, while Ctx gets "@Ctx" keys. Empty, nouser (a
    // connection with no user) and Unknown (not in the file) give no options. The drivers of every
    // used context are joined with commas, and only a's password is passed, the one marked
    // DeployPassword=true.
    map.putString("", "a");
    map.putString("Ctx", "b");
    map.putString("Empty", "");
    map.putString("Other", "nouser");
    map.putString("Unknown", "missing");
    // cache=2 from the additional parameters replaces the computed "0".
    config.setAdditionalParameters("cache=2");
    Map<Object, Object> expected = new TreeMap<Object, Object>();
    expected.putAll(Map.of("codegen", "oracle", "warn", "none", "cache", "2", "driver", "a.Driver,b.Driver"));
    expected.putAll(Map.of("user", "u", "password", "pw", "url", "jdbc:a",
                           "online", "oracle.sqlj.checker.OracleChecker"));
    expected.putAll(Map.of("user@Ctx", "v", "url@Ctx", "jdbc:b", "online@Ctx", "oracle.sqlj.checker.OracleChecker"));
    assertEquals(expected, options());
  }

  @Test
  public void additionalParametersAreSplitIntoKeysAndValues() {
    // Splits on spaces and tabs. "verbose" gives an empty value, "a=b=c" keeps only "b", "=x"
    // gives key x with an empty value, and a lone "=" adds nothing.
    config.setAdditionalParameters(" encoding=UTF-8\tverbose a=b=c =x = ");
    Properties p = new Properties();
    config.addAdditionalParameters(p);
    assertEquals(Map.of("encoding", "UTF-8", "verbose", "", "a", "b", "x", ""), p);
  }
}
