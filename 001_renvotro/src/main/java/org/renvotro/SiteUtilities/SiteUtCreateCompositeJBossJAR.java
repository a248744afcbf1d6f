package org.renvotro.SiteUtilities;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.StringTokenizer;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import org.renvotro.format.FmtIndentedStringBuffer;
import org.renvotro.format.FmtMisc;

/**
 *	This class is typically used to create a composite detailed JAR for JBoss from an all-inclusive JAR.<p>
 *
 */

public class SiteUtCreateCompositeJBossJAR {

	/**
	 * args[0] is the all-inclusive JAR whose manifest Class-Path names the inputs relative to its
	 * directory; args[1] is the composite JAR to create.
	 */
	public static void main(String[] args) throws Exception {

		// the buffer allocation is arbitrary
		byte[] aBytes = new byte[512];

		// get the path sans file from args[0]
		File fileAllJAR = new File(args[0]);
		String szJARDirectory = fileAllJAR.getAbsoluteFile().getParent();

		// create a temporary file and build a lot of names from it
		File fileTemp = File.createTempFile("SiteUt", "");
		String szTempDir = fileTemp.getParent();
		// The temp file is reused as the scratch JAR for each directory entry, and its name plus
		// ".d", e.g. "SiteUt123.d", names the extraction directory beside it.
		String szClasses = szTempDir + File.separator + fileTemp.getName() + ".d";
		File fileClasses = new File(szClasses);
		fileClasses.mkdir();
		

		// get the "Class-Path" entry from the master JAR MANIFEST.MF
		JarFile jf = new JarFile(fileAllJAR);
		Attributes attrMap = jf.getManifest().getMainAttributes();
		// The manifest must carry a Class-Path attribute; its entries are separated by whitespace.
		String szClassPath = attrMap.getValue("Class-Path");
		jf.close();

		// break Class-Path entry into each reference
		StringTokenizer stWork = new StringTokenizer(szClassPath);
		ArrayList<String> alEntries = new ArrayList<String>(64);
		while (stWork.hasMoreTokens()) {

			// separated by spaces
			alEntries.add(stWork.nextToken());
		}

		// process last to first to:
		// xf each JAR
		// cf each directory into a temporary JAR, then xf that
		int iLimit = alEntries.size();
		// Entries run last to first because jar xf overwrites existing files, so for duplicate
		// names the copy from the earliest Class-Path entry is what remains.
		for (int i = iLimit - 1; i >= 0; i--) {

			// check this entry and see if it is a JAR file or directory
			String szEntry = alEntries.get(i);
			String szJARWork = szJARDirectory + File.separator + szEntry;
			File fileEntry = new File(szJARWork);
			if (fileEntry.isDirectory()) {

				// build an array list for jar cf
				ArrayList<String> alJar = new ArrayList<String>();
				alJar.add("jar");
				alJar.add("cf");
				alJar.add(fileTemp.getAbsolutePath());
				// These names are relative to the directory, so cf must run with it as the working
				// directory.
				String[] aszEntries = fileEntry.list();
				int jLimit = aszEntries.length;
				for (int j = 0; j < jLimit; j++) {
					alJar.add(aszEntries[j]);
				}

				// announce the command
				System.out.println("*** Executing:");
				FmtIndentedStringBuffer szb = new FmtIndentedStringBuffer();
				FmtMisc.formatObject(alJar, szb, "  ", 1);
				System.out.println(szb.toString());

				// invoke the new JAR process in the entry directory
				ProcessBuilder prcb = new ProcessBuilder(alJar);
				// Merging stderr into the one drained stream keeps the child from blocking on an
				// unread pipe.
				prcb.redirectErrorStream(true);
				prcb.directory(fileEntry);
				Process prc = prcb.start();

				// stream all output to the terminal
				InputStream is = prc.getInputStream();
				int iLength;
				while ((iLength = is.read(aBytes)) != -1) {

					// push the bytes
					System.out.write(aBytes, 0, iLength);
					// This adds a line break after every chunk read, not just at the child's line
					// ends.
					System.out.println("");
				}

				// wait for the process to complete
				prc.waitFor();

				// build the jar xf list
				alJar = new ArrayList<String>();
				alJar.add("jar");
				alJar.add("xf");
				alJar.add(fileTemp.getAbsolutePath());

				// announce the command
				System.out.println("*** Executing:");
				szb = new FmtIndentedStringBuffer();
				FmtMisc.formatObject(alJar, szb, "  ", 1);
				System.out.println(szb.toString());

				// invoke the new JAR process in szClasses
				prcb = new ProcessBuilder(alJar);
				prcb.redirectErrorStream(true);
				// Every entry extracts into the same directory, which becomes the composite's
				// content.
				prcb.directory(fileClasses);
				prc = prcb.start();

				// stream all output to the terminal
				is = prc.getInputStream();
				while ((iLength = is.read(aBytes)) != -1) {

					// push the bytes
					System.out.write(aBytes, 0, iLength);
					System.out.println("");
				}

				// wait for the process to complete
				prc.waitFor();

			}
			else {

				// build an array list for xf
				ArrayList<String> alJar = new ArrayList<String>();
				alJar.add("jar");
				alJar.add("xf");
				alJar.add(szJARWork);

				// announce the command
				System.out.println("*** Executing:");
				FmtIndentedStringBuffer szb = new FmtIndentedStringBuffer();
				FmtMisc.formatObject(alJar, szb, "  ", 1);
				System.out.println(szb.toString());

				// invoke the new process in szClasses
				ProcessBuilder prcb = new ProcessBuilder(alJar);
				prcb.redirectErrorStream(true);
				prcb.directory(fileClasses);
				Process prc = prcb.start();

				// stream all output to the terminal
				InputStream is = prc.getInputStream();
				int iLength;
				while ((iLength = is.read(aBytes)) != -1) {

					// push the bytes
					System.out.write(aBytes, 0, iLength);
					System.out.println("");
				}

				// wait for the process to complete
				prc.waitFor();
			}

		}

		// the final step is to assemble the complete content into a single JAR
		// build the jar cf list
		ArrayList<String> alJar = new ArrayList<String>();
		alJar.add("jar");
		alJar.add("cf");
		alJar.add(new File(args[1]).getAbsolutePath());
		// Only top-level names are listed; jar cf recurses into directories.
		String[] aszEntries = fileClasses.list();
		iLimit = aszEntries.length;
		for (int i = 0; i < iLimit; i++) {
			alJar.add(aszEntries[i]);
		}

		// announce the command
		System.out.println("*** Executing:");
		FmtIndentedStringBuffer szb = new FmtIndentedStringBuffer();
		FmtMisc.formatObject(alJar, szb, "  ", 1);
		System.out.println(szb.toString());

		// invoke the final JAR process in szClasses
		ProcessBuilder prcb = new ProcessBuilder(alJar);
		prcb.redirectErrorStream(true);
		// args[1] was made absolute above, so it still names the caller's file from here.
		prcb.directory(fileClasses);
		Process prc = prcb.start();

		// stream all output to the terminal
		InputStream is = prc.getInputStream();
		int iLength;
		while ((iLength = is.read(aBytes)) != -1) {

			// push the bytes
			System.out.write(aBytes, 0, iLength);
			System.out.println("");
		}

		// wait for the process to complete
		prc.waitFor();

		// remove the scratch JAR and the extraction directory with its content
		fileTemp.delete();
		try (Stream<Path> stPaths = Files.walk(fileClasses.toPath())) {
			stPaths.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
		}

		return;

	}

}
