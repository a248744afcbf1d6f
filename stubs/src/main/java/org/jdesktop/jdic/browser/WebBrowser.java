/*
 * Stand-in for org.jdesktop.jdic.browser.WebBrowser of JDIC (JDesktop Integration Components),
 * which is not served. Its callers only declare a field of this type.
 */
package org.jdesktop.jdic.browser;

/***********************************************************************************
 * An embedded web browser component; no member is used.
 ***********************************************************************************/
public class WebBrowser
{
}
