/*
 * Concatenates the files named by args[1] onward, in argument order, into the file args[0],
 * copying through a 32 KiB buffer. The output is created or truncated first, and a missing input
 * ends the run with an exception.
 */
package org.renvotro.BuildUtilities;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class BldUtJoinFiles
{
    public static void main(String[] args) throws IOException
    {
        int             BUFFER_SIZE;
        int             iLimit;
        int             iRes;
        byte[]          aBytes;
        BufferedInputStream bis;
        BufferedOutputStream bos;
        File                file;
        FileInputStream     fis;
        FileOutputStream    fos;
        long                lLength;

        BUFFER_SIZE = 1024 * 32;
        aBytes      = new byte[BUFFER_SIZE];

        fos   = new FileOutputStream(args[0]);
        bos   = new BufferedOutputStream(fos);
        iLimit = args.length;

        for (int i = 1; i < iLimit; i++)
        {
            file    = new File(args[i]);
            lLength = file.length();
            fis     = new FileInputStream(file);
            bis     = new BufferedInputStream(fis);
            // Reads until the length taken before opening is used up or the stream ends; a file
            // that grew meanwhile can add up to one buffer beyond that length.
            while (lLength > 0)
            {
                iRes = bis.read(aBytes);
                if (iRes < 0)
                {
                    break;
                }
                bos.write(aBytes, 0, iRes);
                lLength -= iRes;
            }
            bis.close();
            fis.close();
        }
        bos.close();
        fos.close();
    }
}
