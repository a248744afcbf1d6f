/*
 * Builds a small frame in two steps: the constructor only stores the disks and the filter object,
 * and initialize lays out the widgets, fills them from the filter's current fields and shows the
 * frame. initialize must run before addGeneralEndListener, because the listener vector is created
 * there. Both buttons and the close box lead to shutdown, which fires one end event to the
 * listeners and then sends the frame a closing event that disposes it. Callers read the edited
 * filter through getTitleScreen.
 */
package org.renvotro.dbutils.DVD;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import org.renvotro.event.EvtGeneralEndEvent;
import org.renvotro.event.EvtGeneralEndListener;
import org.renvotro.format.FmtRes;
import org.renvotro.gui.GUIGUI;

/**
 * Frame for editing the filter criteria of a DBUtDVDDiskTitleScreen. OK copies the entered values
 * into it, Cancel and the close box leave it unchanged, and each ends the frame.
 */
class DBUtDVDDiskDisplayTitleScreen extends JFrame implements ActionListener
{
		 
  private	DBUtDVDDisks             oDisks;
  private DBUtDVDDiskTitleScreen   oTitleScreen;
	private Dimension                dimScreen;
	private Toolkit                  toolkit;
	private Point                    ptStart;
	private JLabel                   labelTitle;
	private JTextField               textFieldTitle;
	private JLabel                   labelActorFirst;
  private JTextField               textFieldActorFirst;
  private JLabel                   labelActorLast;
  private JTextField               textFieldActorLast;
  private JCheckBox                cbxOnlyNoURL;
	private JButton                  buttonCancel;
	private JButton                  buttonOK;
	/**
	 * Set once by shutdown, so listeners get at most one end event even though shutdown runs again
	 * when the frame's own closing event arrives.
	 */
	private boolean                  bShutdown = false;
	private Vector<EvtGeneralEndListener> vListeners;
	private String                   szTitle;
	private JScrollPane              jscrp;
	
	protected static final long serialVersionUID = 1L;

	
	DBUtDVDDiskDisplayTitleScreen(DBUtDVDDisks oDisks, DBUtDVDDiskTitleScreen oTitleScreen)
	{
	  super();
	  setVisible(false);
	  setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	  // The close box ends the frame as Cancel does, so the listeners hear of it.
	  addWindowListener(new WindowAdapter()
	  {
	    public void windowClosing(WindowEvent wEvent)
	    {
	      shutdown();
	    }
	  });
	  this.oDisks = oDisks;
	  this.oTitleScreen = oTitleScreen;
	  // With no filter given, a new one is made from oDisks, which reads the actors from it, so
	  // oDisks must not be null in that case.
	  if (oTitleScreen == null)
	  {
	    this.oTitleScreen = new DBUtDVDDiskTitleScreen(this.oDisks);
	  }
	}
	
	void initialize()
	{
	  String szKey = null;
	  Container paneContent   = this.getContentPane();
	  GridBagLayout gb        = new GridBagLayout();
	  GridBagConstraints gbc  = new GridBagConstraints();
	  
	  // The vector is created before the try block, so the catch path can still fire the end event
	  // to an empty list.
	  vListeners = new Vector<EvtGeneralEndListener>();
	  
    try 
    {
      this.toolkit   = this.getToolkit();
      this.dimScreen = toolkit.getScreenSize();

      float fpWidth  = (new Integer(dimScreen.width)).floatValue();
      float fpHeight = (new Integer(dimScreen.height)).floatValue();
      
      // Places the frame a third of the way across and down the screen; on a 1920x1080 screen,
      // 1920*0.33=633.6 and 1080*0.33=356.4 truncate to (633, 356).
      this.ptStart   = new Point((new Float(fpWidth * 0.33f)).intValue(), (new Float(fpHeight * 0.33f)).intValue());
      
      // The same screen gives 633x183, but pack() below resizes the frame to its preferred size,
      // so only the location from this block stays in effect.
      this.setSize((new Float(fpWidth * 0.33f)).intValue(), (new Float(fpHeight * 0.17f)).intValue());
      this.setLocation(this.ptStart);
      this.setTitle(FmtRes.locateResource("%NmDVDDisksTitleScreen").getResource());
      this.setBackground(Color.gray.brighter());
       
      paneContent.setLayout(gb);
      
      labelTitle = new JLabel();
      String szWork = FmtRes.locateResource("%NmDVDDisksTitleContains").getResource();
      labelTitle.setName("Title");
      labelTitle.setText(szWork + ":"); // Text of the label
      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.gridwidth  = 1;
      gbc.gridheight = 1;
      gbc.anchor     = GridBagConstraints.WEST;
      this.getContentPane().add(this.labelTitle, gbc);
      
      this.textFieldTitle = new JTextField(16);
      this.textFieldTitle.setName("TextFieldTitle");
      this.textFieldTitle.setForeground(Color.blue);
      this.textFieldTitle.setFont(new Font("sansserif", Font.BOLD, 14));
      // Each field starts with the filter's current value, so reopening the frame shows the
      // criteria last saved with OK.
      this.textFieldTitle.setText(this.oTitleScreen.szTitleSpec);
      this.textFieldTitle.setEnabled(true);
      gbc.gridx = 1;
      gbc.gridy = 0;
      gbc.gridwidth  = GridBagConstraints.REMAINDER;
      gbc.gridheight = 1;
      gbc.anchor     = GridBagConstraints.WEST;
      paneContent.add(this.textFieldTitle, gbc);
      this.textFieldTitle.requestFocus();
      
      this.labelActorFirst = new JLabel();
      szWork = FmtRes.locateResource("%NmDVDDisksActorFirstContains").getResource();
      this.labelActorFirst.setName("ActorFirst");
      this.labelActorFirst.setText(szWork + ":"); // Text of the label
      gbc.gridx = 0;
      gbc.gridy = 1;
      gbc.gridwidth  = 1;
      gbc.gridheight = 1;
      gbc.anchor     = GridBagConstraints.WEST;
      this.getContentPane().add(this.labelActorFirst, gbc);
      
      this.textFieldActorFirst = new JTextField(16);
      this.textFieldActorFirst.setName("TextFieldActor");
      this.textFieldActorFirst.setForeground(Color.blue);
      this.textFieldActorFirst.setFont(new Font("sansserif", Font.BOLD, 14));
      this.textFieldActorFirst.setText(this.oTitleScreen.szActorFirstSpec);
      this.textFieldActorFirst.setEnabled(true);
      gbc.gridx = 1;
      gbc.gridy = 1;
      gbc.gridwidth  = GridBagConstraints.REMAINDER;
      gbc.gridheight = 1;
      gbc.anchor     = GridBagConstraints.WEST;
      paneContent.add(this.textFieldActorFirst, gbc);
      
      this.labelActorLast = new JLabel();
      szWork = FmtRes.locateResource("%NmDVDDisksActorLastContains").getResource();
      this.labelActorLast.setName("ActorLast");
      this.labelActorLast.setText(szWork + ":"); // Text of the label
      gbc.gridx = 0;
      gbc.gridy = 2;
      gbc.gridwidth  = 1;
      gbc.gridheight = 1;
      gbc.anchor     = GridBagConstraints.WEST;
      this.getContentPane().add(this.labelActorLast, gbc);
      
      this.textFieldActorLast = new JTextField(16);
      this.textFieldActorLast.setName("TextFieldActor");
      this.textFieldActorLast.setForeground(Color.blue);
      this.textFieldActorLast.setFont(new Font("sansserif", Font.BOLD, 14));
      this.textFieldActorLast.setText(this.oTitleScreen.szActorLastSpec);
      this.textFieldActorLast.setEnabled(true);
      gbc.gridx = 1;
      gbc.gridy = 2;
      gbc.gridwidth  = GridBagConstraints.REMAINDER;
      gbc.gridheight = 1;
      gbc.anchor     = GridBagConstraints.WEST;
      paneContent.add(this.textFieldActorLast, gbc);
      
      this.cbxOnlyNoURL = new JCheckBox();
      this.cbxOnlyNoURL.setText(FmtRes.locateResource("%NmDVDDisksOnlyNoURL").getResource());
      this.cbxOnlyNoURL.setFont(new Font("sansserif", Font.BOLD, 14));
      this.cbxOnlyNoURL.setSelected(this.oTitleScreen.bOnlyNoIMDBURL);
      this.cbxOnlyNoURL.setEnabled(true);
      gbc.gridx = 0;
      // Row 4 leaves row 3 empty; GridBagLayout gives an empty row no height, so the checkbox sits
      // directly under the last-name row.
      gbc.gridy = 4;
      gbc.gridwidth  = GridBagConstraints.REMAINDER;
      gbc.gridheight = 1;
      gbc.anchor     = GridBagConstraints.CENTER;
      paneContent.add(this.cbxOnlyNoURL, gbc);
      
      this.buttonCancel = new JButton();
      this.buttonCancel.setName("ButtonCancel");
      szWork = FmtRes.locateResource("%NmCancel").getResource();
      this.buttonCancel.setText(szWork);
      this.buttonCancel.setEnabled(true);
      gbc.gridx = 1;
      gbc.gridy = 8;
      gbc.gridwidth  = 1;
      gbc.gridheight = 1;
      // The 50-pixel top inset separates the buttons from the fields, and the 75-pixel side insets
      // keep Cancel (column 1) and OK (column 2) apart.
      gbc.insets     = new Insets(50, 0, 0, 75);
      gbc.weighty    = 0.00;
      gbc.anchor     = GridBagConstraints.SOUTHWEST;
      paneContent.add(this.buttonCancel, gbc);
      
      this.buttonOK = new JButton();
      this.buttonOK.setName("ButtonOK");
      szWork = FmtRes.locateResource("%NmOK").getResource();
      this.buttonOK.setText(szWork);
      this.buttonOK.setEnabled(true);
      gbc.gridx = 2;
      gbc.gridy = 8;
      gbc.gridwidth  = 1;
      gbc.gridheight = 1;
      gbc.insets     = new Insets(50, 75, 0, 25);
      gbc.weighty    = 0.00;
      gbc.anchor     = GridBagConstraints.SOUTHEAST;
      paneContent.add(this.buttonOK, gbc);
      
      // Both buttons go to the same actionPerformed, which tells them apart by reference.
      this.buttonOK.addActionListener(this);
      this.buttonCancel.addActionListener(this);
      
      this.pack();
      
      this.setVisible(true);
    } 
    catch (Throwable tE) 
    {
      // After the error is shown, shutdown still tells the listeners the frame has ended, so a
      // caller waiting for the end event is not left waiting.
      GUIGUI.showFatalException(tE);
      this.shutdown();
    }
	}
	
	public DBUtDVDDiskTitleScreen getTitleScreen()
	{
	  return this.oTitleScreen;
	}
	
	/**
	 * Only OK writes to the filter, copying all four values at once, so Cancel leaves the earlier
	 * criteria as they were; sources other than buttons are ignored.
	 */
	public void actionPerformed(ActionEvent aEvent)
	{
	  Object o = aEvent.getSource();
	  if (!(o instanceof JButton))
	  {
	    return;
	  }
	  JButton button = (JButton) o;
	  if (button == buttonOK)
	  {
	    this.oTitleScreen.setTitleContainsText(this.textFieldTitle.getText());
	    this.oTitleScreen.setActorFirstContainsText(this.textFieldActorFirst.getText());
	    this.oTitleScreen.setActorLastContainsText(this.textFieldActorLast.getText());
	    this.oTitleScreen.setOnlyNoIMDBURL(this.cbxOnlyNoURL.isSelected());
	  }
	  shutdown();
	}
	
	/**
	 * The flag is set before firing, so the closing event dispatched inside fireGeneralEndEvent,
	 * which calls back into this method, returns at once instead of firing again.
	 */
	public void shutdown()
	{
		if (!bShutdown)
		{
			bShutdown = true;
			fireGeneralEndEvent();
		}
	}
	
	/**
	 * A listener already registered is not added twice, so it gets one call per end event.
	 */
	public void addGeneralEndListener(EvtGeneralEndListener l)
	{
		if (!vListeners.contains(l))
		{
			vListeners.addElement(l);
		}
	}
	
	public void removeGeneralEndListener(EvtGeneralEndListener l)
	{
		if (vListeners.contains(l))
		{
			vListeners.removeElement(l);
		}
	}
	
	/**
	 * Listeners are called before the closing event is sent, so they can still read the widgets
	 * and the filter through this frame.
	 */
	public void fireGeneralEndEvent()
	{
		EvtGeneralEndEvent evt = new EvtGeneralEndEvent(this);
		EvtGeneralEndListener l;
		int iCount;
		Vector<EvtGeneralEndListener> vWork;

		synchronized (this) {
			// Iterating a copy taken under the lock lets a listener add or remove listeners during
			// its callback without changing this loop.
			vWork = (Vector<EvtGeneralEndListener>)vListeners.clone();
		}

		
		if ((iCount = vWork.size()) > 0)
		{
			for (int i = 0; i < iCount; ++i)
			{
				l = vWork.elementAt(i);
				l.generalEnd(evt);
			}
		}
		WindowEvent wEvent = new WindowEvent(this, WindowEvent.WINDOW_CLOSING);
		// With DISPOSE_ON_CLOSE set, this closing event disposes the frame; it also reaches the
		// window listener, which calls shutdown again, where the flag stops it.
		this.dispatchEvent(wEvent);
	}
}
