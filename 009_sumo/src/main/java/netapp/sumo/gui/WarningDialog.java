package netapp.sumo.gui;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import info.clearthought.layout.TableLayout;

import netapp.sumo.Sumo;

/** Dialog that displays a warning to the user.
  */
public class WarningDialog extends JDialog
  implements ActionListener {

  final String DIALOG_TITLE = "Performance Warning";
  final String CHECKBOX_MESSAGE = "Do not show this warning again.";
  final String BTN_YES = "Yes";
  final String BTN_NO = "No";
  JCheckBox _checkBox;
  boolean _isYes = false;
  boolean _isChecked = false;
  String _property;


  /** Constructor.
    */
  public WarningDialog(Frame parent, String message, String property) {
    // Modal: showing the dialog blocks the caller until a button disposes it, after which the
    // caller reads isYes and isChecked.
    super(parent, true);

    this.setTitle(DIALOG_TITLE);
    initialize(parent, message);
    _property = property;
  }

  /** Constructor.
    */
  public WarningDialog(Dialog parent, String message, String property) {
    super(parent, true);

    this.setTitle(DIALOG_TITLE);
    initialize(parent, message);
    // The property key is read only when a button is clicked, so it can be stored after the layout
    // is built.
    _property = property;
  }


  /** Lays out the dialog and positions it relative to the specified window.
    */
  private void initialize(Window parent, String message) {
    // Define standard sizes
    int stdWidth = 380;
    int stdHeight = 25;
    int btnWidth = 100;
    int btnHeight = 25;
    double gap = 10;
    double gapX = gap;
    double gapY = gap;
    double preferred = TableLayout.PREFERRED;
    double fill = TableLayout.FILL;
    int dialogWidth = 400;
    int dialogHeight = 225;

    // Set up sizes
    Dimension sizeFull = new Dimension(stdWidth, stdHeight);
    // Two rows of the standard height (2 * 25 = 50 pixels) leave room for a two-line message.
    Dimension sizeFullLines = new Dimension(stdWidth, 2 * stdHeight);
    Dimension sizeButton = new Dimension(btnWidth, btnHeight);
    Dimension sizeDialog = new Dimension(dialogHeight, dialogWidth);

    // Define table formatting, setup panels
    double[][] tlPanelFormat = {{gapX, preferred, gapX},
                                {gapY, preferred, gapY, preferred, gapY}};
    // Fill columns on both sides center the two buttons, with a 10 pixel gap column between them.
    double[][] tlButtonPnlFormat = {{fill, preferred, gapX, preferred, fill}, {preferred}};
    double[][] tlDialogFormat = {{gapX, preferred, gapX},
                                 {gapY, preferred, gapY, preferred, gapY}};

    JPanel panel = new JPanel();
    panel.setLayout(new TableLayout(tlPanelFormat));

    // Add the warning description
    JTextArea textDesc = new JTextArea(message);
    textDesc.setPreferredSize(sizeFullLines);
    Utility.configureAsLabel(textDesc);
    // Cells "1, 1" and "1, 3" are the preferred-size rows and columns that sit between the gap
    // rows and columns.
    panel.add(textDesc, "1, 1");

    // Create checkbox to not show this warning again
    _checkBox = new JCheckBox(CHECKBOX_MESSAGE);
    _checkBox.setPreferredSize(sizeFull);
    panel.add(_checkBox, "1, 3");

    // Create button panel
    JPanel buttonPanel = new JPanel();
    buttonPanel.setPreferredSize(sizeFull);
    buttonPanel.setLayout(new TableLayout(tlButtonPnlFormat));
    JButton yesBtn = new JButton(BTN_YES);
    yesBtn.setPreferredSize(sizeButton);
    yesBtn.addActionListener(this);
    buttonPanel.add(yesBtn, "1, 0");
    JButton noBtn = new JButton(BTN_NO);
    noBtn.setPreferredSize(sizeButton);
    noBtn.addActionListener(this);
    buttonPanel.add(noBtn, "3, 0");


    // Add all panels to the dialog
    getContentPane().setLayout(new TableLayout(tlDialogFormat));
    getContentPane().add(panel, "1,1");
    getContentPane().add(buttonPanel, "1,3");

    // Centering happens after pack because it depends on the packed size.
    pack();
    setResizable(false);

    // Center the dialog relative to its owner
    setLocationRelativeTo(parent);
  }

  /** Responds to button clicks.
    */
  public void actionPerformed(ActionEvent e) {
    // A JButton's action command defaults to its label, so these compare against the button texts.
    // Any other command leaves _isYes unchanged.
    if (BTN_NO.equals(e.getActionCommand())) {
      _isYes = false;
    }
    else if (BTN_YES.equals(e.getActionCommand())) {
      _isYes = true;
    }

    // The checkbox is read only on a button click, and only Yes then stores "false" under the
    // property key: a skipped warning proceeds as Yes. Closing the window without a button leaves
    // both flags false.
    if (_checkBox.isSelected() && _isYes) {
      _isChecked = true;
      Sumo.setSetting(_property, "false");
    }
    dispose();
  }

  /** Returns if the checkbox was clicked, indicating that the warning
    * should not be shown again.
    */
  public boolean isChecked() {
    return _isChecked;
  }

  /** Returns if the yes button was clicked.
    */
  public boolean isYes() {
    return _isYes;
  }
}
