package org.renvotro.io;

import java.io.IOException;
import java.io.InputStream;

import org.renvotro.format.FmtCnv;

/**
 *    Implements an InputStream that converts a stream
 *    of text encoded in Base64 to the original raw data.
 *
 *    @see java.io.InputStream
 */

public class IOBase64InputStream extends InputStream {

    private InputStream is;
    /**
     * Holds decoded bytes that did not fit the caller's array. One four-character group decodes to
     * at most three bytes.
     */
    private byte[] aByteBuffer = new byte[8];
    /**
     * Bytes waiting for the next read are those from iByteBufferIndex up to iByteBufferUsed.
     */
    private int iByteBufferIndex = 0;
    private int iByteBufferUsed = 0;
    /**
     * Once set, read returns -1 when no decoded bytes are left waiting.
     */
    private boolean bEOFSeen = false;

    /** Creates a new instance of IOBase64InputStream */
    public IOBase64InputStream ( final InputStream is )
    {
        this.is = is;
    }

    /**    Read a single byte */
    @Override
    public int read ()
        throws IOException
    {
        // The single-byte read goes through the array read, which InputStream routes to the
        // three-argument read below.
        final byte[] aByte = new byte[1];

        final int iRC = read ( aByte );
        // Passes -1 (end of stream) back unchanged.
        if (iRC <= 0)
            return iRC;

        // The mask returns bytes 0x80 to 0xFF as 128 to 255 rather than negative values, so -1 can
        // only mean end of stream.
        return (aByte [0]) & 0xFF;
    }

    /**    Read up to iLength decoded bytes into aBytes,
     *    starting at iOffset.
     *
     *    @param iLength the maximum number of bytes to read.
     *
     *    @return the number of bytes read, or -1 at end of stream.
     */

    @Override
    public int read ( final byte[] aBytes, final int iOffset, final int iLength )
        throws IOException
    {
        final byte[] aSource = new byte [4];
        int iOffsetWork = iOffset;
        int iLengthWork = iLength;

        int iRC = 0;

        if ((bEOFSeen == true) && (iByteBufferIndex == iByteBufferUsed))
            return -1;

        // A zero-length request returns 0 without reading the source, as the InputStream contract
        // requires.
        if (iLengthWork == 0)
        {
            return iRC;
        }

        //  Transfer any accumulated bytes.

        final int iAvailable = iByteBufferUsed - iByteBufferIndex;

        // Bytes left from an earlier call go out before any new decoding, which keeps output
        // order.
        if (iAvailable > 0)
        {

            final int iActual = Math.min (iLengthWork, iAvailable);

            System.arraycopy
                ( aByteBuffer
                , iByteBufferIndex
                , aBytes
                , iOffsetWork
                , iActual
                );

            iLengthWork -= iActual;
            iOffsetWork += iActual;
            iRC += iActual;
            iByteBufferIndex += iActual;

            //  Do we have all of our bytes?

            if (iByteBufferIndex == iByteBufferUsed)
            {

                //  Yes!

                iByteBufferIndex = iByteBufferUsed = 0;
            }


            if (iLengthWork == 0) {
                return iRC;
            }
        }

        //  No EOF flag - we have some decoding to do.  Hopefully,
        //  we won't have anything left over (i.e., exactly one
        //  or two bytes that we didn't use on this call).

        decodeLoop:
            while ( iLengthWork > 0 )
            {
                if ( bEOFSeen == false )
                {
                    int iSourceLen = 0;
                    int iSourceIndex = 0;
                    // Gathers four encoded characters, looping because read may return fewer than
                    // asked. It stops short only at end of stream.
                    for (iSourceLen = 0; iSourceLen < 4 ; )
                    {
                        final int iActual = is.read (aSource, iSourceIndex, 4 - iSourceLen);
                        if (iActual < 0)
                        {
                            bEOFSeen = true;

                            break;
                        }

                        iSourceIndex += iActual;
                        iSourceLen += iActual;
                    }

                    //  Transform the bytes actually read into a proper
                    //  integer, and then store that.

                    int iAcc = 0;
                    int iNumBits = 0;
                    // iSourceIndex is the count actually read, so a short last group such as two
                    // characters is still decoded.
                    for (int i = 0; i < iSourceIndex; i++)
                    {
                        final byte byteWork = aSource [i];
                        // Padding ends the group, and characters after '=' in it are ignored.
                        if (byteWork == '=')
                            break;

                        // The mask keeps a byte above 0x7F from giving a negative table index.
                        final int iTran = FmtCnv.aiDeBase64[(byteWork) & 0xFF];

                        // Each character adds 6 bits, so four characters fill 24 bits.
                        iAcc *= 64;
                        iAcc += iTran;
                        iNumBits += 6;
                    }

                    //  Remove any bits we don't want.

                    int iWork = iNumBits % 8;
                    // Drops bits that do not make a whole byte. Two characters give 12 bits: 4 are
                    // shifted off, leaving one byte. Three give 18: 2 go, leaving two bytes.
                    if (iWork != 0)
                    {
                        iAcc >>= iWork;
                        iNumBits -= iWork;
                    }

                    // These tests fall through in turn, so 24 bits yield three bytes, high byte
                    // first, 16 yield two, and 8 one.
                    if (iNumBits == 24)
                    {
                        final byte byteWork = (byte) (iAcc >> 16);
                        iNumBits -= 8;

                        if (iLengthWork > 0)
                        {
                            aBytes [iOffsetWork] = byteWork;
                            iOffsetWork += 1;
                            iLengthWork -= 1;
                            ++iRC;
                        }
                        else
                        {
                            // Bytes that do not fit the caller's array are kept for the next call.
                            aByteBuffer [iByteBufferIndex] = byteWork;
                            ++iByteBufferIndex;
                            ++iByteBufferUsed;
                        }
                    }

                    if (iNumBits == 16)
                    {
                        final byte byteWork = (byte) (iAcc >> 8);
                        iNumBits -= 8;

                        if (iLengthWork > 0)
                        {
                            aBytes [iOffsetWork] = byteWork;
                            iOffsetWork += 1;
                            iLengthWork -= 1;
                            ++iRC;
                        }
                        else
                        {
                            aByteBuffer [iByteBufferIndex] = byteWork;
                            ++iByteBufferIndex;
                            ++iByteBufferUsed;
                        }
                    }

                    if (iNumBits == 8)
                    {
                        final byte byteWork = (byte) iAcc;
                        iNumBits -= 8;

                        if (iLengthWork > 0)
                        {
                            aBytes [iOffsetWork] = byteWork;
                            iOffsetWork += 1;
                            iLengthWork -= 1;
                            ++iRC;
                        }
                        else
                        {
                            aByteBuffer [iByteBufferIndex] = byteWork;
                            ++iByteBufferIndex;
                            ++iByteBufferUsed;
                        }
                    }
                }
                else // i.e., eof seen
                {
                   // Returns -1 only if this call produced nothing. Otherwise the bytes delivered
                   // are counted, and the next call sees bEOFSeen.
                   if (iRC == 0)
                   {
                      iRC = -1;
                    }

                   break decodeLoop;
                }
            }

        // Decoded bytes kept above were stored from 0 up to iByteBufferUsed; they wait from 0.
        iByteBufferIndex = 0;
        return iRC;
    }
}
