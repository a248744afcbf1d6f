/*
 * Checks that SiteUtCreateCompositeJBossJAR merges what a JAR's Class-Path entries point to into
 * one output JAR. The test builds lib/dir with pkg/a.txt, lib/b.jar holding pkg2/b.txt, and
 * lib/all.jar, which holds nothing but a manifest whose Class-Path names both. The program runs in
 * a child JVM whose working directory is the temp root, so its arguments are relative.
 * java.io.tmpdir points the program's scratch files at a folder inside the temp root, and the
 * child's merged output goes to log.txt. The test passes if the program exits with 0 and the
 * composite holds entries from both the directory and the JAR.
 */
package org.renvotro.SiteUtilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/***********************************************************************************
 * SiteUtCreateCompositeJBossJAR run as a program (its scratch files go to its own
 * temp folder) with relative names over a JAR whose Class-Path names a JAR and a directory.
 ***********************************************************************************/
public class SiteUtCreateCompositeJBossJARTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * With a null manifest the JAR is written without one, as b.jar needs.
	 */
	private static JarOutputStream jar(File file, Manifest man) throws Exception
	{
		return (man == null) ? new JarOutputStream(new FileOutputStream(file)) : new JarOutputStream(new FileOutputStream(file), man);
	}

	@Test
	public void compositeHoldsWhatTheClassPathEntriesHold() throws Exception
	{
		File fileLib = tmp.newFolder("lib");
		File fileDir = new File(fileLib, "dir/pkg");
		fileDir.mkdirs();
		Files.writeString(new File(fileDir, "a.txt").toPath(), "from the directory");
		try (JarOutputStream jos = jar(new File(fileLib, "b.jar"), null))
		{
			jos.putNextEntry(new ZipEntry("pkg2/b.txt"));
			jos.write("from the jar".getBytes());
		}
		Manifest man = new Manifest();
		man.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		// Class-Path entries are separated by spaces and resolve against the folder holding
		// all.jar; the trailing slash marks dir/ as a directory.
		man.getMainAttributes().put(Attributes.Name.CLASS_PATH, "b.jar dir/");
		jar(new File(fileLib, "all.jar"), man).close();

		File fileOut = new File(tmp.getRoot(), "out.jar");
		Process prc = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
			"-Djava.io.tmpdir=" + tmp.newFolder("scratch"), SiteUtCreateCompositeJBossJAR.class.getName(),
			"lib/all.jar", "out.jar").directory(tmp.getRoot()).redirectErrorStream(true)
			.redirectOutput(new File(tmp.getRoot(), "log.txt")).start();
		assertEquals(0, prc.waitFor());
		try (JarFile jf = new JarFile(fileOut))
		{
			// The directory's file is stored under its path relative to dir/, not under lib/dir.
			assertNotNull(jf.getEntry("pkg/a.txt"));
			assertEquals("from the jar", new String(jf.getInputStream(jf.getEntry("pkg2/b.txt")).readAllBytes()));
		}
	}
}
