/*
 * Every test gets the session bean through bean() after useNewDatabase has pointed the persistence
 * URL at a new folder, so stored data never carries over between tests. A title with key K gets
 * the URL "/title/K/" from url(), and a test that needs its cast first puts a page under
 * "/title/K/fullcredits" in hmPages. The server answers from that map at request time. title and
 * actor build the beans to store, and actorsById and assertName check what comes back, including
 * the links from titles to actors and back.
 */
package org.renvotro.dbutils.DVD;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.TreeSet;

import javax.naming.InitialContext;
import javax.rmi.PortableRemoteObject;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.renvotro.format.FmtIndentedStringBuffer;

import com.sun.net.httpserver.HttpServer;

/**
 * The session bean as the container stand-in serves it, and the three tools, each test on a new
 * H2 database in a temporary folder. Cast pages come from a local HTTP server on 127.0.0.1.
 */
public class DBUtDVDSessionBeanImplTest
{
	/**
	 * The cast table holds seven name links and one title link, followed by a name link outside
	 * the table. Only nm0000001 to nm0000007 are expected, so the title link and the link after
	 * the table must both be left out.
	 */
	private static final String CAST = "<html><body><a name=\"cast\"></a><table>\n"
		+ "<tr><td><a href=\"/name/nm0000001/\">Cher</a></td></tr>\n"
		+ "<tr><td><a href=\"/name/nm0000002/\">Bob Beta</a></td></tr>\n"
		+ "<tr><td><a href=\"/title/tt0000009/\">Another Title</a></td></tr>\n"
		+ "<tr><td><a href=\"/name/nm0000003/\">Carl Charlie Jr.</a></td></tr>\n"
		+ "<tr><td><a href=\"/name/nm0000004/\">Dan D. Delta</a></td></tr>\n"
		+ "<tr><td><a href=\"/name/nm0000005/\">Ed E. F. Echo</a></td></tr>\n"
		+ "<tr><td><a href=\"/name/nm0000006/\">Fred F. Fox III</a></td></tr>\n"
		+ "<tr><td><a href=\"/name/nm0000007/\">Gus (I)</a></td></tr>\n"
		+ "</table><a href=\"/name/nm0000099/\">Not Cast</a></body></html>";

	private static HttpServer oServer;
	/**
	 * Static and shared by all tests. Entries stay from earlier tests, but each test uses its own
	 * key.
	 */
	private static HashMap<String, String> hmPages = new HashMap<String, String>();

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void startServer() throws Exception
	{
		// Port 0 lets the system pick a free port, which url() reads back.
		oServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		oServer.createContext("/", oExchange -> {
			String szPage = hmPages.get(oExchange.getRequestURI().getPath());
			// A path with no page gets a 404 and an empty body.
			byte[] aBytes = (szPage == null ? "" : szPage).getBytes("UTF-8");
			oExchange.getResponseHeaders().add("Content-Type", "text/html");
			oExchange.sendResponseHeaders(szPage == null ? 404 : 200, aBytes.length);
			try (OutputStream os = oExchange.getResponseBody())
			{
				os.write(aBytes);
			}
		});
		oServer.start();
	}

	@AfterClass
	public static void stopServer()
	{
		oServer.stop(0);
		System.clearProperty("javax.persistence.jdbc.url");
	}

	@Before
	public void useNewDatabase() throws Exception
	{
		// Each call makes a new folder, so calling this a second time within a test gives an empty
		// database.
		System.setProperty("javax.persistence.jdbc.url", "jdbc:h2:" + tmp.newFolder().getPath() + "/catalogue");
	}

	private static DBUtDVDSessionBeanIntf bean() throws Exception
	{
		Object oWork = new InitialContext().lookup("dvd/DBUtDVDSessionBean/remote");
		return (DBUtDVDSessionBeanIntf) PortableRemoteObject.narrow(oWork, DBUtDVDSessionBeanIntf.class);
	}

	private static String url(String szKey)
	{
		return "http://127.0.0.1:" + oServer.getAddress().getPort() + "/title/" + szKey + "/";
	}

	private static DBUtDVDTitleEntityBean title(String szTitle, String szKey, int... aiCases)
	{
		DBUtDVDTitleEntityBean dvdTitle = new DBUtDVDTitleEntityBean();
		dvdTitle.setTitle(szTitle);
		dvdTitle.setCaseNumbers(aiCases);
		if (szKey != null)
		{
			dvdTitle.setTitleKey(szKey);
			dvdTitle.setUrl(url(szKey));
		}
		return dvdTitle;
	}

	private static DBUtDVDActorEntityBean actor(String szID, String szFirst, String szLast)
	{
		DBUtDVDActorEntityBean dvdActor = new DBUtDVDActorEntityBean();
		dvdActor.setId(szID);
		dvdActor.setFirstName(szFirst);
		dvdActor.setLastName(szLast);
		return dvdActor;
	}

	private static HashMap<String, DBUtDVDActorEntityBean> actorsById(DBUtDVDSessionBeanIntf sBean)
	{
		HashMap<String, DBUtDVDActorEntityBean> hmActors = new HashMap<String, DBUtDVDActorEntityBean>();
		for (DBUtDVDActorEntityBean dvdActor : sBean.obtainActorData())
		{
			// put returns the earlier value for a repeated id, so any actor that is stored twice
			// fails the check.
			assertNull("each actor once", hmActors.put(dvdActor.getId(), dvdActor));
		}
		return hmActors;
	}

	private static void assertName(DBUtDVDActorEntityBean dvdActor, String szFirst, String szMiddle, String szLast, String szQualifier)
	{
		assertEquals(szFirst, dvdActor.getFirstName());
		assertEquals(szMiddle, dvdActor.getMiddleName());
		assertEquals(szLast, dvdActor.getLastName());
		assertEquals(szQualifier, dvdActor.getQualifier());
	}

	/** D12: a new title with a URL gets its cast read, names split, titles and actors linked. */
	@Test
	public void testObtainActorsSplitsNamesAndLinksBothWays() throws Exception
	{
		hmPages.put("/title/tt0000001/fullcredits", CAST);
		DBUtDVDSessionBeanIntf sBean = bean();
		// Id 0 adds a new title, and reading its URL's cast page fills in the actors.
		sBean.replaceTitle(0, title("Alpha", "tt0000001", 1));

		HashMap<String, DBUtDVDActorEntityBean> hmActors = actorsById(sBean);
		assertEquals(new TreeSet<String>(Arrays.asList("nm0000001", "nm0000002", "nm0000003", "nm0000004",
			"nm0000005", "nm0000006", "nm0000007")), new TreeSet<String>(hmActors.keySet()));
		// The title's actor set is exactly the set of stored actor keys.
		assertEquals(hmActors.keySet(), sBean.obtainDVDData().get(0).getActors());
		for (DBUtDVDActorEntityBean dvdActor : hmActors.values())
		{
			assertEquals(new HashSet<String>(Arrays.asList("tt0000001")), dvdActor.getTitles());
		}
		// One to four words, with and without a qualifier
		assertName(hmActors.get("nm0000001"), null, null, "Cher", null);
		assertName(hmActors.get("nm0000002"), "Bob", null, "Beta", null);
		// Examples: "Cher" has only a last name. "Carl Charlie Jr." ends in a qualifier. "Ed E. F.
		// Echo" joins its two middle words into "E. F.". "Gus (I)" has a last name and a qualifier
		// and no first name.
		assertName(hmActors.get("nm0000003"), "Carl", null, "Charlie", "Jr.");
		assertName(hmActors.get("nm0000004"), "Dan", "D.", "Delta", null);
		assertName(hmActors.get("nm0000005"), "Ed", "E. F.", "Echo", null);
		assertName(hmActors.get("nm0000006"), "Fred", "F.", "Fox", "III");
		assertName(hmActors.get("nm0000007"), null, null, "Gus", "(I)");

		// A page without a cast list
		hmPages.put("/title/tt0000002/fullcredits", "<html><body>No cast</body></html>");
		try
		{
			// The page has no cast anchor, and the IllegalStateException reaches the caller.
			sBean.addDVDData(title("Bravo", "tt0000002", 2));
			fail("a page without a cast list was taken");
		}
		catch (IllegalStateException isE)
		{
		}
	}

	@Test
	public void testIsQualifier() throws Exception
	{
		DBUtDVDSessionBeanIntf sBean = bean();
		// Parenthesised words, I, IX and XX, and Jr or Sr with or without a dot all count. XXI, a
		// lower-case "jr." and an initial such as "D." do not.
		for (String szToken : new String[] {"(I)", "(voice)", "I", "IX", "XX", "Jr", "Jr.", "Sr", "Sr."})
		{
			assertTrue(szToken, sBean.isQualifier(szToken));
		}
		for (String szToken : new String[] {"XXI", "jr.", "Smith", "D."})
		{
			assertFalse(szToken, sBean.isQualifier(szToken));
		}
	}

	@Test
	public void testReplaceTitleAddsChangesAndDeletes() throws Exception
	{
		DBUtDVDSessionBeanIntf sBean = bean();
		// Id 0 adds a new title. Its generated id is then read back.
		sBean.replaceTitle(0, title("Alpha", null, 1, 2));
		List<DBUtDVDTitleEntityBean> listTitles = sBean.obtainDVDData();
		assertEquals(1, listTitles.size());
		long lID = listTitles.get(0).getId();

		DBUtDVDTitleEntityBean dvdTitle = title("Alpha Two", null, 3);
		dvdTitle.setId(lID);
		// A stored id replaces that title in place, keeping the id and the count of 1.
		sBean.replaceTitle(lID, dvdTitle);
		listTitles = sBean.obtainDVDData();
		assertEquals(1, listTitles.size());
		assertEquals(lID, listTitles.get(0).getId());
		assertEquals("Alpha Two", listTitles.get(0).getTitle());
		assertArrayEquals(new int[] {3}, listTitles.get(0).getCaseNumbers());

		// A null title deletes the entry with that id.
		sBean.replaceTitle(lID, null);
		assertEquals(0, sBean.obtainDVDData().size());
	}

	@Test
	public void testFormatTitle() throws Exception
	{
		DBUtDVDSessionBeanIntf sBean = bean();
		sBean.addDVDData(title("Alpha", null, 4));
		long lID = sBean.obtainDVDData().get(0).getId();
		String szText = sBean.formatTitle(lID, new FmtIndentedStringBuffer(), null, 0).toString();
		assertTrue(szText, szText.contains("Title: \"Alpha\"\n"));
		try
		{
			// Only one title is stored, so lID + 1 is unknown and must raise
			// IllegalArgumentException.
			sBean.formatTitle(lID + 1, new FmtIndentedStringBuffer(), null, 0);
			fail("an unknown id was formatted");
		}
		catch (IllegalArgumentException iaE)
		{
		}
	}

	@Test
	public void testObtainOrders() throws Exception
	{
		DBUtDVDSessionBeanIntf sBean = bean();
		sBean.addDVDData(new ArrayList<DBUtDVDTitleEntityBean>(Arrays.asList(title("Charlie", null, 1),
			title("Alpha", null, 2), title("Bravo", null, 3))));
		sBean.addActorData(Arrays.asList(actor("nm1", "John", "Smith"), actor("nm2", "Zed", "Jones"),
			actor("nm3", "Adam", "Smith")));
		ArrayList<String> alNames = new ArrayList<String>();
		for (DBUtDVDTitleEntityBean dvdTitle : sBean.obtainDVDData())
		{
			alNames.add(dvdTitle.getTitle());
		}
		for (DBUtDVDActorEntityBean dvdActor : sBean.obtainActorData())
		{
			alNames.add(dvdActor.getId());
		}
		// Titles come back sorted by name. Actors are sorted by last name, then first name: Jones
		// (nm2), then Adam Smith (nm3), then John Smith (nm1).
		assertEquals(Arrays.asList("Alpha", "Bravo", "Charlie", "nm2", "nm3", "nm1"), alNames);
	}

	/**
	 * Checks for two titles with Alpha first, and for the big title's cases, seasons and actors.
	 * It also checks that there are two actors and that nm0000100 still has its 60 titles.
	 */
	private static void assertCatalogue(DBUtDVDSessionBeanIntf sBean, DBUtDVDTitleEntityBean dvdBig)
	{
		List<DBUtDVDTitleEntityBean> listTitles = sBean.obtainDVDData();
		assertEquals(2, listTitles.size());
		assertEquals("Alpha", listTitles.get(0).getTitle());
		DBUtDVDTitleEntityBean dvdTitle = listTitles.get(1);
		assertEquals(dvdBig.getTitle(), dvdTitle.getTitle());
		assertArrayEquals(dvdBig.getCaseNumbers(), dvdTitle.getCaseNumbers());
		assertEquals(dvdBig.getSeasons(), dvdTitle.getSeasons());
		assertEquals(dvdBig.getActors(), dvdTitle.getActors());
		HashMap<String, DBUtDVDActorEntityBean> hmActors = actorsById(sBean);
		assertEquals(2, hmActors.size());
		assertEquals(60, hmActors.get("nm0000100").getTitles().size());
	}

	/** D13 and D14: save, then restore into the same full catalogue and into an empty one. */
	@Test
	public void testSaveThenRestore() throws Exception
	{
		DBUtDVDSessionBeanIntf sBean = bean();
		// A title with 30 seasons and 60 actors, added before one whose name comes first
		DBUtDVDTitleEntityBean dvdBig = title("Bravo", null, new int[0]);
		ArrayList<DBUtDVDSeason> alSeasons = new ArrayList<DBUtDVDSeason>();
		int[] aiCases = new int[90];
		for (int i = 0; i < 90; i++)
		{
			aiCases[i] = i + 1;
			// Cases 1 to 90. The actor keys i % 60 + 1000 repeat after 60, and the set drops the
			// repeats, so it holds nm0001000 to nm0001059.
			dvdBig.getActors().add(String.format("nm%07d", i % 60 + 1000));
		}
		for (int i = 0; i < 30; i++)
		{
			DBUtDVDSeason dvdSeason = new DBUtDVDSeason();
			dvdSeason.iSeason = i + 1;
			// Season i + 1 gets three cases: season 1 gets 1 to 3, and season 30 gets 88 to 90.
			dvdSeason.aiCaseNumbers = Arrays.copyOfRange(aiCases, 3 * i, 3 * i + 3);
			alSeasons.add(dvdSeason);
		}
		dvdBig.setCaseNumbers(aiCases);
		dvdBig.setSeasons(alSeasons);
		sBean.addDVDData(dvdBig);
		// Alpha is added second, so its first place in assertCatalogue comes from sorting.
		sBean.addDVDData(title("Alpha", null, 91));
		// An actor in 60 titles
		DBUtDVDActorEntityBean dvdActor = actor("nm0000100", "Ann", "Able");
		for (int i = 0; i < 60; i++)
		{
			dvdActor.getTitles().add(String.format("tt%07d", i));
		}
		sBean.addActorData(Arrays.asList(dvdActor, actor("nm0000101", "Ben", "Baker")));

		String szBase = new File(tmp.getRoot(), "base").getPath();
		// Writes the two files base.titles and base.actors.
		DBUtDVDSaveDiskInfo.main(new String[] {szBase});
		assertTrue(new File(szBase + ".titles").length() > 0);
		assertTrue(new File(szBase + ".actors").length() > 0);

		// Restores into the same full catalogue. assertCatalogue still finds two titles and two
		// actors, so nothing is doubled.
		DBUtDVDRestoreDiskInfo.main(new String[] {szBase});
		assertCatalogue(sBean, dvdBig);

		useNewDatabase();
		DBUtDVDRestoreDiskInfo.main(new String[] {szBase});
		assertCatalogue(bean(), dvdBig);
	}

	/** D15: the tool fills the actors of a title that has none. */
	@Test
	public void testObtainActorsTool() throws Exception
	{
		// An empty cast table is accepted, and the title is stored with no actors.
		hmPages.put("/title/tt0000003/fullcredits", "<html><a name=\"cast\"></a><table></table></html>");
		DBUtDVDSessionBeanIntf sBean = bean();
		sBean.addDVDData(title("Charlie", "tt0000003", 5));
		assertEquals(0, sBean.obtainDVDData().get(0).getActors().size());

		// The tool reads the page again, now with the full cast.
		hmPages.put("/title/tt0000003/fullcredits", CAST);
		PrintStream psOut = System.out;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Captures standard output, and the finally block restores it even if the tool throws.
		System.setOut(new PrintStream(bos, true));
		try
		{
			DBUtDVDObtainActors.main(new String[0]);
		}
		finally
		{
			System.setOut(psOut);
		}
		// Only Charlie lacks actors, so exactly one line is printed.
		assertEquals("Getting actors for Charlie with title key tt0000003", bos.toString().trim());
		assertEquals(7, sBean.obtainDVDData().get(0).getActors().size());
		assertEquals(new HashSet<String>(Arrays.asList("tt0000003")), actorsById(sBean).get("nm0000005").getTitles());
	}

	/** D16: the text of the values, and the order of offering keys. */
	@Test
	public void testTextOfValues() throws Exception
	{
		DBUtDVDSessionBeanIntf sBean = bean();
		DBUtDVDTitleEntityBean dvdTitle = title("Alpha", null, 7);
		dvdTitle.setTitleKey("tt0000004");
		dvdTitle.setUrl("http://127.0.0.1/title/tt0000004/");
		dvdTitle.getActors().add("nm0000008");
		sBean.addDVDData(dvdTitle);
		sBean.addActorData(Arrays.asList(actor("nm0000008", "Hal", "Hotel")));
		dvdTitle = sBean.obtainDVDData().get(0);
		String szText = dvdTitle.toString();
		assertTrue(szText, szText.startsWith("ID: \"" + dvdTitle.getId() + " (0x" + Long.toHexString(dvdTitle.getId())
			+ ")\"\nTitle: \"Alpha\"\nTitle key: \"tt0000004\"\nURL: \"http://127.0.0.1/title/tt0000004/\"\n"
			+ "Case numbers: \n  Entry: 0\n    Value: \n      \"7 (0x7)\"\n"));
		// A null seasons list prints as "(none)".
		assertTrue(szText, szText.contains("\nSeasons: (none)\nActors: \n  Entry: 0\n    Value: \n      \"nm0000008\"\n"));
		szText = sBean.obtainActorData().get(0).toString();
		assertTrue(szText, szText.startsWith("ID: \"nm0000008\"\nFirst name: \"Hal\"\nMiddle name: (none)\n"
			+ "Last name: \"Hotel\"\nQualifier: (none)\nTitles: \n"));

		DBUtDVDEntityBean dvdOffering = new DBUtDVDEntityBean();
		dvdOffering.setId(3);
		dvdOffering.setTitle("Alpha");
		dvdOffering.setTv(true);
		szText = dvdOffering.toString();
		assertTrue(szText, szText.startsWith("ID: \"3 (0x3)\"\nTitle: \"Alpha\"\nSeason: \"Not seasonal\"\n"));
		assertTrue(szText, szText.contains("TV: \"true\"\nIMDB URL: (none)\n"));

		DBUtDVDSeason dvdSeason = new DBUtDVDSeason();
		dvdSeason.iSeason = 2;
		dvdSeason.aiCaseNumbers = new int[] {1, 2, 3, 5};
		// Cases 1, 2, 3 and 5 print as "1-3, 5"; the season bean used by the window prints the
		// same text.
		assertEquals("Season 2 (1-3, 5)", dvdSeason.toString());
		DBUtDVDDiskSeason oSeason = new DBUtDVDDiskSeason(null);
		oSeason.iSeason = 2;
		oSeason.aiCaseNumbers = dvdSeason.aiCaseNumbers;
		assertEquals("Season 2 (1-3, 5)", oSeason.toString());

		TreeSet<DBUtDVDOfferingKey> tsKeys = new TreeSet<DBUtDVDOfferingKey>();
		StringBuilder szb = new StringBuilder();
		// The second {"B", 1} equals the first, so the set keeps three keys, ordered by title and
		// then by season.
		for (Object[] ao : new Object[][] {{"B", 1}, {"A", 2}, {"A", 1}, {"B", 1}})
		{
			DBUtDVDOfferingKey oKey = new DBUtDVDOfferingKey();
			oKey.szTitle = (String) ao[0];
			oKey.iSeason = (Integer) ao[1];
			tsKeys.add(oKey);
		}
		for (DBUtDVDOfferingKey oKey : tsKeys)
		{
			szb.append(oKey.szTitle).append(oKey.iSeason).append(' ');
		}
		assertEquals("A1 A2 B1 ", szb.toString());
	}
}
