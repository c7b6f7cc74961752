package oracle.jdevimpl.sqlj.compiler;

import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

import oracle.ide.Addin;
import oracle.ide.model.Project;
import oracle.ide.net.URLFileSystem;
import oracle.ide.panels.Navigable;
import oracle.javatools.data.HashStructure;
import oracle.jdeveloper.compiler.Helpers;
import oracle.jdeveloper.compiler.JCompiler;
import oracle.jdeveloper.compiler.Translator;
import oracle.jdeveloper.compiler.UnifiedBuildSystem;
import oracle.jdeveloper.db.AppDatabaseConnections;
import oracle.jdeveloper.db.ConnectionException;
import oracle.jdeveloper.db.DatabaseConnections;
import oracle.jdeveloper.db.adapter.DatabaseProvider;
import oracle.jdeveloper.model.JavaProject;
import oracle.jdevimpl.sqlj.config.SqljConfiguration;
import oracle.jdevimpl.sqlj.config.SqljConfigurationPanel;
import oracle.ojc.interfaces.ErrorInfo;
import oracle.ojc.interfaces.IdeEnv;
import oracle.ojc.interfaces.Storage;

/**
  * Translator plugin registered with jdev's JCompiler. It translates
  * .sqlj sources into .java files, which are then compiled by jdev.
  */
public class Sqlj implements Translator, Addin {

  /**
   * The log visible to the Translator.
   */
  private Log log = null;

  /**
   * Handed to SqljInternal when it is first created.
   */
  private IdeEnv ide = new MainEnv();
  /**
   * Created lazily on the first translate and reused for later builds.
   */
  private SqljInternal sqlj = null;

  private SqljConfiguration sqljConfig = null;

  private boolean warnAll, warnVerbose, warnNull, warnPortable, warnPrecision, warnStrict;
  private boolean online;
  private HashStructure contexts;
  private boolean useCache;
  private String codegen;

  public static final String SQLJ_CONFIG_DATA_KEY =
    SqljConfiguration.class.getName();

  /**
   * Returns sqlj.
   */
  public String getName() {
    return "SQLJ";
  }

  /**
   * Will receive translator attributes tagged with (name-value)
   * @param name parameter name
   * @param value parameter values
   */
  public void setParameter(String name, String value) {
    // Any call throws Error, so the compiler must never pass parameters to this translator.
    throw new Error();  // must never happen!
  }

  /**
   * SQLJ Input Files
   */
  public ArrayList getInputTypes() {
    ArrayList v = new ArrayList(1);
    v.add(".sqlj");
    return v;
  }

  /**
   * Java Source Files
   */
  public ArrayList getOutputTypes() {
    ArrayList v = new ArrayList(1);
    v.add(".java");
    return v;
  }

  /**
   * Tests whether the specified storage can be handled by this translator
   * and returns true if it can to support rebuild
   * @param source
   */
  public boolean canBuild(Storage source) {
    // Suffix tests here, in needToBuild and in addDependentJavaFiles are case-sensitive.
    return source.getName().endsWith(".sqlj");
  }

  /**
   * Returns true only for .java sources.
   * @param source
   **/
  public boolean needToBuild(Storage source) {
    return source.getName().endsWith(".java");
  }

  /**
   * No action needed for this translator.
   * @param project
   **/
  public void setProject(Project project) {
    // no action needed!
  }

  /**
   * No action needed for this translator.
   * @param project
   **/
  public void updateProject(Project project) {
    // no action needed!
  }

  /**
   * Set log object for logging results of translation.
   **/
  public void setLog(Log log) {
    this.log = log;
  }

  /**
   * Always returns 0, even on failure; errors reach the user only through the log. Any Throwable
   * collapses into one internal-error message.
   */
  public int translate(Project prj, boolean rebuild, ArrayList sources, ArrayList results) {
    try {
      if (sqlj == null) {
        sqlj = new SqljInternal(ide);
      }
      // Set on every call because the same instance serves successive projects.
      sqlj.setProjectURL(prj.getURL());

      //  readout the config parameteters for sqlj
      sqljConfig = SqljConfiguration.getInstance(prj);

      boolean quiet = !UnifiedBuildSystem.showCompileProgress;

      // forward the translator's messages to the build log
      final oracle.ojc.interfaces.Log proxyLog = new oracle.ojc.interfaces.Log() {
        public void redirect(String filename) { assert false; }

        public void print(String word) {
          if (!quiet)
            System.out.println("Log.print(): " + word);
        }

        public void println(String line) {
          if (!quiet)
            oracle.ide.compiler.Compiler.getCompiler().logOutMsg(line + "\n");
        }

        public void printError(Storage source, int pos, ErrorInfo info) {
          log.error(source,
                    SqljInternal.positionToLine(pos), SqljInternal.positionToColumn(pos),
                    info.getNumber(), info.getMessage());
        }

        public void printWarning(Storage source, int pos, ErrorInfo info) {
          log.warning(source,
                      SqljInternal.positionToLine(pos), SqljInternal.positionToColumn(pos),
                      info.getNumber(), info.getMessage());
        }

        public int nerrors() {
          return log.nerrors();
        }
        public int nwarnings() {
          return log.nwarnings();
        }
      };

      // These fields feed createProperties, so they must be set before _translate runs. When
      // warnAll is true, the single warn flags keep earlier values, but createProperties ignores
      // them then.
      codegen = sqljConfig.getCodegen();
      warnAll = sqljConfig.isWarnAll();
      if (!warnAll) {
        warnVerbose = sqljConfig.isWarnVerbose();
        warnNull = sqljConfig.isWarnNull();
        warnPrecision = sqljConfig.isWarnPrecision();
        warnPortable = sqljConfig.isWarnPortable();
        warnStrict = sqljConfig.isWarnStrict();
      }

      // Online checking support
      online = sqljConfig.isCheckSemantics();
      // contexts is refreshed only when online checking is on, which is the only case where
      // createProperties reads it.
      if (online) {
        useCache = true;
        // get the contexts
        contexts = sqljConfig.getContextConnectionMap();
      }

      Storage[] toBuild = new Storage[sources.size()];
      for (int i = 0; i < sources.size(); i++) {
        toBuild[i] = (Storage) sources.get(i);
      }

      // toBuild is never null here; the length check skips the output directory lookup when there
      // are no sources.
      if (toBuild != null && toBuild.length > 0){
        URL outDir = JavaProject.getInstance(prj).getOutputDirectory();
        String outDirStr = URLFileSystem.getPlatformPathName(outDir);

        Storage[] res = _translate(prj, toBuild, outDirStr, proxyLog, rebuild);
        if (res != null)
          for (int i = 0; i < res.length; i++)
            results.add(res[i]);
      }

      sqlj.cleanup();

    } catch (Throwable t) {
      // report the cause and fail the build
      oracle.ide.compiler.Compiler.getCompiler().logOutMsg("SQLJ precompiler internal error: " + t + "\n");
      return 1;
    }
    return 0;
  }


  public void initialize() {
    // register this translator
    JCompiler.getInstance().registerTranslator(this);

    // add preference panel
    Navigable nav = new Navigable(Res.getString(Res.CONFIGURATION_SQLJ_NAME),
                                  SqljConfigurationPanel.class);
    JCompiler.getInstance().registerNavigable(nav);
  }

  /**
   * Each authorization fails once the current thread is interrupted, so cancelling the build
   * thread stops further work.
   */
  class MainEnv implements IdeEnv {
    public boolean authorizeParsing(Storage source, String reason) {
      return !Thread.currentThread().isInterrupted();
    }
    public boolean authorizeChecking(Storage source, String reason) {
      return !Thread.currentThread().isInterrupted();
    }
    public boolean authorizeWriting(Storage source, String qualifiedClassName, byte[] buffer, int offset, int len) {
      return !Thread.currentThread().isInterrupted();
    }
  }

  /**
   * Passes the .java sources among makeSources on to sqlj.
   * @param makeSources
   */
  private void addDependentJavaFiles(Storage[] makeSources) {
    // Parallel to makeSources, with null in each non-.java slot. Null replaces the whole array
    // when no .java source is present.
    Storage[] javaSources = new Storage[makeSources.length];
    boolean atLeastOne = false;
    for (int i = 0; i < makeSources.length; i++) {
      if (makeSources[i].getName().endsWith(".java")) {
        javaSources[i] = makeSources[i];
        atLeastOne = true;
      } else
        javaSources[i] = null;
    }
    sqlj.addDependentJavaFiles(atLeastOne ? javaSources : null);
  }


  /**
   * Tests if rebuild is nesserary and translates the .sqlj files.
   * @param prj
   * @param makeSources the file to compile
   * @param outDir the output dir to translate the .sqlj files to
   * @param log the log to redirect all compiler messages to
   * @param rebuild if true forces a complete rebuild
   * @return the resulting translated files (.java)
   **/
  private Storage[ ] _translate(Project prj,
                            Storage[] makeSources, String outDir, oracle.ojc.interfaces.Log log,
                            boolean rebuild) {
    // we make use of jdevs dependency mechanism
    // so we must add the existing java sources to sqlj
    Properties p = createProperties();
    // Sized for the case where every source translates; trimmed at the end.
    Storage[] javaSources = new Storage[makeSources.length];

    int idx = 0;    // index of the next compiled java file

    // Must precede sqlj.translate so the existing .java sources are known during translation.
    addDependentJavaFiles(makeSources);

    // find out which files to compile:
    // translate only those sqlj files which are out of date
    ArrayList inStores = new ArrayList();
    ArrayList outStores = new ArrayList();
    for (int i = 0; i < makeSources.length; i++) {
      if (makeSources[i].getName().endsWith(".java") == false) {
        Storage inStore = makeSources[i];
        String outName = SqljUtil.getOutputPathName(prj, inStore.getPath());

        // When the thread is interrupted, the remaining sources are skipped without any message.
        if (ide.authorizeParsing(inStore, "translating SQLJ")) {
          // compile if the java output files are still missing
          // or if the SQLJ source is newer
          Storage outStore = Helpers.createFileStorage(outName);

          // rebuild forces translation; otherwise a file is translated only when the .sqlj source
          // is newer than its .java output.
          boolean ok = rebuild ? false : !needsRebuild(inStore, outStore);
          if (ok) {
            // the .java file is up to date
          } else {
            // compile it
            if (UnifiedBuildSystem.showCompileProgress)
              log.println("  compiling " + inStore.toString());
            inStores.add(inStore);
            outStores.add(outStore);
          }
        }
      }
    }
    if (inStores.size() > 0) {
      // oks holds one Boolean per input, in the same order. A null list counts every input as
      // failed.
      ArrayList oks = sqlj.translate(inStores, outStores, log, p);
      for (int i = 0; i < inStores.size(); i++) {
        Storage inStore  = (Storage) inStores.get(i);
        Storage outStore = (Storage) outStores.get(i);

        if (oks != null && ((Boolean)oks.get(i)).booleanValue()) {
          javaSources[idx++] = outStore;
        } else {
          // translation failed: release the output storage
          outStore.close();
        }
        // Inputs are always closed. Only successful outputs stay open, and they go back to the
        // caller.
        inStore.close();
      }
   }

    // Null rather than an empty array when nothing translated; 3 inputs with 2 successes give a
    // 2-element array.
    if (idx == 0)
      // nothing was translated
      javaSources = null;
    else
      if (idx < javaSources.length) {
        // return only the compiled ones
        Storage[] newJavaSources = new Storage[idx];
        System.arraycopy(javaSources, 0, newJavaSources, 0, idx);
        javaSources = newJavaSources;
      }

    return javaSources;
  }

  /**
   * Tests if a rebuild is nessesary by comparing timestamps.
   * @param inStore the file to test for a rebuild
   * @param outStore the translated output file
   * @return true if a rebuild is needed
   **/
  private boolean needsRebuild(Storage inStore, Storage outStore) {
    Storage outFile = Helpers.createFileStorage(outStore.toString());
    // Strictly newer, so equal timestamps count as up to date.
    return (inStore.modDate()>outFile.modDate());
  }

  /**
   * Set up options for the Oracle SQL translator.
   **/
  private Properties createProperties() {
    Properties p = new Properties();

    p.put("verbose", "true");
    p.put("status", "true");

    p.put("codegen", codegen);

    String val;

    // For example, with only nulls and strict set, the value is "none,nulls,strict".
    if (warnAll) {
      val="all";
    } else {
      val="none";
      if (warnVerbose) val+=",verbose";
      if (warnNull) val+=",nulls";
      if (warnPrecision) val+=",precision";
      if (warnPortable) val+=",portable";
      if (warnStrict) val+=",strict";
    }
    p.put("warn", val);

    if (online) {
      // useCache is set whenever online is, so this always writes "1".
      p.put("cache", useCache?"1":"0");
      if (contexts != null && contexts.size() > 0) {
        DatabaseConnections dbConns =
          AppDatabaseConnections.getAppDatabaseConnections();
        String driverProp = "";

        // go through each connection and set up a properties for the downstream
        // translation step.
        Iterator iter = contexts.keySet().iterator();
        while (iter.hasNext()) {
          String context = (String) iter.next();
          String connName = contexts.getString(context);
          // The default context (null or NO_CONTEXT) gets plain keys such as "user". A context
          // named "Ctx" gets "user@Ctx".
          if (context == null || context.equals(SqljConfiguration.NO_CONTEXT))
            context = "";
          Properties connectionProps = null;

          // A context with no connection name, or whose properties or provider cannot be read,
          // adds no entries.
          if (connName != null && connName.length() > 0) {
            // get the connection properties
            try {
              connectionProps = dbConns.getProperties(connName);
            } catch (ConnectionException e) {
              connectionProps = null;
            }

            if (connectionProps != null) {
              String username = (String) connectionProps.get("user");
              String password = (String) connectionProps.get("password");
              DatabaseProvider dbProvider = null;
              try {
                dbProvider =
                  (DatabaseProvider) dbConns.getReferenceable(connName);
              } catch (ConnectionException e) {
                dbProvider = null;
              }
              if (dbProvider != null) {
                String driver = null;
                try {
                  driver = dbProvider.getDriverClassName();
                } catch (SQLException e) {
                  driver = null;
                }
                String url = null;
                try {
                  url = dbProvider.getConnectionURL();
                } catch (SQLException e) {
                  url = null;
                }
                // Driver classes from all contexts are joined with commas, as in "a.D,b.E".
                // Duplicates are kept.
                if (driver != null && driver.length() > 0){
                  if (driverProp.length() > 0)
                    driverProp += ",";
                  driverProp += driver;
                }
                String suffix;
                if (context != null && context.length() > 0)
                  suffix = "@" + context;
                else
                  suffix = "";

                // Entries are written only when a user name is present; an empty password is left
                // out.
                if (username != null) {
                  p.put("user" + suffix, username);
                  if (password != null && password.length() > 0)
                    p.put("password" + suffix, password);
                  if (url != null)
                    p.put("url" + suffix, url);
                  String checker = "oracle.sqlj.checker.OracleChecker";

                  p.put("online" + suffix, checker);
                }
              }
            }
          }
        }

        // add the driver list
        p.put("driver", driverProp);
      }
    }

    // add the configured additional parameters
    sqljConfig.addAdditionalParameters(p);
    return p;
  }

}
