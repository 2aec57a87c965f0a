/*
 * Shows server output in an AWT text area and forwards keys typed or pasted into it.
 * open_connection opens a socket to the host's connect port, with retries, and starts two
 * ReaderWriter threads: one copies server bytes into TerminalOutputStream, which appends them
 * through inputChar, and one copies bytes that processKeyEvent and paste_text feed to
 * TerminalInputStream out to the server. reconnect re-reads both ports from the applet's page
 * first. The getters create the streams lazily and close sets them to null, so each connection
 * gets fresh ones.
 */
import java.applet.Applet;
import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.TextArea;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.TextEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;

public class Terminal extends TextArea
{
	Applet _parent;
	Color  _fgColor = Color.black;
	Color  _bgColor = Color.white;
	Color  _flashColor = Color.blue;

        static final int CONNECTION_MAX_RETRIES = 3;
	static final int TERMINAL_DFM_PORT      = 8080;
	static final int DEFAULT_COLS           = 80;
	static final int DEFAULT_ROWS           = 25;
	static final char NEWLINE        	= '\n';
	static final char CARRIAGE_RETURN    	= '\r';
	static final char BACKSPACE          	= '\b';
	static final char SPACE          	= ' ';
	static final char CONTROLC          	= 0x03;
	static final char CONTROLD          	= 0x04;
	static final char CONTROLV          	= 0x16; /* ^V */
	static final char TAB          		= '\t';
	static final char EMPTY          	= 0x0020;   // empty character, treated as space.
	/**
	 * Equals KeyEvent.CHAR_UNDEFINED, which key presses with no character report; processKeyEvent
	 * ignores it.
	 */
	static final char MAX_CHAR		= (char)0xffff;
	
	protected boolean _hasFocus  = true;
	boolean _hasSelection  = true;

	protected int    _connect_port;
	protected int    _char_port;
	/**
	 * Appended to the reconnect query and incremented on each reconnect: 0, then 1, and so on.
	 */
	protected int	 _sequence_number;
	/**
	 * Set by Ctrl-V; the next text change treats text past _length_before_paste as pasted.
	 */
	protected boolean _waiting_for_paste = false;
	protected int	_length_before_paste;

	protected Socket _server_socket;
	protected String _host;
	protected String _dfm_url;
	TerminalInputStream _is;
	TerminalOutputStream _os;

	/**
	 * The parent must be a term applet, or this cast throws ClassCastException.
	 */
	boolean debug_is_on() { return ((term) _parent).debug_is_on();  }

	public Terminal(Applet applet, Font font, String the_host_name, int char_port)
	{
		super("", DEFAULT_ROWS, DEFAULT_COLS, SCROLLBARS_BOTH);
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		_host = the_host_name;
		_char_port = char_port;
		_parent = applet;
		// Kept so reconnect can fetch port information again from the page the applet was loaded
		// from; a plain Applet without a stub has no page, and reconnect then reports that.
		try { _dfm_url = _parent.getDocumentBase().toString(); }
		catch (NullPointerException ex) { }

		setBackground(_bgColor);
		setFont(new Font("Monospaced", Font.PLAIN, 12));

		// These masks route key, focus, mouse and text events to the process*Event overrides below
		// without any registered listeners.
		enableEvents(AWTEvent.KEY_EVENT_MASK |
		     AWTEvent.FOCUS_EVENT_MASK |
		     AWTEvent.MOUSE_EVENT_MASK |
		     AWTEvent.TEXT_EVENT_MASK);
		clear();
	}

	public String getHost() { return _host;	}
	public int getCharPort() { return _char_port; }

	public void close()
	{
		// Ctrl-D is queued as a typed key so the server gets it before the streams close.
		getInputStream().getKeepAlive().stop();
		try { getInputStream().setData((byte)CONTROLD); }
		catch (IOException ex) { }
		// Closing _is wakes a waiting readByte so its ReaderWriter ends; closing _os re-enters
		// close through notifyClosed, where both streams are already flagged closed and return at
		// once.
		try { _is.close(); } catch (Throwable ex) {}
		try { _os.close(); } catch (Throwable ex) {}
		_is = null;
		_os = null;
	}

	public void disconnect()
	{
		close();
	}

	protected boolean open_connection(int connect_port, int char_port)
	{
		int 	i;

		// i counts down from 3; a failed try sleeps 3 s and retries, a failure at i == 1 returns
		// false, and success breaks out before the sleep.
		for (i = CONNECTION_MAX_RETRIES, _char_port = char_port, _connect_port = connect_port; 
			i != 0; i--) {
			try {
		      		if (debug_is_on())
                               		System.out.println("DEBUG: Connecting to "+_host+
						" using char_port: "+char_port+
						" and connect_port: "+connect_port);
			      	// The data socket uses the connect port; the char port serves
			      	// TerminalInputStream's per-key messages and tickles.
			      	Socket server_socket = new Socket(_host, _connect_port);
				new ReaderWriter(server_socket.getInputStream(), getOutputStream());
				new ReaderWriter(getInputStream(), server_socket.getOutputStream());
				break;
           		} catch (Exception ex) {
				// last attempt failed
				if (i == 1) {
					System.out.println(ex.toString());
					System.out.println ("Can't connect to telnet server.");
					return false;
				}
			}
			try { Thread.sleep(3000); }
			catch (Exception ex_ignored) { }
		}
		requestFocus();
		try { getInputStream().setData((byte)'\n'); }
		catch (IOException ex) { }
		return true;
	}
	/**
	 * Finds which_port, then the first "value=" after it, and parses up to the next ">": for
	 * name="char_port" value=4001> it returns 4001. A missing marker gives 0; a quoted value
	 * throws NumberFormatException.
	 */
	private int
	get_one_port(String which_port, String line)
	{
		int line_len, port_len;
		String port_string = new String("value=");

        	line_len = line.length();
        	int port_string_ind = line.indexOf(which_port);
        	if (port_string_ind == -1)
                	return(0);

        	port_string_ind = line.indexOf(port_string, port_string_ind);
        	if (port_string_ind == -1)
                	return(0);
        	port_string_ind += port_string.length();
        	if (port_string_ind > line_len)
                	return(0);

        	port_len = line.indexOf(">", port_string_ind);
        	if (port_len == -1)
                	return(0);

        	return(Integer.parseInt(line.substring(port_string_ind, port_len)));
	}

	/**
	 * Both ports must come out nonzero from this one line, so the page must list connect_port and
	 * char_port on the same line; otherwise both fields drop to 0.
	 */
	public boolean
	get_ports(String line)
	{
        	int connect_port = 0;
        	int char_port = 0;

        	connect_port = get_one_port("connect_port",line);
        	char_port = get_one_port("char_port",line);
        	if (connect_port != 0 && char_port != 0) {
                	_connect_port = connect_port;
                	_char_port = char_port;
                	return(true);
        	}
        	System.out.println("Failed to parse port information from: "+line);
        	_connect_port = 0;
        	_char_port = 0;
        	return(false);
	}

	/**
	 * Disconnects, waits 3 s, re-fetches the applet's page with caching off to read the ports,
	 * then reconnects and prints the outcome in the terminal. No page URL makes it throw; a fetch
	 * error is only printed, and open_connection then uses the ports already stored.
	 */
	public void reconnect()
		throws Exception
	{
        	disconnect();
		try { Thread.sleep(3000); }
		catch (Exception ex_ignored) { }
        	try {
			if (_dfm_url == null)
                                throw new Exception("no url to connect to");
            		String new_url = _dfm_url + "?sequence-number="+_sequence_number;
			_sequence_number++;
            		
			URL dfm_url = new URL(new_url);
			if (debug_is_on())
                		System.out.println("DEBUG: Reconnecting to " + new_url);
                	URLConnection urlConnection = dfm_url.openConnection();
                	urlConnection.setUseCaches(false);
                	urlConnection.setDefaultUseCaches(false);
			BufferedReader dfm_reader = new BufferedReader (new
				InputStreamReader(urlConnection.getInputStream()));
			for(String line;; line = null) {
				if ((line = dfm_reader.readLine()) == null)
					break;

                		// Each line naming char_port is parsed; the last good one wins and the
                		// first that fails ends the reconnect.
                		if (line.indexOf("char_port") > -1) {
                    			if (!get_ports(line)) {
                            			inputChar('\n');
						inputChar("Can't reconnect.");
						inputChar('\n');
                            			return;
					}
				}
			}
        		if (debug_is_on())
                		System.out.println("DEBUG: Got the ports, char_port: "+
				     _char_port+" connect_port: "+_connect_port);
        	} catch (MalformedURLException mex) {
			System.out.println(mex);
		} catch (IOException ex) {
			System.out.println(ex);
		}

        	if (!open_connection(_connect_port, _char_port)) {
			inputChar('\n');
			inputChar("Connect failed.");
			inputChar('\n');
		} else {
			inputChar('\n');
			inputChar("Connected.");
			inputChar('\n');
        	}
	}

	/**
	 * Each call, not just the first, starts a new TerminalKeepAlive and installs it on the stream.
	 */
	public synchronized TerminalInputStream getInputStream()
	{
		TerminalKeepAlive kat;
		if(_is == null) {
			_is = new TerminalInputStream(this);
		}
		kat = new TerminalKeepAlive(_is);
		_is.setKeepAlive(kat);
		return _is;
	}

	public synchronized TerminalOutputStream getOutputStream()
	{
		if(_os == null) {
			_os = new TerminalOutputStream(this);
		}
		return _os;
	}

	private void cursor_to_end()
	{
		setCaretPosition(getText().length());
	}

	void notifyOpened()
	{
		inputChar('\n');
		inputChar("Connection open.");
		inputChar('\n');
	}

	void notifyClosed()
	{
		disconnect();
		inputChar('\n');
		inputChar("Connection closed.");
		inputChar('\n');
	}

	/**
	 * The 100 ms sleep runs on the calling thread, the event thread when reached from
	 * processKeyEvent.
	 */
	void flash()
	{
		getSize();

		setBackground(_flashColor);
		repaint();
		try { Thread.sleep(100); }
		catch (Exception ex_ignored) { }
		setBackground(_bgColor);
		repaint();
	}

	void clear()
	{
		setText("");
	}
	/**
	 * Drops every '\r', so "ab\r\n" becomes "ab\n".
	 */
	public String strip_carriage_returns(String sp)
	{
		int 	i, 
			sp_len;
		char	next_char;
		String 	s;

		s = new String();
		sp_len = sp.length();
		for (i = 0; i < sp_len; i++) {
			next_char = sp.charAt(i);
			if (next_char != CARRIAGE_RETURN)
				s += next_char;
		}
		return(s);
        }
	private String trim_last_char(String s)
	{
		int	length = s.length();

		if (length == 0)
			return(s);
		if (--length == 0)
			return(new String());

		return(s.substring(0, length));
	}
	/**
	 * With a backspace in s the whole text is rebuilt: each backspace removes the character before
	 * it, even from earlier output, and '\r' is skipped, so text "abc" plus "\bX" gives "abX".
	 * Otherwise s is appended unchanged.
	 */
	void inputChar(String s)
	{
		if (s.indexOf(BACKSPACE) != -1) {
			String t = getText();
			int len = s.length();
			for (int i = 0; i < len; i++) {
                		char c = s.charAt(i);
                		if (c == CARRIAGE_RETURN) continue;
				if (c == BACKSPACE) {
					t = trim_last_char(t);
                			continue;
				}
                		t += c;
			}
			setText(t);
			cursor_to_end();
			return;
           	}
    		append(s);
		cursor_to_end();
	}

	void inputChar(char c)
	{
		if (c == CARRIAGE_RETURN) return;
		if (c == NEWLINE) {
			append("\n");
		} else if (c == BACKSPACE) {
			setText(trim_last_char(getText()));
		} else {
			append("" + c);
		}
		cursor_to_end();
	}

	/**
	 * The range comes from text lengths around the paste, so it matches only a paste at the end,
	 * where cursor_to_end keeps the caret. That text leaves the display and its bytes, in the
	 * platform charset, go out one by one like typed keys.
	 */
	protected void
	paste_text(int begin_paste, int end_paste)
	{
		int	i, len;

		String entire_txt = getText();
		String cut_text = entire_txt.substring(begin_paste, end_paste);
		if (debug_is_on()) System.out.println("DEBUG: This just got pasted: "+cut_text);
		replaceRange("", begin_paste, end_paste);
		byte[]	cut_bytes = cut_text.getBytes();
		len = cut_bytes.length;
		for (i = 0; i < len; i++) {
			try { _is.setData(cut_bytes[i]); }
			catch (Exception ex) {System.out.println(ex.toString()); }
		}
	}
	protected void
	processTextEvent(TextEvent evt)
	{
		int	new_length;

		// Only the first change after Ctrl-V counts: growth from 100 to 112 characters sends
		// characters 100 to 111; the flag clears either way.
		if (evt.getID() == TextEvent.TEXT_VALUE_CHANGED) {
			if (_waiting_for_paste) {
				new_length = getText().length();
				if (new_length - _length_before_paste > 0)
					paste_text(_length_before_paste, new_length);
				_waiting_for_paste = false;
			}
		}
		super.processTextEvent(evt);
	}
	protected void
	processMouseEvent(MouseEvent evt)
	{
 		if (evt.getID() == MouseEvent.MOUSE_PRESSED) 
			;
		if (evt.getID() == MouseEvent.MOUSE_RELEASED) 
			;
		super.processMouseEvent(evt);
	}

	protected void processKeyEvent(KeyEvent evt)
	{
		try {
			// Typed events are consumed so the text area inserts nothing locally; only presses are
			// forwarded.
			if (evt.getID() == KeyEvent.KEY_TYPED)
				evt.consume();
			if
			(evt.getID() != KeyEvent.KEY_PRESSED)
				return;
			char key = evt.getKeyChar();
			_hasSelection = false;
			if (key == 0 || key == MAX_CHAR)
				return;

                        if (debug_is_on()) {
				System.out.println("DEBUG: got a char: "+key+" code: "+(int)key);
			}
			// Ctrl-C with a selection is left to the text area instead of being sent as 0x03.
			if (key == CONTROLC && getSelectedText().length() >= 1) 
				return;

			if (key == CONTROLV) {
                        	if (debug_is_on()) {
					System.out.println("DEBUG: got a char: "+key+" code: "+(int)key);
				}
				// Ctrl-V is not sent; the event passes on so the text area pastes, and
				// processTextEvent collects the text.
				_waiting_for_paste = true;
				_length_before_paste = getText().length();
				return;
			}
			// The cast keeps the low 8 bits: 'a' goes as 0x61 and characters above 0xFF lose their
			// high byte.
			_is.setData((byte)key);
			evt.consume();
		} catch (Exception ex) {
			// Failures, including a closed stream or none after disconnect, flash the terminal.
			flash();
			System.out.println(ex.toString());
		}
	}

	protected void processFocusEvent(FocusEvent evt)
	{
		if(evt.getID() == FocusEvent.FOCUS_GAINED) {
			_hasFocus = true;
			repaint();
		} else if(evt.getID() == FocusEvent.FOCUS_LOST) {
			_hasFocus = false;
			repaint();
		}
		super.processFocusEvent(evt);
	}

	/**
	 * Lays out a terminal aimed at the local host inside a bare Applet with TERMINAL_DFM_PORT as
	 * char port; no connection is opened.
	 */
	static public void main(String[] arg)
	{
		InputStream in = null;
		PrintStream out = null;

		try
		{
			in = System.in;
			out = System.out;
		}
		catch(Throwable t)
		{
			System.out.println(t.toString());
		}

		Applet a = new Applet();
		a.setSize(800, 600);


		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();

		a.setLayout(gridbag);
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.0;
		c.weighty = 1.0;
		Terminal tp = new Terminal(a, new Font("Monospaced", Font.PLAIN, 12), "127.0.0.1", TERMINAL_DFM_PORT);
		gridbag.setConstraints(tp, c);
		a.add(tp);
		a.setVisible(true);
	}
}
