// Stand-in for the SQLJ translator's questions to its host about connection details.
package sqlj.framework.ide;

public interface TranslationOptionsQuery {
  String getPassword(String user, String url);

  String getURL(String db);
}
