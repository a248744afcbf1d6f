package org.renvotro.format;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.UndeclaredThrowableException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.StringTokenizer;

import org.renvotro.errors.ErrWrappedException;
import org.renvotro.log.LogHasLogIntf;
import org.renvotro.log.LogLog;
import org.renvotro.log.LogLogEntry;

/**
 * Various formatting utilities.
 */
public class FmtMisc {
    /**
     * Format a catchable exception for printing/logging.  The text is divided into
     * individual exceptions (following the chain of causes); each exception that has a
     * cause has only its first stack trace lines written, the lowest exception has its
     * full stack trace written.
     *
     * @param tE  a catchable exception
     * @return  a string containing the formatted data
     */
    public static String formatExceptionText(Throwable tE) {
        StringWriter sWtr = new StringWriter();

        Throwable tEWork = tE;
        boolean bDone = false;

        // Unwrap reflection wrapper exceptions.
        while (!bDone) {
            // Reflection wrappers are peeled off so the real failure is reported. A wrapper with
            // no target stops the unwrapping and is printed itself.
            if (tEWork instanceof InvocationTargetException) {
                Throwable tEWork2 = ((InvocationTargetException) tEWork).getTargetException();
                if (tEWork2 == null)
                    bDone = true;
                else
                    tEWork = tEWork2;
            } else if (tEWork instanceof UndeclaredThrowableException) {
                Throwable tEWork2 = ((UndeclaredThrowableException) tEWork).getUndeclaredThrowable();
                if (tEWork2 == null)
                    bDone = true;
                else
                    tEWork = tEWork2;
            } else {
                bDone = true;
            }
        }

        String szHeader = null;

        try {
            // A missing resource falls back to the built-in English header.
            szHeader = FmtRes.locateResource("%ExceptionCaught").getResource();
        } catch (MissingResourceException mrE) {
            // ignore
        }

        if (szHeader == null)
            szHeader = "Exception Caught";

        bDone = false;

        while (!bDone) {
            sWtr.write(szHeader);
            sWtr.write(":\n");

            if (tEWork != null) {
                sWtr.write(tEWork.getMessage());
                sWtr.write('\n');

                StringWriter sWtrTemp = new StringWriter();
                tEWork.printStackTrace(new PrintWriter(sWtrTemp));
                // Splitting on "\n" discards empty lines from the trace.
                StringTokenizer st = new StringTokenizer(sWtrTemp.toString(), "\n");

                int iNumLines = st.countTokens(), i;

                // Find the cause, via getCause() when available.
                Method meth = null;
                try {
                    // The cause is looked up reflectively. The ErrWrappedException accessor is
                    // used only when that lookup yields no method.
                    meth = tEWork.getClass().getMethod("getCause");
                } catch (Exception eE) {
                    // ignore
                }
                Throwable tEWork2 = null;

                if (meth != null) {
                    try {
                        tEWork2 = (Throwable) meth.invoke(tEWork);
                    } catch (Exception eE) {
                        // ignore
                    }
                } else if (tEWork instanceof ErrWrappedException) {
                    tEWork2 = ((ErrWrappedException) tEWork).getWrappedException();
                }

                boolean bNotLowest = tEWork2 != null;

                // Exceptions that have a cause are cut to their first 6 trace lines. Only the
                // lowest one prints its full trace, and it ends the loop.
                if (bNotLowest)
                    iNumLines = Math.min(6, iNumLines);
                else
                    bDone = true;

                for (i = 0; i < iNumLines; ++i) {
                    String szTemp;

                    // Lines that start with "Exception" are dropped but still count toward the
                    // 6-line cap. The newline separator goes before each kept line except the line
                    // at index 0.
                    if (!(szTemp = st.nextToken()).startsWith("Exception")) {
                        if (i == 0)
                            sWtr.write("     " + szTemp);
                        else
                            sWtr.write("\n     " + szTemp);
                    }
                }

                sWtr.write('\n');
                // Each cause gets its own header block on the next pass.
                tEWork = tEWork2;
            } else {
                // Reached only when tEWork is null, which means a null exception was passed in.
                String szTemp = null;

                try {
                    szTemp = FmtRes.locateResource("%(null)").getResource();
                } catch (MissingResourceException mrE) {
                    // ignore
                }

                if (szTemp == null)
                    szTemp = "(null)";

                sWtr.write(szTemp + ":\n");
                bDone = true;
            }
        }

        return sWtr.toString();
    }

    /**
     * Format a message.
     * @param fr  the resource to format
     * @param aObject  the context
     * @return  a string containing the formatted resource
     */
    public static String formatMessage(FmtResource fr, Object[] aObject) {
        return formatMessage(fr.getResource(), aObject);
    }

    /**
     * Format a message.
     * @param szSkeleton  the resource to format
     * @param aObject  the context
     * @return  a string containing the formatted resource
     */
    public static String formatMessage(String szSkeleton, Object[] aObject) {
        String[] aString = null;

        // A null or empty argument array passes no arguments, so placeholders stay as literal
        // "{0}" text.
        if ((aObject != null) && (aObject.length > 0)) {
            aString = new String[aObject.length];
            for (int i = 0; i < aObject.length; i++) {
                // A null argument is rendered as the text "null" rather than failing on
                // toString().
                if (aObject[i] == null)
                    aString[i] = "null";
                else
                    aString[i] = aObject[i].toString();
            }
        } else {
            aString = new String[0];
        }

        // Every argument is handed over as a String. Placeholders therefore get plain text, and a
        // number or date format element receives a string.
        return MessageFormat.format(szSkeleton, (Object[]) aString);
    }

    /**
     * Format data bytes.
     * @param aBytes  the data bytes
     * @param szbResult  the place where the result text is appended
     * @param szEncoding  the encoding; only necessary if bCharData = true
     * @param iLength  the maximum number of bytes to format
     * @param iLineLength  the number of bytes written each line
     * @param iIndent  the indentation of each line
     * @param bCharData  if true, then the formatted bytes are also given char representation
     */
    public static void formatDumpData(byte[] aBytes, StringBuffer szbResult,
                                      String szEncoding, int iLength, int iLineLength, int iIndent,
                                      boolean bCharData) {
        int iActualIndent = Math.max(0, iIndent);
        int iActualLength = 0, i, j, k, iWork1, iWork2, iLimit, jLimit, iIndex = 0, iLineIndex;
        char[] aBlanks, aLineChars = null;
        char[] aHexChars = new char[]{'0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        ByteArrayInputStream bis = null;
        InputStreamReader isr = null;

        if (aBytes != null) {
            iActualLength = aBytes.length;
            // A length of zero or less means the whole array is dumped.
            if (iLength > 0) {
                iActualLength = Math.min(iLength, iActualLength);
            }
        }

        int iActualLineLength = 32;
        if (iLineLength > 0) {
            // Rounds the line length down to a multiple of 4, with a minimum of 4, so every line
            // holds whole groups. For example, 10 becomes 8 and 3 becomes 4; zero or negative
            // keeps the default of 32.
            iActualLineLength = Math.max(4, (iLineLength / 4) * 4);
        }

        // Number of leading digits to drop from the 8-digit hex offset. Dumps under 256 bytes show
        // 2 digits, under 65536 show 4, and larger ones show 6. For example, offset 0x120 in a
        // 300-byte dump prints as "0120".
        int iLengthIndex = 2;

        if (iActualLength < 65536) {
            iLengthIndex = 4;
            if (iActualLength < 256) {
                iLengthIndex = 6;
            }
        }

        // One buffer of blanks serves both the indent and the padding. Each group of 4 bytes takes
        // 9 columns (8 hex digits and a space), so a 32-byte line needs 72.
        int iBlankLen = Math.max((iActualLineLength / 4) * 9, iActualIndent);

        aBlanks = new char[iBlankLen];

        for (i = 0; i < iBlankLen; i++) {
            aBlanks[i] = ' ';
        }

        // Null and empty data each produce one indented resource line with no trailing newline.
        if (aBytes == null) {
            szbResult.append(aBlanks, 0, iActualIndent);
            szbResult.append(FmtRes.locateResource("%NullData").getResource());

            return;
        }

        if (iActualLength == 0) {
            szbResult.append(aBlanks, 0, iActualIndent);
            szbResult.append(FmtRes.locateResource("%ZeroData").getResource());

            return;
        }

        // Ceiling division: 100 bytes at 32 per line gives 4 lines.
        iLimit = (iActualLength + iActualLineLength - 1) / iActualLineLength;
        jLimit = iActualLineLength / 4;

        if (bCharData) {
            aLineChars = new char[iActualLineLength];
            bis = new ByteArrayInputStream(aBytes);

            try {
                if (szEncoding == null) {
                    isr = new InputStreamReader(bis);
                } else {
                    isr = new InputStreamReader(bis, szEncoding);
                }
            } catch (Exception eE) {
                // Encoding failures, such as an unknown charset name, surface as unchecked
                // exceptions.
                throw new RuntimeException(eE.toString());
            }
        }

        for (i = 0; i < iLimit; i++) {
            iLineIndex = 0;
            szbResult.append(aBlanks, 0, iActualIndent);

            // Seven zeros guarantee at least 8 characters, so taking the last 8 always yields a
            // zero-padded offset.
            String szWork = "0000000" + Integer.toHexString(iIndex);

            iWork1 = szWork.length();

            szWork = szWork.substring(szWork.length() - 8);

            szbResult.append(szWork.toUpperCase().substring(iLengthIndex));
            szbResult.append(":  ");

            for (j = 0; j < jLimit; j++) {
                for (k = 0; (k < 4) && (iIndex < iActualLength); iIndex++, k++) {
                    // Bytes are signed. Adding 256 maps -1 to 255 so the nibbles index the table
                    // as "FF".
                    iWork1 = aBytes[iIndex];
                    if (iWork1 < 0) {
                        iWork1 += 256;
                    }

                    iWork2 = iWork1 & 15;
                    iWork1 = (iWork1 >> 4);

                    szbResult.append(aHexChars[iWork1]);
                    szbResult.append(aHexChars[iWork2]);

                    if (bCharData) {
                        try {
                            // One char is read from the decoder for each byte shown. Chars below
                            // space, control characters included, are shown as '.'.
                            char charWork = (char) isr.read();
                            if (' ' > charWork) {
                                charWork = '.';
                            }

                            aLineChars[iLineIndex++] = charWork;
                        } catch (Exception eE) {
                            throw new RuntimeException(eE);
                        }
                    }
                }

                szbResult.append(' ');
            }

            if (bCharData) {
                // Only the last line can hold fewer than iActualLineLength bytes. Every group has
                // written its blank, so the padding before the '*' that opens the char column is
                // the two hex digits of each missing byte.
                iWork1 = (iActualLineLength - iLineIndex) * 2;
                if (iWork1 > 0) {
                    szbResult.append(aBlanks, 0, iWork1);
                }

                szbResult.append('*');
                szbResult.append(aLineChars, 0, iLineIndex);
                if (iLineIndex < iActualLineLength) {
                    // Pads the char column to the full line width so the closing '*' lands in the
                    // same column on every line. For example, 5 chars on a 32-byte line get 27
                    // blanks.
                    szbResult.append(aBlanks, 0, (iActualLineLength - iLineIndex));
                }

                szbResult.append('*');
            }

            szbResult.append('\n');
        }
    }

    /**
     * Format a collection.
     * @param coll  the collection to format
     * @param szb  the place where the result text is appended
     * @param iLength  the number of collection elements to format
     * @param szIndent  the indentation text
     * @param iIndent  the indentation count
     */
    public static void formatCollection(Collection coll, FmtIndentedStringBuffer szb, int iLength,
                                        String szIndent, int iIndent) {
        Object[] aO = null;
        // A null collection is passed on as a null array, which prints the null-data text.
        if (coll != null)
            aO = coll.toArray();

        formatArray(aO, szb, iLength, szIndent, iIndent);
    }

    /**
     * Format a map.
     * @param m  the map to format
     * @param szb  the place where the result text is appended
     * @param iLength  the number of map elements to format
     * @param szIndent  the indentation text
     * @param iIndent  the indentation count
     */
    public static void formatMap(Map m, FmtIndentedStringBuffer szb, int iLength,
                                 String szIndent, int iIndent) {
        Map.Entry me;
        int iActualLength = 0, iIndex;
        Object o;
        String szWork;

        // Every exit path pops this entry. Inside the loop, each entry's pushes are matched by
        // pops before the next entry starts.
        szb.pushIndentEntry(szIndent, iIndent);

        if (m != null) {
            iActualLength = m.size();
            if (iLength > 0) {
                iActualLength = Math.min(iLength, iActualLength);
            }
        }

        if (m == null) {
            szb.append(FmtRes.locateResource("%NullData").getResource());
            szb.popIndentEntry();

            return;
        }

        if (iActualLength == 0) {
            szb.append(FmtRes.locateResource("%ZeroData").getResource());
            szb.popIndentEntry();

            return;
        }

        Iterator it = m.entrySet().iterator();
        iIndex = 0;

        // hasNext() is tested before the pre-increment, so map entries are numbered from 1. Lists
        // and arrays are numbered from 0.
        while (it.hasNext() && (++iIndex <= iActualLength)) {
            me = (Map.Entry) it.next();
            szb.append(FmtRes.locateResource("%Entry").getResource());
            szb.appendNoIndent(": ");
            szb.appendNoIndent(String.valueOf(iIndex));
            szb.appendNoIndent("\n");
            szb.pushIndentEntry("  ", 1);

            o = me.getKey();
            szWork = FmtRes.locateResource("%Key").getResource() + ": ";
            szb.append(szWork);
            szb.appendNoIndent("\n");
            szb.pushIndentEntry("  ", 1);
            formatObject(o, szb, null, 0);
            szb.appendNoIndent("\n");
            szb.popIndentEntry();

            o = me.getValue();
            szWork = FmtRes.locateResource("%Value").getResource() + ": ";
            szb.append(szWork);
            szb.appendNoIndent("\n");
            szb.pushIndentEntry("  ", 1);
            formatObject(o, szb, null, 0);
            szb.appendNoIndent("\n\n");
            szb.popIndentEntry();
            szb.popIndentEntry();
        }

        szb.popIndentEntry();
    }

    /**
     * Format an <code>ArrayList</code>.
     * @param al  the <code>ArrayList</code> to format
     * @param szb  the place where the result text is appended
     * @param iLength  the number of elements to format
     * @param szIndent  the indentation text
     * @param iIndent  the indentation count
     */
    public static void formatArrayList(ArrayList al, FmtIndentedStringBuffer szb, int iLength,
                                       String szIndent, int iIndent) {
        Object o;
        int iActualLength = 0, i;
        String szWork;

        szb.pushIndentEntry(szIndent, iIndent);

        if (al != null) {
            iActualLength = al.size();
            if (iLength > 0) {
                iActualLength = Math.min(iLength, iActualLength);
            }
        }

        if (al == null) {
            szb.append(FmtRes.locateResource("%NullData").getResource());
            szb.popIndentEntry();

            return;
        }

        if (iActualLength == 0) {
            szb.append(FmtRes.locateResource("%ZeroData").getResource());
            szb.popIndentEntry();

            return;
        }

        for (i = 0; i < iActualLength; i++) {
            o = al.get(i);
            szb.append(FmtRes.locateResource("%Entry").getResource());
            szb.appendNoIndent(": ");
            szb.appendNoIndent(String.valueOf(i));
            szb.appendNoIndent("\n");
            szb.pushIndentEntry("  ", 1);

            szWork = FmtRes.locateResource("%Value").getResource() + ": ";
            szb.append(szWork);
            szb.appendNoIndent("\n");
            szb.pushIndentEntry("  ", 1);
            formatObject(o, szb, null, 0);
            szb.appendNoIndent("\n");
            szb.popIndentEntry();
            szb.popIndentEntry();
        }

        szb.popIndentEntry();
    }

    /**
     * Format an array.
     * @param oArray  the array to format
     * @param szb  the place where the result text is appended
     * @param iLength  the number of elements to format
     * @param szIndent  the indentation text
     * @param iIndent  the indentation count
     */
    public static void formatArray(Object oArray, FmtIndentedStringBuffer szb, int iLength,
                                   String szIndent, int iIndent) {
        Object o;
        int iActualLength = 0, i;
        String szWork;

        szb.pushIndentEntry(szIndent, iIndent);

        if (oArray != null) {
            iActualLength = Array.getLength(oArray);
            if (iLength > 0) {
                iActualLength = Math.min(iLength, iActualLength);
            }
        }

        if (oArray == null) {
            szb.append(FmtRes.locateResource("%NullData").getResource());
            szb.popIndentEntry();

            return;
        }

        if (iActualLength == 0) {
            szb.append(FmtRes.locateResource("%ZeroData").getResource());
            szb.popIndentEntry();

            return;
        }

        // Array.get boxes primitive elements, so primitive arrays are formatted too.
        for (i = 0; i < iActualLength; i++) {
            o = Array.get(oArray, i);
            szb.append(FmtRes.locateResource("%Entry").getResource());
            szb.appendNoIndent(": ");
            szb.appendNoIndent(String.valueOf(i));
            szb.appendNoIndent("\n");
            szb.pushIndentEntry("  ", 1);

            szWork = FmtRes.locateResource("%Value").getResource() + ": ";
            szb.append(szWork);
            szb.appendNoIndent("\n");
            szb.pushIndentEntry("  ", 1);
            formatObject(o, szb, null, 0);
            szb.appendNoIndent("\n");
            szb.popIndentEntry();
            szb.popIndentEntry();
        }

        szb.popIndentEntry();
    }

    /**
     * Format an <code>Object</code>.
     * @param o  the <code>Object</code> to format
     * @param szb  the place where the result text is appended
     * @param szIndent  the indentation text
     * @param iIndent  the indentation count
     */
    public static void formatObject(Object o, FmtIndentedStringBuffer szb,
                                    String szIndent, int iIndent) {
        formatObject(null, null, 0, o, szb, szIndent, iIndent);
    }

    /**
     * Format an <code>Object</code>.
     * @param szLabel  the optional label describing the <code>Object</code>
     * @param szLabelIndent  the indentation text of the label
     * @param iLabelIndent  the indentation count of the label
     * @param o  the <code>Object</code> to format
     * @param szb  the place where the result text is appended
     * @param szIndent  the indentation text
     * @param iIndent  the indentation count
     */
    public static void formatObject(String szLabel, String szLabelIndent, int iLabelIndent,
                                    Object o, FmtIndentedStringBuffer szb, String szIndent, int iIndent) {
        // The label's indent entry stays pushed until the end of the method, and every return path
        // pops it.
        if (szLabel != null) {
            szb.pushIndentEntry(szLabelIndent, iLabelIndent);
            szb.append(szLabel);
            szb.appendNoIndent(": ");
        }

        if (o == null) {
            szb.pushIndentEntry(szIndent, iIndent);
            szb.append(FmtRes.locateResource("%(none)").getResource());
            szb.popIndentEntry();
            if (szLabel != null)
                szb.popIndentEntry();

            return;
        }

        // The order of these checks matters. An object that supplies its own formatting or log
        // entries is handled before the generic list, map and collection cases.
        if (o instanceof FmtIndentIntf) {
            if (szLabel != null)
                szb.appendNoIndent("\n");

            FmtIndentIntf oIndent = (FmtIndentIntf) o;

            oIndent.formatData(szb, szIndent, iIndent);
            if (szLabel != null)
                szb.popIndentEntry();

            return;
        }

        if (o instanceof LogHasLogIntf) {
            ArrayList<LogLogEntry> alWork = ((LogHasLogIntf) o).getLogEntries();
            if (szLabel != null)
                szb.appendNoIndent("\n");

            LogLog.printIndentedLog(alWork, null, null, null, szb, szIndent, iIndent);
            if (szLabel != null)
                szb.popIndentEntry();

            return;
        }

        // ArrayList is checked before Collection so it is formatted by index.
        if (o instanceof ArrayList) {
            if (szLabel != null)
                szb.appendNoIndent("\n");

            formatArrayList((ArrayList) o, szb, 0, szIndent, iIndent);
            if (szLabel != null)
                szb.popIndentEntry();

            return;
        }

        if (o instanceof Map) {
            if (szLabel != null)
                szb.appendNoIndent("\n");

            formatMap((Map) o, szb, 0, szIndent, iIndent);
            if (szLabel != null)
                szb.popIndentEntry();

            return;
        }

        if (o instanceof Collection) {
            if (szLabel != null)
                szb.appendNoIndent("\n");

            formatCollection((Collection) o, szb, 0, szIndent, iIndent);
            if (szLabel != null)
                szb.popIndentEntry();

            return;
        }

        if (o.getClass().isArray()) {
            if (szLabel != null)
                szb.appendNoIndent("\n");

            formatArray(o, szb, 0, szIndent, iIndent);
            if (szLabel != null)
                szb.popIndentEntry();

            return;
        }

        String szTemp = o.toString();

        if (o instanceof Integer) {
            int i = ((Integer) o).intValue();

            // Integers show decimal and lowercase hex; for example, 255 prints as "255 (0xff)".
            szTemp = Integer.toString(i, 10) + " (0x" + Integer.toString(i, 16) + ")";
        }

        if (o instanceof Long) {
            long l = ((Long) o).longValue();

            szTemp = Long.toString(l, 10) + " (0x" + Long.toString(l, 16) + ")";
        }

        if (o instanceof Date) {
            // Dates use the default locale and time zone.
            DateFormat dateFmt = DateFormat.getDateTimeInstance();

            szTemp = dateFmt.format((Date) o);
        }

        // A value that follows a label on the same line takes no indent of its own. Multi-line
        // text starts on a fresh indented line.
        if ((szLabel == null) || (szTemp.indexOf('\n') >= 0))
            szb.pushIndentEntry(szIndent, iIndent);

        if ((szLabel != null) && (szTemp.indexOf('\n') >= 0))
            szb.append("\n");

        // The value is always quoted, so empty or blank strings stay visible.
        szb.append("\"" + szTemp + "\"");

        if ((szLabel == null) || (szTemp.indexOf('\n') >= 0))
            szb.popIndentEntry();

        if (szLabel != null)
            szb.popIndentEntry();
    }
}
