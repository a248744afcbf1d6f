package org.renvotro.format;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Set;

import org.renvotro.errors.ErrWrappedException;
import org.renvotro.io.IOIO;
import org.renvotro.text.TxtTxt;

/**<PRE><CODE><B>
 * This class contains static members and methods for managing a
 * cache of FmtResourceBundle arrays keyed by locale, and for obtaining a
 * specific FmtResource from among the known Java ResourceBundles.  A list of
 * FmtResourceBundles may be provided to be searched before those of the
 * default locale.
 * </B></CODE></PRE>
 * <P>
 */
public class FmtRes // Formatting Resources Class
{
	/**
	 * Set once package.files has been read and the composite mode decided; later calls reuse
	 * szPackageFiles instead of reading the resource again.
	 */
	public  static boolean               bFRBStateDetermined = false;
	/**
	 * True when any listed file starts with the Composite prefix; then only those files are
	 * considered and every other line of the list is ignored.
	 */
	public  static boolean               bCentralizedResources = false;
	public  static String                szPackageFiles;
	/**
	 * One array per locale; a null locale is stored under the JVM default locale, so both kinds of
	 * lookup share one entry.
	 */
	public  static HashMap<Locale, FmtResourceBundle[]> hmFRBCache = new HashMap<Locale, FmtResourceBundle[]>();
	public  static String                szPathPrefix;

	static
	{
		// Builds the default-locale array at class load; an exception thrown here becomes an
		// ExceptionInInitializerError and the class cannot be used.
		createFRBArray(null);
	}

	/***********************************************************************************
	 * This method creates an array of FmtResourceBundle objects for the given locale.
	 * The list of files is read from the "package.files" resource found under the
	 * package named by the org.renvotro.root.package system property.  If that
	 * list contains files beginning with the "Composite" prefix, only those are
	 * considered; otherwise every ".properties" file is considered.  Only files whose
	 * root name ends in "Messages" are loaded as bundles.  The result is cached per
	 * locale.
	 * <BR /><BR />
	 * @param  oLocale              Locale, use JVM if NULL
	 * @return FmtResourceBundle[]
	 ***********************************************************************************/
	public static FmtResourceBundle[] createFRBArray(Locale oLocale)
	{
		HashMap<String,String>       hmNames = new HashMap<String, String>();
		ArrayList<FmtResourceBundle> alFRBs = new ArrayList<FmtResourceBundle>();
		FmtResourceBundle[]          aFRB;
		int                          iWork;
		String                       szWork;
		String                       szCompositePrefix;
		String                       szFileName;
		String                       szLangVariant = "";
		String                       szLocaleLangVariant;
		String                       szParentClass;
		String                       szFileRoot;
		String                       szClassRoot;
		String                       szClassName;
		Exception                    eESave = null;
		ResourceBundle               rbWork;
		File                         fileWork;
		Iterator<Map.Entry<String,String>> itWork;
		Map.Entry<String,String>     meWork;
		Locale                       localeWork = oLocale;
		Set<Map.Entry<String,String>>setWork;
		String                       szPackagePrefix;

		if (oLocale == null)
		{
			localeWork = Locale.getDefault();
			szLocaleLangVariant = "";
		}
		else
		{
			szLocaleLangVariant = "_" + localeWork.toString();
		}

		if ((aFRB = hmFRBCache.get(localeWork)) != null)
		{
			return aFRB;
		}

		try
		{
			szWork = System.getProperty("org.renvotro.root.package", "org.renvotro.");
			if (!szWork.endsWith("."))
			{
				szWork += ".";
			}
			szPackagePrefix = szWork;

			//
			// Determine state of locating properties
			//

			if (!bFRBStateDetermined)
			{
				//
				// Load list of files
				//

				szPathPrefix = "/" + TxtTxt.replaceAll(szPackagePrefix, ".", "/");
				// Lines of package.files are compared without the leading slash, e.g.
				// "org/renvotro/Composite".
				szCompositePrefix = szPathPrefix.substring(1) + "Composite";
				// If package.files is absent the stream is null and building the reader fails;
				// that exception reaches the caller and nothing is cached.
				InputStream        is = FmtRes.class.getResourceAsStream(szPathPrefix + "package.files");
				InputStreamReader  isr = new InputStreamReader(is, "UTF-8");
				BufferedReader     br  = new BufferedReader(isr);
				StringWriter       sw  = new StringWriter();

				IOIO.copyReader(br, sw);
				szPackageFiles = sw.toString();

				//
				// Determine if centralized resources in use
				//

				StringReader       sr  = new StringReader(szPackageFiles);
				br  = new BufferedReader(sr);
				boolean            bDone = false;

				// Stops at the first composite line, since one is enough to switch the whole list
				// to composite mode.
				while (!bDone)
				{
					// Extract next line

					try
					{
						szWork = br.readLine();
					}
					catch (IOException ioE)
					{
						bDone = true;
						continue;
					}
					if (szWork == null)
					{
						bDone = true;
						continue;
					}

					// Trim line

					szWork = szWork.trim();

					// Check for a composite resource file

					if (szWork.startsWith(szCompositePrefix))
					{
						bCentralizedResources = true;
						bDone = true;
					}

				} // End looking at file list

				try
				{
					br.close();
				}
				catch (IOException ioE)
				{
					// CATCH ALL
				}

				// Set only after the list was read without error, so a failed first attempt is
				// retried on the next call.
				bFRBStateDetermined = true;

			} // End determine overall state

			//
			// Build map of properties files
			//

			szCompositePrefix = szPathPrefix.substring(1) + "Composite";
			StringReader         sr = new StringReader(szPackageFiles);
			BufferedReader       br = new BufferedReader(sr);
			boolean              bDone = false;

			while (!bDone)
			{
				// Extract next line

				try
				{
					szWork = br.readLine();
				}
				catch (IOException ioE)
				{
					bDone = true;
					continue;
				}
				if (szWork == null)
				{
					bDone = true;
					continue;
				}

				// Trim line

				szWork = szWork.trim();

				// Skip files that are not resource files

				if (bCentralizedResources
				   ? !szWork.startsWith(szCompositePrefix)
				   : !szWork.endsWith(".properties"))
				{
					continue;
				}

				//
				// General File Processor
				//

				fileWork = new File(szWork);

				// Strip the ".properties" extension and split off the language variant

				szFileName = fileWork.getName();
				iWork = szFileName.length();
				// Drops the last 11 characters, the length of ".properties"; composite names must
				// carry that suffix too, e.g. "CompositeMessages.properties" gives
				// "CompositeMessages".
				szFileName = szFileName.substring(0, iWork-11);
				iWork = szFileName.indexOf('_') + 1;
				if (iWork > 0)
				{
					szFileRoot = szFileName.substring(0, iWork - 1);
					szLangVariant = szFileName.substring(iWork - 1);
				}
				else
				{
					szFileRoot = szFileName;
					szLangVariant = "";
				}

				if (!szFileRoot.endsWith("Messages"))
				{
					continue;
				}

				// The directory part becomes the package, e.g.
				// "org/renvotro/format/X.properties" gives "org.renvotro.format"; a line
				// without a directory has a null parent and fails here.
				szParentClass = fileWork.getParent().replace(File.separatorChar, '.');
				szClassRoot = szParentClass + "." + szFileRoot;
				szClassName = szParentClass + "." + szFileName;
				// Keyed by root name, so several language variants of one bundle keep one entry,
				// and the last listed variant sets the stored name.
				hmNames.put(szClassRoot, szClassName);
			}

			//
			// Build FmtResourceBundle array
			//

			setWork = hmNames.entrySet();
			// HashMap order is unspecified, so bundles are not searched in list order; a key
			// defined in two bundles may resolve from either.
			itWork = setWork.iterator();
			while (itWork.hasNext())
			{
				meWork = itWork.next();
				szClassRoot = meWork.getKey();
				szClassName = meWork.getValue();

				try
				{
					// getBundle picks the locale variant and its fallbacks itself; a root with no
					// loadable bundle is left out without error.
					rbWork = ResourceBundle.getBundle(szClassRoot, localeWork);
					alFRBs.add(new FmtResourceBundle(szClassName, rbWork));
				}
				catch (MissingResourceException mrE)
				{
				}
			}

		}
		catch (Exception eE)
		{
			// Saved and thrown after the try, so unchecked exceptions pass through unchanged and
			// checked ones are wrapped.
			eESave = eE;
		}

		//
		// Return to caller or throw exception
		//

		if (eESave != null)
		{
			if (eESave instanceof RuntimeException)
			{
				throw (RuntimeException)eESave;
			}
			ErrWrappedException wrpE = new ErrWrappedException();
			wrpE.setWrappedException(eESave);
			throw wrpE;
		}

		iWork = alFRBs.size();
		aFRB = new FmtResourceBundle[iWork];
		aFRB = alFRBs.toArray(aFRB);

		// Reached only on success, so failures are never cached; an empty array is cached and
		// returned as is.
		hmFRBCache.put(localeWork, aFRB);

		return aFRB;
	}

	/***********************************************************************************
	 * This method returns a FmtResource object for the szKey parameter value, searched
	 * for in the bundles of the JVM default locale.
	 * <BR /><BR />
	 * @see        java.util.MissingResourceException
	 * @param  szKey                String
	 * @return FmtResource
	 ***********************************************************************************/
	public static FmtResource locateResource(String szKey)
	{
		return locateResource(szKey, null);
	}

	/***********************************************************************************
	 * This method returns a FmtResource object for the szKey parameter value.  The
	 * supplied bundles, if any, are searched first, followed by the bundles of the
	 * JVM default locale.  If the key is not found, a MissingResourceException is
	 * thrown whose message lists the bundles that were searched.
	 * <BR /><BR />
	 * @see        java.util.MissingResourceException
	 * @param      szKey      String
	 * @param      aResources FmtResourceBundle[]
	 * @return     FmtResource
	 ***********************************************************************************/
	public static FmtResource locateResource(String szKey, FmtResourceBundle[] aResources)
	{
		FmtResourceBundle[]          aFRB = null;
		FmtResourceBundle            frb = null;
		int                          i;
		int                          iIndex;
		int                          iLimit;
		int                          iSize;
		ResourceBundle               rb;
		String[]                     aStringError;
		String                       szClass;
		String                       szResult;
		String                       szSkeleton = null;

		//
		// Locate resource bundle that contains the resource
		//

		if (aResources != null)
		{
			// Caller bundles are searched first, in array order; the first one holding the key
			// wins, and entries without a ResourceBundle are skipped.
			iLimit = aResources.length;
			for (i = 0; i < iLimit; i++)
			{
				try
				{
					if ((rb = aResources[i].getRB()) == null)
					{
						continue;
					}
					szSkeleton = rb.getString(szKey);
				}
				catch (MissingResourceException mrE)
				{
					continue;
				}
				frb = aResources[i];
				break;
			}
		}

		if (frb == null)
		{
			// The default locale is read on every call, so changing it later builds and caches a
			// separate array.
			aFRB = getFRBsForLocale(Locale.getDefault());
			iLimit = aFRB.length;
			for (i = 0; i < iLimit; i++)
			{
				try
				{
					if ((rb = aFRB[i].getRB()) == null)
					{
						continue;
					}
					szSkeleton = rb.getString(szKey);
				}
				catch (MissingResourceException mrE)
				{
					continue;
				}
				frb = aFRB[i];
				break;
			}
		}

		//
		// Return resource to caller
		//

		if (frb != null)
		{
			return new FmtResource(frb, szSkeleton);
		}

		//
		// No resource found, build exception
		//

		szClass = "(null)";

		StringBuffer szb = new StringBuffer();
		iIndex = 0;
		iSize = 0;
		if (aResources != null)
		{
			iSize += aResources.length;
		}
		if (aFRB != null)
		{
			iSize += aFRB.length;
		}
		FmtResourceBundle[] aFRBWork = new FmtResourceBundle[iSize];

		if (aResources != null)
		{
			System.arraycopy(aResources, 0, aFRBWork, iIndex, aResources.length);
			iIndex += aResources.length;
		}
		if (aFRB != null)
		{
			System.arraycopy(aFRB, 0, aFRBWork, iIndex, aFRB.length);
			iIndex += aFRB.length;
		}

		if (iSize != 0)
		{
			iLimit = iIndex;
			for (i = 0; i < iLimit; i++)
			{
				if (i>0)
				{
					szb.append(",");
				}
				// Names are comma-separated, with "(null)" after a name whose ResourceBundle is
				// null, e.g. "a.AMessages,b.BMessages(null)".
				szb.append(aFRBWork[i].getRBName());

				if ((rb = aFRBWork[i].getRB()) == null)
				{
					szb.append("(null)");
				}
			}
		}

		aStringError = new String[]                                                            {
																								 szKey                       ,
																								 szb.toString()               };
		// The message template is found through this same method, so the key
		// ErResourceBundleNotFound must exist in some default-locale bundle.
		szSkeleton = locateResource("ErResourceBundleNotFound").getResource();
		// In the template {0} is the missing key and {1} the list of searched bundles.
		szResult   = MessageFormat.format(szSkeleton, (Object[])aStringError);

		throw new MissingResourceException(szResult, szClass, szKey);
	}

	/***********************************************************************************
	 * Returns the cached FmtResourceBundle array for the specified locale, creating
	 * it if it does not exist yet.
	 *
	 * @see            #createFRBArray(Locale)
	 * @param          oLocale      Requested locale, or NULL to use JVM default locale
	 * @return         FmtResourceBundle[] possibly sized to zero
	 ***********************************************************************************/
	public static FmtResourceBundle[] getFRBsForLocale(Locale oLocale)
	{
		Locale oWorkLocale = oLocale;
		if (oLocale == null)
		{
			oWorkLocale = Locale.getDefault();
		}
		FmtResourceBundle[] aFRB;

		if ((aFRB = hmFRBCache.get(oWorkLocale)) != null)
		{
			return aFRB;
		}

		aFRB = createFRBArray(oWorkLocale);
		return aFRB;
	}

	/*******************************************************************************
	 * Retrieves a specific resource bundle, trapping any exception so that the
	 * method never throws.
	 * <BR /><BR />
	 * @param      szBundleName The bundle name without the locale or extension
	 * @return     ResourceBundle  The bundle, or null if none found
	 *******************************************************************************/
	public static ResourceBundle obtainResourceBundle(String szBundleName)
	{
		ResourceBundle        rb = null;

		try
		{
			// Uses the default locale; catching Throwable turns every failure, errors included,
			// into a null result.
			rb = ResourceBundle.getBundle(szBundleName);
		}
		catch (Throwable tE)
		{
		}

		return rb;
	}

} // End class FmtRes
