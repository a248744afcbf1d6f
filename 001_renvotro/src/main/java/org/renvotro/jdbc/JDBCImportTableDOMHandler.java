/*
 * Loads rows from an XML DOM into a database table through one prepared INSERT. The constructor
 * reads the table's column types from JDBC metadata, then prepares "INSERT INTO table VALUES( ?,
 * ... )" with one placeholder per column. processDOM treats each child of the document root as a
 * row and each child of a row as a column value, matched to table columns by position, and runs
 * the insert once per row. close releases the statement.
 */
package org.renvotro.jdbc;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.renvotro.collections.ColIntArrayList;
import org.renvotro.format.FmtIndentedStringBuffer;
import org.renvotro.xml.XMLTwoStageParseDOMHandler;
import org.renvotro.xml.XMLXML;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class JDBCImportTableDOMHandler implements XMLTwoStageParseDOMHandler
{
    public Connection conn;
    public String szCatalog;
    public String szSchema;
    public String szTable;
    public FmtIndentedStringBuffer szb;
    public PreparedStatement pstmt;
    public int[] aiTypes;
    public int iNumColumns;

    public JDBCImportTableDOMHandler(Connection conn, String szCatalog, 
            String szSchema, String szTable, FmtIndentedStringBuffer szb)
    {
        StringBuilder szbWork = new StringBuilder();
        ColIntArrayList ialTypes = new ColIntArrayList(64);
        
        this.conn = conn;
        this.szCatalog = szCatalog;
        this.szSchema = szSchema;
        this.szTable = szTable;
        this.szb = szb;
        
        try {
        DatabaseMetaData dbmd = conn.getMetaData();
        // A null column pattern returns every column; JDBC orders these rows by ordinal position,
        // and result column 5 is DATA_TYPE, a java.sql.Types code kept for setNull.
        ResultSet rsColumns = dbmd.getColumns(szCatalog, szSchema, szTable, null);
        while (rsColumns.next()) {
            ialTypes.add(rsColumns.getInt(5));
        }
        rsColumns.close();
        iNumColumns = ialTypes.size();
        aiTypes = ialTypes.toTrimmedArray();
        
        szbWork.append("INSERT INTO ");
        szbWork.append(JDBCJDBC.buildTableName(szCatalog, szSchema, 
                szTable));
        szbWork.append(" VALUES(");
        // For three columns this yields " VALUES( ?, ?, ? )": " ?" for i=0, ", ?" for i=1 and 2,
        // then " )".
        for (int i = 0; i < iNumColumns; i++) {
            if (i == 0) {
                szbWork.append(" ?");
            }
            else {
                szbWork.append(", ?");
            }
        }
        szbWork.append(" )");
        pstmt = this.conn.prepareStatement(szbWork.toString());
        
        } catch (Exception eE) {
            // Runtime exceptions pass through unchanged and checked ones such as SQLException are
            // wrapped, so callers see only unchecked exceptions.
            RuntimeException rtE;
            if (eE instanceof RuntimeException) {
                rtE = (RuntimeException)eE;
            }
            else {
                rtE = new RuntimeException(eE);
            }
            throw rtE;
        }
    }

    @Override
    public void processDOM(Document docGroup)
    {
        Element elemRoot, aRowElements[], aColElements[];
        int iLimit, jLimit;
        Element elem;
        
        elemRoot = docGroup.getDocumentElement();
        try {
        aRowElements = XMLXML.obtainSubElements(elemRoot, "*");
        iLimit = aRowElements.length;
        for (int i = 0; i < iLimit; i++) {
            aColElements = XMLXML.obtainSubElements(aRowElements[i], "*");
            jLimit = aColElements.length;
            // A row gets no values from the row before it; a column it leaves out fails the insert.
            pstmt.clearParameters();
            for (int j = 0; j < jLimit; j++) {
                elem = aColElements[j];
                // JDBC parameter indexes start at 1
                if (    elem.hasAttribute("null") && 
                        elem.getAttribute("null").equals("yes")) {
                    // aiTypes[j] pairs the j-th element with the j-th table column; a row with
                    // more elements than columns fails here or on the bind.
                    pstmt.setNull(j + 1, aiTypes[j]);
                }
                else {
                    // Every non-null value is bound as text, leaving conversion to the column type
                    // to the driver.
                    pstmt.setString(j + 1, XMLXML.obtainElementText(elem));
                }
            }
            // Rows are executed one at a time, so rows before a failing row have already been
            // sent.
            pstmt.executeUpdate();
        }
        
        } catch (Exception eE) {
            RuntimeException rtE;
            if (eE instanceof RuntimeException) {
                rtE = (RuntimeException)eE;
            }
            else {
                rtE = new RuntimeException(eE);
            }
            throw rtE;
        }
    }

    @Override
    public void close()
    {
        if (pstmt != null) {
            try {
                // Errors on close are dropped so that close itself never throws.
                pstmt.close();
            }
            catch (Exception eE){};
        }
    }
}
