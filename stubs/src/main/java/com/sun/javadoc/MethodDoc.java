/*
 * Stand-in for com.sun.javadoc.MethodDoc of the old javadoc doclet API (JDK 12 and older),
 * written from its callers (BldUtEJBIntfDoclet); doclethost.DocletHost implements it.
 */
package com.sun.javadoc;

/**************************************************************************
 *
 *  A method.
 *
 *************************************************************************/

public interface MethodDoc
	{
	/**************************************************************************
	 *
	 *  @return  the method name
	 *
	 *************************************************************************/

	String name();

	/**************************************************************************
	 *
	 *  @return  the doc comment with leading blanks and asterisks removed,
	 *           tags included as text; "" when there is none
	 *
	 *************************************************************************/

	String getRawCommentText();

	/**************************************************************************
	 *
	 *  @return  the return type
	 *
	 *************************************************************************/

	Type returnType();

	/**************************************************************************
	 *
	 *  @return  the parameters in declaration order
	 *
	 *************************************************************************/

	Parameter[] parameters();

	/**************************************************************************
	 *
	 *  @return  the classes named in the throws clause
	 *
	 *************************************************************************/

	ClassDoc[] thrownExceptions();
	}
