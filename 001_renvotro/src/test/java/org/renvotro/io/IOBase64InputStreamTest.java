/*
 * Checks that IOBase64InputStream decodes base64 text read from an underlying byte stream. The
 * expected result is the input given to the JDK encoder, tried with bulk reads and single-byte
 * reads, with padding and without it.
 */
package org.renvotro.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

import org.junit.Test;

public class IOBase64InputStreamTest
{
	/**
	 * bByteByByte switches from readAllBytes to read() called one byte at a time until -1, so both
	 * read paths are tested.
	 */
	private static byte[] decode(String szText, boolean bByteByByte) throws IOException
	{
		IOBase64InputStream is = new IOBase64InputStream(new ByteArrayInputStream(szText.getBytes("US-ASCII")));
		if (!bByteByByte)
		{
			return is.readAllBytes();
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		for (int iByte; (iByte = is.read()) != -1; )
		{
			bos.write(iByte);
		}
		return bos.toByteArray();
	}

	@Test
	public void decodesWithAndWithoutPadding() throws IOException
	{
		// Holds every byte value once, so each value passes through the decoder.
		byte[] aAll = new byte[256];
		for (int i = 0; i < 256; i++)
		{
			aAll[i] = (byte)i;
		}
		assertArrayEquals(aAll, decode(Base64.getEncoder().encodeToString(aAll), false));
		// Lengths 4, 5 and 6 end in a full group, "==" and "=", or two and three characters unpadded.
		for (int iLength = 4; iLength <= 6; iLength++)
		{
			byte[] aData = "Man!ok".substring(0, iLength).getBytes("US-ASCII");
			assertArrayEquals(aData, decode(Base64.getEncoder().encodeToString(aData), true));
			assertArrayEquals(aData, decode(Base64.getEncoder().withoutPadding().encodeToString(aData), true));
		}
		// Empty input must give end of stream on the very first read.
		assertEquals(-1, new IOBase64InputStream(new ByteArrayInputStream(new byte[0])).read());
	}
}
