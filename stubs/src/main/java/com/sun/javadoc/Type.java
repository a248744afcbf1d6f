/*
 * Stand-in for com.sun.javadoc.Type of the old javadoc doclet API (JDK 12 and older),
 * written from its callers (BldUtEJBIntfDoclet); doclethost.DocletHost implements it.
 * toString() answers the qualified type name without its dimension, which dimension() gives, as
 * BldUtEJBIntfDoclet appends the one to the other.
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
	 *  @return  the array dimension, for example "[][]", or "" for no array
	 *
	 *************************************************************************/

	String dimension();
	}
