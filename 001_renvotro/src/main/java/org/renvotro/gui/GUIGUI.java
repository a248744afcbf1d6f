package org.renvotro.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.renvotro.format.FmtMisc;
import org.renvotro.format.FmtRes;

/**<PRE><CODE><B>
 * This class contains static methods related to GUI centric functions.
 * </B></CODE></PRE>
 *
 */
public class GUIGUI
{
	/***********************************************************************************
	 * This method displays the provided exception as a fatal error.
	 * @param  tE       Throwable, the exception captured by the calling routine
	 ***********************************************************************************/
	public static void showFatalException(Throwable tE)
	{
		// The title key is resolved through FmtRes, so a missing "%FatalError" entry raises
		// MissingResourceException before any dialog appears.
		showException("%FatalError", tE);
	}

	/***********************************************************************************
	 * This method displays the provided exception as a recoverable error.
	 * @param  tE       Throwable, the exception captured by the calling routine
	 ***********************************************************************************/
	public static void showRecoverableException(Throwable tE)
	{
		showException("%RecoverableError", tE);
	}

	/***********************************************************************************
	 * This method does the actual work for the callers for this class.
	 * @param  szTitleKey           String
	 * @param   tE                  Throwable
	 ***********************************************************************************/
	public static void showException(String szTitleKey, Throwable tE)
	{
		String   szDetail = FmtMisc.formatExceptionText(tE);
		String   szSummary;
		String   szTitle;
		int      iIndex;

		//
		// Determine the second line break in the exception text and use the text up to it as summary
		//

		iIndex = szDetail.indexOf('\n') + 1;
		iIndex = szDetail.indexOf('\n', iIndex);
		szSummary = szDetail.substring(0, iIndex);

		//
		// Set error dialog title message
		//

		szTitle = FmtRes.locateResource(szTitleKey).getResource();

		//
		// Display exception to user
		//

		GUISummaryDetail  oDisplay = new GUISummaryDetail(szSummary, szDetail, -1, -1, 0.5f, 0.75f);
		JOptionPane       optPane  = new JOptionPane(oDisplay, JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION);
		JDialog           oDialog  = optPane.createDialog(szTitle);

		// Must precede setVisible: the dialog is modal, so setVisible returns only after it
		// closes, and the check box repacks this dialog while it is open.
		oDisplay.setDialog(oDialog);
		oDialog.setVisible(true);
		oDialog.dispose();
	}

	/**
	 * This method displays an error dialog box with the specified message.
	 *
	 * @param szTitleKey - lookup key for message dialog box title
	 * @param szKey      - lookup key for the message dialog text
	 * @param aszParms   - the string parameter array
	 */
	public static void showErrorMessage(String szTitleKey, String szKey, String[] aszParms)
	{
		showMessage(szTitleKey, szKey, aszParms, JOptionPane.ERROR_MESSAGE);
	}

	/**
	 *
	 * This method does the actual work for displaying messages of all types
	 * The "iType" must be 0-JOptionPane.ERROR_MESSAGE,1-JOptionPane.INFORMATION_MESSAGE,
	 * 2-JOptionPane.WARNING_MESSAGE,3-JOptionPane.QUESTION_MESSAGE,-1-JOptionPane.PLAIN_MESSAGE
	 *
	 * @param szTitleKey - dialog title
	 * @param szKey      - key to the message text
	 * @param aszParms   - replacement string array
	 * @param iType      - message type flag
	 */
	public static void showMessage(String szTitleKey, String szKey, String[] aszParms, int iType)
	{
		String          szTitle;
		String          szMessage;
		Object          oMessage;

		// Both keys are resolved before anything is shown; either missing key throws.
		szMessage = FmtMisc.formatMessage(FmtRes.locateResource(szKey), aszParms);
		szTitle = FmtRes.locateResource(szTitleKey).getResource();

		// Messages over 256 characters go into a wrapped, read-only area of 12 rows by 40 columns
		// with scroll bars, so the dialog stays bounded.
		if (szMessage.length() > 256)
		{
			JTextArea text = new JTextArea(12, 40);
			text.setText(szMessage);
			text.setName("TextArea");
			text.setEditable(false);
			text.setEnabled(true);
			text.setLineWrap(true);
			text.setWrapStyleWord(true);
			JScrollPane paneScroll = new JScrollPane(text);
			paneScroll.getVerticalScrollBar().setValue(0);
			paneScroll.getHorizontalScrollBar().setValue(0);
			oMessage = paneScroll;
		}
		else
		{
			oMessage = szMessage;
		}

		JOptionPane.showMessageDialog(null, oMessage, szTitle, iType);
	}

	/**
	 * Prompts for a password with a message and returns the password as typed.
	 *
	 * @param szPromptMessage
	 * @return String the password
	 *
	 */
	public static String promptPassword(String szPromptMessage)
	{
		GridBagConstraints   gbc  = new GridBagConstraints();
		GridBagLayout        gb   = new GridBagLayout();
		JLabel               jLbl = new JLabel();
		JPanel               jPnl = new JPanel();
		JPasswordField       jPswd = new JPasswordField(8);
		String               szPassword;
		String               szTitle = FmtRes.locateResource("%EnterPassword").getResource();

		jPnl.setLayout(gb);
		jLbl.setName("label");
		jLbl.setText(szPromptMessage);

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.gridwidth = 1;
		gbc.gridheight = 1;
		gbc.anchor = GridBagConstraints.NORTH;
		jPnl.add(jLbl, gbc);

		gbc.gridy = 1;
		gbc.anchor = GridBagConstraints.SOUTH;
		jPnl.add(jPswd, gbc);

		// The dialog result is ignored, so closing it still returns whatever was typed, possibly
		// an empty string.
		JOptionPane.showMessageDialog(null, jPnl, szTitle, JOptionPane.QUESTION_MESSAGE);
		szPassword = new String(jPswd.getPassword());

		return szPassword;
	}

	/**
	 * Prompts for an integer  with a message and returns an integer objetc representing
	 * integer value typed. If user pressed cancel null returned
	 *
	 * @param szTitle
	 * @param szPromptMessage
	 * @return Integer object
	 *
	 */
	public static Integer promptInteger
	(
		String   szTitle,
		String   szPromptMessage
	)
	{
		String   szResult;
		String[] aszParms;

		Integer  oIResult = null;
		int      iResult = -1;

		while (true)
		{
			szResult   = JOptionPane.showInputDialog
			(
				null,
				szPromptMessage,
				szTitle,
				JOptionPane.QUESTION_MESSAGE
			);

			// Cancel or closing the dialog gives null, which is returned as is.
			if (szResult == null)
			{
				return oIResult;
			}

			try
			{
				// parseInt accepts no surrounding spaces or decimals, so such input shows the
				// error and prompts again.
				iResult = Integer.parseInt(szResult);
				oIResult = new Integer(iResult);

				return oIResult;
			}
			catch (NumberFormatException nfE)
			{
				// The rejected text becomes the first parameter of the error message.
				aszParms = new String [ ]
				{
					szResult
				};

				String szError = FmtMisc.formatMessage(
					FmtRes.locateResource("ErrNumberErrorRetryCancel").getResource(), aszParms);

				JOptionPane.showMessageDialog
				(
					null,
					szError,
					FmtRes.locateResource("%NmErrorOccurred").getResource(),
					JOptionPane.ERROR_MESSAGE
				);
			}
		} // End prompt for integer loop
	}

} // End class GUIGUI
