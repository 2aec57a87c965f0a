/*
 * Pumps bytes from one stream to another on its own thread, flushing after each chunk; Terminal
 * runs one per direction of a connection. End of input or any exception ends the loop, and
 * closeDown then closes both streams and, if setPartner gave one, the partner's.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class ReaderWriter
	extends Thread
{
	InputStream _is;
	OutputStream _os;

	ReaderWriter _partner;

	ReaderWriter(InputStream is, OutputStream os,  boolean start)
	{
		_is = is;
		_os = os;
		if (start)
			start();
	}

	ReaderWriter(InputStream is, OutputStream os) { this(is, os, true); }

	void closeDown()
	{
		try { _is.close(); } catch (Throwable e) {}
		try { _os.close(); } catch (Throwable e) {}
		try { _partner._is.close(); } catch (Throwable e) {}
		try { _partner._os.close(); } catch (Throwable e) {}
	}

	void setPartner(ReaderWriter p)
	{
		_partner = p;
	}

	void write(byte buf[], int off, int len)
		throws IOException
	{
		_os.write(buf, off, len);
		_os.flush();
	}

	public void run()
	{
		byte buf[] = new byte[512];

		try {
		for (;;) {
			// available() caps each read at 512 bytes; with none reported it asks for 1, so read
			// blocks rather than spinning.
			int avail = _is.available(), len;
			if (avail > buf.length) avail = buf.length;
			else if (avail == 0) avail = 1;
			if ((len = _is.read(buf, 0, avail)) < 0) {
				throw new Exception("EOF");
			}
			write(buf, 0, len);
		}
		} catch (Exception ex) {
			closeDown();
		}
	}
}
