/*
 * Builds a panel that shows a wrapped summary above a row holding a details check box and Mail and
 * Print buttons, with a scrollable detail text below that stays hidden until the box is checked.
 * GUIGUI.showException creates it from the first two lines and the full text of an exception, puts
 * it into a JOptionPane dialog and calls setDialog before showing that dialog. That order matters
 * because toggling the check box re-packs the dialog. Print and Mail send the same text, chosen
 * from the check box state and the bCombine flag.
 */
package org.renvotro.gui;

import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterException;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.MissingResourceException;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.renvotro.format.FmtMisc;
import org.renvotro.format.FmtRes;

public class GUISummaryDetail
extends JPanel
implements ActionListener
{
	/**
	 * Kept so printMessage and the mail action can rebuild their text, since the text areas built
	 * in the constructor are local.
	 */
	private String                       szSummary;
	private String                       szDetail;

	private JScrollPane                  paneScroll;
	private JCheckBox                    jCBxDetail;
	private JButton                      jBtnPrint;
	private JButton                      jBtnMail;
	private JDialog                      oDialog;

	/**
	 * False by default, so with details shown only the detail text is printed or mailed;
	 * setCombine(true) puts the summary and three line breaks in front of it.
	 */
	private boolean                      bCombine = false;

	protected static final long          serialVersionUID = 1L;

	/***********************************************************************************
	 * This method constructor must be passed all parameters.
	 *
	 * @param  szSummary            String
	 * @param  szDetail             String
	 * @param  iParentWidth         int
	 * @param  iParentHeight        int
	 * @param  fpWidthPct           float
	 * @param  fpHeightPct          float
	 ***********************************************************************************/
	GUISummaryDetail(String szSummary, String szDetail, int iParentWidth, int iParentHeight, float fpWidthPct, float fpHeightPct)
	{
		int              iParentWorkingWidth;
		int              iParentWorkingHeight;

		JTextArea        textAreaDetail;
		JTextArea        textAreaSummary;

		this.szSummary = szSummary;
		this.szDetail = szDetail;

		this.setVisible(false);

		//
		// If no parent size is given, use the screen size
		//

		GroupLayout      layout;

		Dimension        dimScreen = getToolkit().getScreenSize();

		// With GUIGUI's arguments -1, -1, 0.5 and 0.75 on a 1920 by 1080 screen, both sizes fall
		// back to the screen, and setSize below gets 960 by 810 once the float products are
		// truncated to int.
		if (iParentWidth < 0)
		{
			iParentWorkingWidth = dimScreen.width;
		}
		else
		{
			iParentWorkingWidth = iParentWidth;
		}
		if (iParentHeight < 0)
		{
			iParentWorkingHeight = dimScreen.height;
		}
		else
		{
			iParentWorkingHeight = iParentHeight;
		}

		//
		// Set size
		//

		this.setSize((int)(iParentWorkingWidth * fpWidthPct), (int)(iParentWorkingHeight * fpHeightPct));

		//
		// Summary text area
		//

		textAreaSummary = new JTextArea(szSummary, 6, 60);

		textAreaSummary.setLineWrap(true);
		textAreaSummary.setWrapStyleWord(true);
		textAreaSummary.setCaretPosition(0);

		//
		// Detail text area, hidden until requested
		//

		textAreaDetail = new JTextArea(szDetail, 15, 60);

		// Placing the caret at 0 keeps the start of the text in view when the pane is first shown.
		textAreaDetail.setCaretPosition(0);

		paneScroll = new JScrollPane(textAreaDetail);
		// GroupLayout by default leaves invisible components out, so the hidden pane takes no room
		// until the check box shows it.
		paneScroll.setVisible(false);

		//
		// Show details check box
		//

		jCBxDetail = new JCheckBox();

		// Each label lookup falls back to fixed English text when its key is missing and prints
		// the lookup failure to standard error, so a missing key does not stop the panel from
		// being built.
		try
		{
			jCBxDetail.setText(FmtRes.locateResource("%NmShowDetails").getResource());
		}
		catch (MissingResourceException mrE)
		{
			System.err.println(FmtMisc.formatExceptionText(mrE));
			jCBxDetail.setText("Show Details ?");
		}

		//
		// Print Button
		//

		jBtnPrint = new JButton();
		jBtnPrint.setName("ButtonPrint");
		try
		{
			jBtnPrint.setText(FmtRes.locateResource("%NmPrint").getResource());
		}
		catch (MissingResourceException mrE)
		{
			System.err.println(FmtMisc.formatExceptionText(mrE));
			jBtnPrint.setText("Print");
		}

		//
		// Mail Button
		//

		jBtnMail = new JButton();
		jBtnMail.setName("ButtonMail");
		try
		{
			jBtnMail.setText(FmtRes.locateResource("%NmMail").getResource());
		}
		catch (MissingResourceException mrE)
		{
			System.err.println(FmtMisc.formatExceptionText(mrE));
			jBtnMail.setText("Mail");
		}

		//
		// Set to group layout
		//

		layout = new GroupLayout(this);
		layout.setAutoCreateContainerGaps(true);
		layout.setAutoCreateGaps(true);

		this.setLayout(layout);

		// The gap of 0 to 9999 pixels between the check box and the buttons stretches to push Mail
		// and Print to the right edge.
		layout.setHorizontalGroup
		(
			layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addComponent(textAreaSummary)
			.addGroup
			(
				GroupLayout.Alignment.LEADING,
				layout.createSequentialGroup()
				.addComponent(jCBxDetail)
				.addGap(0, 1, 9999)
				.addComponent(jBtnMail)
				.addComponent(jBtnPrint)

			)
			.addComponent(paneScroll)
		);
		layout.setVerticalGroup
		(
			layout.createSequentialGroup()
			.addComponent(textAreaSummary)
			.addGroup
			(
				layout.createParallelGroup()
				.addComponent(jCBxDetail, GroupLayout.Alignment.LEADING)
				.addComponent(jBtnMail,   GroupLayout.Alignment.TRAILING)
				.addComponent(jBtnPrint,  GroupLayout.Alignment.TRAILING)
			)
			.addComponent(paneScroll)
		);


		//
		// Set action handler
		//

		jCBxDetail.addActionListener(this);
		jBtnPrint.addActionListener(this);
		jBtnMail.addActionListener(this);

		//
		// Set panel visibility and return to caller
		//

		this.setVisible(true);
	}

	/***********************************************************************************
	 * Sets the dialog that hosts this panel; it is re-packed when the details are
	 * shown or hidden.
	 *
	 * @param      oDialog      JDialog
	 ***********************************************************************************/
	public void setDialog(JDialog oDialog)
	{
		this.oDialog = oDialog;
	}

	/***********************************************************************************
	 * Sets whether printing the details also includes the summary.
	 *
	 * @param      bCombine      boolean
	 ***********************************************************************************/
	public void setCombine(boolean bCombine)
	{
		this.bCombine = bCombine;
	}

	/***********************************************************************************
	 * Handles the details check box and the print and mail buttons.
	 *
	 * @param      aEvent       ActionEvent
	 ***********************************************************************************/
	public void actionPerformed(ActionEvent aEvent)
	{
		Object o = aEvent.getSource();
		if (o instanceof JCheckBox)
		{
			if (o == jCBxDetail)
			{
				if (jCBxDetail.isSelected())
				{
					paneScroll.setVisible(true);
				}
				else
				{
					paneScroll.setVisible(false);
				}
				// Revalidating recomputes the layout for the changed visibility, and pack resizes
				// the hosting dialog to fit it.
				revalidate();
				oDialog.pack();
			}
		}

		if (o instanceof JButton)
		{
			if (o == jBtnPrint)
			{
				printMessage();
				return;
			}
			if (o == jBtnMail)
			{
				// Mails the text that printMessage would print, as the body of a new message.
				String szText = !jCBxDetail.isSelected() ? szSummary : (bCombine ? szSummary + "\n\n\n" + szDetail : szDetail);
				try
				{
					// URLEncoder turns spaces into '+', which a mailto body would show literally,
					// so they become %20; the empty address leaves the recipient to the user.
					Desktop.getDesktop().mail(URI.create("mailto:?body=" + URLEncoder.encode(szText, StandardCharsets.UTF_8).replace("+", "%20")));
				}
				catch (Exception eE)
				{
					// Any failure, such as a platform without desktop mail support, is reported
					// through the fatal error dialog.
					GUIGUI.showFatalException(eE);
				}
			}
		}
	}

	/***********************************************************************************
	 * Prints the displayed message.
	 ***********************************************************************************/
	public void printMessage()
	{
		JTextArea         textArea = new JTextArea();

		if (!jCBxDetail.isSelected())
		{
			textArea.setText(szSummary);
		}
		else if (bCombine)
		{
			textArea.setText(szSummary + "\n\n\n" + szDetail);
		}
		else
		{
			textArea.setText(szDetail);
		}
		// The printed copy uses a fresh 10 point text area that wraps at character boundaries, so
		// long lines break at the page width.
		textArea.setFont(textArea.getFont().deriveFont(10.0f));
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(false);

		try
		{
			// print shows the standard print dialog and blocks until printing ends or is
			// cancelled.
			textArea.print();
		}
		catch(PrinterException ptrE)
		{
			GUIGUI.showFatalException(ptrE);
		}
	}

} // End class GUISummaryDetail
