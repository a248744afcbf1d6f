package org.renvotro.format;

/**<PRE><CODE><B>
 * This interface is implemented by objects that write their own text into an
 * FmtIndentedStringBuffer.
 * </B></CODE></PRE>
 * <P>
 */
public interface FmtIndentIntf
{
	/***********************************************************************************
	 * This method writes the data of the object at the given indent.
	 * <BR /><BR />
	 * @param  szb                  FmtIndentedStringBuffer
	 * @param  szIndent             String
	 * @param  iIndent              int
	 ***********************************************************************************/
	public void formatData(FmtIndentedStringBuffer szb, String szIndent, int iIndent);

} // End interface FmtIndentIntf
