/*
 * Stand-in for com.sun.javadoc.Parameter of the old javadoc doclet API (JDK 12 and older),
 * written from its callers (BldUtEJBIntfDoclet); doclethost.DocletHost implements it.
 */
package com.sun.javadoc;

/**************************************************************************
 *
 *  A method parameter.
 *
 *************************************************************************/

public interface Parameter
	{
	/**************************************************************************
	 *
	 *  @return  the type as written for the parameter: the simple name of a
	 *           plain class, otherwise the qualified text, for example "int",
	 *           "String", "java.lang.String[]", "java.util.List<java.lang.String>"
	 *
	 *************************************************************************/

	String typeName();

	/**************************************************************************
	 *
	 *  @return  the parameter name
	 *
	 *************************************************************************/

	String name();
	}
