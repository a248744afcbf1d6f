/*
 * Builds a temporary classpath folder holding a plain and a German properties file, and reloads
 * Ref through a loader that sees that folder. It then checks which file the resolver picks for
 * German and French locales. It also checks what the error message lists when neither a locale
 * file nor the plain file exists.
 */
package org.renvotro.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/***********************************************************************************
 * IOResourceEntityResolverImpl tries the resources of the preferred locales, the
 * most specific first, then the plain name.
 ***********************************************************************************/
public class IOResourceEntityResolverImplTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/***********************************************************************************
	 * The reference class, loaded again by a loader that sees the temporary folder.
	 ***********************************************************************************/
	public static class Ref
	{
	}

	@Test
	public void testPreferredLocales() throws Exception
	{
		// The folder mirrors Ref's package path, so the resources lie beside the reloaded class.
		File fileDir = tmp.newFolder("org", "renvotro", "io");
		Files.write(new File(fileDir, "x.properties").toPath(), "a=plain\n".getBytes());
		Files.write(new File(fileDir, "x_de.properties").toPath(), "a=de\n".getBytes());
		// The loader sees the temporary folder and the test classes; the null parent makes this
		// loader define Ref itself, instead of handing back the test's copy.
		URL[] aURL = {tmp.getRoot().toURI().toURL(), Ref.class.getProtectionDomain().getCodeSource().getLocation()};
		IOResourceEntityResolverImpl oResolver = new IOResourceEntityResolverImpl();
		oResolver.setReferenceClass(new URLClassLoader(aURL, null).loadClass(Ref.class.getName()));

		oResolver.setPreferredLocales(Arrays.asList(Locale.GERMANY).iterator());
		IOInputSource ioIS = oResolver.resolveEntity("p", "x.properties");
		assertEquals("x_de.properties", ioIS.getName());
		// The input's text ends in the resource path inside the temporary folder, showing the
		// German file was the one opened.
		assertTrue(ioIS.getInput().toString().endsWith("org/renvotro/io/x_de.properties"));

		oResolver.setPreferredLocales(Arrays.asList(Locale.FRANCE).iterator());
		// There is no x_fr file, so the resolver falls back to the plain name.
		assertEquals("x.properties", oResolver.resolveEntity("p", "x.properties").getName());

		oResolver.setPreferredLocales(Arrays.asList(Locale.GERMANY).iterator());
		try
		{
			oResolver.resolveEntity("p", "y.properties");
			fail("there is no y.properties");
		}
		catch (IOException ioE)
		{
			assertTrue(ioE.getMessage(), ioE.getMessage().contains("y.properties"));
			// The suffixes tried are listed most specific first: de_DE, de, _DE, and then a last
			// line for the plain name.
			assertTrue(ioE.getMessage(), ioE.getMessage().endsWith("\nde_DE\nde\n_DE\n--- / ---"));
		}
	}
}
