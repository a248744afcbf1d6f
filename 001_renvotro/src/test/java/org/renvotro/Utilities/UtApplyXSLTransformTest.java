/*
 * Runs UtApplyXSLTransform on a two-title document with a text-output stylesheet that takes two
 * parameters with defaults. The arguments are the input, stylesheet and output paths, followed by
 * name and value pairs. Only prefix is given, so each title becomes prefix, ": ", the title, the
 * default suffix "." and a space, e.g. "DVD: Alien. ".
 */
package org.renvotro.Utilities;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/***********************************************************************************
 * UtApplyXSLTransform applies a stylesheet with the parameters given after the
 * file names; a parameter not given keeps its default.
 ***********************************************************************************/
public class UtApplyXSLTransformTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void appliesStylesheetWithParameters() throws Exception
	{
		File fileIn = tmp.newFile("in.xml");
		Files.writeString(fileIn.toPath(), "<titles><title>Alien</title><title>Brazil</title></titles>");
		File fileXSL = tmp.newFile("style.xsl");
		Files.writeString(fileXSL.toPath(), "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
			+ "<xsl:output method=\"text\"/><xsl:param name=\"prefix\" select=\"'none'\"/><xsl:param name=\"suffix\" select=\"'.'\"/>"
			+ "<xsl:template match=\"title\"><xsl:value-of select=\"concat($prefix, ': ', ., $suffix, ' ')\"/></xsl:template>"
			+ "</xsl:stylesheet>");
		File fileOut = new File(tmp.getRoot(), "out.txt");
		UtApplyXSLTransform.main(new String[] { fileIn.getPath(), fileXSL.getPath(), fileOut.getPath(), "prefix", "DVD" });
		assertEquals("DVD: Alien. DVD: Brazil. ", Files.readString(fileOut.toPath()));
	}
}
