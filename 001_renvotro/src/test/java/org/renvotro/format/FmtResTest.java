/*
 * Tests FmtRes resource lookup. Without caller bundles, a key is found in the
 * org.renvotro.Messages bundle. Caller bundles are searched first, in order, and the default
 * bundle last. missingMessage returns the MissingResourceException text for a lookup that must
 * fail, after checking that the exception names the key.
 */
package org.renvotro.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ListResourceBundle;
import java.util.MissingResourceException;

import org.junit.Test;

public class FmtResTest
{
	private static String missingMessage(String szKey, FmtResourceBundle[] aFRB)
	{
		try
		{
			FmtRes.locateResource(szKey, aFRB);
		}
		catch (MissingResourceException mrE)
		{
			assertEquals(szKey, mrE.getKey());
			return mrE.getMessage();
		}
		// Reached only if the lookup returned normally, so a key that is unexpectedly found fails
		// the test.
		fail(szKey);
		return null;
	}

	@Test
	public void findsListedBundleAndNamesKeyAndBundlesWhenMissing()
	{
		FmtResource fr = FmtRes.locateResource("%ExceptionCaught");
		assertEquals("Exception Caught", fr.getResource());
		assertEquals("org.renvotro.Messages", fr.getFRB().getRBName());
		// package.files also lists the catalogue's bundle, which is not on this classpath and is skipped.
		assertEquals("The resource %NoSuchKey was not found in the resource bundles: org.renvotro.Messages",
			missingMessage("%NoSuchKey", null));
	}

	@Test
	public void searchesCallerBundlesFirst()
	{
		FmtResourceBundle frbMine = new FmtResourceBundle("test.Mine", new ListResourceBundle()
		{
			protected Object[][] getContents()
			{
				return new Object[][] { { "%ExceptionCaught", "Mine" } };
			}
		});
		// The first bundle has no content and is passed over. A key in frbMine comes from it,
		// while "%Entry" falls through to the default bundle.
		FmtResourceBundle[] aFRB = { new FmtResourceBundle("test.Empty", null), frbMine };
		assertEquals("Mine", FmtRes.locateResource("%ExceptionCaught", aFRB).getResource());
		assertEquals("Entry", FmtRes.locateResource("%Entry", aFRB).getResource());
		// The failure message lists every bundle searched in order, marking the one with no
		// content as "(null)".
		assertEquals("The resource X was not found in the resource bundles: test.Empty(null),test.Mine,org.renvotro.Messages",
			missingMessage("X", aFRB));
	}
}
