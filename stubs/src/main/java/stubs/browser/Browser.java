// Stand-in for the web browser (netscape) the client starts to show its help pages; stubs/bin/netscape runs it.
package stubs.browser;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Does the browser's part for the two commands the client gives:
 * <pre>netscape -remote openURL(&lt;url&gt;)   asks a running browser to open the page
 * netscape &lt;url&gt;                     starts a browser on the page</pre>
 * No browser is running to ask, so the first exits with 1 and the client gives the second. That
 * one appends the page's URL to browser.log in the working directory and shows the page.
 */
public class Browser {
    public static void main(String[] args) throws IOException {
        // The -remote form always exits 1 here; a real netscape passes it to a running browser.
        if (args.length != 1)
            System.exit(1);
        final String url = args[0];
        try (Writer log = new FileWriter("browser.log", true)) {
            log.write(url + "\n");
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                JEditorPane page = new JEditorPane();
                page.setEditable(false);
                try {
                    page.setPage(new URL(url));
                } catch (IOException e) {
                    page.setText("Cannot open " + url + ": " + e);
                }
                JFrame frame = new JFrame(url);
                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                frame.getContentPane().add(new JScrollPane(page));
                frame.setSize(700, 500);
                frame.setVisible(true);
            }
        });
    }
}
