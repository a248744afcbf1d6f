/*
 * Stand-in for org.jdesktop.jdic.desktop.Desktop of JDIC (JDesktop Integration Components), which
 * is not served. Only the member its callers use: browse(URL), which hands the URL to the browser
 * command named by the environment variable BROWSER.
 */
package org.jdesktop.jdic.desktop;

import java.io.IOException;
import java.net.URL;

/***********************************************************************************
 * Opens URLs in the desktop's browser.
 ***********************************************************************************/
public class Desktop
{
	/***********************************************************************************
	 * Starts the command named by the environment variable BROWSER with the URL as its
	 * only argument, and returns without waiting for it.
	 * <BR /><BR />
	 * @param  url                  URL
	 * @throws IOException          when BROWSER is not set or the command cannot be started
	 ***********************************************************************************/
	public static void browse(URL url) throws IOException
	{
		String szBrowser = System.getenv("BROWSER");
		if ((szBrowser == null) || (szBrowser.trim().length() == 0))
		{
			throw new IOException("The environment variable BROWSER names no browser command");
		}
		new ProcessBuilder(szBrowser.trim(), url.toString()).inheritIO().start();
	}
}
