/*
 * Stand-in for com.sun.javadoc.Type of the old javadoc doclet API (JDK 12 and older),
 * written from its callers (BldUtEJBIntfDoclet); doclethost.DocletHost implements it.
 * toString() answers the qualified type name with any dimension, as BldUtEJBIntfDoclet writes it.
 */
package com.sun.javadoc;

/**************************************************************************
 *
 *  A type.
 *
 *************************************************************************/

public interface Type
	{
	/**************************************************************************
	 *
	 *  @return  the qualified type name with any dimension, for example
	 *           "java.lang.String[][]"
	 *
	 *************************************************************************/

	String toString();
	}
