/*
 * Static helpers that copy a byte or character input to an output, optionally prefixing each line
 * with a timestamp, and write one line to standard error. Each copy loops until read returns zero
 * or less, or readLine returns null, then closes the input. The output is closed only when bClose
 * is CLOSE, and the two-argument overloads pass CLOSE. copyAndTimestampStream wraps both streams
 * in character adapters and delegates to copyAndTimestampReader, so both timestamping paths share
 * one loop.
 */
package org.renvotro.io;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.Date;

import org.renvotro.time.TimeTime;

public class IOIO
{
    public static final boolean CLOSE = true;

    public static final boolean NOCLOSE = false;

    public static void copyStream(final InputStream is, final OutputStream os)
            throws IOException
    {
        copyStream(is, os, CLOSE);
    }

    public static void copyStream(final InputStream is, final OutputStream os,
            final boolean bClose) throws IOException
    {
        final int BUFFER_SIZE = 65536;

        final byte[] aBytes = new byte[BUFFER_SIZE];
        boolean bDone = false;

        while (bDone == false)
        {
            final int iLength = is.read(aBytes);
            // A return of 0 is treated the same as -1 and ends the copy.
            if (iLength <= 0)
            {
                bDone = true;
                continue;
            }
            os.write(aBytes, 0, iLength);
        }

        is.close();

        // With NOCLOSE, os stays open for the caller to keep writing, and nothing is flushed here.
        if (bClose == CLOSE)
            os.close();

        return;
    }

    public static void copyAndTimestampStream(final InputStream is,
            final OutputStream os) throws IOException
    {
        copyAndTimestampStream(is, os, CLOSE);
    }

    public static void copyAndTimestampStream(final InputStream is,
            final OutputStream os, final boolean bClose) throws IOException
    {
        // Both adapters use the platform default charset. Because copyAndTimestampReader flushes
        // its BufferedWriter, and that flush reaches osw, the bytes reach os even with NOCLOSE.
        final InputStreamReader isr = new InputStreamReader(is);
        final OutputStreamWriter osw = new OutputStreamWriter(os);
        copyAndTimestampReader(isr, osw, bClose);
        return;
    }

    public static void copyReader(final Reader ir, final Writer ow)
            throws IOException
    {
        copyReader(ir, ow, CLOSE);
    }

    public static void copyReader(final Reader ir, final Writer ow,
            final boolean bClose) throws IOException
    {
        final int BUFFER_SIZE = 65536;
        final char[] aChars = new char[BUFFER_SIZE];
        boolean bDone = false;

        while (bDone == false)
        {
            final int iLength = ir.read(aChars);
            if (iLength <= 0)
            {
                bDone = true;
                continue;
            }
            ow.write(aChars, 0, iLength);
        }

        ir.close();

        if (bClose == CLOSE)
            ow.close();

        return;
    }

    public static void copyAndTimestampReader(final Reader ir, final Writer ow)
            throws IOException
    {
        copyAndTimestampReader(ir, ow, CLOSE);
    }

    public static void copyAndTimestampReader(final Reader ir, final Writer ow,
            final boolean bClose) throws IOException
    {
        final BufferedReader br;
        BufferedWriter bw;
        boolean bDone = false;

        if ((ir instanceof BufferedReader) == false)
            br = new BufferedReader(ir);
        else
            br = (BufferedReader) ir;

        if ((ow instanceof BufferedWriter) == false)
            bw = new BufferedWriter(ow);
        else
            bw = (BufferedWriter) ow;

        // The timestamp is taken once before the loop, so every line of one copy gets the same
        // prefix; for example, a three-line input gets one identical stamp written three times.
        final String szTimestamp = TimeTime.dateFmtTS.format(new Date()) + ": ";
        final int iTSLength = szTimestamp.length();

        while (bDone == false)
        {
            final String szLine = br.readLine();

            if (szLine == null)
            {
                bDone = true;
                continue;
            }

            bw.write(szTimestamp, 0, iTSLength);
            bw.write(szLine, 0, szLine.length());
            // readLine has already removed the original line endings, so each line is ended with
            // the platform line separator instead.
            bw.newLine();
        }

        br.close();

        // Push buffered output through even when the writer stays open.
        bw.flush();

        if (bClose == CLOSE)
            bw.close();

        return;
    }

    /**
     * Copies lines until end of input or the first empty line, ending each with '\n' whatever the
     * platform. br and ow are closed in every case, since there is no bClose option.
     */
    public static void copyTextReader(final BufferedReader br, final Writer ow)
            throws IOException
    {
        boolean bDone = false;

        while (bDone == false)
        {
            final String szLine = br.readLine();

            if (szLine == null)
            {
                bDone = true;
                continue;
            }

            final int iLength = szLine.length();

            // Copying stops at the first empty line.
            if (iLength <= 0)
            {
                bDone = true;
                continue;
            }

            ow.write(szLine.toCharArray(), 0, iLength);
            ow.write('\n');
        }

        br.close();
        ow.close();
    }

    /**
     *    Write a single line to System.err.
     */

    public static void writeLineToSystemErr(final String szLine, final boolean bTimestamp)
    {
        if (bTimestamp == true)
        {
            // Uses the same dateFmtTS format and ": " separator as the timestamped copy.
            System.err.print(TimeTime.dateFmtTS.format(new Date()));
            System.err.print(": ");
        }

        System.err.println(szLine);

        return;
    }
}
