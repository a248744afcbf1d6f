/*
 * Stand-in for com.sun.javadoc.ClassDoc of the old javadoc doclet API (JDK 12 and older),
 * written from its callers (BldUtEJBIntfDoclet); doclethost.DocletHost implements it.
 */
package com.sun.javadoc;

/**************************************************************************
 *
 *  A class or interface. toString() answers its qualified name.
 *
 *************************************************************************/

public interface ClassDoc
	{
	/**************************************************************************
	 *
	 *  @return  the name within its package, for example "Outer.Inner"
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
	 *  @return  the included methods of this class, constructors excepted
	 *
	 *************************************************************************/

	MethodDoc[] methods();

	/**************************************************************************
	 *
	 *  @return  the package holding this class
	 *
	 *************************************************************************/

	PackageDoc containingPackage();
	}
