/*
 * A SQLJ project-settings page that edits translator warnings, code generation, extra parameters
 * and online semantic checking, where each context name maps to a database connection. On entry,
 * onProjectPanelEntry reads a SqljConfiguration from the context's property storage and loads it
 * into the widgets. On exit, onExit blocks leaving while checking is on and any context lacks a
 * connection, then commitTo writes the widgets back. The add and remove buttons and connection
 * changes edit ctxConnMap as the user works, and activeConnection tracks the name last shown in
 * connPanel. Listeners are detached while loading so that the load itself writes nothing into the
 * map.
 */
package oracle.jdevimpl.sqlj.config;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.bali.ewt.util.WindowUtils;
import oracle.ide.help.HelpSystem;
import oracle.ide.model.panels.ProjectSettingsTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ideimpl.db.DBUIResourceHelper;
import oracle.javatools.data.HashStructure;
import oracle.javatools.data.PropertyStorage;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.db.panels.AppDatabaseConnPanel;
import oracle.jdevimpl.sqlj.compiler.Sqlj;

final
public class SqljConfigurationPanel
    extends ProjectSettingsTraversablePanel
{
    /**
     * Both borders are built in preInit because jbInit applies them: warnBorder is the titled
     * frame around the warnings group and onBorder insets the online group.
     */
    private Border warnBorder;
    private Border onBorder;

    private JPanel pnlWarn = new JPanel();
    private JCheckBox cbCheckSql = new JCheckBox();
    private JPanel pnlOnline = new JPanel();
    private JCheckBox cbPortable = new JCheckBox();
    private JCheckBox cbNull = new JCheckBox();
    private JCheckBox cbPrecision = new JCheckBox();
    private JCheckBox cbStrict = new JCheckBox();
    private JLabel lblCodegen = new JLabel();
    private JComboBox<String> cbCodegen = new JComboBox<String>();
    private JLabel lblAdditional = new JLabel();
    private JTextField tfAdditional = new JTextField();
    private JLabel lblCtxName = new JLabel();
    private JComboBox<String> cmbCtxName = new JComboBox<String>();
    private JButton btnRmCtx = new JButton();
    private JButton btnAddCtx = new JButton();
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private GridLayout gridLayout1 = new GridLayout();
    
    /**
     * Context name to connection name, taken from the configuration in loadFrom; the add and
     * remove buttons and connection-panel changes update it, and commitTo does not set it
     * separately.
     */
    private HashStructure ctxConnMap;
    /**
     * Connection name last read from connPanel; it is assigned to newly added contexts and to
     * contexts with no entry, and is "" when a stored connection cannot be shown.
     */
    private String activeConnection;
    private AppDatabaseConnPanel connPanel = new AppDatabaseConnPanel(false);
    /**
     * Recomputed on each panel entry; while true, semantic checking stays unchecked and the
     * connection panel stays disabled.
     */
    private boolean     m_defaultProject;
    
    /**
     * Both listeners are kept in fields so the same instances can be removed and re-added during
     * loading and during the connection panel's exit/entry cycle.
     */
    private ItemListener cmbCtxNameListener = new ItemListener()
        {public void itemStateChanged(ItemEvent e)
         {_cmbCtxName_itemStateChanged(e);}};

    private ItemListener connPanelListener = new ItemListener()
        {public void itemStateChanged(ItemEvent e)
         {_connPanel_itemStateChanged(e);}};

    /**
     * Property names reported through getPropertyKeys alongside the data key from Sqlj.
     */
    private static final String[] PROPERTY_KEYS =
      new String[] {"warnStrict",
                    "warnNull",
                    "warnPrecision",
                    "warnPortable",
                    "warnAll",
                    "codegen",
                    "checkSemantics",
                    "contextConnectionMap",
                    "contextName",
                    "additionalParameters"};

    private DBUIResourceHelper _resHelper =
        new DBUIResourceHelper("SqljConfigurationPanel");

    /**
     * Borders must exist before jbInit and enable states after it, hence the fixed order; an
     * exception is only printed, leaving the panel partly built.
     */
    public SqljConfigurationPanel()
    {
        try
        {
            preInit();
            jbInit();
            postInit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public String getDataKey()
    {
        return Sqlj.SQLJ_CONFIG_DATA_KEY;
    }

    public String[] getPropertyKeys()
    {
        return PROPERTY_KEYS;
    }

    public void onProjectPanelEntry(TraversableContext tc)
    {
        // A null context counts as a normal project.
        m_defaultProject = (tc != null && isDefaultProject(tc));
        if (m_defaultProject)
        {
            setHelpID("f1_sqljprojproppdpp_html");
            connPanel.enableActiveComponents(false);
            cbCheckSql.setEnabled(false);
            cbCheckSql.setSelected(false);
        }
        else
        {
            setHelpID("f1_sqljprojpropp_html");
            cbCheckSql.setEnabled(true);
        }

        // Without this, setModel in _updateCtxNames and connection changes during loadFrom would
        // run _ctxNameChanged and putConnName in the middle of the load.
        cmbCtxName.removeItemListener(cmbCtxNameListener);
        connPanel.removeItemListener(connPanelListener);

        SqljConfiguration sqljConfiguration =
            getSqljConfiguration(tc);

        loadFrom(sqljConfiguration);
        activeConnection = connPanel.getConnectionName();

        cmbCtxName.addItemListener(cmbCtxNameListener);
        connPanel.addItemListener(connPanelListener);
        
        // Index 0 is always NO_CONTEXT; the explicit _ctxNameChanged call covers the case where
        // index 0 is already selected and no item event fires.
        cmbCtxName.setSelectedIndex(0);
        _ctxNameChanged();
    }

    public void onExit(TraversableContext tc)
    throws TraversalException
    {
        // A thrown TraversalException keeps the user on the page, and nothing is committed.
        if (_isSemanticSettingBad())
            throw new TraversalException(Res.getString(Res.MSG_NO_SEMCONN));
        ensureCentralResourceCopiedToAppResource();

        commitTo(getSqljConfiguration(tc));
    }

    private static SqljConfiguration getSqljConfiguration(TraversableContext tc)
    {
        PropertyStorage propertyData = getPropertyData(tc);
        return(SqljConfiguration.getInstance(propertyData));
    }

    /**
     * Fills the list from the configuration's choices; if the stored codegen is not among them,
     * setSelectedItem on this non-editable combo leaves the selection where it was.
     */
    private void populateCodegens(SqljConfiguration sc)
    {
        cbCodegen.removeAllItems();
        String[] strings = sc.getCodegens();
        for (int i = 0; i < strings.length; i++)
            cbCodegen.addItem(strings[i]);
        cbCodegen.setSelectedItem(sc.getCodegen());
    }

    private void loadFrom(SqljConfiguration sc)
    {
        populateCodegens(sc);

        tfAdditional.setText(sc.getAdditionalParameters());

         cbStrict.setSelected(sc.isWarnStrict());
         cbNull.setSelected(sc.isWarnNull());
         cbPrecision.setSelected(sc.isWarnPrecision());
         cbPortable.setSelected(sc.isWarnPortable());
         // Kept off for the default project, which onProjectPanelEntry forces off.
         cbCheckSql.setSelected(sc.isCheckSemantics() && !m_defaultProject);

        // Called explicitly because the check box's listener fires only when its state actually
        // changes.
        _setCheckSqlStates();
        
         // warnAll overrides the individual flags: with warnAll true and warnNull false, the Null
         // box still shows as checked.
         if (sc.isWarnAll())
         {
             cbStrict.setSelected(true);
             cbNull.setSelected(true);
             cbPrecision.setSelected(true);
             cbPortable.setSelected(true);
         }

        // Must be assigned before _updateCtxNames, which builds the combo from this map.
        ctxConnMap = sc.getContextConnectionMap();
        _updateCtxNames();
    }

    private void commitTo(SqljConfiguration sqljConfiguration)
    {
         String codeGen = (String)cbCodegen.getSelectedItem();
         sqljConfiguration.setCodegen(codeGen);
         sqljConfiguration.setAdditionalParameters(tfAdditional.getText());

         // warnAll is always cleared; the four boxes alone carry the warning state, which loadFrom
         // shows equivalently.
         sqljConfiguration.setWarnAll(false);
         sqljConfiguration.setWarnStrict(cbStrict.isSelected());
         sqljConfiguration.setWarnNull(cbNull.isSelected());
         sqljConfiguration.setWarnPrecision(cbPrecision.isSelected());
         sqljConfiguration.setWarnPortable(cbPortable.isSelected());
         sqljConfiguration.setCheckSemantics(cbCheckSql.isSelected());
         
        String newContextName = (String)cmbCtxName.getSelectedItem();
        // A configuration with no context name keeps none while NO_CONTEXT is selected; once a
        // name is stored, the selection is always written, NO_CONTEXT included.
        if(sqljConfiguration.getContextName() == null)
        {
          if(!SqljConfiguration.NO_CONTEXT.equals(newContextName))
          {
            sqljConfiguration.setContextName(newContextName);
          }
        }
        else
        {
          sqljConfiguration.setContextName(newContextName);
        }
    }

    private void preInit()
        throws Exception
    {
        warnBorder = BorderFactory.createCompoundBorder(
          BorderFactory.createTitledBorder(Res.getString(Res.TRANS_WARN)),
                       BorderFactory.createEmptyBorder(0,8,8,8));
        onBorder = BorderFactory.createEmptyBorder(5,8,0,8);
    }
    private void jbInit()
        throws Exception
    {
        _resHelper.resButton(cbCheckSql, Res.getString(Res.CHECK_SQL), "cbCheckSql");

        _resHelper.resButton(cbPortable, Res.getString(Res.PORTABLE), "cbPortable");
        _resHelper.resButton(cbNull, Res.getString(Res.NULL), "cbNull");
        _resHelper.resButton(cbPrecision, Res.getString(Res.PRECISION), "cbPrecision");
        _resHelper.resButton(cbStrict, Res.getString(Res.STRICT), "cbStrict");

        _resHelper.resLabel(lblCtxName, cmbCtxName, Res.getString(Res.CTX_NAME), "lblCtxName");

        _resHelper.resButton(btnRmCtx, Res.getString(Res.RM_CTX), "btnRmCtx");
        _resHelper.resButton(btnAddCtx, Res.getString(Res.ADD_CTX), "btnAddCtx");

        _resHelper.resLabel(lblCodegen, cbCodegen, Res.getString(Res.CODEGEN), "lblCodegen");
        _resHelper.resLabel(lblAdditional, tfAdditional, Res.getString(Res.ADTLPARMS), "lblAdditional");

        // The four warning boxes share a GridLayout in the order strict, null, precision,
        // portable.
        pnlWarn.setBorder(warnBorder);
        pnlWarn.setLayout(gridLayout1);
        pnlWarn.add(cbStrict, null);
        pnlWarn.add(cbNull, null);
        pnlWarn.add(cbPrecision, null);
        pnlWarn.add(cbPortable, null);

        pnlOnline.setBorder(onBorder);
        pnlOnline.setLayout(gridBagLayout1);
        GridBagConstraints gbc = new GridBagConstraints();


        // Online row: column 0 is left empty, the combo takes the spare width (weightx 1), and the
        // add and remove buttons follow.
        gbc.insets = new Insets(0,0,0,0);
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridx = 1;
        pnlOnline.add(lblCtxName, gbc);

        gbc.insets = new Insets(0,8,0,0);
        gbc.gridx = 2;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        pnlOnline.add(cmbCtxName, gbc);

        gbc.gridx = 3;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        pnlOnline.add(btnAddCtx, gbc);

        gbc.gridx = 4;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        pnlOnline.add(btnRmCtx, gbc);

        setLayout(new GridBagLayout());
        // GridBagLayout copies constraints on add, so changing gbc afterwards affects only later
        // components. Rows: warnings, codegen label and combo, check box, online row, connection
        // panel, parameters label, then the text field, whose weighty 1 takes the leftover height.
        gbc = new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
                                     GridBagConstraints.WEST,
                                     GridBagConstraints.HORIZONTAL,
                                     new Insets(0, 0, 10, 0), 0, 0);
        add(pnlWarn, gbc);
        
        gbc.gridy++;
        gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(0, 0, 2, 0);
        add(lblCodegen, gbc);
        
        gbc.gridx++;
        gbc.weightx = 1.0;
        gbc.insets = new Insets(0, 8, 0, 0);
        gbc.ipadx=10;
        add(cbCodegen, gbc);

        gbc.gridy++;
        gbc.gridx--;
        gbc.gridwidth = 2;
        gbc.ipadx=0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(10, 0, 2, 0);
        add(cbCheckSql, gbc);

        gbc.gridy++;
        gbc.insets = new Insets(0, 10, 0, 0);
        add(pnlOnline, gbc);

        gbc.gridy++;
        gbc.insets = new Insets(10, 12, 0, 5);
        add(connPanel, gbc);
        // The connection panel is entered once here so it is populated before its label is set and
        // before listeners are attached.
        connPanel.onEntry(null);
        connPanel.setConnectionLabel(Res.getString(Res.CONN_NAME));

        gbc.gridy++;
        gbc.insets = new Insets(10, 0, 2, 0);
        add(lblAdditional, gbc);
        
        gbc.gridy++;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = new Insets(0, 0, 0, 0);
        add(tfAdditional, gbc);

        cbCheckSql.addItemListener(new ItemListener()
          {public void itemStateChanged(ItemEvent e){_cbCheckSql_itemStateChanged(e);}});
          
        btnAddCtx.addActionListener(new ActionListener()
          {public void actionPerformed(ActionEvent e){_btnAddCtx_actionPerformed(e);}});
          
        btnRmCtx.addActionListener(new ActionListener()
          {public void actionPerformed(ActionEvent e){_btnRmCtx_actionPerformed(e);}});
          
        cmbCtxName.addItemListener(cmbCtxNameListener);
        connPanel.addItemListener(connPanelListener);
    }
    private void postInit()
        throws Exception
    {
        _setCheckSqlStates();
    }

    /**
     * Builds a fresh model with NO_CONTEXT always at index 0, which the selIdx > 0 checks rely on.
     * Null keys and a key equal to NO_CONTEXT are skipped so that it appears once, and the other
     * names follow the key set's iteration order.
     */
    private void _updateCtxNames()
    {
        DefaultComboBoxModel<String> ctxModel = new DefaultComboBoxModel<String>();
        ctxModel.addElement(SqljConfiguration.NO_CONTEXT);
        Iterator iter = ctxConnMap.keySet().iterator();
        while (iter.hasNext())
        {
            String name = (String) iter.next ();
            if (name != null && !name.equals(SqljConfiguration.NO_CONTEXT))
              ctxModel.addElement (name);
        }
        
        cmbCtxName.setModel (ctxModel);
    }
    /**
     * Everything under the check box follows its state, and the connection panel also stays off
     * for the default project.
     */
    private void _setCheckSqlStates()
    {
        boolean enable = cbCheckSql.isSelected();
        lblCtxName.setEnabled(enable);
        cmbCtxName.setEnabled(enable);
        btnAddCtx.setEnabled(enable);
        connPanel.enableActiveComponents(enable && !m_defaultProject);
        _updateRmCtxBtn ();
    }

    private void _cbCheckSql_itemStateChanged(ItemEvent e){
       _setCheckSqlStates();
    }

    private void _cmbCtxName_itemStateChanged(ItemEvent e)
    {
        _ctxNameChanged();
    }

    /**
     * The new connection is recorded for whichever context is selected, NO_CONTEXT included.
     */
    private void _connPanel_itemStateChanged(ItemEvent e){
        activeConnection = connPanel.getConnectionName();
        putConnName((String)cmbCtxName.getSelectedItem(), activeConnection);
    }

    private void _btnAddCtx_actionPerformed(ActionEvent e){
      // A cancelled dialog returns null, so nothing happens and no error is shown.
      String cName = getNewCtxName();
      String errorMessage = Res.getString(Res.MSG_BAD_CTX);
      if(cName != null && cName.length() > 0)
      {
        // The name must be a Java identifier: "ctx1" passes, while "1ctx" and "my-ctx" fail with
        // MSG_BAD_CTX.
        boolean ok = Character.isJavaIdentifierStart(cName.charAt(0));
        if(ok)
        {
          char[] chars = cName.toCharArray();
          int len = cName.length();
          
          for(int i = 1; i < len && ok; i++)
          {
            if(!Character.isJavaIdentifierPart(chars[i]))
              ok = false;
          }
        }
        
        // Names already present in the map are rejected with their own message (MSG_DUPE_CTX_NAME).
        if(ok && ctxConnMap.containsKey(cName))
        {
          ok = false;
          errorMessage = Res.getString(Res.MSG_DUPE_CTX_NAME);
        }
      
        if(ok)
        {
          if (cName != null && cName.length() > 0)
          {
            // Selecting the new item fires _ctxNameChanged, which finds no entry and maps the name
            // to activeConnection; putConnName then records the same pairing.
            cmbCtxName.addItem (cName);
            cmbCtxName.setSelectedItem (cName);
          }
          putConnName (cName, activeConnection);
      
        }
        else
        {
          int typ    = JOptionPane.ERROR_MESSAGE;
          String title = Res.getString(Res.TITLE_BAD_CTX);
          
          // Invalid and duplicate names share this dialog, with errorMessage chosen above.
          JOptionPane.showMessageDialog(this, 
                                      errorMessage,
                                      title, 
                                      typ);
        }
        _updateRmCtxBtn ();
     }
  }

  /**
   * A null context name is ignored, and a null connection is stored as "", which
   * _isSemanticSettingBad treats as missing.
   */
  private void putConnName(String cName, String connName)
  {
      if (cName != null)
      {
          ctxConnMap.putString (cName, connName != null? connName: "");
      }
  }

  private void _btnRmCtx_actionPerformed(ActionEvent e){
      int selIdx = cmbCtxName.getSelectedIndex ();
      Object ctxName = cmbCtxName.getSelectedItem ();
      // Index 0 (NO_CONTEXT) is never removed from the combo. Removing the selected item moves the
      // selection to a neighbour, which fires _ctxNameChanged for that item.
      if (selIdx > 0)
      {
          cmbCtxName.removeItemAt (selIdx);
      }
      ctxConnMap.remove (ctxName != null? ctxName.toString ():null);
      _updateRmCtxBtn ();
    }

  /**
   * Removal is offered only while checking is on and a real context, not NO_CONTEXT at index 0, is
   * selected.
   */
  private void _updateRmCtxBtn ()
  {
      int selIdx = cmbCtxName.getSelectedIndex ();
      boolean enable = cbCheckSql.isSelected () && selIdx > 0;
      btnRmCtx.setEnabled (enable);
  }

  /**
   * Shows the selected context's stored connection in connPanel. If connPanel rejects the name,
   * activeConnection becomes "" and the panel is cleared; for example, ctx1 mapped to a connection
   * that connPanel cannot select ends up with an empty connection. A context with no entry is
   * instead given activeConnection.
   */
  private void _ctxNameChanged()
  {
      ensureCentralResourceCopiedToAppResource ();
      Object ctxName = cmbCtxName.getSelectedItem ();
      if (ctxName != null)
      {
          String newConnName = ctxConnMap.getString (ctxName.toString ());
          if (newConnName != null)
          {
              if (connPanel.setConnectionName (newConnName))
              {
                  activeConnection = newConnName;
              }
              else
              {
                  activeConnection = "";
                  connPanel.setConnectionName(activeConnection);
              }
          }
          else
          {
              putConnName ((String)ctxName, activeConnection);
          }
          _updateRmCtxBtn ();
      }
  }
  
  /**
   * Keeps the dialog's OK button enabled only while the text field is non-empty; all three key
   * events are handled so the button follows both typing and deleting.
   */
  private static class newContextKeyListener implements KeyListener
  {
    private JEWTDialog m_dlg;
    
    public newContextKeyListener(JEWTDialog dlg)
    {
      m_dlg = dlg;
    }
    private void process(KeyEvent e)
    {
      JTextField tf = (JTextField)e.getSource();
      m_dlg.setOKButtonEnabled(tf.getText().length() > 0);
    }
    
    public void keyTyped(KeyEvent e)
    {
      process(e);
    }
    
    public void keyPressed(KeyEvent e)
    {
      process(e);
    }
    
    public void keyReleased(KeyEvent e)
    {
      process(e);
    }
  }
  /**
   * Returns the typed text when OK is pressed and null otherwise. The text is not trimmed, so "
   * ctx" later fails the identifier check.
   */
  private String getNewCtxName ()
  {
      JPanel panel = new JPanel ();
      JLabel lbl = new JLabel ();
      JTextField tf = new JTextField ();
      
      String title = Res.getString(Res.TITLE_NEW_CTX);
      
      _resHelper.resLabel (lbl, tf, Res.getString(Res.MSG_NEW_CTX) + "  ", "lbl");
      tf.setText ("");
      
      JEWTDialog dlg = new JEWTDialog(WindowUtils.parentFrame(this), 
                                      title, 7);
      
      tf.addKeyListener(new newContextKeyListener(dlg));
      
      panel.setLayout (new BorderLayout ());
      panel.add (lbl, BorderLayout.WEST);
      panel.add (tf, BorderLayout.CENTER);
      String helpTopicID = "f1_sqljnewcontext_html";
      HelpSystem.getHelpSystem().registerTopic(panel, helpTopicID);
      
      dlg.setContent(panel);
      dlg.setInitialFocus(tf);
      // OK stays disabled until newContextKeyListener sees text.
      dlg.setOKButtonEnabled(false);
      
      String result = null;
      if (dlg.runDialog())
      {
          result = tf.getText ();
      }
      return result;
  }

  /**
   * True only when checking is on and some context maps to a missing or empty connection; for
   * example, ctx1→"" gives true and onExit refuses with MSG_NO_SEMCONN. An empty map gives false.
   */
  private boolean _isSemanticSettingBad ()
  {
      boolean retval = false;
      if (cbCheckSql.isSelected ())
      {
          String key;
          Iterator<?> iterator = ctxConnMap.keySet ().iterator ();
          while (iterator.hasNext ())
          {
              key = (String) iterator.next ();
              if (!ModelUtil.hasLength (ctxConnMap.getString (key)))
              {
                  retval = true;
                  break;
              }
          }
      }
      return retval;
  }

  // Cycles the connection panel through exit/entry so its selection is stored
  // in the application resources, without firing our item listener.
  private void ensureCentralResourceCopiedToAppResource ()
  {
    // The default project keeps connPanel disabled, so the cycle is skipped there.
    if (!m_defaultProject)
    {
      try
      {
          connPanel.removeItemListener(connPanelListener);
          connPanel.onExit (null);
          connPanel.onEntry (null);
          connPanel.addItemListener(connPanelListener);
      }
      catch (TraversalException ex)
      {
      }
    }
  }
}
