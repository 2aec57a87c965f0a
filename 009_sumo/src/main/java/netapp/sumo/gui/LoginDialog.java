package netapp.sumo.gui;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import info.clearthought.layout.TableLayout;

import netapp.sumo.Sumo;
import netapp.sumo.dfm.DFM;
import netapp.sumo.security.AuthenticationCancelledException;
import netapp.sumo.security.AuthenticationExitedException;
import netapp.sumo.security.Credentials;

/**
 * LoginDialog creates a modal login dialog box.  It has fields for User Name,
 * Password, DFM Server, Protocol and Port, and has Login and Cancel buttons
 */ 
public class LoginDialog
    extends JDialog
    implements WindowListener

{
    /**
     * Set by the Cancel action and checked both after the modal show() returns and in the worker's
     * finished(), so a login that completes after a cancel leaves the dialog alone.
     */
    private boolean   m_canceled = false;
    /**
     * Set only by windowClosing; the constructor checks it before m_canceled, so closing the
     * window throws the exited exception even if cancel was also pressed.
     */
    private boolean   m_exited = false;

    private JTextField m_loginNameBox;
    private JButton m_loginButton;
    private JPasswordField  m_passwordBox;
    private JTextField m_dfmServerBox;
    private JComboBox  m_protocolCbBox;
    private JTextField m_portBox;

    private String  m_loginName;
    private String  m_password;
    private String  m_dfmServer;
    private String  m_protocol;
    private String  m_port;

    /**
     * Kept so inner classes can reach the dialog itself; LoginDialog.this does the same job.
     */
    private LoginDialog m_loginDialog = this;

    /**
     * Counts failed attempts for the lifetime of this dialog and is never reset, so once it
     * reaches the limit every further failure logs a warning too.
     */
    private int     m_errCounter = 0;

    private String[] protocols = { "HTTPS", "HTTP" };

    /**
     * Constructs, and displays a modal login dialog box.
     * 
     * @param parent The parent frame to display this modal dialog box
     *
     */ 
    public LoginDialog (Frame parent)
	throws AuthenticationCancelledException,
               AuthenticationExitedException
    {
	// Use the parent's title for this modal dialog
	super(parent,parent.getTitle(), true);


	// Dimensions and TableLayout instances for the User Name and
	// Password dialog box.
	// and the action panel, containing the Login and Cancel buttons
	double border = 10;
	double gutter = 10;
	int textBoxWidth = 16;
	double s = TableLayout.PREFERRED;
	double f = TableLayout.FILL;
	int frameWidth = 200;
	int frameHeight = 500;
	// Columns are border, label, gutter, field, border; the rows alternate five input rows with
	// gutters, so the components sit in columns 1 and 3 and rows 1, 3, 5, 7 and 9.
	double[][] sizeUserPassword =
	{{border, s, gutter, s, border},
	 {border, s,     gutter,
		  s,     gutter,
		  s,     gutter,
		  s,     gutter,
		  s,     border}};
	double gutterBig = 10;
	// The two outer fill columns center the Login button (column 2) and Cancel button (column 4);
	// row 1 holds the input panel, spanning "1, 1, 5, 1".
	double[][] sizeDialog =
	{{border, f, s, gutterBig, s, f, border},
	 {border, f, gutterBig, s, border}};
	
	// Get the values that will be set to the input text field.
	DFM currentDFM = Sumo.getCurrentDFM();
	// Prefills the fields from the current DFM; the password is deliberately not prefilled.
	Credentials credentials = currentDFM.getCredentials();
	m_loginName = credentials.getUsername();
	m_dfmServer = currentDFM.getName();
	m_protocol = currentDFM.getTransportTypeString();
	m_port = new Integer(currentDFM.getPort()).toString();

	// Create a panel for the input field panel
	JPanel inputFieldPanel = new JPanel();
	inputFieldPanel.setLayout (new TableLayout (sizeUserPassword) );

	// Add the Label for User Name
	inputFieldPanel.add ( new JLabel("User name:"), "1, 1" );

	// Add the text field for User Name
	m_loginNameBox = new JTextField (textBoxWidth);
	m_loginNameBox.setText(m_loginName);
	inputFieldPanel.add (m_loginNameBox, "3, 1");

	// Add the  Label for Password
	inputFieldPanel.add (new JLabel ("Password:"), "1, 3");

	// Add the password field for Password
	m_passwordBox = new JPasswordField(textBoxWidth);
	inputFieldPanel.add (m_passwordBox, "3, 3");

	// Add the  Label for DFM Server
	inputFieldPanel.add(new JLabel ("DFM Server:"), "1, 5");

	// Add the text field for DFM Server
	m_dfmServerBox = new JTextField(textBoxWidth);
	m_dfmServerBox.setText(m_dfmServer);
	inputFieldPanel.add(m_dfmServerBox, "3, 5");


	// Put the default port of the chosen protocol into the port field
	ActionListener comboBoxListener = new ActionListener()
	{
	    public void actionPerformed(ActionEvent e)
	    {
		JComboBox cb = (JComboBox)e.getSource();
		String protocolName = (String)cb.getSelectedItem();
		// protocols[1] is "HTTP" and protocols[0] is "HTTPS"; any other value leaves the port
		// unchanged.
		if(protocolName.compareTo((protocols)[1])==0)
		    m_portBox.setText( new Integer(DFM.DEFAULT_HTTP_PORT).toString());
		else if(protocolName.compareTo((protocols)[0])==0)
		    m_portBox.setText( new Integer(DFM.DEFAULT_HTTPS_PORT).toString());
	    }
	};

	// Add the  Label for Protocol
	inputFieldPanel.add(new JLabel ("Protocol:"), "1, 7");

	// Add the combo box for Protocol
	m_protocolCbBox = new JComboBox(protocols);
	// Selecting an item here happens before the listener is attached, so the port from the current
	// DFM is not overwritten by the protocol's default port.
	m_protocolCbBox.setSelectedItem(m_protocol);
	m_protocolCbBox.addActionListener(comboBoxListener);
	inputFieldPanel.add(m_protocolCbBox, "3, 7");


	// Add the  Label for Port
	inputFieldPanel.add(new JLabel ("Port:"), "1, 9");

	// Add the text field for Port
	m_portBox = new JTextField(6);
	m_portBox.setText(m_port);
	inputFieldPanel.add(m_portBox, "3, 9");


	// Create the dialog box's tabled panel for labeled text fields and
	// buttons
	JPanel mainPanel = new JPanel();
	mainPanel.setLayout(new TableLayout(sizeDialog));

	// Add the User Name / Password field panel.
	mainPanel.add (inputFieldPanel, "1, 1, 5, 1");
	

	ActionListener loginListener = new ActionListener()
        {
	    public void actionPerformed (ActionEvent ae)
	    {
                m_loginName = m_loginNameBox.getText();
                // getPassword returns a char array; it is turned into a String so it can be
                // trimmed and passed to LoginModule.
                m_password = new String (m_passwordBox.getPassword());
                m_dfmServer = new String (m_dfmServerBox.getText());
                m_protocol = new String ((String)m_protocolCbBox.getSelectedItem());
                m_port = new String (m_portBox.getText());
 
		    // The login button is clicked by the user.
		    //Swing workers are used to:
		    //1. perform login process
		    //2. disable and enable the login button while waiting for
		    //   the result of the login operation.
		    
                SwingWorker worker = new SwingWorker(null)
                {
                    boolean result;
                    public Object construct()
                    {
                        //perform login operation using existing 
                        //login module.
                        m_loginButton.setEnabled(false);
                        result = LoginModule.login( m_loginName.trim(),
			    m_password.trim(),
                            m_dfmServer.trim(),
                            m_protocol.trim(),
                            m_port.trim());
                        return null;
                    }

                    public void finished()
                    {

                        //If user has cancelled the login dialog, do
                        //nothing.
                        if(m_canceled)
                            return;

                        //Now enable the login button again.
                        m_loginButton.setEnabled(true);
                                   
                        //If result is false, show the error dialog. 
                        //else, continue as usual.
                        if( result == false )
                        {
                            m_errCounter ++;
                            // Only logs a warning; reaching the limit neither blocks nor closes
                            // the dialog.
                            if(m_errCounter >= LoginModule.MAX_LOGIN_ATTEMPTS)  
                                Sumo.logWarning(m_errCounter + Constants.LOGIN_WARNING + getLoginName());
                            // errMsg is a static field written by LoginModule on failure, so it
                            // holds the message from the most recent failed login.
                            JOptionPane.showMessageDialog(
                                LoginDialog.this,
                                                LoginModule.errMsg,
                                                "Login Error", 
                                JOptionPane.ERROR_MESSAGE
                            );
                        }
                        else
                        {
	                   	// Disposing ends the modal show() in the constructor, which then returns
	                   	// normally because neither flag is set.
	                   	m_loginDialog.dispose();
                        }
                   }
                };

                worker.start();

	    } // end public void actionPerformed (ActionEvent ae)
	};

	// Create the Login button
	m_loginButton = new JButton ("Login");
	m_loginButton.addActionListener (loginListener);

	// Set default button --- Enter
	getRootPane().setDefaultButton (m_loginButton);

	// Also launch the login action when Enter is pressed anywhere in the window
	getRootPane().registerKeyboardAction(
		loginListener,
		KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0),
		JComponent.WHEN_IN_FOCUSED_WINDOW
	);



	mainPanel.add (m_loginButton, "2, 3");

	// Create the Cancel Button
	JButton cancel = new JButton ("Cancel");
	
	// Action
	ActionListener cancelListener = new ActionListener()
	{
	    public void actionPerformed (ActionEvent ae)
	    {
		m_canceled = true;
		// Disposing returns control to the constructor after show(), where the cancelled flag is
		// turned into an exception.
		dispose();
	    }
	};
	
	// Attach action to the button
	cancel.addActionListener(cancelListener);
	
	// Set Cancel button --- Escape
	getRootPane().registerKeyboardAction(
			cancelListener,
			KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
			JComponent.WHEN_IN_FOCUSED_WINDOW
			);
	
	mainPanel.add(cancel,  "4, 3");

	// Set dialog box Content Panel.
	getContentPane().add(mainPanel, BorderLayout.CENTER);
	
	// Set dialog size
	pack();

	// Set resizable to false
	setResizable (false);

	// Set dialog position, by putting it in the middle of the screen.
	setLocationRelativeTo(null);

	// Set this Login Dialog as a Window Listener
	addWindowListener(this);
	
	// Set the dialog visible
	Sumo.startNotify();
	// Modal: this blocks until the dialog is disposed or closed, and only then are the exit flags
	// checked.
	show();
	if( m_exited )
		throw new AuthenticationExitedException("user exited login");
	if( m_canceled )
	{
		// A cancelled login clears the current DFM, so callers do not keep using the server that
		// was active before.
		Sumo.setCurrentDFM(null);
		throw new AuthenticationCancelledException("user canceled login");
	}
	
    }

    public String getLoginName()
    { return m_loginName; }

    public String getPassword()
    { return m_password; }

    public void windowActivated (WindowEvent we)
    {}

    public void windowClosed(WindowEvent we)
    {}

    /**
     * Neither this listener nor the dialog disposes the window here; closing relies on the
     * dialog's default close operation.
     */
    public void windowClosing(WindowEvent we)
    {
	    // Set exited when the user closes the window.
	    m_exited = true;
    }

    public void windowDeactivated(WindowEvent we)
    {}

    public void windowDeiconified(WindowEvent we)
    {}

    public void windowIconified(WindowEvent we)
    {}

    public void windowOpened  (WindowEvent we)
    {}

    public static void main (String[] args)
    {
	try
	{

	    Sumo.setCurrentDFM(DFM.getDefault());
	    LoginDialog ld = new LoginDialog (new Frame());

	    Sumo.logNotice("User " + ld.getLoginName() +
			   " has logged in");
	}
	catch(AuthenticationCancelledException e)
	{
		Sumo.logException(2, e);
		System.exit(1);
	} 
	catch(AuthenticationExitedException e)
	{
		Sumo.logException(2, e);
		System.exit(1);
	}
	System.exit(0);
    }
}
