/*
 * Drives the catalogue window as a user would. setUp stores four titles and two actors through the
 * session bean in a fresh H2 database, then opens the window. Each test queues clicks on menu
 * items, tree rows and dialog buttons with invokeLater, finds the dialogs they open by title, and
 * polls with waitFor or assertTree until the expected state shows or a timeout fails the test.
 * Swing state is read and changed inside edt, so that work runs on the event dispatch thread while
 * the test thread only waits. Stored results are checked by reading titles back from the bean with
 * titleBean.
 */
package org.renvotro.dbutils.DVD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

/**
 * Drives the catalogue window (jobs D1 to D11) on a catalogue of four titles in a temporary
 * database, answering its dialogs by pressing their buttons.
 */
public class DBUtDVDDisksTest
{
	/**
	 * Expected tree text of The Wire: the title row, then its three seasons with the cases setUp
	 * gives them. Consecutive cases show as a run, so cases 8 and 9 appear as "8-9".
	 */
	private static final String WIRE = "The Wire|-Season 1 (7)|-Season 2 (8-9)|-Season 3 (10)";

	/**
	 * Gives each test a new folder, so every test's database file starts empty.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private DBUtDVDSessionBeanIntf sBean;
	private DBUtDVDDisks oDisks;
	private JFrame oDisplay;

	@Before
	public void setUp() throws Exception
	{
		// MouseEvent's class initializer takes the toolkit lock. It runs here, before a window
		// exists, as the toolkit thread could otherwise wait for it while holding that lock.
		Class.forName(MouseEvent.class.getName());
		// Set before the bean is looked up and the window is opened, so both use an H2 file inside
		// this test's folder.
		System.setProperty("javax.persistence.jdbc.url", "jdbc:h2:" + tmp.getRoot() + "/catalogue");
		sBean = (DBUtDVDSessionBeanIntf) new InitialContext().lookup("dvd/DBUtDVDSessionBean/remote");
		// The Wire gets no key, so title() gives it no URL and no actors. Its case list 7 to 10 is
		// the union of the cases of its three seasons.
		DBUtDVDTitleEntityBean oWire = title("The Wire", null, 7, 8, 9, 10);
		oWire.setSeasons(new ArrayList<DBUtDVDSeason>());
		for (int[] aiCases : new int[][] {{7}, {8, 9}, {10}})
		{
			DBUtDVDSeason oSeason = new DBUtDVDSeason();
			// Seasons are numbered from 1 in the order they are added. The first pass sees an
			// empty list, so 0 + 1 = 1; the next passes give 2 and 3.
			oSeason.iSeason = oWire.getSeasons().size() + 1;
			oSeason.aiCaseNumbers = aiCases;
			oWire.getSeasons().add(oSeason);
		}
		// The titles are stored out of alphabetical order, yet assertTree expects Alien, Brazil,
		// Casablanca, The Wire, so the tree must sort them by name.
		sBean.addDVDData(Arrays.asList(oWire, title("Alien", "tt0078748", 1), title("Casablanca", null, 3, 5),
			title("Brazil", "tt0088846", 3)));
		// Each actor's key comes from the same rule title() uses. For example, tt0078748 gives
		// nm0078748, which matches the actor key already in Alien's set, so the link holds from
		// both sides.
		sBean.addActorData(Arrays.asList(actor("tt0078748", "Sigourney", "Weaver"), actor("tt0088846", "Jonathan", "Pryce")));
		oDisks = new DBUtDVDDisks();
		oDisks.init();
		// Called only after init has built the catalogue. window() then waits up to 30 seconds for
		// the frame to show.
		oDisks.start();
		oDisplay = (JFrame) window("DVD Catalogue");
	}

	@After
	public void tearDown() throws Exception
	{
		// Disposes every window on the event thread, including dialogs a failed test left open, so
		// the next test starts with none.
		edt(() -> { for (Window w : Window.getWindows()) w.dispose(); return null; });
		System.clearProperty("javax.persistence.jdbc.url");
	}

	@Test
	public void testCatalogueWindow() throws Exception
	{
		// assertTree walks the tree model rather than the visible rows, so the season rows count
		// whether or not they are expanded.
		assertTree("Alien|Brazil|Casablanca|" + WIRE);
		// a single click on a title collapses (or expands) it a second later, once
		mouse("The Wire", MouseEvent.BUTTON1, 1);
		Callable<Integer> cRows = () -> edt(() -> find(oDisplay, JTree.class, null).getRowCount());
		waitFor(() -> cRows.call() == 5);
		// Waits past the delayed toggle. If it ran a second time, the row count would return to 7
		// and the assertion would fail.
		Thread.sleep(1500);
		assertEquals(5, (int) cRows.call());
		// a failing step shows the error dialog titled by that step's resource key
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "no.such.Factory");
		try
		{
			// init runs on its own thread so the test thread stays free to find the error window
			// and press OK. join then waits for init to return.
			Thread t = new Thread(() -> new DBUtDVDDisks().init());
			t.start();
			press(window("Error getting the JNDI initial context"), "OK");
			t.join();
		}
		finally
		{
			// Cleared in finally, so later lookups in this JVM use the normal factory even if the
			// press timed out.
			System.clearProperty(Context.INITIAL_CONTEXT_FACTORY);
		}
	}

	@Test
	public void testTitleScreen() throws Exception
	{
		click(menu(oDisplay, "Title Screen"));
		Window w = window("Title Screen");
		set(w, "Actor last name contains:", "weav");
		press(w, "OK");
		assertTree("Alien");
		click(menu(oDisplay, "Title Screen"));
		w = window("Title Screen");
		set(w, "Title contains:", "wire");
		// Cancel must leave the earlier filter in force, even though a title filter was typed in.
		press(w, "Cancel");
		assertTree("Alien");
		// the close box acts as Cancel does, and the main window comes back to life
		click(menu(oDisplay, "Title Screen"));
		Window wScreen = window("Title Screen");
		set(wScreen, "Title contains:", "wire");
		// Sends the same event the close box sends, on the event thread, and waits until it has
		// been handled.
		SwingUtilities.invokeAndWait(() -> wScreen.dispatchEvent(new WindowEvent(wScreen, WindowEvent.WINDOW_CLOSING)));
		waitFor(() -> oDisplay.isEnabled() && !wScreen.isShowing());
		assertTree("Alien");
		click(menu(oDisplay, "Title Screen"));
		w = window("Title Screen");
		set(w, "Actor last name contains:", "");
		// Clears the actor filter and ticks the screen's check box. The result keeps only
		// Casablanca and The Wire, the two titles seeded without a key or actors.
		click(find(w, JCheckBox.class, null));
		press(w, "OK");
		assertTree("Casablanca|" + WIRE);
	}

	@Test
	public void testNewTitle() throws Exception
	{
		click(menu(oDisplay, "New Title"));
		Window wEditor = window("DVD Title Editor");
		set(tab(wEditor, "Title"), "Title:", "Dune");
		// Ticking the seasons box opens the Seasons prompt. Entering 2 creates the tabs "Season 1"
		// and "Season 2", each with its own Cases field.
		click(find(wEditor, JCheckBox.class, null));
		Window w = window("Seasons");
		set(w, null, "2");
		press(w, "OK");
		set(tab(wEditor, "Season 1"), "Cases:", "8-9");
		set(tab(wEditor, "Season 2"), "Cases:", "11");
		// Save and New Title stores Dune and clears the form. Waiting for an empty Title field
		// shows the save has finished before Heat is typed in.
		click(menu(wEditor, "Save and New Title"));
		waitFor(() -> edt(() -> field(tab(wEditor, "Title"), "Title:").getText().isEmpty()));
		set(tab(wEditor, "Title"), "Title:", "Heat");
		set(tab(wEditor, "Title"), "Cases:", "12, 14-15");
		// Heat is still unsaved, so Quit raises Unsaved Changes. OK there saves Heat, as the tree
		// that follows shows.
		click(menu(wEditor, "Quit"));
		press(window("Unsaved Changes"), "OK");
		assertTree("Alien|Brazil|Casablanca|Dune|-Season 1 (8-9)|-Season 2 (11)|Heat|" + WIRE);
		// "12, 14-15" is expanded into separate cases: 12, then 14 and 15.
		assertEquals("[12, 14, 15]", Arrays.toString(titleBean("Heat").getCaseNumbers()));
		// a second Save replaces the stored title; a refused Save keeps the entry and says so once
		click(menu(oDisplay, "New Title"));
		Window wEditor2 = window("DVD Title Editor");
		// Each step gives a title, a case list, the menu item to choose and, optionally, the
		// dialog that item must raise. The two Quiet Field saves store the title and then replace
		// it. "5-2" is a descending range, and an empty list counts as missing. The final step
		// blanks both fields before Quit.
		String[][] aaszSteps = {{"Quiet Field", "20-21, 23", "Save"}, {"Quiet Field", "20-22", "Save and New Title"},
			{"Iron Gate", "5-2", "Save and New Title", "Invalid Cases"},
			{"Bare Shelf", "", "Save", "Missing Cases"}, {"", "", "Quit"}};
		for (String[] aszStep : aaszSteps)
		{
			set(tab(wEditor2, "Title"), "Title:", aszStep[0]);
			set(tab(wEditor2, "Title"), "Cases:", aszStep[1]);
			click(menu(wEditor2, aszStep[2]));
			if (aszStep.length > 3)
			{
				press(window(aszStep[3]), "OK");
				// After a refusal the typed title must stay, and no dialog may remain showing. For
				// example, the expected text is "Iron Gate 0".
				assertEquals(aszStep[0] + " 0", edt(() -> field(tab(wEditor2, "Title"), "Title:").getText() + " "
					+ Arrays.stream(Window.getWindows()).filter(x -> x.isShowing() && (x instanceof Dialog)).count()));
			}
		}
		waitFor(() -> !wEditor2.isShowing());
		// Only one of the three titles is stored, and it holds the cases of its second save, 20 to
		// 22.
		assertEquals("[[20, 21, 22]]", sBean.obtainDVDData().stream().filter(o -> o.getTitle().matches("Quiet Field|Iron Gate|Bare Shelf"))
			.map(o -> Arrays.toString(o.getCaseNumbers())).toList().toString());
	}

	@Test
	public void testEditTitle() throws Exception
	{
		// get waits for the item to run on the root node and rethrows anything it threw, so Edit
		// Title on "Titles" must not fail.
		popup("Titles", "Edit Title").get();
		// A season row opens the editor of its title, as the Title field holding "The Wire" shows.
		popup("Season 2 (8-9)", "Edit Title");
		Window wEditor = window("DVD Title Editor");
		assertEquals("The Wire", edt(() -> field(tab(wEditor, "Title"), "Title:").getText()));
		set(tab(wEditor, "Title"), "Title:", "The Wire (HBO)");
		// Unticking the seasons box asks Drop Seasons. Answering OK leaves only the Title tab.
		click(find(wEditor, JCheckBox.class, null));
		press(window("Drop Seasons"), "OK");
		assertEquals(1, (int) edt(() -> find(wEditor, JTabbedPane.class, null).getTabCount()));
		click(menu(wEditor, "Save"));
		click(menu(wEditor, "Quit"));
		assertTree("Alien|Brazil|Casablanca|The Wire (HBO)");
		DBUtDVDTitleEntityBean oWire = titleBean("The Wire (HBO)");
		assertTrue((oWire.getSeasons() == null) || oWire.getSeasons().isEmpty());
		// The title keeps all four cases after its seasons are dropped.
		assertEquals("[7, 8, 9, 10]", Arrays.toString(oWire.getCaseNumbers()));
		// a save that fails on Quit (no cast page to read) keeps the editor and its edits
		popup("Casablanca", "Edit Title");
		Window wEditor2 = window("DVD Title Editor");
		set(tab(wEditor2, "Title"), "URL:", "http://127.0.0.1:9/title/tt0034583/");
		click(menu(wEditor2, "Quit"));
		press(window("Unsaved Changes"), "OK");
		press(window("Save Failed"), "OK");
		assertTrue(edt(() -> wEditor2.isShowing()));
	}

	@Test
	public void testSeasonEditIsUnsavedChange() throws Exception
	{
		popup("The Wire", "Edit Title");
		Window wEditor = window("DVD Title Editor");
		// case 9 moves to season 3, so only the seasons change
		set(tab(wEditor, "Season 2"), "Cases:", "8");
		set(tab(wEditor, "Season 3"), "Cases:", "9-10");
		click(menu(wEditor, "Quit"));
		press(window("Unsaved Changes"), "OK");
		// Expected tree: Season 2 now shows "(8)" and Season 3 shows "(9-10)".
		assertTree("Alien|Brazil|Casablanca|" + WIRE.replace("(8-9)", "(8)").replace("(10)", "(9-10)"));
	}

	@Test
	public void testDeleteTitle() throws Exception
	{
		// get rethrows any failure, so Delete Title on the root node must not throw.
		popup("Titles", "Delete Title").get();
		popup("Casablanca", "Delete Title");
		press(window("Delete Title"), "OK");
		assertTree("Alien|Brazil|" + WIRE);
		// titleBean reads from the bean, so this shows the title is gone from storage and not only
		// from the tree.
		assertNull(titleBean("Casablanca"));
	}

	@Test
	public void testShowCaseMap() throws Exception
	{
		click(menu(oDisplay, "Show Case Map"));
		Window w = window("Case Map");
		// The case map merges the cases of all titles into sorted runs: 1, then 3, which Brazil
		// and Casablanca share but which shows once, then 5, then 7 to 10.
		assertEquals("1\n3\n5\n7-10", find(w, JTextArea.class, null).getText());
		press(w, "OK");
	}

	@Test
	public void testIdentifyCase() throws Exception
	{
		// In the first round, "x" is not a number and raises An Error Occurred; the prompt then
		// asks again and 2 is entered. The second round enters 3 directly.
		String[][] aaszRounds = {{"x", "2"}, {"3"}};
		String[] aszResults = {"No title is in case 2.", "Titles in case 3:\nBrazil\nCasablanca"};
		for (int i = 0; i < aaszRounds.length; i++)
		{
			click(menu(oDisplay, "Identify Case"));
			for (String szAnswer : aaszRounds[i])
			{
				Window w = window("Identify Case");
				set(w, null, szAnswer);
				press(w, "OK");
				if (szAnswer.equals("x"))
				{
					press(window("An Error Occurred"), "OK");
				}
			}
			// The result window has the same title as the prompt, so it is looked up only after
			// the prompt has closed.
			Window w = window("Identify Case");
			assertEquals(aszResults[i], find(w, JTextArea.class, null).getText());
			press(w, "OK");
		}
		click(menu(oDisplay, "Identify Case"));
		// Cancel on the prompt must close it without opening a result window.
		press(window("Identify Case"), "Cancel");
	}

	@Test
	public void testShowURL() throws Exception
	{
		File fileURLs = tmp.newFile();
		// The environment variable BROWSER must name a writable path. The script written there
		// appends its first argument to fileURLs, so each URL opened adds one line.
		File fileBrowser = new File(System.getenv("BROWSER"));
		Files.writeString(fileBrowser.toPath(), "#!/bin/sh\necho \"$1\" >> '" + fileURLs + "'\n");
		fileBrowser.setExecutable(true);
		// Alien has a key, so its stored URL is the one opened.
		popup("Alien", "Show URL");
		waitFor(() -> Files.readAllLines(fileURLs.toPath()).size() == 1);
		// A double click on The Wire, which has no URL, opens a search URL built from the title,
		// with its space written as "+".
		mouse("The Wire", MouseEvent.BUTTON1, 2);
		waitFor(() -> Files.readAllLines(fileURLs.toPath()).size() == 2);
		assertEquals(Arrays.asList("http://127.0.0.1:9/title/tt0078748/",
			"http://www.imdb.com/find?s=all&q=The+Wire&x=0&y=0"), Files.readAllLines(fileURLs.toPath()));
	}

	@Test
	public void testSetURL() throws Exception
	{
		// Port 0 lets the system pick a free port, which is then read back with getAddress. The
		// page lists a single cast link, nm0000007.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/title/tt0034583", x -> {
			byte[] aBytes = "<a name=\"cast\"><table><tr><td><a href=\"/name/nm0000007/\">Humphrey Bogart</a></td></tr></table>"
				.getBytes();
			x.getResponseHeaders().add("Content-Type", "text/html");
			x.sendResponseHeaders(200, aBytes.length);
			x.getResponseBody().write(aBytes);
			x.close();
		});
		server.start();
		try
		{
			clipboard(new StringSelection("http://127.0.0.1:" + server.getAddress().getPort() + "/title/tt0034583/"));
			// get rethrows any failure, so the item on the root node must not throw.
			popup("Titles", "Set URL from Clipboard").get();
			popup("Casablanca", "Set URL from Clipboard");
			press(window("Notice"), "OK");
			// The stored URL appears only after the cast page has been read, so the test polls for
			// it.
			waitFor(() -> titleBean("Casablanca").getUrl() != null);
			// Set URL in the editor of a stored title stores it, so Quit finds nothing unsaved
			popup("Casablanca", "Edit Title");
			Window wEditor = window("DVD Title Editor");
			// No trailing slash, so this value differs from the first one stored and shows that
			// the editor's item stored it.
			String szURL = "http://127.0.0.1:" + server.getAddress().getPort() + "/title/tt0034583";
			clipboard(new StringSelection(szURL));
			click(menu(wEditor, "Set URL from Clipboard"));
			click(menu(wEditor, "Quit"));
			waitFor(() -> !wEditor.isShowing());
			assertEquals(szURL, titleBean("Casablanca").getUrl());
		}
		finally
		{
			server.stop(0);
		}
		// Read after the server has stopped, so these checks depend only on what the bean stored.
		DBUtDVDTitleEntityBean oTitle = titleBean("Casablanca");
		// The key is the path segment after "/title/" in the URL.
		assertEquals("tt0034583", oTitle.getTitleKey());
		assertEquals("[nm0000007]", oTitle.getActors().toString());
		// Actors come back sorted by last name, so Bogart is ahead of the seeded Pryce and Weaver.
		DBUtDVDActorEntityBean oActor = sBean.obtainActorData().get(0);
		// "Humphrey Bogart" splits into a first and a last name, and the actor links back to the
		// title's key.
		assertEquals("Humphrey Bogart [tt0034583]", oActor.getFirstName() + " " + oActor.getLastName() + " " + oActor.getTitles());
		// not a URL, and a clipboard without text
		clipboard(new StringSelection("no URL"));
		popup("Casablanca", "Set URL from Clipboard");
		press(window("An Error Occurred"), "OK");
		// The clipboard contents offer no flavors, and asking for data throws
		// UnsupportedFlavorException, so no text can be read.
		clipboard(new Transferable()
		{
			public DataFlavor[] getTransferDataFlavors()
			{
				return new DataFlavor[0];
			}

			public boolean isDataFlavorSupported(DataFlavor oFlavor)
			{
				return false;
			}

			public Object getTransferData(DataFlavor oFlavor) throws UnsupportedFlavorException
			{
				throw new UnsupportedFlavorException(oFlavor);
			}
		});
		popup("Casablanca", "Set URL from Clipboard");
		press(window("An Error Occurred"), "OK");
	}

	/**
	 * The editor refuses a case list with 0 or a negative number, cases without a name and, with
	 * Options > Enforce Cases on only, an empty case list.
	 */
	@Test
	public void testEnforceCasesAndEditorRules() throws Exception
	{
		// Turns the Enforce Cases menu item on.
		click(menu(oDisplay, "Enforce Cases"));
		click(menu(oDisplay, "New Title"));
		Window wEditor = window("DVD Title Editor");
		set(tab(wEditor, "Title"), "Title:", "Dune");
		click(find(wEditor, JCheckBox.class, null));
		Window w = window("Seasons");
		set(w, null, "1");
		press(w, "OK");
		// The title has one season and no cases. The wait below shows the save still goes through.
		click(menu(wEditor, "Save"));
		waitFor(() -> titleBean("Dune") != null);
		// once stored, a title whose seasons hold no cases still needs its name
		set(tab(wEditor, "Title"), "Title:", "");
		click(menu(wEditor, "Save"));
		// Saving a stored title with a blank name raises Missing Title.
		press(window("Missing Title"), "OK");
		set(tab(wEditor, "Title"), "Title:", "Dune");
		// The name is the same as the stored one again, so Quit closes the editor without asking
		// about unsaved changes.
		click(menu(wEditor, "Quit"));
		waitFor(() -> !wEditor.isShowing());
		// A second click on Enforce Cases toggles it again.
		click(menu(oDisplay, "Enforce Cases"));
		click(menu(oDisplay, "New Title"));
		Window wEditor2 = window("DVD Title Editor");
		// Each row gives the title, the cases, and the dialog Save must raise. "0" and "2, -4"
		// hold a number below 1, and the last row has cases but no name.
		String[][] aaszRefused = {{"Heat", "", "Missing Cases"}, {"Heat", "0", "Invalid Cases"},
			{"Heat", "2, -4", "Invalid Cases"}, {"", "1", "Missing Title"}};
		for (String[] aszRefused : aaszRefused)
		{
			set(tab(wEditor2, "Title"), "Title:", aszRefused[0]);
			set(tab(wEditor2, "Title"), "Cases:", aszRefused[1]);
			click(menu(wEditor2, "Save"));
			press(window(aszRefused[2]), "OK");
		}
		// Every save was refused, so Heat was never stored.
		assertNull(titleBean("Heat"));
	}

	/**
	 * Closing the window hands the end to the applet, which ends the program when it is its own
	 * listener; File > Quit ends the program, run as its start command runs it, with status 0.
	 */
	@Test
	public void testQuit() throws Exception
	{
		List<Object> alSources = new ArrayList<Object>();
		// Collects the source of each end event, so the assertion can check how many events arrive
		// and who sends them.
		oDisks.addGeneralEndListener(e -> alSources.add(e.getSource()));
		SwingUtilities.invokeAndWait(() -> oDisplay.dispatchEvent(new WindowEvent(oDisplay, WindowEvent.WINDOW_CLOSING)));
		// Exactly one event arrives, and its source is the applet itself.
		assertEquals(Arrays.asList(oDisks), alSources);
		File fileLog = tmp.newFile();
		// Runs a child JVM on the same class path with its own database. Its output and errors go
		// to one log file.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
			System.getProperty("java.class.path"), "-Djavax.persistence.jdbc.url=jdbc:h2:" + tmp.getRoot() + "/quit",
			QuitMain.class.getName()).redirectErrorStream(true).redirectOutput(fileLog).start();
		assertTrue(p.waitFor(120, TimeUnit.SECONDS));
		// The log is the assertion message, so a failure shows what the child printed.
		assertEquals(Files.readString(fileLog.toPath()), 0, p.exitValue());
	}

	public static class QuitMain
	{
		public static void main(String[] aszArgs) throws Exception
		{
			DBUtDVDDisks.main(aszArgs);
			// window() waits for main's frame to show. The Quit click is then queued on the event
			// thread.
			SwingUtilities.invokeLater(menu(window("DVD Catalogue"), "Quit")::doClick);
		}
	}

	private static DBUtDVDTitleEntityBean title(String szTitle, String szKey, int... aiCases)
	{
		DBUtDVDTitleEntityBean oTitle = new DBUtDVDTitleEntityBean();
		oTitle.setTitle(szTitle);
		oTitle.setCaseNumbers(aiCases);
		if (szKey != null)
		{
			oTitle.setTitleKey(szKey);
			oTitle.setUrl("http://127.0.0.1:9/title/" + szKey + "/");
			oTitle.getActors().add("nm" + szKey.substring(2));
		}
		return oTitle;
	}

	/**
	 * Uses the same key rule as title(), and the actor's title set links back to szKey.
	 */
	private static DBUtDVDActorEntityBean actor(String szKey, String szFirst, String szLast)
	{
		DBUtDVDActorEntityBean oActor = new DBUtDVDActorEntityBean();
		oActor.setId("nm" + szKey.substring(2));
		oActor.setFirstName(szFirst);
		oActor.setLastName(szLast);
		oActor.getTitles().add(szKey);
		return oActor;
	}

	/**
	 * Scans every stored title and returns the first whose name matches exactly, or null if none
	 * does.
	 */
	private DBUtDVDTitleEntityBean titleBean(String szTitle)
	{
		for (DBUtDVDTitleEntityBean oTitle : sBean.obtainDVDData())
			if (oTitle.getTitle().equals(szTitle))
				return oTitle;
		return null;
	}

	/**
	 * The tree as text: titles in order, each followed by its seasons marked with "-".
	 */
	private void assertTree(String szExpected) throws Exception
	{
		// Walks the whole model in preorder and skips the root. Rows at depth 2 are seasons and
		// get the "-" prefix.
		Callable<String> cTree = () -> edt(() -> {
			List<String> alNodes = new ArrayList<String>();
			DefaultMutableTreeNode nodeRoot = (DefaultMutableTreeNode) find(oDisplay, JTree.class, null).getModel().getRoot();
			for (Object o : Collections.list(nodeRoot.preorderEnumeration()))
			{
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) o;
				if (node != nodeRoot)
					alNodes.add((node.getLevel() == 2 ? "-" : "") + node);
			}
			return String.join("|", alNodes);
		});
		// Polls every 100 ms for up to 20 seconds. It then asserts once, so a mismatch reports the
		// last tree text read.
		for (long lEnd = System.currentTimeMillis() + 20000; !szExpected.equals(cTree.call())
			&& (System.currentTimeMillis() < lEnd);)
			Thread.sleep(100);
		assertEquals(szExpected, cTree.call());
	}

	/**
	 * Clicks a row of the tree, whose seasons are expanded first.
	 */
	private void mouse(String szNode, int iButton, int iClicks) throws Exception
	{
		// Expanding a row adds rows after it, so each loop reads getRowCount on every pass. Every
		// row whose text matches is clicked 5 pixels inside its bounds.
		edt(() -> {
			JTree jtree = find(oDisplay, JTree.class, null);
			for (int i = 0; i < jtree.getRowCount(); i++)
				jtree.expandRow(i);
			for (int i = 0; i < jtree.getRowCount(); i++)
			{
				if (jtree.getPathForRow(i).getLastPathComponent().toString().equals(szNode))
				{
					Rectangle r = jtree.getRowBounds(i);
					jtree.dispatchEvent(new MouseEvent(jtree, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
						(iButton == MouseEvent.BUTTON3) ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK,
						r.x + 5, r.y + 5, iClicks, false, iButton));
				}
			}
			return null;
		});
	}

	/**
	 * Chooses the item; the task's get waits for the choice and gives what it threw.
	 */
	private FutureTask<Object> popup(String szNode, String szItem) throws Exception
	{
		// A right click, then a wait until some window holds a showing popup.
		mouse(szNode, MouseEvent.BUTTON3, 1);
		JPopupMenu[] aPopup = new JPopupMenu[1];
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if ((aPopup[0] = find(w, JPopupMenu.class, JPopupMenu::isShowing)) != null)
					return true;
			return false;
		});
		JMenuItem oItem = find(aPopup[0], JMenuItem.class, m -> m.getText().equals(szItem));
		// The task hides the popup and then clicks the item. Until the event thread runs it, the
		// caller goes on without waiting unless it calls get.
		FutureTask<Object> ft = new FutureTask<Object>(() -> {
			aPopup[0].setVisible(false);
			oItem.doClick();
			return null;
		});
		SwingUtilities.invokeLater(ft);
		return ft;
	}

	private static void clipboard(Transferable oContents)
	{
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(oContents, null);
	}

	private static <T> T edt(Callable<T> c) throws Exception
	{
		// Runs the callable directly when already on the event thread; waiting on itself there
		// would never end.
		if (SwingUtilities.isEventDispatchThread())
			return c.call();
		FutureTask<T> ft = new FutureTask<T>(c);
		SwingUtilities.invokeLater(ft);
		// get blocks until the event thread has run the callable, and wraps anything it threw in
		// an ExecutionException.
		return ft.get();
	}

	private static void waitFor(Callable<Boolean> c) throws Exception
	{
		// Checks the condition every 100 ms and fails after 30 seconds. A condition that throws
		// ends the wait with that exception.
		for (long lEnd = System.currentTimeMillis() + 30000; !c.call(); Thread.sleep(100))
			assertTrue("timed out", System.currentTimeMillis() < lEnd);
	}

	/**
	 * The newest showing frame or dialog of that title, waited for.
	 */
	static Window window(String szTitle) throws Exception
	{
		Window[] aw = new Window[1];
		waitFor(() -> {
			// Later matches overwrite earlier ones in the order getWindows gives.
			for (Window w : Window.getWindows())
				if (w.isShowing() && szTitle.equals((w instanceof Dialog) ? ((Dialog) w).getTitle()
					: (w instanceof Frame) ? ((Frame) w).getTitle() : null))
					aw[0] = w;
			return aw[0] != null;
		});
		return aw[0];
	}

	static JMenuItem menu(Window w, String szText)
	{
		// Looks only at the direct items of the top menus of a JFrame's menu bar, and returns null
		// if none has that text.
		for (Component o : ((JFrame) w).getJMenuBar().getComponents())
			for (Component oItem : ((JMenu) o).getMenuComponents())
				if (((JMenuItem) oItem).getText().equals(szText))
					return (JMenuItem) oItem;
		return null;
	}

	private static void click(AbstractButton oButton)
	{
		// Only queues the click, so the method returns before the click has happened.
		SwingUtilities.invokeLater(oButton::doClick);
	}

	/**
	 * Presses the button of that text and waits until the window is gone.
	 */
	private static void press(Window w, String szText) throws Exception
	{
		// Used only for buttons that close their window; otherwise the wait times out.
		click(edt(() -> find(w, AbstractButton.class, o -> szText.equals(o.getText()))));
		waitFor(() -> !w.isShowing());
	}

	private static Container tab(Window w, String szTab) throws Exception
	{
		return edt(() -> {
			JTabbedPane jtp = find(w, JTabbedPane.class, null);
			// Returns the component of the tab with that title.
			return (Container) jtp.getComponentAt(jtp.indexOfTab(szTab));
		});
	}

	/**
	 * The text field after the label of that text, or the first text field for a null label.
	 */
	private static JTextField field(Container c, String szLabel)
	{
		if (szLabel == null)
			return find(c, JTextField.class, null);
		JLabel oLabel = find(c, JLabel.class, o -> szLabel.equals(o.getText()));
		List<Component> alSiblings = Arrays.asList(oLabel.getParent().getComponents());
		// Relies on each field being the label's next sibling in the same parent.
		return (JTextField) alSiblings.get(alSiblings.indexOf(oLabel) + 1);
	}

	private static void set(Container c, String szLabel, String szText) throws Exception
	{
		edt(() -> {
			field(c, szLabel).setText(szText);
			return null;
		});
	}

	/**
	 * Searches depth-first in component order and returns the first match; a null predicate
	 * accepts any component of that class.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Component> T find(Container c, Class<T> cl, Predicate<T> p)
	{
		for (Component o : c.getComponents())
		{
			if (cl.isInstance(o) && ((p == null) || p.test((T) o)))
				return (T) o;
			T oFound = (o instanceof Container) ? find((Container) o, cl, p) : null;
			if (oFound != null)
				return oFound;
		}
		return null;
	}
}
