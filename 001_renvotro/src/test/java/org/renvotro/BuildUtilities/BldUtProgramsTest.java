/*
 * Tests the build-utility programs by laying out a small source and output tree in a JUnit
 * temporary folder, running each program through its main, and checking the files it wrote. Most
 * programs run in this JVM; the session generator and the doclet run as child processes so their
 * working directory can be set. The write, read and exists helpers resolve paths against the temp
 * root, and src() and out() build the two directory arguments the generators take. stderrOf swaps
 * System.err for a buffer so a test can assert on reported errors. The package-private classes
 * after the test class are the beans the generators load by name.
 */
package org.renvotro.BuildUtilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Properties;

import javax.tools.ToolProvider;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.ProjectHelper;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.renvotro.ejb.annotations.EJBAnnSQLMapping;

/***********************************************************************************
 * The build-utility programs B1 to B8, each run through its entry point on a tree
 * made in a temp folder. The descriptor programs load the beans by name, so the
 * beans are the small classes at the end of this file; their source files in the
 * tree only give the names and timestamps.
 ***********************************************************************************/
public class BldUtProgramsTest
{
	/**
	 * Package path with a trailing slash; prefixed with "src/" or "out/" it puts bean sources and
	 * expected outputs in the same package folder as the test beans below.
	 */
	private static final String PKG = "org/renvotro/BuildUtilities/";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Makes any missing parent folders so nested paths work, replaces existing content, and
	 * returns the File so a caller can change it afterwards, for example its timestamp.
	 */
	private File write(String szPath, String szText) throws Exception
	{
		File file = new File(tmp.getRoot(), szPath);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), szText);
		return file;
	}

	/**
	 * Throws if the file is absent, so a missing output ends the test with an exception rather
	 * than a failed assertion.
	 */
	private String read(String szPath) throws Exception
	{
		return Files.readString(new File(tmp.getRoot(), szPath).toPath());
	}

	private boolean exists(String szPath)
	{
		return new File(tmp.getRoot(), szPath).exists();
	}

	/** source root argument: its name is the first package part */
	private String src()
	{
		// The folder is not made here; it comes into being when a test first writes a bean source
		// under it.
		return new File(tmp.getRoot(), "src/org").getPath();
	}

	/** target argument, with the package folder made */
	private String out()
	{
		// Makes the package folder before returning, so it exists when a program writes its
		// outputs there.
		new File(tmp.getRoot(), "out/" + PKG).mkdirs();
		return new File(tmp.getRoot(), "out").getPath();
	}

	/** runs a program's main, giving what it printed on System.err */
	private interface Run
	{
		void run() throws Exception;
	}

	/**
	 * System.err is restored in the finally block, so a program that throws does not leave later
	 * tests writing into this buffer. The PrintStream flushes automatically, and the buffer is
	 * decoded with the default charset.
	 */
	private static String stderrOf(Run oRun) throws Exception
	{
		PrintStream psErr = System.err;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		System.setErr(new PrintStream(bos, true));
		try
		{
			oRun.run();
		}
		finally
		{
			System.setErr(psErr);
		}
		return bos.toString();
	}

	@Test
	public void joinFilesConcatenatesInOrder() throws Exception
	{
		write("a", "one\n");
		write("b", "");
		write("c", "three");
		write("joined", "old content that is replaced");
		// The first argument is the target and the rest are joined in the order given: "one\n",
		// nothing from the empty b, then "three", replacing the old content.
		BldUtJoinFiles.main(new String[] { tmp.getRoot() + "/joined", tmp.getRoot() + "/a", tmp.getRoot() + "/b", tmp.getRoot() + "/c" });
		assertEquals("one\nthree", read("joined"));
	}

	@Test
	public void mergeMessageKeysWritesTheListedBundlesPerVariant() throws Exception
	{
		// package.files also lists the catalogue's bundle, which is not on this class path and is skipped
		BldUtMergeMessageKeys.main(new String[] { tmp.getRoot() + "/App", "org.renvotro" });
		// Comparing loaded Properties rather than text makes key order, escaping and comments
		// irrelevant; the merged file's name is the "App" prefix followed by
		// "Messages.properties".
		Properties propExpected = new Properties();
		try (InputStream is = getClass().getResourceAsStream("/org/renvotro/Messages.properties"))
		{
			propExpected.load(is);
		}
		Properties propMerged = new Properties();
		try (InputStream is = new FileInputStream(new File(tmp.getRoot(), "AppMessages.properties")))
		{
			propMerged.load(is);
		}
		assertEquals(propExpected, propMerged);
	}

	@Test
	public void entityMappingsForUnannotatedBeansOnly() throws Exception
	{
		// Each bean tests one case: Thing has no annotation and no mapping, so it gets one; Marked
		// carries @Entity; Kept already has a mapping in the source folder; Old has an output
		// newer than its source.
		write("src/" + PKG + "TstThingEntityBean.java", "");
		write("src/" + PKG + "TstMarkedEntityBean.java", "");
		write("src/" + PKG + "TstKeptEntityBean.java", "");
		write("src/" + PKG + "orm.entity.TstKeptEntityBean.xml", "");
		// Setting the source's timestamp before the output is written makes the output newer, so
		// the program must leave its content unchanged.
		write("src/" + PKG + "TstOldEntityBean.java", "").setLastModified(1000000000000L);
		write("out/" + PKG + "orm.entity.TstOldEntityBean.xml", "newer than its bean");
		// a bean whose class cannot be loaded is reported alone; the directory's scan goes on
		write("src/" + PKG + "TstGoneEntityBean.java", "");
		// The captured text is also the assertion message, so a failure shows what the program
		// reported. The absence of "Unexpected Exception" shows the failure stayed with that one
		// bean.
		String szErr = stderrOf(() -> BldUtGenerateEntityMappings.main(new String[] { src(), out() }));
		assertTrue(szErr, szErr.contains("TstGoneEntityBean") && !szErr.contains("Unexpected Exception"));
		assertTrue(read("out/" + PKG + "orm.entity.TstThingEntityBean.xml")
			.contains("<entity class=\"org.renvotro.BuildUtilities.TstThingEntityBean\""));
		assertFalse(exists("out/" + PKG + "orm.entity.TstMarkedEntityBean.xml"));
		assertFalse(exists("out/" + PKG + "orm.entity.TstKeptEntityBean.xml"));
		assertEquals("newer than its bean", read("out/" + PKG + "orm.entity.TstOldEntityBean.xml"));
	}

	@Test
	public void sqlMappingsForMarkedClassesOnly() throws Exception
	{
		// Only TstRowMapped carries @EJBAnnSQLMapping. The entity bean has no such mark, and
		// package-info is not a loadable class, so it is reported on stderr.
		write("src/" + PKG + "TstRowMapped.java", "");
		write("src/" + PKG + "TstThingEntityBean.java", "");
		write("src/" + PKG + "package-info.java", "");
		// The target is given with a trailing separator, which the program must accept.
		String szErr = stderrOf(() -> BldUtGenerateSQLMappings.main(new String[] { src(), out() + "/" }));
		assertTrue(szErr, szErr.contains("package-info") && !szErr.contains("Unexpected Exception"));
		// The mapping names the class by its simple name, unlike the entity mappings, which use
		// the qualified name.
		assertTrue(read("out/" + PKG + "orm.SQLMapping.TstRowMapped.xml").contains("<entity class=\"TstRowMapped\""));
		// A single file in the package folder proves no mapping was written for the entity bean or
		// package-info.
		assertEquals(1, new File(tmp.getRoot(), "out/" + PKG).list().length);
	}

	@Test
	public void sessionDescriptorsWithAndWithoutAdditions() throws Exception
	{
		// Counter has no additions and gets every default; Stateless carries @Stateless and gets
		// no descriptor; Added and Sparse each have additions files.
		write("src/" + PKG + "TstCounterImpl.java", "");
		write("src/" + PKG + "TstStatelessImpl.java", "");
		write("src/" + PKG + "TstAddedImpl.java", "");
		write("src/" + PKG + "ejb-jar.session-additions.TstAddedBean.xml", "<session>\n"
			+ " <description>Added</description>\n <ejb-name>Added</ejb-name>\n"
			+ " <business-local>x.AddedLocal</business-local>\n <business-remote/>\n"
			+ " <ejb-class>x.AddedImpl</ejb-class>\n <session-type>Stateful</session-type>\n"
			+ " <persistence-context-ref/>\n <security-identity><run-as>admin</run-as></security-identity>\n"
			+ " <env-entry><env-entry-name>n</env-entry-name></env-entry>\n</session>");
		// an entry for the generated method (this bean, "*") overrides it, any other is copied whole
		write("out/" + PKG + "ejb-jar.session-assembly-additions.TstAddedBean.xml", "<method-permission>\n"
			+ " <role-name>clerk</role-name>\n <method>\n  <ejb-name>TstAddedBean</ejb-name>\n"
			+ "  <method-name>count</method-name>\n </method>\n</method-permission>\n<method-permission><role-name>admin"
			+ "</role-name><method><ejb-name>TstAddedBean</ejb-name><method-name>*</method-name></method></method-permission>\n"
			+ "<container-transaction><method><ejb-name>Other</ejb-name><method-name>*</method-name></method>"
			+ "<trans-attribute>Never</trans-attribute></container-transaction>\n<container-transaction>\n <method>\n"
			+ "  <ejb-name>TstAddedBean</ejb-name>\n  <method-name>*</method-name>\n </method>\n</container-transaction>\n"
			+ "<exclude-list><method><method-name>x</method-name></method></exclude-list>");
		// additions that leave out the fixed elements and the method entries keep the generated ones
		write("src/" + PKG + "TstSparseImpl.java", "");
		// Only the session type is given here, so the description and the other elements must
		// still come from the generated defaults.
		write("src/" + PKG + "ejb-jar.session-additions.TstSparseBean.xml", "<session><session-type>Stateful</session-type></session>");
		write("out/" + PKG + "ejb-jar.session-assembly-additions.TstSparseBean.xml", "<exclude-list/>");
		// the root given by its bare name, from its parent folder
		Process prc = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
			BldUtGenerateSessionDescriptors.class.getName(), "org", out()).directory(new File(tmp.getRoot(), "src")).inheritIO().start();
		// The child inherits this process's output streams, so its messages appear in the test
		// log; a zero exit code means it completed without error.
		assertEquals(0, prc.waitFor());

		String szSparse = read("out/" + PKG + "ejb-jar.session.TstSparseBean.xml");
		assertTrue(szSparse, szSparse.contains("<description>Tst Sparse Bean</description>")
			&& szSparse.contains("<session-type>Stateful</session-type>"));
		String szSparseAssembly = read("out/" + PKG + "ejb-jar.session-assembly.TstSparseBean.xml");
		assertTrue(szSparseAssembly, szSparseAssembly.contains("<exclude-list/>")
			&& szSparseAssembly.contains("<role-name>everyone</role-name>") && szSparseAssembly.contains("Required"));

		String szSession = read("out/" + PKG + "ejb-jar.session.TstCounterBean.xml");
		// The defaults come from the bean's name: spaces before each capital in the description,
		// the Local and Remote interfaces and the Impl class in the same package, Stateless, and
		// the GlobalEM unit.
		assertTrue(szSession, szSession.contains("<description>Tst Counter Bean</description>")
			&& szSession.contains("<business-local>org.renvotro.BuildUtilities.TstCounterLocal</business-local>")
			&& szSession.contains("<business-remote>org.renvotro.BuildUtilities.TstCounterRemote</business-remote>")
			&& szSession.contains("<ejb-class>org.renvotro.BuildUtilities.TstCounterImpl</ejb-class>")
			&& szSession.contains("<session-type>Stateless</session-type>")
			&& szSession.contains("<persistence-unit-name>GlobalEM</persistence-unit-name>"));
		String szAssembly = read("out/" + PKG + "ejb-jar.session-assembly.TstCounterBean.xml");
		assertTrue(szAssembly, szAssembly.contains("<role-name>everyone</role-name>")
			&& szAssembly.contains("<trans-attribute>Required</trans-attribute>"));
		assertFalse(exists("out/" + PKG + "ejb-jar.session.TstStatelessBean.xml"));

		// Elements given in the additions replace the generated ones, and extra elements such as
		// run-as and env-entry are kept.
		String szAdded = read("out/" + PKG + "ejb-jar.session.TstAddedBean.xml");
		assertTrue(szAdded, szAdded.contains("<description>Added</description>")
			&& szAdded.contains("<session-type>Stateful</session-type>")
			&& szAdded.contains("<run-as>admin</run-as>") && szAdded.contains("<env-entry-name>n</env-entry-name>"));
		// Empty business-remote and persistence-context-ref elements in the additions remove the
		// generated element rather than producing an empty one.
		assertFalse(szAdded, szAdded.contains("business-remote") || szAdded.contains("persistence-context-ref"));
		// Collapsing the whitespace between tags lets the expected fragments be written without
		// the file's line breaks and indentation.
		String szAddedAssembly = read("out/" + PKG + "ejb-jar.session-assembly.TstAddedBean.xml").replaceAll(">\\s+<", "><");
		assertTrue(szAddedAssembly, szAddedAssembly.contains("<exclude-list>")
			&& szAddedAssembly.contains("<method-permission><role-name>clerk</role-name><method><ejb-name>TstAddedBean"
				+ "</ejb-name><method-name>count</method-name></method></method-permission>")
			&& szAddedAssembly.contains("<method-permission><role-name>admin</role-name><method>")
			&& szAddedAssembly.contains("<container-transaction><method><ejb-name>Other</ejb-name><method-name>*"
				+ "</method-name></method><trans-attribute>Never</trans-attribute></container-transaction>"));
		// The "*" entries for TstAddedBean replace the generated everyone permission and Required
		// transaction. No "<root>" shows that the wrapper used to parse the multi-element
		// additions is not written out.
		assertFalse(szAddedAssembly, szAddedAssembly.contains("everyone") || szAddedAssembly.contains("Required")
			|| szAddedAssembly.contains("<root>"));
	}

	@Test
	public void messageDescriptorsWithAndWithoutAdditions() throws Exception
	{
		// Queue gets every default; Marked carries @MessageDriven and gets no descriptor; Topic
		// has both kinds of additions; Sparse has descriptor additions only.
		write("src/" + PKG + "TstQueueMessageBean.java", "");
		write("src/" + PKG + "TstMarkedMessageBean.java", "");
		write("src/" + PKG + "TstTopicMessageBean.java", "");
		write("src/" + PKG + "ejb-jar.message-additions.TstTopicMessageBean.xml", "<message-driven>\n"
			+ " <description>Topic</description>\n <ejb-name>Topic</ejb-name>\n <ejb-class>x.Topic</ejb-class>\n"
			+ " <acknowledge-mode>dups-ok-acknowledge</acknowledge-mode>\n"
			+ " <message-driven-destination>\n  <destination-type>javax.jms.Topic</destination-type>\n </message-driven-destination>\n"
			+ " <transaction-type>Bean</transaction-type>\n <persistence-context-ref/>\n"
			+ " <security-identity><use-caller-identity/></security-identity>\n"
			+ " <message-selector>kind = 'x'</message-selector>\n</message-driven>");
		// The onMessage entry is copied as given, and the "*" entry with Mandatory replaces the
		// generated Required transaction.
		write("out/" + PKG + "ejb-jar.message-assembly-additions.TstTopicMessageBean.xml", "<container-transaction>\n"
			+ " <method>\n  <ejb-name>TstTopicMessageBean</ejb-name>\n  <method-name>onMessage</method-name>\n </method>\n"
			+ " <trans-attribute>NotSupported</trans-attribute>\n</container-transaction>\n<container-transaction><method>"
			+ "<ejb-name>TstTopicMessageBean</ejb-name><method-name>*</method-name></method><trans-attribute>Mandatory"
			+ "</trans-attribute></container-transaction>\n"
			+ "<exclude-list><method><method-name>x</method-name></method></exclude-list>");
		// additions that leave out the fixed elements, and no assembly-additions file
		write("src/" + PKG + "TstSparseMessageBean.java", "");
		write("src/" + PKG + "ejb-jar.message-additions.TstSparseMessageBean.xml", "<message-driven><transaction-type>Bean</transaction-type></message-driven>");
		BldUtGenerateMessageDescriptors.main(new String[] { src(), out() });

		String szSparse = read("out/" + PKG + "ejb-jar.message.TstSparseMessageBean.xml");
		assertTrue(szSparse, szSparse.contains("<description>Tst Sparse Message Bean</description>")
			&& szSparse.contains("<transaction-type>Bean</transaction-type>"));
		// With no assembly-additions file, the generated Required transaction is written.
		assertTrue(read("out/" + PKG + "ejb-jar.message-assembly.TstSparseMessageBean.xml").contains("Required"));

		String szQueue = read("out/" + PKG + "ejb-jar.message.TstQueueMessageBean.xml");
		// Defaults for a message bean: the bean class itself as ejb-class, a Queue destination,
		// container-managed transactions, and run-as everyone.
		assertTrue(szQueue, szQueue.contains("<description>Tst Queue Message Bean</description>")
			&& szQueue.contains("<ejb-class>org.renvotro.BuildUtilities.TstQueueMessageBean</ejb-class>")
			&& szQueue.contains("<destination-type>javax.jms.Queue</destination-type>")
			&& szQueue.contains("<transaction-type>Container</transaction-type>")
			&& szQueue.contains("<run-as>everyone</run-as>"));
		assertTrue(read("out/" + PKG + "ejb-jar.message-assembly.TstQueueMessageBean.xml")
			.contains("<trans-attribute>Required</trans-attribute>"));
		assertFalse(exists("out/" + PKG + "ejb-jar.message.TstMarkedMessageBean.xml"));

		String szTopic = read("out/" + PKG + "ejb-jar.message.TstTopicMessageBean.xml");
		assertTrue(szTopic, szTopic.contains("<description>Topic</description>")
			&& szTopic.contains("<destination-type>javax.jms.Topic</destination-type>")
			&& szTopic.contains("<transaction-type>Bean</transaction-type>")
			&& szTopic.contains("<message-selector>kind = 'x'</message-selector>"));
		// As with session beans, an empty persistence-context-ref in the additions removes that
		// element.
		assertFalse(szTopic, szTopic.contains("persistence-context-ref"));
		String szTopicAssembly = read("out/" + PKG + "ejb-jar.message-assembly.TstTopicMessageBean.xml").replaceAll(">\\s+<", "><");
		assertTrue(szTopicAssembly, szTopicAssembly.contains("<exclude-list>")
			&& szTopicAssembly.contains("<container-transaction><method><ejb-name>TstTopicMessageBean</ejb-name><method-name>"
				+ "onMessage</method-name></method><trans-attribute>NotSupported</trans-attribute></container-transaction>")
			&& szTopicAssembly.contains("<method-name>*</method-name></method><trans-attribute>Mandatory</trans-attribute>"));
		assertFalse(szTopicAssembly, szTopicAssembly.contains("Required"));
	}

	@Test
	public void docletWritesTheInterfacesOfImplClasses() throws Exception
	{
		String szAlpha = "package tst;\n\nimport java.io.IOException;\nimport java.util.List;\n\n"
			+ "/**\n * Counts things.\n *\n * @author nobody\n */\npublic class AlphaImpl\n{\n"
			+ "\t/**\n\t * Adds.\n\t * @param iA first\n\t */\n"
			+ "\tpublic int add(int iA, List<String> alNames, String[] asz) throws IOException { return iA; }\n"
			+ "\tpublic List<String> names() { return null; }\n\tpublic void mark(Thread.State oState) {}\n"
			+ "\tpublic String[] all() { return null; }\n"
			+ "\tprivate void hidden() {}\n\tpublic void ejbRemove() {}\n\tpublic void setSessionContext(Object o) {}\n}\n";
		// The same source is written both beside the build-output tree and inside it; javadoc
		// reads only the build-output copies.
		write("proj/tst/AlphaImpl.java", szAlpha);
		write("proj/build-output/java/tst/AlphaImpl.java", szAlpha);
		write("proj/build-output/java/tst/BetaImpl.java", "package tst;\n/** Beta. */\npublic class BetaImpl {}\n");
		// Beta has a BetaLocal.none file, and the assertions below expect BetaRemote but no
		// BetaLocal.
		write("proj/build-output/java/tst/BetaLocal.none", "");
		File fileBuild = new File(tmp.getRoot(), "proj/build");
		fileBuild.mkdirs();

		// Javadoc runs from proj/build with paths relative to it, and the output lands next to the
		// Impl sources in build-output.
		Process prc = new ProcessBuilder(System.getProperty("java.home") + "/bin/javadoc", "-quiet",
			"-docletpath", System.getProperty("java.class.path"), "-doclet", "doclethost.DocletHost",
			"-olddoclet", BldUtEJBIntfDoclet.class.getName(),
			"../build-output/java/tst/AlphaImpl.java", "../build-output/java/tst/BetaImpl.java")
			.directory(fileBuild).inheritIO().start();
		assertEquals(0, prc.waitFor());

		String szIntf = read("proj/build-output/java/tst/AlphaIntf.java");
		// The interface keeps the class and method comments but drops the @author tag. Parameter
		// lists start with "( ", and an array return type is written fully qualified on the line
		// before the method name.
		assertTrue(szIntf, szIntf.contains(" * Counts things.") && szIntf.contains("public interface AlphaIntf")
			&& szIntf.contains(" * Adds.") && szIntf.contains(" add( int") && szIntf.contains(" names();")
			&& szIntf.contains("throws IOException;") && szIntf.contains(" mark( Thread.State ")
			&& szIntf.contains(" java.lang.String[]\n all();"));
		// Private methods are left out, and so are ejbRemove and setSessionContext, although both
		// are public.
		assertFalse(szIntf, szIntf.contains("@author") || szIntf.contains("hidden")
			|| szIntf.contains("ejbRemove") || szIntf.contains("setSessionContext"));
		assertTrue(read("proj/build-output/java/tst/AlphaLocal.java").contains("public interface AlphaLocal"));
		assertTrue(exists("proj/build-output/java/tst/BetaRemote.java"));
		assertFalse(exists("proj/build-output/java/tst/BetaLocal.java"));

		String szDir = new File(tmp.getRoot(), "proj/build-output/java/tst/").getPath() + "/";
		// Compiling the three generated Alpha files together shows they are valid Java; run
		// returns 0 only when compilation succeeds.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", tmp.newFolder().getPath(),
			szDir + "AlphaIntf.java", szDir + "AlphaLocal.java", szDir + "AlphaRemote.java"));
	}

	@Test
	public void stripMapperInAnAntCopy() throws Exception
	{
		// The dotted prefixes a.b.c and x.yy.zzz are stripped, and so is the sub folder, since Bar
		// lands directly in out. Plain has no prefix, and ab.Short.java keeps its full name.
		write("in/a.b.c.Foo.java", "foo");
		write("in/sub/x.yy.zzz.Bar.java", "bar");
		write("in/Plain.java", "plain");
		write("in/ab.Short.java", "short");
		File fileBuild = write("build.xml", "<project default=\"copy\"><target name=\"copy\">"
			+ "<copy todir=\"out\"><fileset dir=\"in\"/>"
			+ "<mapper classname=\"org.renvotro.BuildUtilities.BldUtAntStripEjbIncludeMapper\"/>"
			+ "</copy></target></project>");
		// The Ant project runs in this JVM, and its base directory is the temp root, so the build
		// file's relative in and out folders resolve there.
		Project prj = new Project();
		prj.init();
		prj.setBaseDir(tmp.getRoot());
		ProjectHelper.configureProject(prj, fileBuild);
		prj.executeTarget("copy");
		assertEquals("foo", read("out/Foo.java"));
		assertEquals("bar", read("out/Bar.java"));
		assertEquals("plain", read("out/Plain.java"));
		assertEquals("short", read("out/ab.Short.java"));
	}
}

// The beans the descriptor programs load by name

class TstThingEntityBean
{
}

/**
 * Already an entity by annotation, so no mapping is generated for it.
 */
@javax.persistence.Entity
class TstMarkedEntityBean
{
}

/**
 * Has a mapping file in the source folder, so none is generated in the output.
 */
class TstKeptEntityBean
{
}

class TstOldEntityBean
{
}

/**
 * The only class in this file marked for an SQL mapping.
 */
@EJBAnnSQLMapping
class TstRowMapped
{
}

class TstCounterImpl
{
}

/**
 * Its annotation makes the session generator skip it.
 */
@javax.ejb.Stateless
class TstStatelessImpl
{
}

class TstAddedImpl
{
}

class TstSparseImpl
{
}

class TstQueueMessageBean
{
}

/**
 * Its annotation makes the message generator skip it.
 */
@javax.ejb.MessageDriven
class TstMarkedMessageBean
{
}

class TstTopicMessageBean
{
}

class TstSparseMessageBean
{
}
