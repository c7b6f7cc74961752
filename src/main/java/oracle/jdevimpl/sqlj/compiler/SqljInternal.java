package oracle.jdevimpl.sqlj.compiler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URL;
import java.util.ArrayList;
import java.util.Properties;

import oracle.ide.model.Node;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.Project;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;
import oracle.jdeveloper.java.JavaManager;
import oracle.jdeveloper.model.JavaProject;
import oracle.ojc.interfaces.ErrorInfo;
import oracle.ojc.interfaces.IdeEnv;
import oracle.ojc.interfaces.Log;
import oracle.ojc.interfaces.Storage;
import oracle.ojc.storage.FileStorage;

import sqlj.framework.ClassResolver;
import sqlj.framework.ide.DefaultClassResolver;
import sqlj.framework.ide.TranslationCharInput;
import sqlj.framework.ide.TranslationInput;
import sqlj.framework.ide.TranslationLog;
import sqlj.framework.ide.TranslationOptionsQuery;
import sqlj.framework.ide.TranslationOutput;
import sqlj.framework.ide.TranslationUnit;
import sqlj.framework.ide.Translator;
import sqlj.util.Disposable;
import sqlj.util.io.OracleOutputStreamWriter;

/**
 * Runs the SQLJ translator on IDE storages and reports its messages
 * to the IDE log.
 */
class SqljInternal implements TranslationOptionsQuery
  {
    // File extensions
    static final String sqljExt = ".sqlj";
    static final String javaExt = ".java";
    static final String serExt = ".ser";

    // For IDE interface...
    private IdeEnv ide;
    private TranslatorClassResolver resolver;
    private URL projectURL;
    /**
     * Set by addDependentJavaFiles and used by the next translate call only.
     */
    private Storage[] dependentJavaFiles = null;

    SqljInternal(IdeEnv ide)
      { this.ide = ide; }

    // Release the disposables.
    void cleanup()
      {
        // Disposes what the translator registered with the shared disposer and forgets the
        // dependent files.
        Disposable.disposer.dispose();
        dependentJavaFiles = null;
      }

    void addDependentJavaFiles(Storage [] dependentJavaFiles)
      { this.dependentJavaFiles = dependentJavaFiles; }

    /**
     * Translates each input into the output at the same index. Returns per-input success flags, or
     * null on cancellation or error.
     */
    ArrayList translate(ArrayList inputs, ArrayList outputs, Log log, Properties props)
      {
        // Keep the log object around for the duration of the translation
        TranslationLogInternal translationLog = new TranslationLogInternal(log);

        // Counts the errors already in the log, so an exception is reported only when this run
        // added no errors of its own.
        int initialErrorCount = log.nerrors();

        ArrayList results = null;
        TranslationUnitInternal [] units = null;
        try
          {
            // Create the translator class resolver.
            resolver = new TranslatorClassResolver();
            resolver.setProjectURL(projectURL);

            // Set the storage - just use the first
            translationLog.setStore((Storage) inputs.get(0));

            // Create the translator.
            Translator translator =
              new Translator(props, asTranslationOptionsQuery(), translationLog);

            // Add translation units.
            units = new TranslationUnitInternal[inputs.size()];
            // inputs and outputs are parallel lists. Output i receives the translation of input i,
            // so outputs must be at least as long as inputs.
            for (int i = 0; i < inputs.size(); ++i)
              {
                // Each translation unit gets its own log tied to its source
                TranslationLogInternal unitLog = new TranslationLogInternal(log, (Storage) inputs.get(i));

                // Building the writer opens the output file right away, creating or truncating it
                // before translation starts.
                units[i] =
                  new TranslationUnitInternal
                    (this,
                     new TranslatorInputStream((Storage) inputs.get(i), props, unitLog),
                     new TranslatorWriter((Storage) outputs.get(i), (String) props.get("encoding"), unitLog),
                     unitLog);
                translator.addUnit(units[i]);
              }

            // Dependent Java files are added as units with no output store. Their generated text
            // goes to a writer that discards it, and they get no entry in the results.
            if (dependentJavaFiles != null)
              {
                for (int i = 0; i < dependentJavaFiles.length; ++i)
                  {
                    if (null != dependentJavaFiles[i])
                      {
                        translator.addUnit(
                          new TranslationUnitInternal
                            (this,
                             new TranslatorInputStream(dependentJavaFiles[i], props, translationLog),
                             new TranslatorWriter(null, (String) props.get("encoding"), translationLog),
                             translationLog));
                      }
                   }
              }

            // Translate.
            translator.translate();
            // Holds one Boolean per input, in input order. It stays null when translation is
            // cancelled or throws.
            results = new ArrayList();
            for ( int i = 0; i < inputs.size(); ++i )
                results.add( Boolean.valueOf( units[i].succeeded() ) );
          }
        catch (TranslationCancelledException ex)
          {
          }
        catch (Exception ex)
          {
            // Report the exception only if no other errors were logged
            // during this translation.
            if (log.nerrors() - initialErrorCount <= 0)
              {
                String msg = ex.toString();
                translationLog.logError(Res.getString(Res.TRANSLATION_ABORTED), -1, -1, -1, -1);
                if (msg != null) translationLog.logError(msg, -1, -1, -1, -1);
              }
          }
        // A cancelled or failed translation closes and deletes the outputs of the units it left
        // unfinished, as abort does for a failed unit.
        if (results == null && units != null)
          for (int i = 0; i < units.length; ++i)
            if (units[i] != null && units[i].output != null)
              {
                try { units[i].output.abort(); }
                catch (IOException e) { }
              }
        // clean up the class resolver.
        resolver = null;
        // Clears the dependent files after any caught outcome, so they apply to one translate call
        // only.
        addDependentJavaFiles(null);

        return results;
      }

    /**
     * Sets the project URL used to resolve classes and output directories.
     * @param url
     */
    void setProjectURL(URL url)
      { this.projectURL = url; }

    /**
     * Returns the project URL.
     */
    protected URL getProjectURL()
      { return projectURL; }

    /**
     * Returns this object as the TranslationOptionsQuery through which the
     * translator asks for the password and URL.
     */
    private TranslationOptionsQuery asTranslationOptionsQuery()
      { return this; }

    /*
     * Support methods
     */

    // Give IDE a chance to cancel the parsing
    private void checkCancel()
      {
        // With no IDE, as in main, the translation can never be cancelled.
        if (ide == null) return;

        boolean cancelled = false;
        try
          {
            if (!ide.authorizeParsing(null, null)) cancelled = true;
          }
        catch (Exception ex)
          {
          }
        // Throwing an unchecked exception unwinds the translator back to the catch in translate.
        if (cancelled) throw new TranslationCancelledException();
      }

    /**
     * This is a main program for testing the front end.
     */
    public static void main(String[] argv)
      {
        // Create the frontend.
        SqljInternal translator = new SqljInternal(null);

        // Create a basic logger.
        Log log = new Log()
          {
            private int errors = 0, warnings = 0;

            public void redirect(String fileName)
              { }

            public void print(String string)
              { System.out.print(string); }

            public void println(String string)
              { System.out.println(string); }

            public void printError(Storage source, int pos, ErrorInfo info)
              {
                ++errors;
                printMessage(true, source, pos, info);
              }

            public void printWarning(Storage source, int pos, ErrorInfo info)
              {
                ++warnings;
                printMessage(false, source, pos, info);
              }

            private void printMessage(boolean isError, Storage source, int pos, ErrorInfo info)
              {
                StringBuilder buf = new StringBuilder();
                if (isError) { buf.append("Error: "); }
                else { buf.append("Warning: "); }
                if (source != null) buf.append(source.getName());
                buf.append('(');
                buf.append(positionToLine(pos));
                buf.append(',');
                buf.append(positionToColumn(pos));
                buf.append("): ");
                buf.append(info.getMessage());
                println(buf.toString());
              }

            public int nerrors()
              { return errors; }

            public int nwarnings()
              { return warnings; }
          };

        // Pull the filenames from the command line and convert them to Storage.
        for (int i = 0; i < argv.length; ++i)
          {
            String arg = argv[i];
            if (arg != null)
              {
                // Drops as many trailing characters as ".sqlj" has, whatever the real extension
                // is. "Foo.sqlj" becomes "Foo~generated.java".
                String outName = arg.substring(0, arg.length() - sqljExt.length()) + "~generated.java";
                ArrayList inputs = new ArrayList();
                inputs.add(new FileStorage(new File(arg)));
                ArrayList outputs = new ArrayList();
                outputs.add(new FileStorage(new File(outName)));
                // Translate the files.
                translator.translate(inputs, outputs, log, new Properties());
              }
          }
      }

    /**
     * Uses an unsigned shift, so a position with the top bit set still gives a non-negative line.
     */
    static int positionToLine(int position) { return position >>> 16; }

    static int positionToColumn(int position) { return position & 0xFFFF; }

    /**
     * Packs a line into the upper 16 bits and a column into the lower 16. Line 3, column 7 gives
     * (3 << 16) | 7 = 196615. The column is masked, so column 70000 is stored as 4464. Lines above
     * 65535 lose their high bits.
     */
    static int lineColumnToPosition(int line, int column) { return (line << 16) | (column & 0xFFFF); }

    private class TranslationCancelledException extends RuntimeException
      {
      }

    // Translator callback class - implements TranslationInput for char input.
    private class TranslatorInputStream extends InputStream implements TranslationCharInput
      {
        /**
         * Serves the source from a byte array read once at construction.
         */
        private Storage store;
        private byte[] buf;
        private int offset;
        private String encoding;
        private TranslationLogInternal log;

        TranslatorInputStream(Storage store, Properties props, TranslationLogInternal log)
          {
            this.store = store;
            this.log = log;
            this.encoding = (String) props.get("encoding");
            try
              {
                // The whole source is read into memory here. If the read fails, buf stays null and
                // every stream method then throws through verifyOpen.
                store.open();
                buf = store.read();
              }
            catch (IOException ex)
              {
                buf = null;
              }
            offset = 0;
          }

        // TranslationInput methods
        public InputStream getInStream()
          {
            return asInputStream();
          }

        public String getName()
          {
            return store.getName();
          }

        public String getPath()
          {
            return store.getPath();
          }

        // Charinput method
        public Reader getReader()
          {
            if (this.buf == null)
              {
                this.log.logError(Res.format(Res.STORAGE_NOT_OPEN, store.toString()), -1, -1, -1, -1);
                return null;
              }
            try
              {
                // Decodes the buffered bytes with the configured encoding, or the platform default
                // when none is set.
                String s = ((this.encoding != null) ? new String(this.buf, this.encoding) : new String(this.buf));
                return new StringReader(s);
              }
            catch (UnsupportedEncodingException e)
              {
                this.log.logError("unsupported encoding: " + this.encoding, -1, -1, -1, -1);
                return null;
              }
          }

        // InputStream methods
        public int read() throws IOException
          {
            verifyOpen();
            if (offset >= buf.length) return -1;
            // Masking returns bytes 0x80 to 0xFF as 128 to 255, so they are never mistaken for the
            // -1 end-of-stream value.
            return buf[offset++] & 0xFF;
          }

        public int read(byte[] b, int off, int len) throws IOException
          {
            verifyOpen();

            // If we can't read all the bytes we're requesting, read as many
            // as we can.
            if ((offset + len) > buf.length) len = buf.length - offset;

            // If we don't have any bytes to read, return EOF
            if (offset >= buf.length) return -1;

            // Copy the bytes out of the buffer.
            if (b != null) System.arraycopy(buf, offset, b, off, len);
            // A null target array still advances the offset, so the bytes are skipped.
            offset += len;
            return len;
          }

        public void close() throws IOException
          {
            verifyOpen();
            // Releases the buffer. Any later call, including a second close, throws because
            // verifyOpen sees null.
            buf = null;
            offset = 0;
          }

        public long skip(long n) throws IOException
          {
            verifyOpen();
            // Clamps the skip to the bytes that remain.
            if ((offset + n) > buf.length) n = buf.length - offset;
            offset += n;
            return n;
          }

        public int available() throws IOException
          {
            verifyOpen();
            int avail = buf.length - offset;
            return avail;
          }

        private InputStream asInputStream()
          {
            return this;
          }

        private void verifyOpen() throws IOException
          {
            if (buf == null)
              throw new IOException
                (Res.format(Res.STORAGE_NOT_OPEN, store.toString()));
          }

      }

    // Translator callback class - implements TranslationOutput
    private class TranslatorWriter implements TranslationOutput
      {
        private Storage store;
        private final FileOutputStream fos;
        private final OracleOutputStreamWriter osw;
        private String pkg;

        TranslatorWriter(Storage store, String encoding, TranslationLogInternal log)
          throws FileNotFoundException, UnsupportedEncodingException
          {
            if (store != null)
            {
                // A null store, used for dependent files, leaves both streams null. getWriter then
                // hands out a discarding writer.
                fos = new FileOutputStream(store.getPath());
                osw = ( encoding != null ) ?
                    new OracleOutputStreamWriter( fos, encoding ) :
                    new OracleOutputStreamWriter( fos );

            }
            else
            {
                fos = null;
                osw = null;
            }
            this.store = store;
          }

        // Call this when the translation is done.
        void done(TranslationLogInternal log)
          {
            try
              {
                if (osw != null)
                  {
                    osw.flush();
                    osw.close();
                  }
              }
            catch (IOException e)
              {
                log.logError("can't write " + store.getPath(), -1, -1, -1, -1);
              }
            // After done or abort the store is null, so getParentDir returns "" and later relative
            // outputs land in the working directory.
            pkg = null;
            store = null;
          }

        // Call this if the translation is aborted. Closes and deletes the output file, so the
        // source stays out of date and the next build translates it again.
        void abort() throws IOException
          {
            if (osw != null)
              {
                osw.close();
                new File(store.getPath()).delete();
              }
            pkg = null;
            store = null;
          }

        // Remembers the package as a relative directory path.
        void setPackage(String pkg)
          {
            // Map '.' to the platform path separator.
            if (pkg != null)
              this.pkg = pkg.replace('.', File.separatorChar);
          }

        // TranslationOutput methods
        public Writer getWriter()
          {
            // If there was a file specified, return the file output stream writer...
            if (osw != null) return osw;

            // Otherwise, return a dummy writer that eats all the output.
            return new Writer()
            {
              public void write(char[] cbuf, int off, int len)
                throws IOException
              {
              }
              public void flush()
                throws IOException
              {
              }
              public void close()
                throws IOException
              {
              }
            };
          }

        public java.io.Writer createWriter(String filename)
          throws java.io.IOException
          {
            return new FileWriter(getParentDir() + filename);
          }

        public OutputStream createOutputStream(String filename)
          throws IOException
          {
            // If .ser file is requested, create a file in the output dir of
            // the [.java] file's package
            OutputStream os;
            // .ser files are matched without regard to case. They go to the project's class output
            // directory under the package path. If the project is not found or the directory
            // cannot be made, they fall through to the source directory.
            if (filename.toLowerCase().endsWith(serExt))
              {
                // We need to find the class output dir...
                Node node = NodeFactory.find(projectURL);
                if (node instanceof Project)
                  {
                    URL outDir = JavaProject.getInstance((Project) node).getOutputDirectory();
                    if (pkg != null)
                        outDir = URLFactory.newDirURL(outDir, pkg);
                    if (URLFileSystem.exists(outDir) || URLFileSystem.mkdirs(outDir))
                      {
                        URL file = URLFactory.newURL(outDir, filename);
                        return new FileOutputStream(file.getPath());
                      }
                  }
              }

            // Fall through to writing output to same dir as file being translated.
            String outDir = getParentDir();
            File dir = new File(outDir);
            // The result of mkdirs is ignored. If the directory is still missing, the
            // FileOutputStream below throws.
            if (!dir.exists()) dir.mkdirs();
            String name = outDir + filename;
            os = new FileOutputStream(name);
            return os;
          }

        private String getParentDir()
          {
            String d;
            // A bare file name has no parent, which gives "" and so the working directory.
            // Otherwise a trailing separator is ensured, so "/src/a/Foo.sqlj" yields "/src/a/".
            if (store != null && (d = new File(store.getPath()).getParent()) != null)
              {
                if (!d.endsWith(File.separator)) d += File.separator;
                return d;
              }
            return "";
          }
      }

    // Translator callback class - implements TranslationLog.
    private class TranslationLogInternal implements TranslationLog
      {
        private Log log;
        private Storage store;  // The source being translated

        TranslationLogInternal(Log log)
          {
            this.log = log;
          }

        TranslationLogInternal(Log log, Storage store)
          {
            this.log = log;
            this.store = store;
          }

        void setStore(Storage store)
          {
            this.store = store;
          }

        public void logError(String message, int beginLine, int beginCol, int endLine, int endCol)
          {
            // End positions are dropped. Only the start line and column reach the IDE log, with
            // error code 0.
            this.log.printError(this.store, mapPos(beginLine, beginCol), new ErrorInfo(0, message, ""));
          }

        public void logWarning(String message, int beginLine, int beginCol, int endLine, int endCol)
          {
            this.log.printWarning(this.store, mapPos(beginLine, beginCol), new ErrorInfo(0, message, ""));
          }

        public void logInfo(String message, int beginLine, int beginCol, int endLine, int endCol)
          {
            // Info messages carry no source or position and do not change the error or warning
            // counts.
            this.log.println(message);
          }

        private int mapPos(int line, int column)
          {
            // A line or column of -1 means the position is unknown and maps to 0, which decodes as
            // line 0, column 0.
            return ((line != -1) && (column != -1)) ? lineColumnToPosition(line, column) : 0;
          }
      }

    // Translator callback class - implements TranslationUnit.
    private class TranslationUnitInternal implements TranslationUnit
      {
        private TranslatorInputStream input;
        private TranslatorWriter output;
        private TranslationLogInternal errorLog;
        private boolean success;

        TranslationUnitInternal(SqljInternal translator, TranslatorInputStream input,
                        TranslatorWriter output, TranslationLogInternal errorLog)
          {
            this.input = input;
            this.output = output;
            this.errorLog = errorLog;
            this.success = false;
          }

        boolean succeeded()
          { return success; }

        // TranslationUnit methods
        public TranslationInput getInput()
          {
            return input;
          }

        public TranslationOutput getOutput()
          {
            return output;
          }

        public TranslationLog getErrorLog()
          {
            return errorLog;
          }

        public ClassResolver getClassResolver()
          {
            // This is the resolver created by the current translate call. It is null outside one.
            return resolver;
          }

        public void setPackageName(String pkg)
          {
            this.output.setPackage(pkg);
          }

        public void translationComplete(boolean result) throws IOException
          {
            // translate reads this flag for the results. Only a successful unit keeps its output
            // file; abort closes and deletes a failed one's.
            this.success = result;
            if (this.success)
              output.done(this.errorLog);
            else
              output.abort();

            // Null out all our fields since we should be done.
            input = null;
            output = null;
            errorLog = null;
          }
      }

    // Translator callback class - resolves classes through the project's JavaManager.
    private class TranslatorClassResolver extends DefaultClassResolver
      {
        private JavaManager mgr;

        void setProjectURL(URL projectURL)
          {
            // When the URL does not resolve to a project, mgr is null and every class lookup
            // fails.
            Node node = NodeFactory.find(projectURL);
            if (node instanceof Project)
              {
                mgr = JavaManager.getJavaManager((Project) node);
              }
            else
              {
                mgr = null;
              }
          }
        
        // DefaultClassResolver methods
        protected Class loadClass(String name) throws ClassNotFoundException
          {
            // Without a project's JavaManager no class can be resolved.
            if (mgr == null) throw new ClassNotFoundException(name);
            Class cls = mgr.getClassLoader().loadClass(name);
            return cls;
          }
      }

    // TranslationOptionsQuery method; no password is supplied yet
    public String getPassword(String user, String url)
      {
        // Give the IDE a chance to cancel the parsing
        checkCancel();

        // Nothing assigns a password, so this always returns null after the cancel check.
        String password = null;
        if (ide != null)
          try
            {
              System.out.println("need to get the password");
              if (password != null && password.length() == 0) password = null;
            }
          catch (Exception ex)
            {
            }
        return password;
      }

      public String getURL(String db)
      {
        // Always null, so no database URL is supplied through this query.
        return null;
      }

  }
