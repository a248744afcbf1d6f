/*
 * Imports XML rows into an H2 in-memory table through JDBCImportTableDOMHandler, which
 * XMLTwoStageParse feeds with groups of rows. The table is then read back in ID order. The first
 * pass checks normal values, empty text and null="yes". The second pass checks that a row missing
 * a column makes the parse throw, and that no row is stored for it.
 */
package org.renvotro.jdbc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.Test;
import org.renvotro.format.FmtIndentedStringBuffer;
import org.renvotro.xml.XMLBufferedErrorListener;
import org.renvotro.xml.XMLTwoStageParse;

/***********************************************************************************
 * JDBCImportTableDOMHandler fed by XMLTwoStageParse inserts the rows into a table.
 ***********************************************************************************/
public class JDBCImportTableDOMHandlerTest
{
	@Test
	public void testImportRows() throws Exception
	{
		// An unnamed H2 in-memory database is private to this connection and disappears when
		// try-with-resources closes it.
		try (Connection conn = DriverManager.getConnection("jdbc:h2:mem:"))
		{
			conn.createStatement().execute("CREATE TABLE T (ID INT, NAME VARCHAR(20), NOTE VARCHAR(20))");
			// values are matched to the columns by position, not by element name
			String szXML = "<rows>"
				+ "<row><a>1</a><b>one</b><c>x</c></row>"
				+ "<row><a>2</a><b>two</b><c></c></row>"
				+ "<row><a>3</a><b null=\"yes\"/><c>z</c></row>"
				+ "<row><a>4</a><b>four</b><c null=\"yes\">ignored</c></row>"
				+ "</rows>";
			JDBCImportTableDOMHandler oHandler = new JDBCImportTableDOMHandler(conn, null, "PUBLIC", "T", new FmtIndentedStringBuffer());
			// Groups of three split the four rows into a group of three and a group of one, so
			// inserts run across group boundaries.
			assertTrue(new XMLTwoStageParse(new StringReader(szXML), oHandler, new XMLBufferedErrorListener(), 3).parse());
			oHandler.close();

			StringBuilder szb = new StringBuilder();
			ResultSet rs = conn.createStatement().executeQuery("SELECT ID, NAME, NOTE FROM T ORDER BY ID");
			while (rs.next())
			{
				szb.append(rs.getInt(1)).append(' ').append(rs.getString(2)).append(' ').append(rs.getString(3)).append('|');
			}
			// Row 2's empty element is stored as an empty string, which shows as nothing before
			// "|". null="yes" stores SQL NULL even when the element holds text, as row 4 shows.
			assertEquals("1 one x|2 two |3 null z|4 four null|", szb.toString());

			// a row that leaves out a column takes no value from the row before it: the insert fails
			oHandler = new JDBCImportTableDOMHandler(conn, null, "PUBLIC", "T", new FmtIndentedStringBuffer());
			XMLTwoStageParse oParse = new XMLTwoStageParse(new StringReader("<rows><row><a>5</a><b>five</b><c>y</c></row>"
				+ "<row><a>6</a><b>six</b></row></rows>"), oHandler, new XMLBufferedErrorListener(), 2);
			assertThrows(RuntimeException.class, () -> oParse.parse());
			oHandler.close();
			rs = conn.createStatement().executeQuery("SELECT COUNT(*) FROM T WHERE ID = 6");
			rs.next();
			// Row 6 must be absent after the failed insert.
			assertEquals(0, rs.getInt(1));
		}
	}
}
