/*
 * Stand-in for com.sun.javadoc.PackageDoc of the old javadoc doclet API (JDK 12 and older),
 * written from its callers (BldUtEJBIntfDoclet); doclethost.DocletHost implements it.
 */
package com.sun.javadoc;

/**************************************************************************
 *
 *  A package.
 *
 *************************************************************************/

public interface PackageDoc
	{
	/**************************************************************************
	 *
	 *  @return  the qualified package name, for example "java.util"
	 *
	 *************************************************************************/

	String name();
	}
