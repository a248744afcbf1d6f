package org.renvotro.dbutils.DVD;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.util.TimerTask;

import javax.swing.JTree;

/**
 * Timer task that replays a stored mouse event on the AWT event queue.
 */
class DBUtDVDDiskDisplayTimerTask extends TimerTask
{
	private JTree  jtree;
	private Toolkit toolkit;
	private MouseEvent mE;
	
  public DBUtDVDDiskDisplayTimerTask(JTree jtree, Toolkit toolkit, MouseEvent mE)
  {
  	super();
  	this.jtree   = jtree;
  	this.toolkit = toolkit;
  	this.mE      = mE;
  }
  
  /**
   * Posting to the system queue makes listeners receive the copy on the event dispatch thread, not
   * on the timer thread. The copy is a press, as the tree toggles only on a press, with the click
   * count set to 99; it keeps the click's other fields. The display's click listener gets no presses.
   */
  public void run() 
  {
  	/*
  	 * Clone passed event as a press with a click count of 99 and post it to the system event queue.
  	 */
  	
  	MouseEvent mE2 = new MouseEvent((Component)mE.getSource(), MouseEvent.MOUSE_PRESSED, mE.getWhen(), mE.getModifiers(), 
  			                                mE.getX(), mE.getY(), mE.getXOnScreen(), mE.getYOnScreen(), 99, mE.isPopupTrigger(), mE.getButton());
  	this.toolkit.getSystemEventQueue().postEvent(mE2);
  	
  }
}
