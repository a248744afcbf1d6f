/*
 * Shows the titles held by a DBUtDVDDisks store as a tree of titles and their seasons, and lets
 * the user filter, add, edit and delete titles, set or open a title's web address, and list or
 * look up case numbers. initialize builds the menus and the row popup, then calls createTree,
 * which rebuilds the whole tree whenever the data or the filter changes and keeps the old scroll
 * position. The screen and editor dialogs disable this frame and report back through generalEnd,
 * which rebuilds the tree and enables the frame again. Tree clicks are split into popup, double
 * click (open the address) and a delayed single click run on a daemon timer. shutdown runs once,
 * notifies general-end listeners and closes the frame.
 */
package org.renvotro.dbutils.DVD;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.BitSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.jdesktop.jdic.browser.WebBrowser;
import org.jdesktop.jdic.desktop.Desktop;
import org.renvotro.event.EvtGeneralEndEvent;
import org.renvotro.event.EvtGeneralEndListener;
import org.renvotro.format.FmtCnv;
import org.renvotro.format.FmtMisc;
import org.renvotro.format.FmtRes;
import org.renvotro.gui.GUIGUI;
import org.renvotro.text.TxtTxt;

/**
 * Acts as the action listener for every menu item except the enforce-cases check box, and as the
 * general-end listener for the dialogs it opens.
 */
class DBUtDVDDiskDisplay extends JFrame
	implements ActionListener, EvtGeneralEndListener {
	private DBUtDVDDisks oDisks;
	/**
	 * The map returned by oDisks.getTitles(), fetched again on each createTree; iteration follows
	 * its insertion order, and setURL writes updated titles back into it.
	 */
	private LinkedHashMap<Long, DBUtDVDDiskTitle> lhmTitles;

	private JMenuBar menuBar;
	private JMenu menuFile;
	private JMenu menuOptions;
	private JMenuItem  menuItemScreen;
	private JMenuItem  menuItemNewTitle;
	private JMenuItem  menuItemShowCaseMap;
	private JMenuItem  menuItemIdentifyCase;
	private JMenuItem  menuItemQuit;

	private JCheckBoxMenuItem menuItemEnforceCases;

	private JPopupMenu popupMenu;
	private JMenuItem  menuItemShowURL;
	private JMenuItem  menuItemSetURL;
	private JMenuItem  menuItemEditTitle;
	private JMenuItem  menuItemDeleteTitle;

	private Dimension dimScreen;
	private Toolkit toolkit;
	private Point ptStart;
	private JFrame jfrmBrowser;
	private WebBrowser webBrowser;
	private JTree jtree;
	private DefaultMutableTreeNode nodeRoot;
	/**
	 * Path under the pointer at the most recent tree click, or null if no row was there; popup
	 * actions and showURL(null) resolve their title from it.
	 */
	private TreePath trPath;

	private DBUtDVDDiskTitleScreen oTitleScreen;

	/**
	 * Makes shutdown run at most once, even though it is reached from the menu, from the close box
	 * and from failures.
	 */
	private boolean bShutdown = false;
	private Vector<EvtGeneralEndListener> vListeners;

	private String szTitle;
	private JScrollPane jscrp = null;
	/**
	 * Time of the last single click that has not yet been paired; reset to 0 once a pair is found
	 * so a third click starts a new pair.
	 */
	private long lLastClickTime = 0L;

	private Timer oTimer;
	/**
	 * Most recent delayed single-click task; a later double click cancels only this one.
	 */
	private DBUtDVDDiskDisplayTimerTask oTimerTask;

	protected static final long serialVersionUID = 1L;

	/**
	 * Stores the store and the listener list only; initialize must be called next to build and
	 * show the frame.
	 */
	DBUtDVDDiskDisplay(DBUtDVDDisks pDisks) {
		setVisible(false);
		oDisks=pDisks;
		vListeners=new Vector<EvtGeneralEndListener>();
	}

	void initialize() {
		WindowAdapter wA;
		wA = new WindowAdapter() {
			public void windowClosing(WindowEvent wEvent) {
				Window w=wEvent.getWindow();
				if(!(w instanceof DBUtDVDDiskDisplay)) return;
				w.dispose();
				removeWindowListener(this);
				// The listener removes itself before calling shutdown, so the closing event that
				// shutdown dispatches is not handled here a second time.
				shutdown();
			}
		};

		Container paneContent=getContentPane();

		try {
			toolkit=getToolkit();

			dimScreen=toolkit.getScreenSize();
			// Size is 67% by 75% of the screen, placed one fifth in from the top left: a 1920x1080
			// screen gives 1286x810 at (384,216).
			float fpWidth=new Integer(dimScreen.width).floatValue();
			float fpHeight=new Integer(dimScreen.height).floatValue();
			ptStart=new Point(dimScreen.width/5,
				dimScreen.height/5);

			setSize(new Float(fpWidth*0.67f).intValue(),
				new Float(fpHeight*0.75f).intValue());
			setLocation(ptStart);
			setTitle(
				FmtRes.locateResource("%NmDVDDisksDatabaseDisplay").
				getResource());
			setBackground(Color.gray.brighter());
			paneContent.setLayout(new BorderLayout());

			addWindowListener(wA);

			menuBar=new JMenuBar();

			menuFile=new JMenu(FmtRes.locateResource("%NmFile").
				getResource());

			menuItemScreen=new JMenuItem(FmtRes.locateResource("%NmDVDDisksTitleScreen").getResource());
			menuItemScreen.setEnabled(true);
			menuFile.add(menuItemScreen);

			menuItemNewTitle=new JMenuItem(FmtRes.locateResource("%NmDVDDisksNewTitle").getResource());
			menuItemNewTitle.setEnabled(true);
			menuFile.add(menuItemNewTitle);

			menuItemShowCaseMap=new JMenuItem(FmtRes.locateResource("%NmDVDDisksShowCaseMap").getResource());
			menuItemShowCaseMap.setEnabled(true);
			menuFile.add(menuItemShowCaseMap);

			menuItemIdentifyCase=new JMenuItem(FmtRes.locateResource("%NmDVDDisksIdentifyCase").getResource());
			menuItemIdentifyCase.setEnabled(true);
			menuFile.add(menuItemIdentifyCase);

			menuItemQuit=new JMenuItem(FmtRes.locateResource("%NmQuit").
				getResource());
			menuItemQuit.setEnabled(true);
			menuFile.add(menuItemQuit);

			menuBar.add(menuFile);

			menuOptions=new JMenu(FmtRes.locateResource("%NmOptions").
				getResource());

			menuItemEnforceCases=new JCheckBoxMenuItem(FmtRes.locateResource("%NmDVDEnforceCases").
				getResource());
			menuItemEnforceCases.setEnabled(true);
			// Checked at start; its state is read when each editor is created, so toggling it
			// affects only editors opened afterwards.
			menuItemEnforceCases.setState(true);
			menuOptions.add(menuItemEnforceCases);

			menuBar.add(menuOptions);

			setJMenuBar(menuBar);

			popupMenu=new JPopupMenu();

			menuItemShowURL=new JMenuItem(
				FmtRes.locateResource("%NmDVDShowURL").getResource());
			menuItemShowURL.setEnabled(true);
			popupMenu.add(menuItemShowURL);

			menuItemSetURL=new JMenuItem(FmtRes.locateResource("%NmDVDSetURL").
					getResource());
			menuItemSetURL.setEnabled(true);
			popupMenu.add(menuItemSetURL);

			menuItemEditTitle=new JMenuItem(
				FmtRes.locateResource("%NmDVDEditTitle").getResource());
			menuItemEditTitle.setEnabled(true);
			popupMenu.add(menuItemEditTitle);

			menuItemDeleteTitle=new JMenuItem(
				FmtRes.locateResource("%NmDVDDeleteTitle").getResource());
			menuItemDeleteTitle.setEnabled(true);
			popupMenu.add(menuItemDeleteTitle);

			// Builds the tree before the timer exists, but the frame is not visible until the end,
			// so no click can reach the listener before oTimer is set.
			createTree();

			// Daemon timer, so pending single-click tasks do not keep the JVM running after the
			// frames close.
			oTimer=new Timer(true);

			menuItemScreen.addActionListener(this);
			menuItemNewTitle.addActionListener(this);
			menuItemEditTitle.addActionListener(this);
			menuItemDeleteTitle.addActionListener(this);
			menuItemShowCaseMap.addActionListener(this);
			menuItemIdentifyCase.addActionListener(this);
			menuItemQuit.addActionListener(this);
			menuItemSetURL.addActionListener(this);
			menuItemShowURL.addActionListener(this);

			setVisible(true);
		} catch (Throwable tE) {
			GUIGUI.showFatalException(tE);
			shutdown();
		}
	}

	/**
	 * Rebuilds the tree from scratch: titles rejected by the current title screen are skipped, a
	 * null screen shows all, and each kept title gets one child node per season in list order. The
	 * old scroll pane is replaced and its scroll position carried over as a fraction of each bar's
	 * range.
	 */
	private void createTree() {
		DBUtDVDDiskSeason oSeason;
		DBUtDVDDiskTitle oTitle;
		DefaultMutableTreeNode nodeTitle;
		DefaultMutableTreeNode nodeSeason;
		Iterator<Map.Entry<Long, DBUtDVDDiskTitle>> itTitles;
		MouseAdapter mA=new MouseAdapter() {
			public void mouseClicked(MouseEvent mE) {
				// Row index is -1 when the pointer is not over a row.
				int	selRow=jtree.getRowForLocation(mE.getX(),mE.getY());
				long lWhen=mE.getWhen();
				int iNumClicks=mE.getClickCount();
				trPath=jtree.getPathForLocation(mE.getX(),mE.getY());

				// Right button shows the popup only over a row; it returns before the double-click
				// logic either way, so it never opens an address or schedules a task.
				if((mE.getModifiers() & InputEvent.BUTTON3_MASK)!=0) {
					if(selRow != -1)
						popupMenu.show(mE.getComponent(),
							mE.getX(),mE.getY());
					return;
				}

				// The tree's toggle click count is set to 99 when it is built. The timer task's
				// copy that makes the tree expand or collapse carries that count as a press,
				// which this listener does not get; a click with that count is ignored too.
				if(iNumClicks==99) return;

				// Two single clicks within a second count as a double click
				if(iNumClicks==1) {
					// Absolute difference, so the order of the two timestamps does not matter.
					// Example: clicks at 5000 and 5600 ms give 600, below 1000, so the second
					// counts as a double click.
					long lDiff=lWhen-lLastClickTime;
					if(lDiff < 0L) lDiff= -lDiff;
					if(lDiff < 1000L) {
						iNumClicks=2;
						lLastClickTime=0L;
					} else
						lLastClickTime=lWhen;
				}

				// A double click cancels the pending single-click task, so the row does not also
				// toggle, and opens the clicked title's address; a single click defers its action
				// by one second through the timer task.
				if(selRow != -1) {
					if(iNumClicks==2) {
						if(oTimerTask != null)
							oTimerTask.cancel();
						showURL(null);
					} else {
						oTimerTask=new
							DBUtDVDDiskDisplayTimerTask(
							jtree,toolkit,mE);
						oTimer.schedule(oTimerTask,1000L);
					}
				}
			}
		};

		int i;
		int iLimit;

		Container paneContent=getContentPane();

		nodeRoot=new DefaultMutableTreeNode(
			FmtRes.locateResource("%NmDVDDisksTitles").getResource());
		// Title list is read from the store again so additions and deletions appear.
		lhmTitles=oDisks.getTitles();
		itTitles=lhmTitles.entrySet().iterator();
		while(itTitles.hasNext()) {
			Map.Entry<Long, DBUtDVDDiskTitle> meTitles=itTitles.next();
			oTitle=meTitles.getValue();
			if(oTitleScreen != null)
				if(!oTitleScreen.matches(oTitle)) continue;
			nodeTitle=new DefaultMutableTreeNode();
			nodeRoot.add(nodeTitle);
			if(oTitle.alSeasons != null) {
				iLimit=oTitle.alSeasons.size();
				for(i=0;i<iLimit;i++) {
					oSeason=oTitle.alSeasons.get(i);
					nodeSeason=new DefaultMutableTreeNode(oSeason);
					nodeTitle.add(nodeSeason);
				}
			}
			// User object is set after the seasons are added; the tree labels each node with its
			// user object's text, and season objects carry oTitle back to their owning title.
			nodeTitle.setUserObject(oTitle);
		}

		// Old pane must be removed, or it would stay a child of the content pane next to the new
		// one.
		if(jscrp != null)
			paneContent.remove(jscrp);
		jtree=new JTree(nodeRoot);
		jtree.addMouseListener(mA);
		// A count no real click reaches, so an ordinary double click opens the address instead of
		// expanding or collapsing the row.
		jtree.setToggleClickCount(99);


		float fpHorizPct;
		float fpVertPct;

		if(jscrp != null) {
			JScrollBar jsb = jscrp.getHorizontalScrollBar();
			int iHorizMin = jsb.getMinimum();
			int iHorizMax = jsb.getMaximum();
			int iHorizVal = jsb.getValue();
			jsb = jscrp.getVerticalScrollBar();
			int iVertMin = jsb.getMinimum();
			int iVertMax = jsb.getMaximum();
			int iVertVal = jsb.getValue();

			// Position as a fraction of the range. Example: min 0, max 2000, value 500 gives 0.25.
			// A zero range makes 0/0, which is NaN and casts to 0 below.
			fpHorizPct=(float)iHorizVal/(iHorizMax - iHorizMin);
			fpVertPct=(float)iVertVal/(iVertMax - iVertMin);

		} else {
			fpHorizPct=0.0f;
			fpVertPct=0.0f;
		}

		jscrp=new JScrollPane(jtree);
		paneContent.add(jscrp,BorderLayout.CENTER);
		// Lays out the new pane so its scroll bars have ranges from the new tree before positions
		// are restored; 0.25 of a new 2400 range gives 600.
		validate();

		JScrollBar jsb=jscrp.getHorizontalScrollBar();
		int iHorizMin=jsb.getMinimum();
		int iHorizMax=jsb.getMaximum();
		int iHorizVal=(int)(fpHorizPct * (iHorizMax - iHorizMin));
		jsb.setValue(iHorizVal);
		jsb=jscrp.getVerticalScrollBar();
		int iVertMin=jsb.getMinimum();
		int iVertMax=jsb.getMaximum();
		int iVertVal=(int)(fpVertPct * (iVertMax - iVertMin));
		jsb.setValue(iVertVal);
	}

	public void actionPerformed(ActionEvent aEvent) {
		Object o=aEvent.getSource();
		if(!(o instanceof JMenuItem)) return;
		// Sources are compared one by one; only the item that fired matches, and the popup items
		// depend on trPath from the click that opened the popup.
		if(aEvent.getSource() == menuItemScreen) screenTitleDialog();
		if(aEvent.getSource() == menuItemNewTitle) addTitleDialog();
		if(aEvent.getSource() == menuItemEditTitle) editTitleDialog();
		if(aEvent.getSource() == menuItemDeleteTitle) deleteTitleDialog();
		if(aEvent.getSource() == menuItemShowCaseMap) showCaseMap();
		if(aEvent.getSource() == menuItemIdentifyCase) identifyCase();
		if(aEvent.getSource() == menuItemQuit) shutdown();
		if(aEvent.getSource() == menuItemSetURL) setURL(false,null);
		if(aEvent.getSource() == menuItemShowURL) showURL(null);
	}

	/**
	 * Opens the filter dialog seeded with the current title screen and disables this frame until
	 * the dialog reports back through generalEnd.
	 */
	public void screenTitleDialog() {
		DBUtDVDDiskDisplayTitleScreen oDisplayTitleScreen =
			new DBUtDVDDiskDisplayTitleScreen(oDisks,oTitleScreen);
		oDisplayTitleScreen.initialize();
		oDisplayTitleScreen.addGeneralEndListener(this);
		oDisplayTitleScreen.setVisible(true);
		setEnabled(false);
	}

	/**
	 * New title: the editor gets no title to edit and the current enforce-cases state.
	 */
	public void addTitleDialog() {
		DBUtDVDDiskDisplayEditor oEditor=
			new DBUtDVDDiskDisplayEditor(true,oDisks,this,null,
				menuItemEnforceCases.getState());
		oEditor.initialize();
		oEditor.addGeneralEndListener(this);
		oEditor.setVisible(true);
		setEnabled(false);
	}

	public void editTitleDialog() {
		DBUtDVDDiskTitle oTitle=null;

		// trPath is the path under the last mouse click. The popup is shown only over a row, so it
		// points at the root, a title or a season.
		DefaultMutableTreeNode node=
			(DefaultMutableTreeNode)trPath.getLastPathComponent();
		Object oUser=node.getUserObject();

		// A season node resolves to the title that owns it. The root, whose user object is a
		// String, yields no title, as in showURL.
		if(oUser instanceof DBUtDVDDiskSeason) {
			oTitle=((DBUtDVDDiskSeason)oUser).oTitle;
		} else if(oUser instanceof DBUtDVDDiskTitle) {
			oTitle=(DBUtDVDDiskTitle)oUser;
		}
		if(oTitle==null) return;
		DBUtDVDDiskDisplayEditor oEditor;
		try {
			oEditor=new DBUtDVDDiskDisplayEditor(false,oDisks,this,oTitle,
				menuItemEnforceCases.getState());
			oEditor.initialize();
		} catch(Throwable tE) {
			return;
		}
		oEditor.addGeneralEndListener(this);
		oEditor.setVisible(true);
		setEnabled(false);
	}

	/**
	 * Resolves the title the same way as editTitleDialog, asks for confirmation, deletes it from
	 * the store through replaceTitle(title, null) and rebuilds the tree.
	 */
	public void deleteTitleDialog() {
		DBUtDVDDiskTitle oTitle=null;

		DefaultMutableTreeNode node=
			(DefaultMutableTreeNode)trPath.getLastPathComponent();
		Object oUser=node.getUserObject();

		if(oUser instanceof DBUtDVDDiskSeason) {
			oTitle=((DBUtDVDDiskSeason)oUser).oTitle;
		} else if(oUser instanceof DBUtDVDDiskTitle) {
			oTitle=(DBUtDVDDiskTitle)oUser;
		}
		if(oTitle==null) return;

		int iResult=JOptionPane.showConfirmDialog(this,
			FmtRes.locateResource("%NmDVDDisksDeleteTitleQuery").
				getResource(),
			FmtRes.locateResource("%NmDVDDisksDeleteTitleQueryTitle").
				getResource(),
			JOptionPane.OK_CANCEL_OPTION,
			JOptionPane.QUESTION_MESSAGE);

		// Only OK falls through to the deletion.
		switch(iResult) {
			case JOptionPane.CANCEL_OPTION: return;
			case JOptionPane.CLOSED_OPTION: return;
		}

		try {
			oDisks.replaceTitle(oTitle,null);
		} catch(Exception eE) {
			String szMessage=FmtMisc.formatMessage(
				FmtRes.locateResource("%NmDVDDeleteTitleError").getResource(),
				new String[]{FmtMisc.formatExceptionText(eE)});
			JOptionPane.showMessageDialog(this,szMessage,
				FmtRes.locateResource("%NmDVDDeleteTitleErrorTitle").
					getResource(),
				JOptionPane.ERROR_MESSAGE);
			// On failure the tree is left as it was.
			return;
		}
		// Rebuild rereads the store, so the deleted title disappears.
		createTree();
	}

	/**
	 * Title comes from the argument or, if null, from the clicked node. The stored address is used
	 * when it is non-blank and parses; otherwise a search address is built from the title, with
	 * spaces turned into plus signs, so "The Wire" becomes q=The+Wire.
	 */
	public void showURL(DBUtDVDDiskTitle oTitleToUse) {
		DBUtDVDDiskTitle oTitle=null;
		URL url;
		URL urlDefault;

		urlDefault=null;

		if(oTitleToUse==null) {
			DefaultMutableTreeNode node=
				(DefaultMutableTreeNode)trPath.getLastPathComponent();
			Object oUser=node.getUserObject();

			oTitle=null;
			if(oUser instanceof DBUtDVDDiskSeason)
				oTitle=((DBUtDVDDiskSeason)oUser).oTitle;
			if(oUser instanceof DBUtDVDDiskTitle)
				oTitle=(DBUtDVDDiskTitle)oUser;
		} else
			oTitle=oTitleToUse;
		if(oTitle==null) return;

		// Fallback is built first so each branch below can use it; if it fails to parse it stays
		// null.
		try {
			urlDefault=new URL("http://www.imdb.com/find?s=all&q="+
				TxtTxt.replaceAll(oTitle.szTitle," ","+")+"&x=0&y=0");
		} catch(Exception eE) {}
		String szWork;

		if(oTitle.szURL != null)
			if((szWork=oTitle.szURL.trim()).length()> 0) {
				try {
					url=new URL(szWork);
				} catch(Exception eE) {
					url=urlDefault;
				}
			} else
				url=urlDefault;
		else
			url=urlDefault;

		// Opens the address in the desktop browser through JDIC; a failure shows the exception and
		// shuts the display down.
		try {
			Desktop.browse(url);
		} catch(Exception eE) {
			GUIGUI.showFatalException(eE);
			shutdown();
		}
	}

	/**
	 * Takes a new address from the system clipboard text, checks that it parses, stores it on the
	 * title together with a title key cut from it, saves titles that already have an ID and
	 * refreshes the tree. bQuiet suppresses only the notice; errors are still shown.
	 */
	public void setURL(boolean bQuiet, DBUtDVDDiskTitle oTitleToUse) {
		DBUtDVDDiskTitle oTitle=null;

		Object oUser;

		if(oTitleToUse==null) {
			DefaultMutableTreeNode node=
				(DefaultMutableTreeNode)trPath.getLastPathComponent();
			oUser=node.getUserObject();

			if(oUser instanceof DBUtDVDDiskSeason) {
				oTitle=((DBUtDVDDiskSeason)oUser).oTitle;
			} else if(oUser instanceof DBUtDVDDiskTitle) {
				oTitle=(DBUtDVDDiskTitle)oUser;
			}
		} else
			oTitle=oTitleToUse;
		if(oTitle==null) return;

		boolean bGoodURL;
		Clipboard clipboard=toolkit.getSystemClipboard();
		String szNewURL;
		try {
			// A clipboard without text, or any read failure, leaves null, which leads to the
			// clipboard-empty error.
			szNewURL=(String)clipboard.getData(DataFlavor.stringFlavor);
		} catch(Exception eE) {
			szNewURL=null;
		}
		if(szNewURL != null) {
			try {
				new URL(szNewURL);
				bGoodURL=true;
			} catch(Exception eE) {
				bGoodURL=false;
			}

			if(bGoodURL) {
				if(!bQuiet)
					GUIGUI.showMessage("%NmNotice","InfUpdatingDVDURL",
						new String[]{oTitle.szTitle,szNewURL},
						JOptionPane.INFORMATION_MESSAGE);
				oTitle.szURL=szNewURL;
				oTitle.szTitleKey=szNewURL.trim().substring(
					szNewURL.trim().lastIndexOf("/tt")+1);
				if(oTitle.szTitleKey.endsWith("/"))
					oTitle.szTitleKey=oTitle.szTitleKey.
						substring(0,oTitle.szTitleKey.length()-1);
				// Only titles with a positive ID are written back to the store; others change only
				// in memory.
				if(oTitle.lID > 0) {
					try {
						oDisks.replaceTitle(oTitle,oTitle);
					} catch(Exception eE) {
						GUIGUI.showFatalException(eE);
						shutdown();
					}
				}
				// Rebuild only when the title is among those shown; put under an existing key
				// keeps its place in the map's order.
				if(lhmTitles.containsKey(new Long(oTitle.lID))) {
					lhmTitles.put(new Long(oTitle.lID),oTitle);
					createTree();
					setVisible(true);
				}
			} else
				GUIGUI.showErrorMessage("%NmErrorOccurred","ErInvalidURL",
					new String[]{szNewURL});
		} else
			GUIGUI.showErrorMessage("%NmErrorOccurred","ErClipBoardEmpty",
				null);
	}

	/**
	 * Two passes over all titles: the first finds the highest case number to size the bit set, the
	 * second marks each used number. Reading the set bits gives the distinct numbers in ascending
	 * order, so duplicates collapse; with no cases the array is empty.
	 */
	public void showCaseMap() {
		Iterator<Map.Entry<Long, DBUtDVDDiskTitle>> itWork;
		Map.Entry<Long, DBUtDVDDiskTitle> meWork;
		int iIndex;
		int iLimit;
		int[] aiCaseNumbers;
		String szWork;

		DBUtDVDDiskTitle oTitle;

		int iMaxCaseNum=-1;

		itWork=lhmTitles.entrySet().iterator();
		while(itWork.hasNext()) {
			meWork=itWork.next();
			oTitle=meWork.getValue();
			iLimit=oTitle.aiCaseNumbers.length;
			for(int i=0;i<iLimit;i++)
				if(oTitle.aiCaseNumbers[i] > iMaxCaseNum)
					iMaxCaseNum=oTitle.aiCaseNumbers[i];
		}

		BitSet bs=new BitSet(iMaxCaseNum+1);
		itWork=lhmTitles.entrySet().iterator();
		while(itWork.hasNext()) {
			meWork=itWork.next();
			oTitle=meWork.getValue();
			iLimit=oTitle.aiCaseNumbers.length;
			for(int i=0;i<iLimit;i++)
				bs.set(oTitle.aiCaseNumbers[i]);
		}

		aiCaseNumbers=new int[bs.cardinality()];

		iIndex=0;
		for(int i=bs.nextSetBit(0);i>=0;i=bs.nextSetBit(i+1))
			aiCaseNumbers[iIndex++]=i;

		// Numbers are turned into ranges and formatted as text; each ", " separator in that text
		// becomes a line break, giving one entry per line.
		szWork=FmtCnv.rangeArrayToRangeList(
			FmtCnv.arrayToRangeArray(aiCaseNumbers));
		szWork=TxtTxt.replaceAll(szWork,", ","\n");

		JTextArea textArea=new JTextArea(12,40);
		textArea.setText(szWork);
		textArea.setName("TextArea");
		textArea.setEditable(false);
		textArea.setEnabled(true);
		JScrollPane paneScroll=new JScrollPane(textArea);
		paneScroll.getVerticalScrollBar().setValue(0);
		paneScroll.getHorizontalScrollBar().setValue(0);

		String szTitle=FmtRes.locateResource("%NmDVDDisksCaseMap").
			getResource();
		JOptionPane.showMessageDialog(null,paneScroll,szTitle,
			JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Asks for a case number, returning on cancel (null), then lists every title whose case array
	 * contains it under a header written before the first match, or a not-found message. A title
	 * is appended once for each matching entry in its array.
	 */
	public void identifyCase() {
		Iterator<Map.Entry<Long, DBUtDVDDiskTitle>> itWork;
		Map.Entry<Long, DBUtDVDDiskTitle> meWork;
		StringBuilder szb=new StringBuilder();
		int iCaseNum;

		DBUtDVDDiskTitle oTitle;

		String szTitle=FmtRes.locateResource("%NmDVDDisksIdentifyCase").
			getResource();
		String szPromptMessage=FmtRes.locateResource(
			"InfDVDDisksEnterIdentifyingCaseNumber").getResource();
		Integer oICaseNum=GUIGUI.promptInteger(szTitle,szPromptMessage);
		if(oICaseNum==null) return;
		iCaseNum=oICaseNum.intValue();

		itWork=lhmTitles.entrySet().iterator();
		boolean bTitleFound=false;
		while(itWork.hasNext()) {
			meWork=itWork.next();
			oTitle=meWork.getValue();
			int iLimit=oTitle.aiCaseNumbers.length;
			for(int i=0;i<iLimit;i++) {
				if(oTitle.aiCaseNumbers[i] == iCaseNum) {
					if(!bTitleFound)
						szb.append(FmtMisc.formatMessage(
							FmtRes.locateResource(
								"InfDVDDisksIdentifyCaseNumberHeader").
								getResource(),
							new String[]{Integer.toString(iCaseNum)}));
					szb.append('\n');
					szb.append(oTitle.szTitle);
					bTitleFound=true;
				}
			}
		}
		if(!bTitleFound) {
			szb.append(FmtMisc.formatMessage(
				FmtRes.locateResource("InfDVDDisksNoCase").
					getResource(),new String[]{Integer.toString(iCaseNum)}));
		}

		JTextArea textArea=new JTextArea(12,40);
		textArea.setText(szb.toString());
		textArea.setName("TextArea");
		textArea.setEditable(false);
		textArea.setEnabled(true);
		JScrollPane paneScroll=new JScrollPane(textArea);
		paneScroll.getVerticalScrollBar().setValue(0);
		paneScroll.getHorizontalScrollBar().setValue(0);

		JOptionPane.showMessageDialog(null,paneScroll,szTitle,
			JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Sets the flag before firing, so a shutdown reached again from the dispatched closing event
	 * returns at once; the timer is cancelled last, dropping pending click tasks.
	 */
	public void shutdown() {
		if(bShutdown) return;
		bShutdown=true;

		fireGeneralEndEvent();

		if(oTimer != null)
			oTimer.cancel();
	}

	/**
	 * Duplicates are ignored, so a listener is notified once per event.
	 */
	public void addGeneralEndListener(EvtGeneralEndListener l) {
		if(!vListeners.contains(l)) vListeners.addElement(l);
	}

	public void removeGeneralEndListener(EvtGeneralEndListener l) {
		if(vListeners.contains(l)) vListeners.removeElement(l);
	}

	/**
	 * Listeners are notified from a copy taken under the lock, so they can add or remove listeners
	 * while being called.
	 */
	public void fireGeneralEndEvent() {
		EvtGeneralEndEvent evt=new EvtGeneralEndEvent(this);

		Vector<EvtGeneralEndListener> vWork;
		int iCount;
		EvtGeneralEndListener l;

		synchronized(this) {
			vWork=(Vector<EvtGeneralEndListener>)vListeners.clone();
		}

		iCount=vWork.size();
		if(iCount > 0)
			for(int i=0;i<iCount;i++) {
				l=vWork.elementAt(i);
				l.generalEnd(evt);
			}

		// Sends a closing event to this frame; when shutdown began from the menu or a failure, the
		// listener from initialize disposes the frame; when it began at the close box, that
		// listener was already removed.
		WindowEvent wEvent = new WindowEvent(this,WindowEvent.WINDOW_CLOSING);
		dispatchEvent(wEvent);
	}

	/**
	 * Called when a dialog opened here finishes: a title screen dialog supplies the new filter, an
	 * editor only requires a rebuild; both then enable the frame again. Events from other sources
	 * are ignored.
	 */
	public void generalEnd(EvtGeneralEndEvent geEvent) {
		Object oSource=geEvent.getSource();
		if(oSource instanceof DBUtDVDDiskDisplayTitleScreen) {
			DBUtDVDDiskDisplayTitleScreen oTSDisplay=
				(DBUtDVDDiskDisplayTitleScreen)oSource;
			// Filter the dialog ended with; createTree shows every title when it is null.
			oTitleScreen=oTSDisplay.getTitleScreen();
			createTree();
			setEnabled(true);
			setVisible(true);
			return;
		}
		if(oSource instanceof DBUtDVDDiskDisplayEditor) {
			createTree();
			setEnabled(true);
			setVisible(true);
			return;
		}
	}
}
