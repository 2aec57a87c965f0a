/*
 * One-byte hand-off between key input and the ReaderWriter that sends keys over the data
 * connection: setData stores a byte, waiting first if the previous one is unread, and readByte
 * waits for a byte and frees the slot, both under this object's monitor. setData also sends each
 * byte as a "key=" message on its own socket to the char port and marks the keepalive as recently
 * used; tickleServer opens and closes an empty char-port connection instead. close wakes a waiter,
 * which then throws IOException.
 */
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.Socket;

class TerminalInputStream
	extends InputStream
{
	Terminal _tp;
	boolean _dataAvailable = false;
	boolean _isClosed = false;
	byte _data;
	protected TerminalKeepAlive _tka;

	TerminalInputStream(Terminal t)
	{
		_tp = t;
	}
	public TerminalKeepAlive getKeepAlive() { return _tka; }

	public boolean isClosed() { return _isClosed; }

	void tickleServer()
		throws IOException
	{	
		if (_isClosed)
			return;
		try {
 		     Socket server_socket = new Socket(_tp.getHost(), _tp.getCharPort());
 		     server_socket.close();
                }  catch (Exception ex) {
                        System.out.println(ex.toString());
                        System.out.println("Could not send tickle to server.");
                }
		if (_tp.debug_is_on())
			System.out.println("Just sent tickle to server.");
	}
        synchronized void setData(byte b)
                throws IOException
	{
		if (_isClosed)
			throw new IOException("Closed, can't send char.");
		Socket server_socket = null;
		try {
			if (_dataAvailable)
				wait();
			if (_isClosed)
				throw new IOException("Closed, can't send char.");
			_data = b;
			_dataAvailable = true;
			notify();
			// Requires setKeepAlive to have run, as Terminal.getInputStream does.
			_tka.setHasSentRecently(true);
 		     	BufferedWriter server_writer;
 		     	server_socket = new Socket(_tp.getHost(), _tp.getCharPort());
 		     	server_writer = new BufferedWriter(new OutputStreamWriter(server_socket.getOutputStream()));
		     	String name_string = new String("key=");
		     	// The byte's low 8 bits become one char, so 0x61 is sent as "key=a".
		     	name_string += (char)(_data & 0xff);
		     	server_writer.write( name_string );
 		     	server_writer.flush();
 		     	server_socket.close();
			if (_tp.debug_is_on())
				System.out.println("DEBUG: sent char message to server: "+name_string);
                } catch (Exception ex) {
                        // A close noticed after waiting is caught here and only logged, unlike the
                        // check before the wait, which throws; server_socket is still null if the
                        // failure came before it opened, and the Throwable catch absorbs that.
                        try { server_socket.close(); } catch (Throwable e) {}
                        System.out.println(ex.toString());
                        System.out.println("Could not send a character to telnet server.");
                }
        }

	protected synchronized byte readByte()
		throws IOException
	{
		byte rv;

		if (_isClosed)
			throw new IOException("Closed, can't read byte.");
		try{ 
			if ( !_dataAvailable )
				wait();
			// Rechecked after waking because close also notifies; the reader then gets an
			// IOException instead of a stale byte.
			if (_isClosed)
				throw new IOException("Closed, can't read byte.");
			rv = _data;
			_dataAvailable = false;
			notify();
			return rv;
		} catch (Exception ex) {
			System.out.println(ex.toString());
			throw new IOException(ex.getMessage());
		}
	}

	public int read()
		throws IOException
	{
		return readByte() & 0xff;
	}

	public int read(byte buf[])
		throws IOException
	{
		buf[0] = readByte();
		return 1;
	}

	/**
	 * Returns one byte per call whatever len is, blocking until one arrives.
	 */
	public int read(byte buf[], int off, int len)
		throws IOException
	{
		buf[off] = readByte();
		return 1;
	}

	public long skip(long n)
		throws IOException
	{
		throw new IOException("not supported");
	}

	public int available()
		throws IOException
	{
		if(_isClosed)
			throw new IOException("closed");
		// Reports 1 only while a byte waits, so ReaderWriter reads one byte at a time.
		return _dataAvailable? 1 : 0;
	}

	public synchronized void close()
		throws IOException
	{
		if(_isClosed)
			return;
		_isClosed = true;
		notify();
	}

	public synchronized void mark(int readlimit) {}

	public synchronized void reset()
		throws IOException
	{
		throw new IOException("not supported");
	}

	public boolean markSupported()
	{
		return false;
	}
	void setKeepAlive(TerminalKeepAlive tka)
	{
		_tka = tka;
	}
}
