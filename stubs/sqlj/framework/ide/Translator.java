// Stand-in for the SQLJ translator. For each unit it reads the source, finds its package and its
// "#sql [Ctx] { sql text };" clauses, checks each clause against a database where the options ask
// for online checking, writes the source with each clause turned into a comment, and writes the
// profile files unless the codegen option is oracle or oraclejdbc.
package sqlj.framework.ide;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.io.Reader;
import java.io.Writer;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sqlj.util.Disposable;

public class Translator {
  private static final Pattern PACKAGE = Pattern.compile("^\\s*package\\s+([\\w.$]+)\\s*;", Pattern.MULTILINE);
  private static final Pattern CLAUSE = Pattern.compile("#sql\\b");
  // SELECT ... INTO :a, :b FROM: the INTO list names host variables, not columns
  private static final Pattern INTO = Pattern.compile("(?i)\\binto\\s+:[^;]*?(?=\\bfrom\\b)");
  private static final Pattern HOST = Pattern.compile(
    "(?<![:\\w]):\\s*(?:(?:IN|OUT|INOUT)\\s+)?(?:[A-Za-z_$][\\w$.]*|\\([^)]*\\))");

  private final Properties options;
  private final TranslationOptionsQuery query;
  private final TranslationLog log;
  private final List<TranslationUnit> units = new ArrayList<TranslationUnit>();
  private final Map<String, Connection> connections = new HashMap<String, Connection>();

  public Translator(Properties options, TranslationOptionsQuery query, TranslationLog log) {
    this.options = options != null ? options : new Properties();
    this.query = query;
    this.log = log;
  }

  public void addUnit(TranslationUnit unit) {
    units.add(unit);
  }

  /** Translates the units added since the last call, in order, then forgets them. */
  public void translate() {
    List<TranslationUnit> todo = new ArrayList<TranslationUnit>(units);
    units.clear();
    connections.clear();
    if (isOn("verbose"))
      for (String name : new TreeSet<String>(options.stringPropertyNames()))
        log.logInfo(name + "=" + (name.startsWith("password") ? "***" : options.getProperty(name)), -1, -1, -1, -1);
    for (TranslationUnit unit : todo) {
      if (isOn("status"))
        log.logInfo("[Translating " + unit.getInput().getPath() + "]", -1, -1, -1, -1);
      TranslationLog unitLog = unit.getErrorLog();
      boolean ok = false;
      try {
        ok = translate(unit, unitLog);
      } catch (IOException e) {
        unitLog.logError(String.valueOf(e.getMessage()), -1, -1, -1, -1);
      }
      try {
        unit.translationComplete(ok);
      } catch (IOException e) {
        unitLog.logError(String.valueOf(e.getMessage()), -1, -1, -1, -1);
      }
    }
  }

  private boolean translate(TranslationUnit unit, TranslationLog unitLog) throws IOException {
    TranslationInput input = unit.getInput();
    String source = read(input);
    if (source == null)
      return false;
    Matcher pkg = PACKAGE.matcher(source);
    String packageName = pkg.find() ? pkg.group(1) : null;
    unit.setPackageName(packageName);

    StringBuilder out = new StringBuilder();
    List<String> sqls = new ArrayList<String>();
    int errors = 0;
    int last = 0;
    Matcher clause = CLAUSE.matcher(source);
    while (clause.find(last)) {
      int start = clause.start();
      int line = 1 + (int) source.substring(0, start).chars().filter(c -> c == '\n').count();
      int column = start - source.lastIndexOf('\n', start - 1);
      int pos = skipSpace(source, clause.end());
      String context = null;
      int bracket = pos < source.length() && source.charAt(pos) == '[' ? source.indexOf(']', pos) : -1;
      if (bracket > 0) {
        context = source.substring(pos + 1, bracket).trim();
        pos = skipSpace(source, bracket + 1);
      }
      boolean open = pos < source.length() && source.charAt(pos) == '{';
      int close = open ? source.indexOf('}', pos) : -1;
      int end = close < 0 ? -1 : skipSpace(source, close + 1);
      String problem = !open ? "'{'" : close < 0 ? "'}'"
        : end >= source.length() || source.charAt(end) != ';' ? "';'" : null;
      if (problem != null) {
        unitLog.logError(problem + " expected in SQL clause", line, column, line, column);
        errors++;
        last = clause.end();
        continue;
      }
      String sql = source.substring(pos + 1, close).trim();
      if (sql.length() == 0 && !"none".equals(options.getProperty("warn")))
        unitLog.logWarning("empty SQL clause", line, column, line, column);
      String failure = sql.length() == 0 ? null : check(context, sql);
      if (failure != null) {
        unitLog.logError(failure, line, column, line, column);
        errors++;
      }
      sqls.add(sql);
      // Each clause is kept here only as a comment around its own text, whereas the SQLJ
      // translator replaces a clause with generated Java code that runs the statement through the
      // SQLJ runtime.
      out.append(source, last, start).append("/*").append(source.substring(start, end + 1).replace("*/", "* /")).append("*/");
      last = end + 1;
    }
    if (errors > 0)
      return false;
    out.append(source.substring(last));
    Writer writer = unit.getOutput().getWriter();
    writer.write(out.toString());
    writer.flush();

    String codegen = options.getProperty("codegen");
    if (!sqls.isEmpty() && !"oracle".equals(codegen) && !"oraclejdbc".equals(codegen))
      writeProfiles(unit.getOutput(), input.getName(), packageName, sqls);
    return true;
  }

  private String read(TranslationInput input) throws IOException {
    Reader reader;
    if (input instanceof TranslationCharInput)
      reader = ((TranslationCharInput) input).getReader();
    else if (options.getProperty("encoding") != null)
      reader = new InputStreamReader(input.getInStream(), options.getProperty("encoding"));
    else
      reader = new InputStreamReader(input.getInStream());
    if (reader == null)
      return null;
    StringBuilder text = new StringBuilder();
    char[] buffer = new char[8192];
    for (int n; (n = reader.read(buffer)) > 0; )
      text.append(buffer, 0, n);
    return text.toString();
  }

  private void writeProfiles(TranslationOutput output, String fileName, String packageName, List<String> sqls)
    throws IOException {
    String name = fileName.indexOf('.') > 0 ? fileName.substring(0, fileName.indexOf('.')) : fileName;
    String prefix = packageName == null ? "" : packageName + ".";
    try (Writer keys = output.createWriter(name + "_SJProfileKeys.java")) {
      keys.write((packageName == null ? "" : "package " + packageName + ";\n\n")
                 + "public class " + name + "_SJProfileKeys {\n"
                 + "  public static final String[] PROFILES = { \"" + prefix + name + "_SJProfile0\" };\n}\n");
    }
    try (ObjectOutputStream profile = new ObjectOutputStream(output.createOutputStream(name + "_SJProfile0.ser"))) {
      // The profile here is just the array of clause texts, whereas the SQLJ translator serializes
      // a profile object that describes each statement.
      profile.writeObject(sqls.toArray(new String[0]));
    }
  }

  /** Has the database of the clause's context describe the clause; the reason it fails, or null. */
  private String check(String context, String sql) {
    String suffix = context == null ? "" : "@" + context;
    String online = options.getProperty("online" + suffix);
    if (online == null || online.length() == 0 || online.equalsIgnoreCase("false"))
      return null;
    try (PreparedStatement statement = connect(suffix)
           .prepareStatement(HOST.matcher(INTO.matcher(sql).replaceAll("")).replaceAll("?"))) {
      statement.getParameterMetaData();
      statement.getMetaData();
      return null;
    } catch (SQLException e) {
      return e.getMessage();
    } catch (ClassNotFoundException e) {
      return "JDBC driver not found: " + e.getMessage();
    }
  }

  private Connection connect(String suffix) throws SQLException, ClassNotFoundException {
    Connection connection = connections.get(suffix);
    if (connection == null) {
      for (String driver : options.getProperty("driver", "").split(","))
        if (driver.trim().length() > 0)
          Class.forName(driver.trim());
      String user = options.getProperty("user" + suffix);
      String url = options.getProperty("url" + suffix);
      String password = options.getProperty("password" + suffix);
      if (password == null)
        password = query.getPassword(user, url);
      final Connection opened = DriverManager.getConnection(url, user, password);
      connections.put(suffix, opened);
      Disposable.disposer.register(() -> {
        try {
          opened.close();
        } catch (SQLException e) {
          // already gone
        }
      });
      connection = opened;
    }
    return connection;
  }

  private boolean isOn(String option) {
    String value = options.getProperty(option);
    return value != null && (value.length() == 0 || value.equalsIgnoreCase("true"));
  }

  private static int skipSpace(String s, int pos) {
    while (pos < s.length() && Character.isWhitespace(s.charAt(pos)))
      pos++;
    return pos;
  }
}
