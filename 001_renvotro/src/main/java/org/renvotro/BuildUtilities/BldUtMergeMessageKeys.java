package org.renvotro.BuildUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.renvotro.format.FmtMisc;
import org.renvotro.text.TxtTxt;

/**
 *  This class merges the "Messages*.properties" files referenced in "package.files" of a named package
 *  (args[1]) into a composite set of "Messages*.properties" files, one per language variant, whose names
 *  begin with args[0]. Where several files supply the same key for a variant, the first one read wins.<p>
 *
 */

public class BldUtMergeMessageKeys {

	/**
	 * args[0] is the prefix for output file names, and args[1] is the dotted package name whose
	 * package.files lists the inputs.
	 */
	public static void main(String[] args) throws IOException {

		// workareas:
		// propMsg: iterate through the specific message properties
		// hmMaster: (Locale variant, (key, value))
		Properties propMsg = null;
		HashMap<String, HashMap<String, String>> hmMaster = new HashMap<String, HashMap<String, String>>();

		// instantiate a reader on "package.files"
		String szRoot = args[1];
		// Dots become slashes so the package name resolves as a classpath resource, e.g. "org.a.b"
		// gives "/org/a/b/package.files".
		szRoot = TxtTxt.replaceAll(szRoot, ".", "/");
		String szPackageFile = "/" + szRoot + "/package.files";
		InputStream is = BldUtMergeMessageKeys.class.getResourceAsStream(szPackageFile);
		InputStreamReader isr = new InputStreamReader(is, "UTF-8");
		BufferedReader br = new BufferedReader(isr);

		// get the file names in package.files
		boolean bDone = false;
		while (!bDone) {

			// read the next line
			String szFile;
			try {
				szFile = br.readLine();
			}
			catch (IOException ioE) {
				// A read error ends the list like end of file; everything merged so far is still
				// written.
				bDone = true;
				continue;
			}
			if (szFile == null) {
				bDone = true;
				continue;
			}
			szFile = szFile.trim();

			// consider only properties files
			if (!szFile.startsWith("com") && !szFile.startsWith("org")) {
				continue;
			}
			if (!szFile.endsWith(".properties")) {
				continue;
			}

			// "package.files" may contain directory information; separate it out
			File fileWork = new File(szFile);
			String szFileDir = fileWork.getParent();
			String szFileName = fileWork.getName();

			// parse the file into language-specific messages
			// all we need is szLangVariant
			// szFileType	szLangVariant	Description
			// enumeration	""				Default message enumeration
			// enumeration	en				Default Language message enumeration, variant = ""
			// enumeration	en_US			Default Language United States message enumeration
			// others are possible... (won't try to guarantee their usage...)
			String szFileType, szLangVariant;
			int iWork = szFileName.length();
			// Removes the 11 characters of ".properties", which the check above guarantees are
			// present.
			szFileName = szFileName.substring(0, iWork - 11);
			// Split at the first underscore only: "Messages_en_US" gives type "Messages" and
			// variant "en_US".
			iWork = szFileName.indexOf('_');
			if (iWork >= 0) {
				szFileType = szFileName.substring(0, iWork);
				szLangVariant = szFileName.substring(iWork + 1);
			}
			else {
				szFileType = szFileName;
				szLangVariant = "";
			}

			// ignore anything but "Messages..."
			if (!szFileType.endsWith("Messages")) {
				continue;
			}

			// load the key-value pairs from this file
			String szResource = "/" + TxtTxt.replaceAny(szFileDir, "\\.", "/") + "/" + szFileName + ".properties";
			// Properties.load throws on a missing resource, so such a file is reported and skipped
			// like an unreadable one.
			Exception eESave = null;
			try (InputStream isMsg = BldUtMergeMessageKeys.class.getResourceAsStream(szResource)) {
				propMsg = new Properties();
				propMsg.load(isMsg);
			}
			catch (Exception eE) {

				// notify the user and skip this file
				System.out.println("Caught exception reading " + szResource + "; skipping this file...\n"
						+ FmtMisc.formatExceptionText(eE));
				eESave = eE;
			}
			if (eESave != null) {
				continue;
			}

			// merge each key-value pair into the master for the specific variant
			HashMap<String, String> hmKeys = hmMaster.get(szLangVariant);
			if (hmKeys == null) {
				hmKeys = new HashMap<String, String>();
				hmMaster.put(szLangVariant, hmKeys);
			}
			Iterator<?> itPKeys = propMsg.keySet().iterator();
			while (itPKeys.hasNext()) {

				// bypass an existing value
				String szKey = (String) itPKeys.next();
				// The first file in package.files order that supplies a key keeps it.
				String szValue = hmKeys.get(szKey);
				if (szValue != null) {
					continue;
				}

				// create a new value
				// convert contained LF's into \n's
				szValue = propMsg.getProperty(szKey);
				// Backslashes are doubled and line feeds become the two characters backslash and n,
				// so each value stays on the single line after its key and reads back unchanged; a
				// leading blank is escaped, as the continued line's leading blanks are skipped.
				szValue = TxtTxt.replaceAll(szValue, "\\", "\\\\");
				szValue = TxtTxt.replaceAll(szValue, "\n", "\\n");
				if (szValue.startsWith(" ") || szValue.startsWith("\t")) {
					szValue = "\\" + szValue;
				}
				hmKeys.put(szKey, szValue);
			}
		}

		br.close();

		// generate a composite message file for each language variant
		Iterator<Map.Entry<String, HashMap<String, String>>> itMaster = hmMaster.entrySet().iterator();
		// This is HashMap iteration order, so the order of files and of keys within each file is
		// unspecified.
		while (itMaster.hasNext()) {

			// output to a file named args[0] + "Messages" [+ "_" + langvariant] + ".properties"
			Map.Entry<String, HashMap<String, String>> meMaster = itMaster.next();
			String szLangVariant = meMaster.getKey();
			HashMap<String, String> hmKeys = meMaster.getValue();
			// With args[0] "App", variant "en_US" gives "AppMessages_en_US.properties" and the
			// default variant gives "AppMessages.properties".
			String szOutputFile = args[0] + "Messages";
			if (szLangVariant.length() > 0) {
				szOutputFile += "_" + szLangVariant;
			}
			szOutputFile += ".properties";
			// The name is relative to the working directory; an existing file is replaced.
			FileOutputStream fos = new FileOutputStream(szOutputFile);
			OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
			String szFileType = szLangVariant;
			if (szFileType.length() == 0) {
				szFileType = "(default)";
			}
			String szRecord = "#\n#  Composite Message File for " + szFileType + "\n#\n\n";
			osw.write(szRecord, 0, szRecord.length());

			// write the keys in the master
			Iterator<Map.Entry<String, String>> itKeys = hmKeys.entrySet().iterator();
			while (itKeys.hasNext()) {

				// output in key-value properties format
				Map.Entry<String, String> meKeys = itKeys.next();
				String szKey = meKeys.getKey();
				// The trailing backslash continues the logical line, so Properties.load reads the
				// key and the next line as one entry.
				szRecord = szKey + ":\\\n" + meKeys.getValue() + "\n";
				osw.write(szRecord, 0, szRecord.length());

			}

			// close the output file
			osw.close();

		}

		return;

	}

}
