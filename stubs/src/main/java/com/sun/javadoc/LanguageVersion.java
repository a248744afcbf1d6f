/*
 * Stand-in for com.sun.javadoc.LanguageVersion of the old javadoc doclet API (JDK 12 and older),
 * written from its callers: BldUtEJBIntfDoclet.languageVersion() answers JAVA_1_5.
 */
package com.sun.javadoc;

/**************************************************************************
 *
 *  Language level a doclet asks for.
 *
 *************************************************************************/

public enum LanguageVersion
	{
	JAVA_1_5
	}
