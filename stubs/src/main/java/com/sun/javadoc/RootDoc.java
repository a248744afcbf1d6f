/*
 * Stand-in for com.sun.javadoc.RootDoc of the old javadoc doclet API (JDK 12 and older),
 * written from its callers (BldUtEJBIntfDoclet); doclethost.DocletHost implements it.
 */
package com.sun.javadoc;

/**************************************************************************
 *
 *  Root of the parse tree handed to a doclet's start().
 *
 *************************************************************************/

public interface RootDoc
	{
	/**************************************************************************
	 *
	 *  @return  the classes and interfaces javadoc was asked to document
	 *
	 *************************************************************************/

	ClassDoc[] classes();
	}
