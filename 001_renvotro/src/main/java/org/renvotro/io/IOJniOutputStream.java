package org.renvotro.io;

import java.io.IOException;
import java.io.OutputStream;

public class IOJniOutputStream extends OutputStream
{

	private boolean bOpened = false;

	/**
	 * Data never fills more than iByteBufferSize bytes of this array.
	 */
	private byte[] aByteBuffer;

	private static final int BYTE_BUFFER_DEFAULT_SIZE = (1024 * 16);

	private int iByteBufferSize = BYTE_BUFFER_DEFAULT_SIZE;

	/**
	 * iByteBufferRem is the free space left in the buffer and iByteBufferIndex the next write
	 * position. Together they equal iByteBufferSize.
	 */
	private int iByteBufferRem = 0;

	private int iByteBufferIndex = 0;

	private int iAvailable = 0;

	/**
	 *    Constructor that uses the default buffer size of
	 *    16K bytes.
	 */

	public IOJniOutputStream()
	{
		this(BYTE_BUFFER_DEFAULT_SIZE);
	}

	/**
	 *    Constructor that allocates a byte buffer
	 *    of iByteBufferSizeInit bytes (plus one for a
	 *    trailing null).
	 *
	 *    @param iByteBufferSizeInit the size of the byte buffer.
	 */

	public IOJniOutputStream(final int iByteBufferSizeInit)
	{
		super();

		this.iByteBufferRem = iByteBufferSizeInit;
		this.iByteBufferSize = iByteBufferSizeInit;

		// One byte larger than the data capacity, so flush can place a 0 after a full buffer. The
		// default 16384 gives a 16385-byte array.
		this.aByteBuffer = new byte [this.iByteBufferSize + 1];

		this.iByteBufferRem = this.iByteBufferSize;

		return;
	}

	/**
	 *    Retrieve the iByteBufferSize.
	 *
	 *    @return the iByteBufferSize.
	 */

	public int getByteBufferSize ()
	{
		return (iByteBufferSize);
	}

	/**
	 *    Retrieve the bOpened.
	 *
	 *    @return the bOpened.
	 */

	public boolean getOpened ()
	{
		return (bOpened);
	}

	public boolean isOpened () {
		return (bOpened);
	}

	/**
	 *    Open the output stream.
	 *
	 *    @exception IOException if the open fails.
	 */

	public void open ()
		throws IOException {

		open0();
		// Set only after open0 returns. If it throws, the stream stays unopened and the next write
		// tries again.
		this.bOpened = true;

		return;
	}

	/**
	 *    Write all bytes of aByte.
	 *
	 *    @exception IOException if the write fails.
	 */

	@Override
	public void write (final byte[] aByte)
		throws IOException {
		write (aByte, 0, aByte.length);
	}

	@Override
	public void write (final int iByteVal)
		throws IOException {
		final byte[] aByte = new byte [1];
		// Only the low 8 bits of iByteVal are kept, as the OutputStream contract specifies.
		aByte[0] = (byte) iByteVal;
		write(aByte, 0, 1);
	}

	/**
	 *    Write zero or more bytes.
	 *
	 *    Since this class uses a buffer, all
	 *    the other write methods on this object
	 *    eventually call this one.
	 *
	 *    @param aByte an array of byte containing
	 *    the data to write.
	 *
	 *    @param iOffset zero or GT.
	 *
	 *    @param iLen the length of data to write,
	 *    which may be zero.
	 *
	 *    @exception IOException if the write fails.
	 */

	@Override
	public void write
		(final byte[] aByte, final int iOffset, final int iLen)
		throws IOException {

		boolean bDone = false;
		int iRem = iLen;
		int iWorkOffset = iOffset;

		//
		//  Open if closed.
		//

		if (this.bOpened == false)
			open ();

		//
		//  Write the data into our buffer, flushing if
		//  necessary.
		//

		while (bDone == false) {
			// Copies as much as fits. With 10 bytes free and 25 to write, 10 are copied, the
			// buffer is flushed, and 15 are copied on the next pass.
			final int iFragLen =
				(iRem <= this.iByteBufferRem) ? iRem : this.iByteBufferRem;

			if (iFragLen > 0)
			{
				System.arraycopy
					( aByte
					, iWorkOffset
					, this.aByteBuffer
					, this.iByteBufferIndex
					, iFragLen
					);

				this.iByteBufferRem -= iFragLen;
				this.iByteBufferIndex += iFragLen;

				iRem -= iFragLen;
				iWorkOffset += iFragLen;
			}

			//
			//  Buffer full with data remaining: flush and
			//  continue with the rest.
			//

			if (iRem > 0) {
				// flush resets iByteBufferRem to the full size, so the next pass has room again.
				flush ();
			} else {
				bDone = true;
			}
		}
		return;
	}

	/**
	 *    Flush output data.
	 *
	 *    @exception IOException if the write fails.
	 */

	@Override
	public void flush ()
		throws IOException {

		// iLength is the number of buffered data bytes.
		final int iLength = this.iByteBufferSize - this.iByteBufferRem;

		if (iLength > 0) {

			//
			//  Add trailing null to the data we're going to
			//  write, then call our native output routine.
			//

			aByteBuffer[iLength] = 0;
			// The 0 sits just past iLength and is not counted in the length passed to write0.
			write0
				( aByteBuffer
				, 0
				, iLength
				);

			//
			//  Prepare to add new data to
			//  our byte buffer.
			//

			this.iByteBufferIndex = 0;
			this.iByteBufferRem = iByteBufferSize;
		}

		return;
	}

	/**
	 *    Close
	 *
	 * @exception IOException See JNI.
	 */
	@Override
	public void close() throws IOException
	{
		// Closing an unopened stream does nothing, so a second close is a no-op.
		if (this.bOpened == true) {

			//
			//  Flush output.
			//

			flush ();

			//
			//  Close output.
			//

			close0 ();
			// A later write reopens the stream through open0.
			this.bOpened = false;
		}

		return;
	}

	// BEGIN JNI METHODS

	/**
	 *    Open the stream.
	 *
	 * @throws IOException Any failure on open.
	 */

    private native void open0()
		throws IOException;

	/**
	 *    Write string data.
	 *
	 * @param aBytes String data to write.
	 *
	 * @param iOffset the offset into aBytes.
	 *
	 * @param iLength the length of data within aBytes
	 * to write.
     *
	 * @throws IOException Any failure on write.
	 */

	private native void write0
		( byte[] aBytes
		, int iOffset
		, int iLength
		)
		throws IOException
		;

	/**
	 *    Close the stream.
	 *
	 * @throws IOException Any failure on close.
	 */

	private native void close0()
        throws IOException;

	// END JNI METHODS

	/**
	*    If not closed, close.
	*
	* @exception IOException If operation fails.
	*/

    @Override
    protected void finalize() throws IOException
    {
		// Closes, and thus flushes, only a stream that is still open.
		if (this.bOpened == true) {
			this.close();
		}

		return;
    }
}
