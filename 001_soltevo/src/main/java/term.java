/*
 * Applet that reads its ports and debug flag from page parameters, lays out a Terminal above a row
 * of Connect, Disconnect and Clear buttons, and opens the first connection at the end of init.
 * Buttons reach the terminal through actionPerformed, stop disconnects it, and Terminal reads the
 * debug flag back through debug_is_on.
 */
import java.applet.Applet;
import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class term extends Applet implements ActionListener
{
    	Button connectButton, disconnectButton, clearButton;
    	Terminal _terminal;

	private boolean debug_on = false;

	public boolean debug_is_on()
	{
		return debug_on;
	}

    	public void init()
    	{
		super.init();
        	Container		control_panel;
		String 			port;
		String 			debug_param;
		int 			connect_port_int, char_port_int;
		GridBagLayout 		layout;
                GridBagLayout  		panel_layout;
		GridBagConstraints 	gridbag;
		GridBagConstraints 	panel_constraints;

		String hostname;

        	// A missing or non-numeric port parameter makes parseInt throw NumberFormatException,
        	// so init stops before the terminal exists.
        	port = getParameter("connect_port");
		System.out.println("Connect port is : "+port);
        	connect_port_int = Integer.parseInt(port);
        	port = getParameter("char_port");
		System.out.println("Char port is : "+port);
        	char_port_int = Integer.parseInt(port);
		debug_param = getParameter("debug_on");
		// Debug output is on only when debug_on parses to exactly 1; absent or empty leaves it off
		// and non-numeric text throws.
		if (debug_param != null && debug_param.length() > 0 && Integer.parseInt(debug_param) == 1)
			debug_on = true;

		enableEvents(AWTEvent.ACTION_EVENT_MASK);

		resize(800, 600);

		setBackground(Color.white);

		layout = new GridBagLayout();
        	setLayout(layout);
        	gridbag = new GridBagConstraints();
        	gridbag.insets = new Insets(5, 0, 0, 0);
        	gridbag.fill = GridBagConstraints.BOTH;
        	gridbag.weightx = 1.0;
        	gridbag.weighty = 1.0;
        	// REMAINDER ends the row after each component, so the terminal and the button panel
        	// stack vertically; the terminal's weighty of 1 gives it all spare height while the
        	// panel, with weighty 0, only stretches sideways.
        	gridbag.gridwidth = GridBagConstraints.REMAINDER;

        	/*  Create the Terminal object  */
        	hostname = getDocumentBase().getHost();
        	if (debug_is_on())
                	System.out.println("DEBUG: Starting terminal with  connect_port "+connect_port_int+" char_port "+char_port_int);
        	// Only the char port is stored by the constructor; the connect port goes to
        	// open_connection below.
        	_terminal = new Terminal(this, new Font("Monospaced", Font.PLAIN, 12), hostname, char_port_int);
        	layout.setConstraints(_terminal, gridbag);
        	add(_terminal);

        	gridbag.fill = GridBagConstraints.HORIZONTAL;   
        	gridbag.weightx = 1.0;
        	gridbag.weighty = 0.0;
        	control_panel = new Panel();
        	layout.setConstraints(control_panel, gridbag);
        	add(control_panel);
        	panel_layout = new GridBagLayout();
        	control_panel.setLayout(panel_layout);
        	panel_constraints = new GridBagConstraints();
		panel_constraints.insets = new Insets(0, 10, 0, 10);
     		panel_constraints.gridwidth = 1;
        	panel_constraints.fill = GridBagConstraints.NONE;   
        	panel_constraints.weightx = 0.0;
        	panel_constraints.weighty = 0.0;
     		panel_constraints.anchor = GridBagConstraints.CENTER;


        	connectButton = new Button("Connect");
        	connectButton.setActionCommand("Connect");
        	connectButton.addActionListener(this);
        	panel_layout.setConstraints(connectButton,panel_constraints);
        	control_panel.add(connectButton);

        	disconnectButton = new Button("Disconnect");
        	disconnectButton.setActionCommand("Disconnect");
        	disconnectButton.addActionListener(this);
        	panel_layout.setConstraints(disconnectButton,panel_constraints);
        	control_panel.add(disconnectButton);

        	clearButton = new Button("Clear");
        	clearButton.setActionCommand("Clear");
        	clearButton.addActionListener(this);
        	panel_layout.setConstraints(clearButton,panel_constraints);
        	control_panel.add(clearButton);

		setVisible(true);
		// A failed first connection is shown in the terminal; Connect tries again.
		if (!_terminal.open_connection(connect_port_int, char_port_int)) {
			System.out.println("Could not open connection to "+hostname);
			_terminal.inputChar("Connect failed.\n");
		}
    	}

	public void
	stop()
	{
		// Null when init failed before creating the terminal.
		if (_terminal != null)
			_terminal.disconnect();
	}
    	public void
	do_disconnect()
	{
		_terminal.disconnect();
    	}

    	public void
	do_reconnect()
	{
        	try {
			// reconnect throws when the terminal has no page URL; that is printed here.
			_terminal.reconnect();
        	} catch (Exception ex) {
			System.out.println(ex);
		}
    	}

 	public void
	clearit()
	{
		_terminal.clear();
		_terminal.requestFocus();
	}

    	public void
	actionPerformed(ActionEvent event)
	{
		String command = event.getActionCommand();

		if (command == "Clear") {
			clearit();
			return;
		}

		// Connect runs the full reconnect, which disconnects, re-reads the ports from the page and
		// reopens, rather than reusing the ports from init.
		if (command == "Connect") {
			do_reconnect();
			return;
		}

		if (command == "Disconnect") {
			do_disconnect();
			return;
		}
    	}
}
