package org.renvotro.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

/***********************************************************************************
 * IOJniOutputStream through its native sink (the stubs' librenvotrojni), which writes
 * to standard output: a child JVM writes, this test reads what comes out.
 ***********************************************************************************/
public class IOJniOutputStreamTest
{
	/***********************************************************************************
	 * The bytes written: about two and a half default buffers.
	 ***********************************************************************************/
	static byte[] data()
	{
		byte[] aBytes = new byte[40000];
		for (int i = 0; i < aBytes.length; i++)
		{
			aBytes[i] = (byte)(i % 251);
		}
		return aBytes;
	}

	/***********************************************************************************
	 * The child: writes the data in pieces of several sizes, then closes (no flush).
	 ***********************************************************************************/
	public static class Child
	{
		public static void main(String[] aszArgs) throws Exception
		{
			System.loadLibrary("renvotrojni");
			byte[] aBytes = data();
			IOJniOutputStream os = new IOJniOutputStream();
			os.write(aBytes[0]);
			os.write(aBytes, 1, 6999);
			os.write(aBytes, 7000, 20000);
			os.write(aBytes, 27000, aBytes.length - 27000);
			os.close();
		}
	}

	@Test
	public void testBytesComeOutWholeInOrder() throws Exception
	{
		Process proc = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
			"-Djava.library.path=" + System.getProperty("java.library.path"),
			"-cp", System.getProperty("java.class.path"), Child.class.getName())
			.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		byte[] aOut = proc.getInputStream().readAllBytes();
		assertEquals(0, proc.waitFor());
		assertArrayEquals(data(), aOut);
	}
}
