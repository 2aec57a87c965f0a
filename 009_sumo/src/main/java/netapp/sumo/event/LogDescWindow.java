package netapp.sumo.event;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.border.Border;

import info.clearthought.layout.TableLayout;

/** 
 * This class represents a dialog displaying a single log entry
 *  and its full description.
 */
public class LogDescWindow extends JDialog
{
    /** The title of this window */
    final static String TITLE = "Error Log Description";

    /** 
     * Create a new LogDescWIndow.
     * @param parent  the parent of this window
     * @param userLogEvent  the event this window will display
     */
    public LogDescWindow(JFrame parent, UserLogEvent userLogEvent)
    {
        // Modal, so showing this dialog blocks input to the parent until it is closed.
        super(parent, TITLE, true);
        initialize(parent, userLogEvent);
    }

    /**
     * Create a text area inside a scroll pane and add it to the content pane.
     * @param text  the text to put in the text area
     * @param loc   the layout position of the scroll pane
     * @return the created text area
     */
    private JTextArea createTextArea(String text, String loc)
    {
        // Preferred size is 7 rows by 80 columns; longer text scrolls.
        JTextArea ta = new JTextArea(7, 80);
        configureAsLabel(ta);
        ta.setText(text);
        JScrollPane sp = new JScrollPane();
        sp.getViewport().setBackground(ta.getBackground());
        sp.getViewport().add(ta);
        getContentPane().add(sp, loc);
        // Caret goes to the start so the scroll pane opens at the top of the text.
        ta.setCaretPosition(0);
        return ta;
    }

    /** Initialize window components. */
    private void initialize(JFrame parent, UserLogEvent userLogEvent)
    {
        double border = 10;
        double border2 = 10;
        double border3 = 10;
        double fill = TableLayout.FILL;
        double pref = TableLayout.PREFERRED;
        // Column 1 holds all content between two 10-pixel borders. Components sit on odd rows 1 to
        // 15 with 10-pixel gaps on the even rows, and the three fill rows share the leftover
        // height.
        double size[][] = {{border, pref, fill, border},
                          {border, pref, border3, pref, border3, pref, border3,
                            fill, border3, pref, border3, fill, border3, pref, 
                            border3, fill, border}};
        Font f = UIManager.getFont("Label.font");
        // Bold copy of the label font, used for the section headings.
        Font bf = new Font(f.getName(), Font.BOLD, f.getSize());

        getContentPane().setLayout( new TableLayout(size) );

        /*
         * Message
         */
        JLabel msgLabel = new JLabel("Message: ");
        getContentPane().add(msgLabel, "1, 1");
        // The initial "Message: " text is replaced by the event message itself.
        msgLabel.setText(userLogEvent.getMessage());

        /* Priority */
        ImageIcon priorityIcon = LogWindow.getIcon(userLogEvent.getPriority());
        // Both lookups throw IllegalArgumentException for a priority outside 1 to 8.
        String priorityText = LogWindow.getText(userLogEvent.getPriority());
        JLabel priorityLabel = new JLabel();
        getContentPane().add(priorityLabel, "1, 3");
        priorityLabel.setIcon(priorityIcon);
        priorityLabel.setText(priorityText);
        
        /* 
         * Description 
         */
        JLabel descLabel = new JLabel("Description:");
        descLabel.setFont(bf);
        getContentPane().add(descLabel, "1, 5");
        createTextArea(userLogEvent.getDescription(), "1, 7");

        /* 
         * Corrective action 
         */
        JLabel correctiveActionLabel = new JLabel("Corrective Action:");
        correctiveActionLabel.setFont(bf);
        getContentPane().add(correctiveActionLabel, "1, 9");
        createTextArea(userLogEvent.getCorrectiveAction(), "1, 11");

        /* 
         * Details 
         */
        JLabel detailsLabel = new JLabel("Details:");
        detailsLabel.setFont(bf);
        getContentPane().add(detailsLabel, "1, 13");
        createTextArea(userLogEvent.getDetails(), "1, 15");
        
        /* Set the size and make it NOT resizable */
        pack();
        setResizable(false);

        /* Locate relative to parent */
        setLocationRelativeTo(parent);
    }

    /** 
     * Get the frame title for this object.
     * @return the frame title.
     */
    protected String getFrameTitle()
        { return TITLE; }

    /*
     * This function gives a JTextArea a label appearance.
     */
    public static void configureAsLabel(JTextArea ta)
    {
        // Make text wrap like a label
        ta.setLineWrap(true);
        // Word wrapping and no editing make the area read like a multi-line label.
        ta.setWrapStyleWord(true);
        ta.setEditable(false);
        
        // Make it look like a label
        ta.setBackground( (Color) UIManager.get("Label.background"));
        ta.setForeground( (Color) UIManager.get("Label.foreground"));
        ta.setFont( UIManager.getFont("Label.font"));
        // A black outline sets each text block off from the dialog background.
        Border border = BorderFactory.createLineBorder(Color.black);
        ta.setBorder(border);
    }

    /**
     * Quick main for debugging.
     * @param args  command line arguments
     */
    public static void main(String[] args)
    {
        new LogWindow(); // sets up the priority icons, as the log window opening this does
        new LogDescWindow(null, new UserLogEvent(PriorityEvent.PRI_ERROR, "Sample message",
            new Exception("sample"))).setVisible(true);
    }
}
