/*
 * Display side of a connection: bytes written here are decoded with the platform charset, stripped
 * of carriage returns and appended to the Terminal through inputChar. close marks the stream
 * closed and has the terminal disconnect and print a notice; later writes throw.
 */
import java.io.IOException;
import java.io.OutputStream;

class TerminalOutputStream
	extends OutputStream
{
	Terminal _tp;

	TerminalOutputStream(Terminal t)
	{
		_tp = t;
	}

	boolean _isClosed = false;

	public void write(int b)
		throws IOException
	{
		byte buf[] = new byte[1];
		buf[0] = (byte)b;
		write(buf, 0, 1);
	}

	public void write(byte buf[])
		throws IOException
	{
		write(buf, 0, buf.length);
	}

	public void write(byte buf[], int off, int len)
		throws IOException
	{
		if(_isClosed)
			throw new IOException("closed");
		String str = new String(buf, off, len);
		String strip_str = _tp.strip_carriage_returns(str);
		strip_str.replace('\n', '\n');
		_tp.inputChar(strip_str);
		if (_tp.debug_is_on()) System.out.println("DEBUG: Sending data to terminal: "+ strip_str);
	}

	public void flush()
		throws IOException
	{
		if(_isClosed)
			throw new IOException("closed");
	}

	public synchronized void close()
		throws IOException
	{
		if(_isClosed)
			return;
		_isClosed = true;
		_tp.notifyClosed();
		_tp.disconnect();
	}
}
