/*
 * Drives the GUIGUI dialog methods under a real display, with no person at the keyboard. A Swing
 * timer polls for dialogs that have just appeared and hands each one to the next queued action,
 * recording its title as it does so. Each test queues one action per expected dialog, in the order
 * the dialogs will appear, and then calls GUIGUI. The test relies on each GUIGUI call returning
 * only after its action has closed the dialog. Values caught inside actions go into arrays, so the
 * assertions can check them once the calls return.
 */
package org.renvotro.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

/**
 * Runs under a display (e.g. Xvfb :93); a Swing timer answers each dialog that shows with the next
 * queued action and records its title.
 */
public class GUIGUITest
{
	/**
	 * Answers are taken from the front, so their order must match the order in which the dialogs
	 * appear.
	 */
	private final LinkedList<Consumer<JDialog>> llActions = new LinkedList<Consumer<JDialog>>();
	/**
	 * Holds the dialogs already answered, so a dialog that is still closing on the next tick does
	 * not get a second action.
	 */
	private final ArrayList<Window> alSeen = new ArrayList<Window>();
	private final ArrayList<String> alTitles = new ArrayList<String>();
	private Timer timer;

	@Before
	public void startAnswering()
	{
		// Skips the test rather than failing it on a headless machine, where no dialog can show.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
		// The 50 ms ticks of a Swing timer run on the event dispatch thread, so actions may touch
		// components directly.
		timer = new Timer(50, e ->
		{
			for (Window w : Window.getWindows())
			{
				// A dialog is answered only while actions remain; any extra dialog stays open
				// until the test timeout stops the run.
				if ((w instanceof JDialog) && w.isShowing() && !alSeen.contains(w) && !llActions.isEmpty())
				{
					alSeen.add(w);
					alTitles.add(((JDialog)w).getTitle());
					llActions.removeFirst().accept((JDialog)w);
				}
			}
		});
		timer.start();
	}

	@After
	public void stopAnswering()
	{
		// timer stays null when the assumption above skipped the test before the timer was built.
		if (timer != null)
		{
			timer.stop();
		}
	}

	/**
	 * Searches depth first, in child order, for the first component of class cl; when szText is
	 * given, the component must also have exactly that button text. Returns null when nothing
	 * matches.
	 */
	private static <T extends Component> T find(Container c, Class<T> cl, String szText)
	{
		for (Component comp : c.getComponents())
		{
			if (cl.isInstance(comp) && ((szText == null) || szText.equals(((AbstractButton)comp).getText())))
			{
				return cl.cast(comp);
			}
			if ((comp instanceof Container) && (find((Container)comp, cl, szText) != null))
			{
				return find((Container)comp, cl, szText);
			}
		}
		return null;
	}

	private static void ok(JDialog dlg)
	{
		// Uses the look and feel's own OK label, so the click finds the button whatever text the
		// locale gives it.
		find(dlg, AbstractButton.class, UIManager.getString("OptionPane.okButtonText")).doClick();
	}

	private static Object message(JDialog dlg)
	{
		// Returns the message object of the first option pane inside the dialog, as GUIGUI passed
		// it in.
		return find(dlg, JOptionPane.class, null).getMessage();
	}

	private void answer(String szInput)
	{
		// Queues an action that types szInput into the dialog's first text field and presses OK.
		llActions.add(dlg ->
		{
			find(dlg, JTextField.class, null).setText(szInput);
			ok(dlg);
		});
	}

	@Test(timeout = 30000)
	public void exceptionDialogsShowSummaryAndDetails()
	{
		// A one-element array lets the lambda hand a value back, since lambdas capture only
		// effectively final locals.
		String[] aszDetail = new String[1];
		llActions.add(dlg ->
		{
			AbstractButton btn = find(dlg, AbstractButton.class, "Show Details");
			JScrollPane pane = find(dlg, JScrollPane.class, null);
			// Before the click, "false true" means the details pane is hidden and a Print button
			// exists.
			aszDetail[0] = pane.isVisible() + " " + (find(dlg, AbstractButton.class, "Print") != null);
			btn.doClick();
			// After the click the pane must be visible; its text area then holds one "Exception
			// Caught:" block for the exception and one for its cause.
			aszDetail[0] += " " + pane.isVisible() + " " + find(pane, JTextArea.class, null).getText();
			ok(dlg);
		});
		llActions.add(GUIGUITest::ok);
		GUIGUI.showFatalException(new IllegalStateException("boom", new RuntimeException("root")));
		GUIGUI.showRecoverableException(new RuntimeException("again"));
		// The two titles in order show that each call raised exactly one dialog, and that each
		// dialog got the action meant for it.
		assertEquals("[Fatal Error, Recoverable Error]", alTitles.toString());
		assertTrue(aszDetail[0].startsWith("false true true Exception Caught:\nboom\n"));
		assertTrue(aszDetail[0].contains("Exception Caught:\nroot\n"));
	}

	@Test(timeout = 30000)
	public void messagesShowResourceText()
	{
		Object[] aoMessages = new Object[2];
		llActions.add(dlg ->
		{
			aoMessages[0] = message(dlg);
			ok(dlg);
		});
		llActions.add(dlg ->
		{
			aoMessages[1] = find(dlg, JTextArea.class, null).getText();
			ok(dlg);
		});
		// The message comes from the resource key, with "X" substituted, as the expected text
		// below shows.
		GUIGUI.showErrorMessage("%NmErrorOccurred", "ErUnsupportedInputClass", new String[] { "X" });
		// Text over 256 characters is shown in a scrolled text area.
		String szLong = "s".repeat(300);
		// The 300-character substitution pushes the text past 256 characters, so the second action
		// reads it from a text area rather than from the pane's message.
		GUIGUI.showMessage("%RecoverableError", "ErResourceResolutionFailed", new String[] { "p", "b", "c", szLong },
			JOptionPane.INFORMATION_MESSAGE);
		assertEquals("[An Error Occurred, Recoverable Error]", alTitles.toString());
		assertEquals("Unsupported input class X: use a URL, an InputStream or a Reader.", aoMessages[0]);
		assertTrue(((String)aoMessages[1]).endsWith(szLong));
	}

	@Test(timeout = 30000)
	public void promptsRefuseNonNumbersAndTakePasswords()
	{
		Object[] aoError = new Object[1];
		// The queue follows the dialog sequence: the prompt answered "abc", the error dialog it
		// causes, and then the prompt again, answered "42".
		answer("abc");
		llActions.add(dlg ->
		{
			aoError[0] = message(dlg);
			ok(dlg);
		});
		answer("42");
		assertEquals(Integer.valueOf(42), GUIGUI.promptInteger("Case", "Number?"));
		assertEquals("\"abc\" is not a whole number. Enter a number, or press Cancel.", aoError[0]);
		// Pressing Cancel on the prompt makes promptInteger return null.
		llActions.add(dlg -> find(dlg, AbstractButton.class, UIManager.getString("OptionPane.cancelButtonText")).doClick());
		assertEquals(null, GUIGUI.promptInteger("Case", "Number?"));

		llActions.add(dlg ->
		{
			find(dlg, JPasswordField.class, null).setText("s3cret");
			ok(dlg);
		});
		assertEquals("s3cret", GUIGUI.promptPassword("Password?"));
		// Case appears three times: the refused prompt, the prompt that was accepted, and the
		// prompt that was cancelled.
		assertEquals("[Case, An Error Occurred, Case, Case, Enter Password]", alTitles.toString());
	}
}
