/*
 * Exercises the IOIO copy helpers on a temporary file and on in-memory streams, together with the
 * readers and writers that wrap them. The checks cover a byte-exact stream copy and whether
 * copyReader closes its writer. They also cover the per-line timestamp, where a text copy stops,
 * line stripping, a writer that outlives close, and IOInputSource's refusal of an unsupported
 * input.
 */
package org.renvotro.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/***********************************************************************************
 * IOIO copies, IOStrippingBufferedReader, IOContinuousWriter and IOInputSource.
 ***********************************************************************************/
public class IOIOTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void testCopies() throws Exception
	{
		File fileIn = tmp.newFile("in.txt");
		Files.write(fileIn.toPath(), "one\ntwo\n\nthree\n".getBytes());

		File fileOut = tmp.newFile("out.txt");
		IOIO.copyStream(new FileInputStream(fileIn), new FileOutputStream(fileOut));
		// The copied file must match the source byte for byte.
		assertArrayEquals(Files.readAllBytes(fileIn.toPath()), Files.readAllBytes(fileOut.toPath()));

		// NOCLOSE leaves the writer open
		BufferedWriter bw = new BufferedWriter(new StringWriter());
		IOIO.copyReader(new FileReader(fileIn), bw, IOIO.NOCLOSE);
		bw.write("more");
		// The two-argument copyReader uses the default, which closes bw, so the next write must
		// throw IOException.
		IOIO.copyReader(new StringReader("end"), bw);
		try
		{
			bw.write("x");
			fail("copyReader closes the writer by default");
		}
		catch (IOException ioE)
		{
			// expected
		}

		// every line gets the same timestamp in front
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		IOIO.copyAndTimestampStream(new FileInputStream(fileIn), baos);
		// The stamped copy ends its lines with the platform separator; the four lines include the
		// empty third one.
		String[] aszLines = baos.toString().split(System.lineSeparator());
		assertEquals(4, aszLines.length);
		// Removing the three characters "one" from the first line leaves the stamp, which must be
		// a date and time with milliseconds, followed by ": ".
		String szStamp = aszLines[0].substring(0, aszLines[0].length() - 3);
		assertTrue(szStamp, szStamp.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3}: "));
		assertEquals(szStamp + "three", aszLines[3]);
		// The empty line gets the same stamp as the others, so all lines share one time.
		assertEquals(szStamp, aszLines[2]);

		// a text copy ends at the first empty line
		StringWriter sw = new StringWriter();
		IOIO.copyTextReader(new BufferedReader(new FileReader(fileIn)), sw);
		assertEquals("one\ntwo\n", sw.toString());
	}

	@Test
	public void testStrippingReader() throws Exception
	{
		// Blanks and tabs are trimmed from both ends, so a line holding only a blank reads as "".
		IOStrippingBufferedReader br = new IOStrippingBufferedReader(new StringReader("  a b \t\n \n"));
		assertEquals("a b", br.readLine());
		assertEquals("", br.readLine());
		assertNull(br.readLine());

		// a line of blanks ends a text copy
		StringWriter sw = new StringWriter();
		// The tab-only line strips to empty, which ends the copy before "two".
		IOIO.copyTextReader(new IOStrippingBufferedReader(new StringReader(" one \n\t\ntwo\n")), sw);
		assertEquals("one\n", sw.toString());
	}

	@Test
	public void testContinuousWriter() throws Exception
	{
		StringWriter sw = new StringWriter();
		IOContinuousWriter cw = new IOContinuousWriter(new BufferedWriter(sw));
		// the copy closes what it is handed, but the writer goes on
		IOIO.copyReader(new StringReader("abc"), cw);
		cw.write("def");
		cw.flush();
		assertEquals("abcdef", sw.toString());
		// reallyClose closes the wrapped writer, so any later write throws.
		cw.reallyClose();
		try
		{
			cw.write("x");
			fail("reallyClose closes the writer");
		}
		catch (IOException ioE)
		{
			// expected
		}
	}

	@Test
	public void testInputSourceRefusesUnsupportedClass()
	{
		StringReader rdr = new StringReader("");
		// A Reader is accepted and returned as the same object, not wrapped.
		assertSame(rdr, new IOInputSource(rdr, null, "b", null, null).getInput());
		try
		{
			new IOInputSource(Integer.valueOf(1), null, "b", null, null);
			fail("an Integer is no input");
		}
		catch (IllegalArgumentException iaE)
		{
			assertEquals("Unsupported input class java.lang.Integer: use a URL, an InputStream or a Reader.", iaE.getMessage());
		}
	}
}
