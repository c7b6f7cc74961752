/*
 * Reads and writes a project's SQLJ translator settings in a hash structure and turns them into
 * SQLJ parameters. getInstance wraps the project's structure under the SQLJ configuration key, and
 * the getters fall back to defaults when a key is absent. toProperties collects the codegen,
 * warning and cache entries, plus online checking entries for each context, taking each mapped
 * connection's user, password, driver and URL. Free-form additional parameters are merged in last,
 * so they override any entry built before them.
 */
package oracle.jdevimpl.sqlj.config;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;

import oracle.javatools.data.HashStructure;
import oracle.javatools.data.HashStructureAdapter;
import oracle.javatools.data.PropertyStorage;
import oracle.jdeveloper.db.AppDatabaseConnections;
import oracle.jdeveloper.db.ConnectionException;
import oracle.jdeveloper.db.DatabaseConnections;
import oracle.jdeveloper.db.adapter.DatabaseProvider;
import oracle.jdevimpl.sqlj.compiler.Sqlj;

/**
 * Wraps the inherited _hash, and every setter writes straight into it, so changes land in the
 * project's stored data.
 */
public class SqljConfiguration extends HashStructureAdapter {
  
  private static final String DEFAULT_CODEGEN     = "oracle";
  
  /**
   * These are the values offered for code generation, and the default, oracle, is listed first.
   */
  private static final String[] DEFAULT_CODEGENS  =
  {
    "oracle",
    "oraclejdbc",
    "jdbc",
    "iso",
    "ansi"
  };
  
  /**
   * This is built from the last resource entry when the class loads, so Res must load first;
   * NO_CONNECTION is the same string.
   */
  public static final String NO_CONTEXT            = Res.getString(Res.MSG_BRACKET_NONE);
  public static final String NO_CONNECTION         = SqljConfiguration.NO_CONTEXT;
  
  protected static final String WARN_ALL            = "warnAll";             //$NON-NLS-$
  protected static final String WARN_VERBOSE        = "warnVerbose";         //$NON-NLS-$
  protected static final String WARN_NULL           = "warnNull";            //$NON-NLS-$
  protected static final String WARN_PORTABLE       = "warnPortable";        //$NON-NLS-$
  protected static final String WARN_PRECISION      = "warnPrecision";       //$NON-NLS-$
  protected static final String WARN_STRICT         = "warnStrict";          //$NON-NLS-$

  protected static final String CHECK_SEMANTICS     = "checkSemantics";      //$NON-NLS-$
  protected static final String USE_CACHE           = "useCache";            //$NON-NLS-$

  protected static final String CODEGEN             = "codegen";             //$NON-NLS-$
  protected static final String ADDITIONAL_PARAMETERS = "additionalParameters";

  protected static final String CONTEXT_CONNECTION_MAP = "contextConnectionMap"; //$NON-NLS-$
  protected static final String CONTEXT_NAME        = "contextName";         //$NON-NLS-$

  /**
   * The constructor is private, so instances come only from getInstance.
   */
  private SqljConfiguration(final HashStructure hash) {
    super(hash);
  }

  /**
   * Each call returns a new wrapper around the structure found or created under the SQLJ key in
   * the project storage.
   */
  public static SqljConfiguration getInstance(final PropertyStorage project) {
    return new SqljConfiguration(findOrCreate(project, Sqlj.SQLJ_CONFIG_DATA_KEY));
  }

  /**
   * Every boolean setting defaults to false when it has never been set.
   */
  public boolean isWarnAll() {
    return _hash.getBoolean(WARN_ALL, false);
  }
  
  public void setWarnAll(boolean  warnAll) {
    _hash.putBoolean(WARN_ALL, warnAll);
  }

  public boolean isWarnVerbose() {
    return _hash.getBoolean(WARN_VERBOSE, false);
  }
  
  public void setWarnVerbose(boolean  warnVerbose) {
    _hash.putBoolean(WARN_VERBOSE, warnVerbose);
  }
  
  public boolean isWarnNull() {
    return _hash.getBoolean(WARN_NULL, false);
  }
  
  public void setWarnNull(boolean  warnNull) {
    _hash.putBoolean(WARN_NULL, warnNull);
  }

  public boolean isWarnPortable() {
    return _hash.getBoolean(WARN_PORTABLE, false);
  }
  
  public void setWarnPortable(boolean  warnPortable) {
    _hash.putBoolean(WARN_PORTABLE, warnPortable);
  }

  public boolean isWarnPrecision() {
    return _hash.getBoolean(WARN_PRECISION, false);
  }
  
  public void setWarnPrecision(boolean  warnPrecision) {
    _hash.putBoolean(WARN_PRECISION, warnPrecision);
  }

  public boolean isWarnStrict() {
    return _hash.getBoolean(WARN_STRICT, false);
  }
  
  public void setWarnStrict(boolean  warnStrict) {
    _hash.putBoolean(WARN_STRICT, warnStrict);
  }
  
  public boolean isCheckSemantics() {
    return _hash.getBoolean(CHECK_SEMANTICS, false);
  }
  
  public void setCheckSemantics(boolean  checkSemantics) {
    _hash.putBoolean(CHECK_SEMANTICS, checkSemantics);
  }
  
  public boolean isUseCache() {
    return _hash.getBoolean(USE_CACHE, false);
  }
  
  public void setUseCache(boolean  useCache) {
    _hash.putBoolean(USE_CACHE, useCache);
  }
  
  /**
   * Returns a copy so that callers cannot change the shared array of choices.
   */
  public String [] getCodegens() {
    return DEFAULT_CODEGENS.clone();
  }
  
  public String getCodegen() {
    return _hash.getString(CODEGEN, DEFAULT_CODEGEN);
  }
  
  public void setCodegen(final String  codegen) {
    _hash.putString(CODEGEN, codegen);
  }
  
  /**
   * Returns an empty string when unset, which makes addAdditionalParameters add nothing.
   */
  public String getAdditionalParameters() {
    return _hash.getString(ADDITIONAL_PARAMETERS, "");
  }
  
  public void setAdditionalParameters (final String parms) {
    _hash.putString(ADDITIONAL_PARAMETERS, parms);
  }

  /**
   * Keys are context names and values are connection names. The nested structure is created if
   * missing, so even a read adds it.
   */
  public HashStructure getContextConnectionMap() {
    return _hash.getOrCreateHashStructure(CONTEXT_CONNECTION_MAP);
  }

  /**
   * Returns null when unset, unlike the other string settings.
   */
  public String getContextName() {
    return _hash.getString(CONTEXT_NAME, null);
  }
  
  public void setContextName(final String contextName) {
    _hash.putString(CONTEXT_NAME, contextName);
  }

  /**
   * Returns these settings as SQLJ parameters, with one set of
   * online checking parameters per context that has a connection.
   **/
  public Properties toProperties() {
    final Properties properties = new Properties();
    properties.put("codegen", getCodegen());
    // Warn all takes precedence over the individual flags. Otherwise the list starts with none, so
    // with verbose and nulls set it reads "none,verbose,nulls".
    if (isWarnAll()) {
      properties.put("warn", "all");
    }
    else {
      StringBuffer warnings = new StringBuffer("none");
      if (isWarnVerbose())
        warnings.append(",verbose");
      if (isWarnNull())
        warnings.append(",nulls");
      if (isWarnPrecision())
        warnings.append(",precision");
      if (isWarnPortable())
        warnings.append(",portable");
      if (isWarnStrict())
        warnings.append(",strict");
      properties.put("warn", warnings.toString());
    }
    properties.put("cache", isUseCache()?"1":"0");
    final HashStructure contextConnectionMap = getContextConnectionMap();
    // With no context mapped, neither driver, url, user nor online is added.
    if (contextConnectionMap.size() > 0) {
      StringBuffer driverProp = new StringBuffer();
      final DatabaseConnections dbConns = AppDatabaseConnections.getAppDatabaseConnections();
      Properties props;
      DatabaseProvider dbProvider;
      String context;
      String connection;
      String driver;
      String url;
      // A context contributes entries only when its connection name is non-empty and the
      // connection's properties can be read. Lookup failures are swallowed and that context is
      // skipped.
      for (Iterator iter=contextConnectionMap.keySet().iterator(); iter.hasNext();) {
        context = (String)iter.next(); 
        connection = contextConnectionMap.getString(context);
        if (connection != null &&
            connection.length() > 0) {
          props = null;
          try {
            props = dbConns.getProperties(connection);
          }
          catch (ConnectionException e) {
            props = null;
          }
          if (props != null) {
            // A context named ctx gives keys such as user@ctx and url@ctx, while an empty context
            // name gives plain user and url.
            String suffix;
            if (context != null &&
                context.length() > 0)
              suffix = "@"+context;
            else
              suffix = "";
            String username = (String)props.get("user");
            // Without a user name, the context gets no password, url or online entry.
            if (username != null) {
              properties.put("user"+suffix,username);
              String deploy = (String)props.get("DeployPassword");
              // Boolean.valueOf returns false for null or for any text other than true (ignoring
              // case). So the password is copied only when deployment is requested and the
              // password is non-empty.
              boolean deployPassword = Boolean.valueOf(deploy).booleanValue();
              String password = (String)props.get("password");
              if (deployPassword &&
                  password != null &&
                  password.length() > 0) {
                properties.put("password"+suffix, password);
              }
              // The driver and URL come from the connection's provider, and if either lookup
              // throws, that value is simply left out.
              dbProvider = null;
              try {
                dbProvider = (DatabaseProvider)dbConns.getReferenceable(connection);
              }
              catch (ConnectionException e) {
                dbProvider = null;
              }
              if (dbProvider != null) {
                driver = null;
                try {
                  driver = dbProvider.getDriverClassName();
                }
                catch (SQLException e) {
                  driver = null;
                }
                url = null;
                try {
                  url = dbProvider.getConnectionURL();
                }
                catch (SQLException e) {
                  url = null;
                }
                if (driver != null &&
                    driver.length() > 0)
                {
                  // Drivers from all contexts are joined, so drivers A and B give "A,B," before
                  // the trim below, and a driver used by two contexts appears twice.
                  driverProp.append(driver).append(",");
                }
                if (url != null)
                  properties.put("url"+suffix, url);
              }
              // Online checking is turned on for the context whenever a user was found, even if no
              // URL or driver was obtained.
              properties.put("online"+suffix, "oracle.sqlj.checker.OracleChecker");
            }
          }
        }
      }
      // drop the trailing separator
      if (driverProp.length() > 0)
        driverProp.deleteCharAt(driverProp.length()-1);
      // This is put whenever the map is non-empty, as an empty string if no driver was found.
      properties.put("driver", driverProp.toString());
    }
    // These are added last, so codegen=iso in the additional parameters replaces the codegen set
    // above.
    addAdditionalParameters(properties);
    return properties;
  }

  /**
   * Add additional properties to a given properties object by splitting
   * a white-space delimited, case-sensitive string of key=value entries
   * at the '=' character into key,value pairs. Parameters without = are
   * handled also in which case they will have an empty value.
   */
  public void addAdditionalParameters(final Properties properties) {
    // Splits on spaces, tabs and line breaks, so "verbose encoding=ASCII" gives verbose with an
    // empty value and encoding with ASCII.
    final StringTokenizer st = new StringTokenizer(getAdditionalParameters()," \t\r\n");
    StringTokenizer pair;
    String key,value;
    while (st.hasMoreTokens()) {
      pair = new StringTokenizer(st.nextToken(),"=");
      // A token made only of '=' characters yields no key and is skipped.
      key = pair.hasMoreTokens()?pair.nextToken():null;
      if (key != null) {
        value = pair.hasMoreTokens()?pair.nextToken():"";
        properties.put(key,value);
      }
    }
  }

}
