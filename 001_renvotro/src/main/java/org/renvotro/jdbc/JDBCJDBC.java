package org.renvotro.jdbc;

/***************************************************************************************
 * JDBC utilities.
 ***************************************************************************************/
public class JDBCJDBC
{
	/**************************************************************************************
	 * Joins the parts of a table name with dots, leaving out null or empty parts.
	 * <BR /><BR />
	 * @param  szCatalog  the catalog, or null
	 * @param  szSchema   the schema, or null
	 * @param  szTable    the table
	 * @return String     for example "CAT.SCHEMA.TABLE"
	 *************************************************************************************/
	public static String buildTableName(String szCatalog, String szSchema, String szTable)
	{
		StringBuilder szb = new StringBuilder();

		for (String szPart : new String[] {szCatalog, szSchema, szTable})
		{
			if ((szPart != null) && (szPart.length() > 0))
			{
				if (szb.length() > 0)
				{
					szb.append('.');
				}
				szb.append(szPart);
			}
		}
		return szb.toString();
	}
}
