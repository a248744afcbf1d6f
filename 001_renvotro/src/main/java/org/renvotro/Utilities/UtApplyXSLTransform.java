package org.renvotro.Utilities;

import java.io.FileReader;
import java.io.FileWriter;

import javax.xml.transform.Transformer;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.renvotro.xml.XMLXML;

/**
 *	This class applies an XSL transformation to an XML.<p>
 *
 */
public class UtApplyXSLTransform {

	/**
	 * args[0] is the source XML, args[1] the stylesheet and args[2] the output file, followed by
	 * stylesheet parameter name and value pairs.
	 */
	public static void main(String[] args) throws Exception
	{
		// open the source xml
		FileReader fRdrIn = new FileReader(args[0]);
		StreamSource strIn = new StreamSource(fRdrIn);

		// open the XSL for the transformation
		FileReader fRdrXSL = new FileReader(args[1]);
		StreamSource strXSL = new StreamSource(fRdrXSL);

		// create a transformer based upon the XSL
		Transformer t = XMLXML.TRANSFACT.newTransformer(strXSL);
		fRdrXSL.close();

		// associate all remaining <key,value> stuff
		for (int i = 3; i < args.length; i += 2) {
			// An unpaired final name makes args[i + 1] out of range, before the output is opened.
			t.setParameter(args[i], args[i + 1]);
		}

		// open the output stream
		FileWriter fWtrOut = new FileWriter(args[2]);
		StreamResult strOut = new StreamResult(fWtrOut);

		// transform the source (xml) to the result (file)
		try {
			t.transform(strIn, strOut);
		}
		finally {
			fRdrIn.close();
			fWtrOut.close();
		}

		return;

	}

}
