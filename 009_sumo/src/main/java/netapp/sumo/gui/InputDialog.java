/*
 * Modal dialog that asks for a view name. The constructor builds it, shows it and returns only
 * once it is closed. After that, succeeded and getInput tell whether OK was pressed with non-empty
 * text and what that text was.
 */
package netapp.sumo.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import info.clearthought.layout.TableLayout;

import netapp.sumo.Sumo;

public class InputDialog extends JDialog 
{
	/**
	 * True only after OK with a non-empty name; cancel, Escape or closing the window leave it
	 * false.
	 */
	private boolean m_succeeded = false;
	private JTextField m_inputBox;
	/**
	 * Null if OK was never pressed; after an empty OK it is "" while the dialog stays open.
	 */
	private String m_input;
	
	public InputDialog(Frame owner)
	{
		super(owner, Sumo.getProductName() + " - input", true);
		
		final double gap_w = 15.0;
		final double gap_m = 15.0;
		final double gap_n = 15.0;
		final double gap_x = 15.0;
		final double gap_r = 15.0;
		final double sizing_p = TableLayout.PREFERRED;
		final double sizing_f = TableLayout.FILL;
		
		final int l_width = 75;
		final int l_height = 25;
		
		// The first array holds column widths and the second row heights. Constraints such as "3,
		// 1, 4, 1" below name cells by column and row in these arrays, so the text field spans the
		// preferred column and the fill column.
		double[][] table_sizes = 
		{
			{ gap_w, sizing_p, gap_m, sizing_p, sizing_f, gap_w },
			{ gap_w, sizing_p, gap_r, sizing_p, gap_w }
		};
		
		JPanel panel = new JPanel();
		panel.setLayout(new TableLayout(table_sizes));
		
		Dimension labelSize = new Dimension(l_width, l_height);
		
		JLabel label1 = new JLabel("View Name:");
		panel.add(label1, "1, 1");
		
		m_inputBox = new JTextField(16);
		panel.add(m_inputBox, "3, 1, 4, 1");
		
		ActionListener okListener = new ActionListener() 
			{
				public void actionPerformed(ActionEvent ae)
				{
					m_input = m_inputBox.getText();
					
					// Empty text keeps the dialog open with an error, so only a non-empty name
					// sets m_succeeded.
					if (m_input.equals(""))
					{
						JOptionPane.showMessageDialog(InputDialog.this, "Invalid input", "Input Error", JOptionPane.ERROR_MESSAGE);
					}
					else
					{
						m_succeeded = true;
						
						dispose();
					}
				}
			};
		
		JButton okButton = new JButton("Ok");
		okButton.addActionListener(okListener);
		getRootPane().setDefaultButton(okButton);
		// Enter runs the OK check from anywhere in the window, in addition to the default button.
		getRootPane().registerKeyboardAction(okListener, KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
		panel.add(okButton, "1,3 ");
		
		JButton cancelButton = new JButton("Cancel");
		
		// Catch ESCAPE key presses on our dialog, and close when we see
		// one. 
		ActionListener cancelListener = new ActionListener() 
			{
				public void actionPerformed(ActionEvent ae)
				{
					dispose();
				}
			};
		cancelButton.addActionListener(cancelListener); 
		getRootPane().registerKeyboardAction(cancelListener, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
		panel.add(cancelButton, "3, 3, 3, 3");
		
		getContentPane().add(panel, BorderLayout.CENTER);
		
		pack();
		setResizable(false);
		setLocationRelativeTo(null); /* Screen */
		
		// The dialog is modal, so this call blocks until dispose, and the constructor returns with
		// the result already set.
		show();
	}
	
	public boolean succeeded()
	{
		return m_succeeded;
	}
	
	public String getInput()
	{
		return m_input;
	}
	
	public static void main(String args [])
	{
		InputDialog dialog = new InputDialog(null);
		if (!dialog.succeeded())
		{
			Sumo.logInfo("User cancelled.");
			// Exit status is 1 on cancel and 0 after a name was given.
			System.exit(1);
		}
	
		Sumo.logNotice("Input " + dialog.getInput());
	
		System.exit(0);
	}
}
