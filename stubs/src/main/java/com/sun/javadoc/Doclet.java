/*
 * Stand-in for com.sun.javadoc.Doclet, the base class of the old javadoc doclet API
 * (JDK 12 and older), written from its callers: BldUtEJBIntfDoclet extends it and defines
 * static start(RootDoc) itself, which doclethost.DocletHost calls.
 */
package com.sun.javadoc;

/**************************************************************************
 *
 *  Base class of an old-style doclet.
 *
 *************************************************************************/

public abstract class Doclet
	{
	}
