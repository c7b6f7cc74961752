/*
 * Works out which files a .sqlj source would produce by running the SQLJ translator with
 * discarding sinks in place of real outputs. getDependencies wraps the stream in a DependInput,
 * registers a DependUnit with the shared translator and translates. The translator then asks the
 * unit for writers and streams: each requested name is recorded and the bytes are thrown away. The
 * generator itself acts as a silent log and as an options query that supplies no connection
 * details.
 */
package oracle.jdevimpl.sqlj;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.util.Vector;

import sqlj.framework.ClassResolver;
import sqlj.framework.ide.TranslationInput;
import sqlj.framework.ide.TranslationLog;
import sqlj.framework.ide.TranslationOptionsQuery;
import sqlj.framework.ide.TranslationOutput;
import sqlj.framework.ide.TranslationUnit;
import sqlj.framework.ide.Translator;

public class DependencyGenerator implements TranslationLog, TranslationOptionsQuery
{
    /**
     * Null when construction failed, in which case getDependencies always returns null.
     */
    private Translator translator;

    public DependencyGenerator()
    {
        try {
            // Passes this object as both log and options query, so messages are dropped and no URL
            // or password is supplied.
            translator = new Translator(null, this, this);
        } catch (Exception ex) {
            translator = null;
        }
    }

    /**
     * Returns null when the translator is unavailable, the name does not end in .sqlj, or
     * translation throws. Otherwise the first entry is the generated .java name, followed by each
     * file the translator opened.
     */
    public String[] getDependencies(InputStream in, String filename, String outdir) {
        if (translator == null)
        {
            return null;
        }
        String outname = outputName(filename);
        if (outname == null)
            return null;

        try
        {
            DependInput dependInput = new DependInput(in, filename);
            DependUnit dependUnit = new DependUnit(outname, outdir, this, dependInput);
            translator.addUnit(dependUnit);
            translator.translate();
            return dependUnit.getDependencies();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Case-sensitive suffix swap: "dir/Foo.sqlj" becomes "dir/Foo.java", while "Foo.SQLJ" or
     * "Foo.java" yields null.
     */
    static String outputName(String s) {
        if (!s.endsWith(".sqlj"))
            return null;
        return s.substring(0, s.length() - ".sqlj".length()) + ".java";
    }

    /**
     * Discards the message.
     */
    public void logError(String message, int beginLine, int beginCol, int endLine, int endCol)
    {
    }

    public void logWarning(String message, int beginLine, int beginCol, int endLine, int endCol)
    {
    }

    public void logInfo(String message, int beginLine, int beginCol, int endLine, int endCol)
    {
    }

    /**
     * Returning null here and in getURL supplies no database connection details to the translator.
     */
    public String getPassword(String user, String url)
    {
        return null;
    }

    public String getURL(String db)
    {
        return null;
    }

    private static class DependInput implements TranslationInput
    {
        private InputStream in;
        private String filename;

        DependInput(InputStream in, String filename) {
            super();
            this.in = in;
            this.filename = filename;
        }

        public InputStream getInStream()
        {
            return in;
        }

        public String getName()
        {
            // Last path element only: "src/a/B.sqlj" gives "B.sqlj", while getPath keeps the full
            // name.
            return new File(filename).getName();
        }

        public String getPath()
        {
            return new File(filename).getPath();
        }

    }

    private static class DependUnit implements TranslationUnit, TranslationOutput
    {
        /**
         * Seeded with the output .java name; done sets it to null, after which getDependencies
         * returns null.
         */
        private Vector dependencies = new Vector();
        private String pkg;
        private String outname;
        private String outdir;
        private TranslationLog log;
        private TranslationInput input;

        DependUnit(String outname, String outdir, TranslationLog log, TranslationInput input)
        {
            super();
            dependencies.addElement(outname);
            this.outname = outname;
            this.outdir = outdir;
            this.log = log;
            this.input = input;
        }

        String[] getDependencies()
        {
            if (dependencies == null || dependencies.isEmpty())
            {
                return null;
            }

            String[] ret = new String[dependencies.size()];
            dependencies.copyInto(ret);
            // Clears and drops the list, so a second call returns null.
            done();
            return ret;
        }

        public TranslationInput getInput()
        {
            return input;
        }

        public TranslationOutput getOutput()
        {
            return this;
        }

        public TranslationLog getErrorLog()
        {
            return log;
        }

        public ClassResolver getClassResolver()
        {
            return null;
        }

        public void setPackageName(String pkg)
        {
            this.pkg = pkg;
        }

        public void translationComplete(boolean result)
        {
            // A failed translation empties the list, so getDependencies reports null rather than a
            // partial set.
            if (!result)
            {
                done();
            }
        }

        public Writer getWriter()
        {
            return new NullWriter();
        }

        public Writer createWriter(String filename)
        {
            // Records side files beside the generated .java: for outname "src/a/B.java" and
            // filename "X.txt", it records "src/a/X.txt" with the platform separator.
            dependencies.addElement(getParentDir() + filename);
            return new NullWriter();
        }

        public OutputStream createOutputStream(String filename)
        {
            // Records binary outputs under outdir plus the package folders: outdir "classes",
            // package "a.b" and filename "X.ser" record "classes/a/b/X.ser" with "/" as separator.
            // Without a prior setPackageName, the package folders are left out.
            dependencies.addElement(getOutputDir() + filename);
            return new NullOutputStream();
        }

        private String getParentDir()
        {
            String dir = new File(outname).getParent();
            // A bare name such as "B.java" has no parent, giving "". Otherwise a trailing
            // separator is added only if absent.
            if (dir == null)
            {
                dir = "";
            }
            else if (dir.length() > 0 && !dir.endsWith(File.separator))
            {
                dir = dir + File.separator;
            }

            return dir;
        }

        private String getOutputDir()
        {
            String dir = outdir;
            if (dir == null)
            {
                dir = "";
            }
            else if (dir.length() > 0 && !dir.endsWith(File.separator))
            {
                dir = dir + File.separator;
            }

            // With an empty or null outdir, the result is just the package path, such as "a/b/".
            if (pkg != null)
            {
                dir = dir + pkg.replace('.', File.separatorChar) + File.separator;
            }

            return dir;
        }

        private void done()
        {
            if (dependencies != null)
            {
                dependencies.removeAllElements();
                dependencies = null;
            }
        }

        /**
         * These sinks let translation run to the end while writing nothing.
         */
        private static class NullWriter extends Writer
        {
            public void write(char[] cbuf, int off, int len)
            {
            }

            public void flush()
            {
            }

            public void close()
            {
            }
        }

        private static class NullOutputStream extends OutputStream
        {
            public void write(int b)
            {
            }

            public void write(byte[] b, int off, int len)
            {
            }

        }
    }

}
