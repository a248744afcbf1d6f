/*
 * Provides a Swing window for adding or editing one DVD title: its name, case-number list and URL,
 * plus optional season tabs that each hold their own case list. Each case-list text field is
 * mapped in hmTFToComponent to the title or season it feeds. mergeChangedData copies field text
 * into oTitle, and mergeCaseNumbers parses each list through validateRangeList. saveChanges
 * compares the result with the oTitleClone baseline and, when they differ, hands both to
 * oDisks.replaceTitle. The constructor only stores its arguments, so initialize must run next to
 * build the menus and tabs and show the frame. Quitting and closing go through shutdown, which may
 * prompt and save, then fires a general-end event once; the editor also shuts itself down without
 * saving when oDisplay ends.
 */
package org.renvotro.dbutils.DVD;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map.Entry;
import java.util.Objects;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.renvotro.event.EvtGeneralEndEvent;
import org.renvotro.event.EvtGeneralEndListener;
import org.renvotro.format.FmtCnv;
import org.renvotro.format.FmtMisc;
import org.renvotro.format.FmtRes;
import org.renvotro.gui.GUIGUI;

class DBUtDVDDiskDisplayEditor extends JFrame
                               implements ActionListener, FocusListener, ChangeListener,
                                          EvtGeneralEndListener {
     /**
      * Supplies the titles map at construction and receives replaceTitle on each save.
      */
     private DBUtDVDDisks oDisks;
     /**
      * Handles URL show and set for the current title, and is the source whose general-end event
      * closes this editor.
      */
     private DBUtDVDDiskDisplay oDisplay;
     /**
      * Titles keyed by lID, taken from oDisks in the constructor; replaceCurrentTitle swaps an
      * entry here when the title is already present.
      */
     private LinkedHashMap<Long, DBUtDVDDiskTitle> lhmTitles;
     /**
      * The title being edited; field text is merged into this object before any comparison or
      * save.
      */
     private DBUtDVDDiskTitle oTitle;
     /**
      * Baseline copy taken when the title tab is built, after each save and on replace; unsaved
      * changes are measured against it, and deleteSeasons restores the title's case numbers from
      * it.
      */
     private DBUtDVDDiskTitle oTitleClone;
     private JMenuBar menuBar;
     private JMenu menuFile;
     private JMenuItem menuItemNewTitle, menuItemSave, 
                       menuItemSaveAndNewTitle, menuItemShowURL, menuItemSetURL, menuItemQuit;     
     private JTabbedPane jTabbedPane;
     private Toolkit toolkit;
     /**
      * Maps each case-list field to the DBUtDVDDiskTitle or DBUtDVDDiskSeason it feeds; focusLost,
      * mergeCaseNumbers and replaceCurrentTitle find owners through it.
      */
     private HashMap<JTextField, Object> hmTFToComponent;
     /**
      * Set once shutdown gets past its save step, so later shutdown calls return true without
      * prompting or firing again.
      */
     private boolean bShutdown = false;
     /**
      * General-end listeners; add refuses duplicates.
      */
     private Vector<EvtGeneralEndListener> vListeners;
               
     // attributes for title tab
     private String szTitle;
     private JLabel jLblTitleTab, jLblTitleTitle, jLblTitleCases, jLblTitleURL;
     private JTextField jTextFTitleTitle, jTextFTitleCases, jTextFTitleURL;
     private JCheckBox jCBxTitleSeasons;
     private JPanel jPnlTitleTab;
               
     // in-class working storage
     private boolean bAddition, bEnforceCases;
     
     /**
      * ADDITION and EDIT are values for bAddition; SAVE and NOSAVE tell the merge and shutdown
      * methods whether to show dialogs and prompt.
      */
     public static final boolean ADDITION = true, EDIT = false,
                                 SAVE = true, NOSAVE = false;
     
     protected static final long serialVersionUID=1L;
  
   /**
    * Builds no components, so initialize must be called before use; a null title is replaced by a
    * fresh one bound to oDisks.
    */
   DBUtDVDDiskDisplayEditor(boolean bAddition, DBUtDVDDisks oDisks,
                        DBUtDVDDiskDisplay oDisplay, DBUtDVDDiskTitle oTitle,
                        boolean bEnforceCases) {
      setVisible(false);
      hmTFToComponent = new HashMap<JTextField, Object>();
      this.bAddition = bAddition;
      this.bEnforceCases = bEnforceCases;
      this.oDisks = oDisks;
      this.oDisplay = oDisplay;
      if (oTitle == null) {
         this.oTitle = new DBUtDVDDiskTitle(oDisks);
      } else {
        this.oTitle = oTitle;
      }
      vListeners = new Vector<EvtGeneralEndListener>();
      lhmTitles = this.oDisks.getTitles();
   }
   
   /**
    * Sets up the frame, menus and title tab, then shows the window; on a 1920x1080 screen the
    * first size is 960x540 at (480,270), though pack later replaces that size with the preferred
    * one.
    */
   void initialize() {
      WindowAdapter wA;
      // With closing set to do nothing, the close button replays the Quit menu action, so the same
      // merge and save path decides whether the window goes away.
      wA = new WindowAdapter() {
         public void windowClosing(WindowEvent wEvent) {
            Window w = wEvent.getWindow();
            if (!(w instanceof DBUtDVDDiskDisplayEditor))
            	return;
            ActionEvent aEvent =
                  new ActionEvent(menuItemQuit,
                                  ActionEvent.ACTION_PERFORMED,
                                  menuItemQuit.getText(),
                                  InputEvent.BUTTON1_MASK);
            actionPerformed(aEvent);
         }
      };
      
      float fpWidth, fpHeight;      
      try {
         toolkit= getToolkit();
         int iShortcutMask = toolkit.getMenuShortcutKeyMask();                         
         Dimension dimScreen=toolkit.getScreenSize();
         fpWidth= new Integer(dimScreen.width).floatValue();
         fpHeight= new Integer(dimScreen.height).floatValue();
         Point ptStart=new Point((dimScreen.width)/4, (dimScreen.height)/4);
         this.setSize(new Float(fpWidth*0.50f).intValue(), new Float(fpHeight*0.50f).intValue());
         this.setLocation(ptStart);         
         this.setTitle(FmtRes.locateResource("%NmDVDDisksDatabaseEditor").getResource());
         this.setBackground(Color.gray.brighter());
         // The window only goes away through dispose on the Quit path, never by the close button
         // alone.
         this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
         this.addWindowListener(wA);
         jTabbedPane = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.WRAP_TAB_LAYOUT);
         this.add(jTabbedPane);
         jTabbedPane.addChangeListener(this);
         menuBar = new JMenuBar();         
         menuFile = new JMenu(FmtRes.locateResource("%NmFile").getResource());         
         menuItemNewTitle = new JMenuItem(FmtRes.locateResource("%NmDVDNewTitle").getResource());
         menuItemNewTitle.setEnabled(true);
         menuItemNewTitle.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N,
                                                                iShortcutMask, 
                                                                false));
         menuFile.add(menuItemNewTitle);                           
         menuItemSave = new JMenuItem(FmtRes.locateResource("%NmSave").getResource());
         menuItemSave.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,
                                                            iShortcutMask,
                                                            false));               
         menuFile.add(menuItemSave);
         menuItemSaveAndNewTitle = new JMenuItem(FmtRes.locateResource("%NmDVDSaveAndNewTitle").getResource());
         menuItemSaveAndNewTitle.setEnabled(true);
         menuItemSaveAndNewTitle.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W,
                                                                       iShortcutMask,
                                                                       false));
         menuFile.add(menuItemSaveAndNewTitle);
         menuItemShowURL = new JMenuItem(FmtRes.locateResource("%NmDVDShowURL").getResource());
         menuItemShowURL.setEnabled(true);
         menuItemShowURL.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I,
                                                               iShortcutMask,
                                                               false));
         menuFile.add(menuItemShowURL);
         menuItemSetURL = new JMenuItem(FmtRes.locateResource("%NmDVDSetURL").getResource());
         menuItemSetURL.setEnabled(true);
         menuItemSetURL.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_U,
                                                              iShortcutMask,
                                                              false));
         menuFile.add(menuItemSetURL);
         menuItemQuit = new JMenuItem(FmtRes.locateResource("%NmQuit").getResource());
         menuItemQuit.setEnabled(true);
         menuItemQuit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q,
                                                            iShortcutMask, 
                                                            false));
         menuFile.add(menuItemQuit);
         menuBar.add(menuFile);
         this.setJMenuBar(menuBar);
         // The title tab is built before the menu items get their listeners.
         createTitleTab();
         
         menuItemNewTitle.addActionListener(this);         
         menuItemSave.addActionListener(this);         
         menuItemSaveAndNewTitle.addActionListener(this);
         menuItemShowURL.addActionListener(this);
         menuItemSetURL.addActionListener(this);
         menuItemQuit.addActionListener(this);
         // Registers with the display so that its end closes this editor through generalEnd.
         oDisplay.addGeneralEndListener(this);
         this.pack();
         this.setVisible(true);   
      }
      catch (Throwable   tE)
      {
         // On any setup failure the error is shown, the editor shuts down without saving (still
         // firing the end event), hides, posts a closing event and rethrows, wrapping a
         // non-runtime throwable in a RuntimeException.
         WindowEvent  wEvent = new WindowEvent(this, WindowEvent.WINDOW_CLOSING);
         GUIGUI.showFatalException(tE);
         this.shutdown(NOSAVE);          
         this.setVisible(false);
         this.dispatchEvent(wEvent);

         RuntimeException rtE;
         if (tE instanceof RuntimeException) {
            rtE = (RuntimeException) tE;
         } else {
            rtE = new RuntimeException(tE);
         }
         throw rtE;
      }       
      
   }
   
   /**
    * Rebuilds the tab pane from nothing, creates the title fields, registers the case field for
    * oTitle, lays out the panel and takes the baseline clone. In addition mode only preset case
    * numbers are shown; in edit mode the name, URL and cases are loaded, and one tab is added per
    * season.
    */
   private void createTitleTab() {
      jTabbedPane.removeAll();
      jLblTitleTab = new JLabel();
      jLblTitleTab.setText(FmtRes.locateResource("%NmDVDDisksTitle").getResource());
      jLblTitleTitle = new JLabel();
      jLblTitleTitle.setText(FmtRes.locateResource("%LblDVDDisksTitle").getResource());
      jTextFTitleTitle = new JTextField();
      
      jLblTitleCases = new JLabel();
      jLblTitleCases.setText(FmtRes.locateResource("%LblDVDDisksCases").getResource());
      jTextFTitleCases = new JTextField("");      
      jTextFTitleCases.addFocusListener(this);
      // Links the title to its case field so mergeCaseNumbers and focusLost can find it through
      // hmTFToComponent.
      this.oTitle.oAssociated = jTextFTitleCases;
      hmTFToComponent.put(oTitle.oAssociated, oTitle);
      jLblTitleURL = new JLabel();
      jLblTitleURL.setText(FmtRes.locateResource("%LblDVDDisksURL").getResource());
      // In addition mode these spaces stay in the field; mergeChangedData keeps them because the
      // length is not zero, but checkUnsavedChangesNoPrompt treats a blank URL as null, so they do
      // not count as a change.
      jTextFTitleURL = new JTextField("    ");
      
      jCBxTitleSeasons = new JCheckBox();
      jCBxTitleSeasons.setText(FmtRes.locateResource("%NmDVDDisksSeasons").getResource());
      jCBxTitleSeasons.addActionListener(this);
      JPanel jPnlTitleCBx = new JPanel();
      jPnlTitleTab = new JPanel();
      // The checkbox sits in its own panel, which the tab layout places below the URL row.
      GroupLayout layoutTitleCBx = new GroupLayout(jPnlTitleCBx);
      jPnlTitleCBx.setLayout(layoutTitleCBx);
      layoutTitleCBx.setHorizontalGroup(
         layoutTitleCBx.createParallelGroup(GroupLayout.Alignment.LEADING)
           .addGroup(layoutTitleCBx.createSequentialGroup()
              .addContainerGap()
              .addGroup(layoutTitleCBx.createParallelGroup(GroupLayout.Alignment.LEADING)
                 .addComponent(jCBxTitleSeasons))
              .addContainerGap(20, Short.MAX_VALUE))
      );
      layoutTitleCBx.setVerticalGroup(
         layoutTitleCBx.createParallelGroup(GroupLayout.Alignment.LEADING)
           .addGroup(layoutTitleCBx.createSequentialGroup()
              .addComponent(jCBxTitleSeasons)
              .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
              .addContainerGap(18, Short.MAX_VALUE))
      );
      GroupLayout layoutTitleTab = new GroupLayout(jPnlTitleTab);
      jPnlTitleTab.setLayout(layoutTitleTab);
      layoutTitleTab.setHorizontalGroup(
         layoutTitleTab.createParallelGroup(GroupLayout.Alignment.LEADING)
              .addGroup(layoutTitleTab.createSequentialGroup()
                 .addGroup(layoutTitleTab.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layoutTitleTab.createSequentialGroup()
                       .addGap(194, 194, 194)
                       .addComponent(jPnlTitleCBx, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGroup(layoutTitleTab.createSequentialGroup()
                       .addContainerGap()
                       .addGroup(layoutTitleTab.createParallelGroup(GroupLayout.Alignment.TRAILING)
                          .addGroup(GroupLayout.Alignment.LEADING, layoutTitleTab.createSequentialGroup()
                             .addComponent(jLblTitleURL)
                             .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                             .addComponent(jTextFTitleURL, GroupLayout.DEFAULT_SIZE, 262, Short.MAX_VALUE))
                          .addGroup(GroupLayout.Alignment.LEADING, layoutTitleTab.createSequentialGroup()
                             .addComponent(jLblTitleCases)
                             .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                             .addComponent(jTextFTitleCases, GroupLayout.DEFAULT_SIZE, 223, Short.MAX_VALUE))))
                    .addGroup(layoutTitleTab.createSequentialGroup()
                       .addContainerGap()
                       .addComponent(jLblTitleTitle)
                       .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                       .addComponent(jTextFTitleTitle, GroupLayout.DEFAULT_SIZE, 261, Short.MAX_VALUE)))
                 .addContainerGap())
      );
      layoutTitleTab.setVerticalGroup(
         layoutTitleTab.createParallelGroup(GroupLayout.Alignment.LEADING)
         .addGroup(GroupLayout.Alignment.TRAILING, layoutTitleTab.createSequentialGroup()
            .addContainerGap()
            .addGroup(layoutTitleTab.createParallelGroup(GroupLayout.Alignment.BASELINE)
               .addComponent(jLblTitleTitle)
               .addComponent(jTextFTitleTitle, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(layoutTitleTab.createParallelGroup(GroupLayout.Alignment.BASELINE)
               .addComponent(jLblTitleCases)
               .addComponent(jTextFTitleCases, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
            .addGroup(layoutTitleTab.createParallelGroup(GroupLayout.Alignment.BASELINE)
               .addComponent(jLblTitleURL)
               .addComponent(jTextFTitleURL, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            .addGap(40, 40, 40)
            .addComponent(jPnlTitleCBx, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
            .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
      );
      jTabbedPane.add(FmtRes.locateResource("%NmDVDDisksTitle").getResource(),
                      jPnlTitleTab);
      // The baseline for change detection and for the case restore in deleteSeasons; the fields
      // filled below do not touch oTitle, so filling them does not create a difference.
      oTitleClone = (DBUtDVDDiskTitle) this.oTitle.clone();
      if (bAddition) {
         this.pack();
         jTextFTitleTitle.requestFocus();
         // A new title may already carry case numbers, shown here as a range list.
         if (this.oTitle.aiCaseNumbers != null) {
            String szWork = FmtCnv.rangeArrayToRangeList
                                 (FmtCnv.arrayToRangeArray(this.oTitle.aiCaseNumbers));
            jTextFTitleCases.setText(szWork);
            jLblTitleCases.setEnabled(true);
            jTextFTitleCases.setEnabled(true);
         }
         return;
      }

      DBUtDVDDiskTitle oTitle = this.oTitle;
      jTextFTitleTitle.setText(oTitle.szTitle);   
      jTextFTitleURL.setText(oTitle.szURL);
      String szWork = FmtCnv.rangeArrayToRangeList
                                    (FmtCnv.arrayToRangeArray(oTitle.aiCaseNumbers));
      jTextFTitleCases.setText(szWork);
      // While seasons exist, the title's case list comes from the season tabs, so its own field is
      // disabled.
      if (oTitle.alSeasons == null) {
         jLblTitleCases.setEnabled(true);
         jTextFTitleCases.setEnabled(true);
      } else {
         jLblTitleCases.setEnabled(false);
         jTextFTitleCases.setEnabled(false);         
      }
      if (oTitle.alSeasons != null) {
         jCBxTitleSeasons.setSelected(true);   
         int iLimit = oTitle.alSeasons.size();
         for (int i=0;i<iLimit;i++) {
            DBUtDVDDiskSeason oSeason = oTitle.alSeasons.get(i);
            addSeasonTab(oTitle, oSeason);
         }
      }
      jTextFTitleTitle.requestFocus();
   }
   
   /**
    * Dispatches menu items and the seasons checkbox by comparing the event source with each stored
    * component.
    */
   public void actionPerformed(ActionEvent aEvent) {
      Object o = aEvent.getSource();
      if (o instanceof JMenuItem) {
         // After a successful save the title counts as stored, so the stricter edit checks apply;
         // saveChanges also returns true when nothing changed, which switches the mode as well.
         if ((o == menuItemSave)
          && (saveChanges()))
            bAddition = EDIT;
         if (o == menuItemNewTitle) {
            // OK on the prompt saves first, and a failed save keeps the current title; Cancel or
            // closing the prompt reverts to the baseline and the new title still starts.
            if ((checkUnsavedChanges(true))
            &&  (!saveChanges()))
               return;
            bAddition = ADDITION;
            // The new title uses the same disks, and a fresh map means fields of the old title no
            // longer feed merges.
            oTitle = new DBUtDVDDiskTitle(oTitle.oDisks);
            hmTFToComponent = new HashMap<JTextField, Object>();
            createTitleTab();
         }
         if (o == menuItemSaveAndNewTitle) {
            // Saves and then replays New Title as a menu selection, only after a successful save;
            // New Title then finds no changes and does not prompt.
            if (!saveChanges())
               return;
            aEvent = new ActionEvent(menuItemNewTitle,
                                     ActionEvent.ACTION_PERFORMED,
                                     menuItemNewTitle.getText(),
                                     InputEvent.BUTTON1_MASK);
            actionPerformed(aEvent);
         }
         if (o == menuItemShowURL) {
            // Copies the field text into the title first, so the display sees the URL currently
            // typed.
            mergeChangedData(SAVE);
            oDisplay.showURL(oTitle);
            requestFocus();
         }
         if (o == menuItemSetURL) {
            String szURL = oTitle.szURL;
            oDisplay.setURL(SAVE, oTitle);
            // The display may change szURL, so the field is refreshed from the title. A stored
            // title whose URL it changed was stored at once, so that state becomes the baseline; a
            // new title keeps the change unsaved.
            if ((oTitle.lID > 0) && !Objects.equals(szURL, oTitle.szURL))
               oTitleClone = (DBUtDVDDiskTitle) oTitle.clone();
            jTextFTitleURL.setText(oTitle.szURL);
            requestFocus();
         }
         if (o == menuItemQuit) {
            // A failed merge, such as a missing name or a bad case list, or a failed save keeps the
            // editor open.
            if (!mergeChangedData(SAVE))
               return;
            // shutdown prompts when something changed; a save that fails after OK returns false
            // and keeps the window open, while Cancel reverts and lets it close.
            if (!this.shutdown(SAVE))
               return;
            dispose();
         }
         return;
      }
      if (o instanceof JCheckBox) {
         if (o == jCBxTitleSeasons) {
            // Checking the box asks for a season count; cancelling that request unchecks the box
            // again.
            if (jCBxTitleSeasons.isSelected()) {
               if (!createSeasons()) {
                  jCBxTitleSeasons.setSelected(false);
                  return;
               }
               // Seasons now feed the title's case list, so its own field is disabled.
               jLblTitleCases.setEnabled(false);
               jTextFTitleCases.setEnabled(false);
            } else {
               // Unchecking asks for confirmation; a refusal re-checks the box and leaves the
               // seasons in place.
               if (!deleteSeasons()) {
                  jCBxTitleSeasons.setSelected(true);
                  return;
               }
               jLblTitleCases.setEnabled(true);
               jTextFTitleCases.setEnabled(true);
            }
            return;
         }
      }
   }
   
   /**
    * Asks for a season count until it gets a positive integer, then replaces alSeasons with that
    * many new seasons numbered from 1, each with its own tab. For input "3" seasons 1, 2 and 3 are
    * created; "0", "-2" or "x" show an error and ask again. Blank input or Cancel returns false
    * with nothing changed.
    */
   public boolean createSeasons() {
      int iNumSeasons = 0;
      boolean bDone = false;
      String szResult;
      while (!bDone) {         
         szResult =
            JOptionPane.showInputDialog(this,
                                        FmtRes.locateResource("%NmDVDDisksCreateSeasonQuery").getResource(),
                                        FmtRes.locateResource("%NmDVDDisksCreateSeasonQueryTitle").getResource(),
                                        JOptionPane.QUESTION_MESSAGE);
         if ((szResult == null) || (szResult.length() == 0))
            return false;
         try {
            iNumSeasons = Integer.parseInt(szResult);
            // Zero and negative counts take the same error path as text that is not a number.
            if (iNumSeasons <= 0)
               throw new NumberFormatException();
            break;
         }
         catch (NumberFormatException   nfE) {
            String szMessage = FmtMisc.formatMessage(FmtRes.locateResource("ErrDVDDisksCreateSeasonError").getResource(),
                                                     new String[] {szResult});
            JOptionPane.showMessageDialog(this,
                                        szMessage,
                                        FmtRes.locateResource("%NmDVDDisksCreateSeasonErrorTitle").getResource(),
                                        JOptionPane.ERROR_MESSAGE);
         }
      }
      this.oTitle.alSeasons = new ArrayList<DBUtDVDDiskSeason>();
      for (int i=0;i<iNumSeasons;i++) {
         DBUtDVDDiskSeason oSeason = new DBUtDVDDiskSeason(this.oTitle);
         oSeason.iSeason = i+1;
         this.oTitle.alSeasons.add(oSeason);
         this.addSeasonTab(this.oTitle, oSeason);
      }
      return true;
   }
   
   
   /**
    * Builds one season panel with a read-only season number and an editable case list, appends it
    * as a tab labelled with the season number, and registers the case field so focus loss
    * validates it and merges write into this season.
    */
   public void addSeasonTab(DBUtDVDDiskTitle oTitle, DBUtDVDDiskSeason oSeason) {
      JLabel jLblSeasonTab;
      JLabel jLblSeasonNumber, jLblSeasonCases;
      JTextField jTextFSeasonNumber, jTextFSeasonCases;
      jLblSeasonTab = new JLabel();
      String szTab =
         FmtMisc.formatMessage(FmtRes.locateResource("%NmDVDDisksSeason").getResource(),
                              new String[] {new Integer(oSeason.iSeason).toString()} );
      jLblSeasonTab.setText(szTab);
      jLblSeasonNumber = new JLabel();
      jLblSeasonNumber.setText(FmtRes.locateResource("%LblDVDDisksSeason").getResource());
      jTextFSeasonNumber = new JTextField(Integer.toString(oSeason.iSeason));
      jTextFSeasonNumber.setEnabled(false);
      jLblSeasonCases = new JLabel();
      jLblSeasonCases.setText(FmtRes.locateResource("%LblDVDDisksCases").getResource());
      // A season with no cases yet starts with an empty field.
      if (oSeason.aiCaseNumbers == null) {
         jTextFSeasonCases = new JTextField("");
      } else {
         String szWork = FmtCnv.rangeArrayToRangeList
                                   (FmtCnv.arrayToRangeArray(oSeason.aiCaseNumbers));
         jTextFSeasonCases = new JTextField(szWork);
      }      
      JPanel jPnlSeasonTab = new JPanel();
      GroupLayout layoutSeasonTab = new GroupLayout(jPnlSeasonTab);
      jPnlSeasonTab.setLayout(layoutSeasonTab);
      layoutSeasonTab.setHorizontalGroup(
            layoutSeasonTab.createParallelGroup(GroupLayout.Alignment.LEADING)
              .addGroup(layoutSeasonTab.createSequentialGroup()
                 .addGroup(layoutSeasonTab.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layoutSeasonTab.createSequentialGroup()
                       .addContainerGap()
                       .addComponent(jLblSeasonCases)
                       .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                       .addComponent(jTextFSeasonCases, GroupLayout.DEFAULT_SIZE, 223, Short.MAX_VALUE))
                    .addGroup(layoutSeasonTab.createSequentialGroup()
                       .addContainerGap()
                       .addComponent(jLblSeasonNumber)
                       .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                       .addComponent(jTextFSeasonNumber, GroupLayout.PREFERRED_SIZE, 37, GroupLayout.PREFERRED_SIZE)))
                 .addContainerGap())
         );
         layoutSeasonTab.setVerticalGroup(
            layoutSeasonTab.createParallelGroup(GroupLayout.Alignment.LEADING)
              .addGroup(layoutSeasonTab.createSequentialGroup()
                 .addContainerGap()
                 .addGroup(layoutSeasonTab.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLblSeasonNumber)
                    .addComponent(jTextFSeasonNumber, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                 .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                 .addGroup(layoutSeasonTab.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLblSeasonCases)
                    .addComponent(jTextFSeasonCases, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                 .addContainerGap(149, Short.MAX_VALUE))
         );
      jTabbedPane.add(szTab, jPnlSeasonTab);
      jTextFSeasonCases.addFocusListener(this);
      oSeason.oAssociated = jTextFSeasonCases;
      hmTFToComponent.put(oSeason.oAssociated, oSeason);
   }
   
   /**
    * After confirmation, removes every season tab and the season entries in the map, clears
    * alSeasons and restores the title's case numbers from the baseline, or an empty array when the
    * baseline had none. Returns false on Cancel or close so the caller can re-check the box.
    */
   public boolean deleteSeasons() {
      int iResult = JOptionPane.showConfirmDialog
                       (this,
                        FmtRes.locateResource("%NmDVDDisksDeleteSeasonQuery").getResource(),
                        FmtRes.locateResource("%NmDVDDisksDeleteSeasonQueryTitle").getResource(),
                        JOptionPane.OK_CANCEL_OPTION,
                        JOptionPane.QUESTION_MESSAGE);
      if ((iResult == JOptionPane.CANCEL_OPTION)
       || (iResult == JOptionPane.CLOSED_OPTION))
         return false;
      int iLimit = jTabbedPane.getTabCount();
      // Index 1 is removed each time because the tabs shift left; with 4 tabs, three removals
      // leave only the title tab at index 0.
      for (int i=1;i<iLimit;i++) {
         jTabbedPane.removeTabAt(1);
      }
      // Season fields must leave the map so later merges no longer parse them.
      Iterator<Entry<JTextField, Object>> itWork = hmTFToComponent.entrySet().iterator();      
      while (itWork.hasNext()) {
         Entry<JTextField, Object> meWork = itWork.next();
         Object oValue = meWork.getValue();
         if (oValue instanceof DBUtDVDDiskSeason)
            itWork.remove();
      }
      oTitle.alSeasons = null;
      if (oTitleClone.aiCaseNumbers != null) {
         oTitle.aiCaseNumbers = oTitleClone.aiCaseNumbers;
      } else {
         oTitle.aiCaseNumbers = new int[0];
      }
      return true;
   }
   
   /**
    * Returns true only when the merged title differs from the baseline and the user chose OK. With
    * no change, or a merge that failed, it returns false without prompting; Cancel or close
    * reverts to the baseline through replaceCurrentTitle.
    */
   public boolean checkUnsavedChanges(boolean bSave) {
      if (!this.checkUnsavedChangesNoPrompt(bSave))
         return false;
      int iResult = JOptionPane.showConfirmDialog
                           (this,
                            FmtRes.locateResource("%NmDVDDisksUnsavedChangesQuery").getResource(),
                            FmtRes.locateResource("%NmDVDDisksUnsavedChangesQueryTitle").getResource(),
                            JOptionPane.OK_CANCEL_OPTION,
                            JOptionPane.QUESTION_MESSAGE);
      if ((iResult == JOptionPane.CANCEL_OPTION)
       || (iResult == JOptionPane.CLOSED_OPTION)) {
         replaceCurrentTitle(oTitle, oTitleClone);
         return false;
      }
      return true;
   }
   
   /**
    * Merges the fields, then compares copies of the title and the baseline with blank strings and
    * empty case arrays both set to null. The name "  " therefore equals null, and int[0] equals no
    * array. Working on clones keeps the edited title itself unchanged. Returns true when the
    * copies differ under DBUtDVDDiskTitle.equals.
    */
   public boolean checkUnsavedChangesNoPrompt(boolean bSave) {
      if (!mergeChangedData(bSave))
         return false;
      DBUtDVDDiskTitle oTitleWork1 = (DBUtDVDDiskTitle) oTitle.clone();
      DBUtDVDDiskTitle oTitleWork2 = (DBUtDVDDiskTitle) oTitleClone.clone();
      if ((oTitleWork1.szTitle != null)
       && (oTitleWork1.szTitle.trim().length() == 0))
         oTitleWork1.szTitle = null;
      if ((oTitleWork1.szURL != null)
       && (oTitleWork1.szURL.trim().length() == 0))
         oTitleWork1.szURL = null;
      if ((oTitleWork1.aiCaseNumbers != null)
       && (oTitleWork1.aiCaseNumbers.length == 0))
         oTitleWork1.aiCaseNumbers = null;
      if ((oTitleWork2.szTitle != null)
       && (oTitleWork2.szTitle.trim().length() == 0))
         oTitleWork2.szTitle = null;
      if ((oTitleWork2.szURL != null)
       && (oTitleWork2.szURL.trim().length() == 0))
         oTitleWork2.szURL = null;
      if ((oTitleWork2.aiCaseNumbers != null)
       && (oTitleWork2.aiCaseNumbers.length == 0))
         oTitleWork2.aiCaseNumbers = null;
      if ((oTitleWork1.equals(oTitleWork2)))
         return false;
      return true;
   }
   
   /**
    * Copies the name and URL into oTitle, turning an empty URL into null, then merges the case
    * lists; returns false when any part is refused.
    */
   public boolean mergeChangedData(boolean bSave) {
      oTitle.szTitle = jTextFTitleTitle.getText();
      oTitle.szURL = jTextFTitleURL.getText();
      if ((oTitle.szURL != null)
       && (oTitle.szURL.length() == 0))
         oTitle.szURL = null;
      if (!mergeCaseNumbers(bSave))
         return false;
      // A blank title name passes only while the title holds no case numbers: an empty list, or
      // none set yet in a new title. Once case numbers exist, or an edited title has none set, a
      // name is required, and with bSave the error is shown and focus moves to the name field.
      if (((oTitle.szTitle != null)
        && (oTitle.szTitle.length() != 0))
       || (bAddition && (oTitle.aiCaseNumbers == null))
       || ((oTitle.aiCaseNumbers != null) && (oTitle.aiCaseNumbers.length == 0)))
         return true;
      // Without bSave the refusal is silent, as in the checks that run before a prompt.
      if (bSave) {
         JOptionPane.showMessageDialog
             (null,
              FmtMisc.formatMessage
                   (FmtRes.locateResource("%NmDVDNoTitleGiven").getResource(),
                    new String[] {}
                   ),
                FmtRes.locateResource("%NmDVDMissingTitleTitle").getResource(),
                JOptionPane.ERROR_MESSAGE);
         jTextFTitleTitle.requestFocus();
      }
      return false;
   }
   
   
   /**
    * Parses each registered field into its owner: season fields into the season, and the title
    * field into the title only while there are no seasons. It stops at the first invalid or
    * refused field and returns false. Because the map is a HashMap, the order in which fields are
    * checked, and so which error comes first, is not fixed.
    */
   public boolean mergeCaseNumbers(boolean bSave) {
      Iterator<Entry<JTextField, Object>> itWork = hmTFToComponent.entrySet().iterator();
      int iTotalCases = 0;
      while (itWork.hasNext()) {
         Entry<JTextField, Object> meWork = itWork.next();
         JTextField jtf = meWork.getKey();
         final Object o = meWork.getValue();
         DBUtDVDDiskTitle oTitle = null;
         DBUtDVDDiskSeason oSeason = null;
         if (o instanceof DBUtDVDDiskSeason) {
            oSeason = (DBUtDVDDiskSeason) o;
            oTitle = oSeason.oTitle;
         } else {
            oTitle = (DBUtDVDDiskTitle) o;
            if (oTitle.alSeasons != null)
               continue;
         }
         String szRanges = jtf.getText();
         int[][] aiCaseRanges;
         try {
            aiCaseRanges = validateRangeList(szRanges, oTitle, oSeason);
         }
         catch (Exception eE) {
            if (bSave) {
               JOptionPane.showMessageDialog
                   (null,
                    eE.getMessage(),
                      FmtRes.locateResource("%NmDVDDisksCasesError").getResource(),
                      JOptionPane.ERROR_MESSAGE);            
               jtf.requestFocus();
            }
            return false;
         }
         // Only fields whose list is used are checked for emptiness; an empty list is refused only
         // under bEnforceCases, and not for a new title that still has no name.
         if (((oSeason != null)
           || ((oSeason == null) && (oTitle.alSeasons == null)))
          && (aiCaseRanges.length == 0)
          && !(bAddition && ((this.oTitle.szTitle == null) 
                          || (this.oTitle.szTitle.length() == 0)))
          && bEnforceCases) {
            if (bSave) {
               // The title message gets season 0; a season message gets its own number.
               int iSeason = 0;
               String szKey = "%NmDVDNoTitleCasesGiven";
               if (oSeason != null) {
                  iSeason = oSeason.iSeason;
                  szKey = "%NmDVDNoSeasonCasesGiven";
               }
               JOptionPane.showMessageDialog
                   (null, 
                    FmtMisc.formatMessage
                        (FmtRes.locateResource(szKey)
                         .getResource(),
                         new String[] {oTitle.szTitle,
                                       Integer.toString(iSeason)}),
                      FmtRes.locateResource("%NmDVDMissingCasesTitle").getResource(),
                       JOptionPane.ERROR_MESSAGE);
               jtf.requestFocus();
            }
            return false;
         }
         // Expands the ranges into single case numbers, which also count toward the total for the
         // title.
         int[] aiCaseNumbers = FmtCnv.rangeArrayToArray(aiCaseRanges);
         iTotalCases += aiCaseNumbers.length;
         if (oSeason != null) {
            oSeason.aiCaseNumbers = aiCaseNumbers;
         } else {
            oTitle.aiCaseNumbers = aiCaseNumbers;
         }
      }
      // With seasons, the title's list becomes the sorted union of the season lists: season 1
      // [3,4] and season 2 [1] give [1,3,4]. Numbers repeated across seasons stay repeated, and a
      // total of zero leaves the title's list unchanged.
      if ((this.oTitle.alSeasons != null) && (iTotalCases > 0)) {
         int iLimit = this.oTitle.alSeasons.size();
         int[] aiCaseNumbers = new int[iTotalCases];
         int iNextPos = 0;
         int[] aiWork;
         for (int i=0;i<iLimit;i++) {
            // Each season's list was set above when its field was merged, because every season
            // gets a registered field in addSeasonTab.
            aiWork = this.oTitle.alSeasons.get(i).aiCaseNumbers;
            int iLength = aiWork.length;
            System.arraycopy(aiWork, 0, aiCaseNumbers, iNextPos, iLength);
            iNextPos += iLength;
         }
         Arrays.sort(aiCaseNumbers);
         this.oTitle.aiCaseNumbers = aiCaseNumbers;
      }
      return true;
   }
   
   /**
    * When no change is detected, this returns true without writing; a refused merge returns false.
    * On a failed write the baseline is kept, so the edits still count as unsaved.
    */
   public boolean saveChanges() {
      // Shows merge errors, and a refused merge stops before any change check.
      if (!mergeChangedData(SAVE))
         return false;
      // Checks for changes without dialogs; with nothing changed there is nothing to write.
      if (!checkUnsavedChangesNoPrompt(NOSAVE))
         return true;
      try {
         // The store gets both the baseline and the edited title to perform the replacement.
         oDisks.replaceTitle(oTitleClone, oTitle);
      }
      catch (Exception   eE) {
         String szMessage = FmtMisc.formatMessage(FmtRes.locateResource("%NmDVDSaveChangesError").getResource(),
                                                  new String[] {FmtMisc.formatExceptionText(eE)});
         JOptionPane.showMessageDialog(this,
                                     szMessage,
                                     FmtRes.locateResource("%NmDVDSaveChangesErrorTitle").getResource(),
                                     JOptionPane.ERROR_MESSAGE);
         return false;
      }
      // After a successful write the saved state becomes the new baseline.
      oTitleClone = (DBUtDVDDiskTitle) oTitle.clone();
      return true;      
   }
   
   /**
    * Makes oNewTitle the current title: map entries that point to the old title are redirected,
    * the titles map entry is replaced if its lID is present, and the baseline becomes a clone of
    * the new title.
    */
   public void replaceCurrentTitle(DBUtDVDDiskTitle oOldTitle, DBUtDVDDiskTitle oNewTitle) {
      Iterator<Entry<JTextField, Object>> itWork = hmTFToComponent.entrySet().iterator();
      while (itWork.hasNext()) {
         Entry<JTextField, Object> meWork = itWork.next();
         JTextField jtf = meWork.getKey();
         final Object o = meWork.getValue();
         // Putting an existing key only replaces its value, which is not a structural change, so
         // the iteration can continue.
         if (o == oOldTitle)
            hmTFToComponent.put(jtf, oNewTitle);
      }
      // A title not yet stored has no entry here, so the map is left unchanged.
      if (lhmTitles.containsKey(new Long(oOldTitle.lID))) {
         lhmTitles.put(new Long(oOldTitle.lID), oNewTitle);
      }
      oTitleClone = (DBUtDVDDiskTitle) oNewTitle.clone();
      oTitle = oNewTitle;
   }
   
   /**
    * Returning to the title tab while seasons exist recomputes the title's case list from the
    * season fields without dialogs and shows it in the disabled title field.
    */
   public void stateChanged(ChangeEvent cE) {
      if (cE.getSource() != jTabbedPane)
         return;
      if (oTitle.alSeasons == null)
         return;
      if (jTabbedPane.getSelectedIndex() != 0)
         return;
      if (jTabbedPane.getTabCount() <= 1)
            return;

      // With NOSAVE, errors are silent; if a field is invalid the title keeps its last merged
      // list.
      mergeCaseNumbers(NOSAVE);
      String szWork = FmtCnv.rangeArrayToRangeList
                        (FmtCnv.arrayToRangeArray(oTitle.aiCaseNumbers));
      jTextFTitleCases.setText(szWork);
   }
   
   public void focusGained(FocusEvent fE) {
   }
   
   /**
    * Checks a case field when it loses focus for good, ignoring temporary losses such as switching
    * windows. Only mapped fields are checked. Nothing is stored; an invalid list shows the error
    * and takes focus back so the user stays in the field.
    */
   public void focusLost(FocusEvent fE) {
      if (fE.isTemporary())
         return;
      JTextField jtf = (JTextField) fE.getComponent();
      String szRanges = jtf.getText();
      final Object  o;
      if ((o = hmTFToComponent.get(jtf)) == null)
         return;
      DBUtDVDDiskTitle oTitle = null;
      DBUtDVDDiskSeason oSeason = null;
      if (o instanceof DBUtDVDDiskTitle)
         oTitle = (DBUtDVDDiskTitle) o;
      if (o instanceof DBUtDVDDiskSeason) {
         oSeason = (DBUtDVDDiskSeason) o;
         oTitle = oSeason.oTitle;
      }
      try {
         validateRangeList(szRanges, oTitle, oSeason);   
         return;
      }
      catch (Exception   eE) {
         JOptionPane.showMessageDialog
             (null, eE.getMessage(),
              FmtRes.locateResource("%NmDVDDisksCasesError").getResource(),
              JOptionPane.ERROR_MESSAGE);
         jtf.requestFocus();
         return;
      }
   }
   
   /**
    * Turns a range-list string into rows of [start, end] through FmtCnv.rangeListToArray. Null or
    * empty text gives a zero-length array, which callers treat as no cases. Any bound that is zero
    * or negative raises IllegalArgumentException, and its message names the value.
    */
   public int[][] validateRangeList(String szData,
                                   DBUtDVDDiskTitle oTitle,
                                   DBUtDVDDiskSeason oSeason)
      throws NumberFormatException, 
             IllegalArgumentException
   {
      int[][] aiCaseRanges;
      if ((szData == null)
       || (szData.length() == 0))
         return new int[0][0];
         
      aiCaseRanges = FmtCnv.rangeListToArray(szData);
      int iLimit = aiCaseRanges.length;
      int iWork;
      for (int i=0;i<iLimit;i++) {
        // The assignment inside the test leaves iWork holding the bound that failed: the start if
        // it is not positive, otherwise the end.
        if (((iWork = aiCaseRanges[i][0]) <= 0)
         || ((iWork = aiCaseRanges[i][1]) <= 0)) {
           final String[] aszParms = new String[] {Integer.toString(iWork)};
           final String szException = FmtMisc.formatMessage
                                        (FmtRes.locateResource("ErrInvalidCaseNumber"),
                                         aszParms);
            throw new IllegalArgumentException(szException);            
        }
      }
      
      return aiCaseRanges;
   }
   
   /**
    * Runs its work once. With bSave, a silent merge is followed by the changes prompt; OK saves,
    * and a failed save returns false without marking the shutdown. Cancel reverts and continues.
    * It then marks the shutdown and notifies listeners, and returns true once shut down.
    */
   public boolean shutdown(boolean bSave) {

      if (!bShutdown) {
         if (bSave)
            if ((checkUnsavedChanges(NOSAVE))
            &&  (!saveChanges()))
               return false;
         bShutdown = true;
         fireGeneralEndEvent();
      }
      return true;
   }
   
   public void addGeneralEndListener(EvtGeneralEndListener l) {
      // The contains check keeps a listener from being added twice and notified twice.
      if (!vListeners.contains(l)) {
         vListeners.addElement(l);
      }
   }
   
   public void removeGeneralEndListener(EvtGeneralEndListener l) {
      if (vListeners.contains(l)) {
        vListeners.removeElement(l);
      }
   }
   
   /**
    * Notifies each listener registered at the time of the call, in the order they were added, with
    * this editor as the event source.
    */
   public void fireGeneralEndEvent()
   {
      EvtGeneralEndEvent evt = new EvtGeneralEndEvent(this);
      int         iCount;
      Vector<EvtGeneralEndListener> vWork;
      EvtGeneralEndListener l;


      synchronized(this)
      {
         // Iterating over a copy taken under the lock lets listeners add or remove themselves
         // during notification.
         vWork = (Vector) vListeners.clone();
      }

      if((iCount=vWork.size())>0 )
      {
         for (int i=0; i<iCount; i++)
         {
            l = vWork.elementAt(i);
            l.generalEnd(evt);
         }
      }
   }
   
   /**
    * When the display ends, the editor shuts down without saving and posts a closing event. That
    * event runs the Quit path, where shutdown returns true at once because bShutdown is set, so
    * the window is disposed once the merge passes. Events from other sources are ignored.
    */
   public void generalEnd(EvtGeneralEndEvent geEvent) {
      Object  oSource = geEvent.getSource();
      WindowEvent  wEvent = new WindowEvent(this, WindowEvent.WINDOW_CLOSING);
      if (oSource instanceof DBUtDVDDiskDisplay) {
         shutdown(NOSAVE);
         dispatchEvent(wEvent);
         return;
      }
   }

}
