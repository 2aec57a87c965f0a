// Stand-in for ILOG JViews' IlvPrintingController (prints a document through java.awt.print, or previews it); no JViews release is served.
package ilog.views.util.print;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class IlvPrintingController {
    private final IlvPrintableDocument document;

    public IlvPrintingController(IlvPrintableDocument document) {
        this.document = document;
    }

    public IlvPrintableDocument getDocument() { return document; }

    /**
     * Prints the document; with showDialog the user picks the printer first and may cancel. With no
     * printer here, the Java PostScript print service takes the pages and the user names the file.
     */
    public void print(boolean showDialog) throws PrinterException {
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setJobName(document.getName());
        job.setPrintable(document);
        ByteArrayOutputStream postScript = null;
        if (job.getPrintService() == null) {
            postScript = new ByteArrayOutputStream();
            job.setPrintService(PrinterJob.lookupStreamPrintServices("application/postscript")[0]
                                .getPrintService(postScript));
        }
        if (showDialog && !job.printDialog())
            return;
        job.print();
        if (postScript == null)
            return;
        JFileChooser chooser = new JFileChooser();
        chooser.setDialogTitle("Print to File");
        chooser.setSelectedFile(new File(chooser.getCurrentDirectory(), "print.ps"));
        if (chooser.showSaveDialog(null) != JFileChooser.APPROVE_OPTION)
            return;
        try {
            Files.write(chooser.getSelectedFile().toPath(), postScript.toByteArray());
        } catch (IOException e) {
            throw new PrinterException(e.toString());
        }
    }

    /** Shows the pages, as they would print on the default page, in a dialog. */
    public void printPreview(Frame owner) {
        final PageFormat format = PrinterJob.getPrinterJob().defaultPage();
        JPanel pages = new JPanel();
        pages.setLayout(new BoxLayout(pages, BoxLayout.Y_AXIS));
        int count = document.getPageCount(format);
        for (int i = 0; i < count; i++) {
            final int index = i;
            JComponent page = new JComponent() {
                protected void paintComponent(Graphics g) {
                    g.setColor(Color.white);
                    g.fillRect(0, 0, getWidth(), getHeight());
                    document.print((Graphics2D) g, format, index);
                }
            };
            Dimension size = new Dimension((int) format.getWidth(), (int) format.getHeight());
            page.setPreferredSize(size);
            page.setMaximumSize(size);
            page.setMinimumSize(size);
            pages.add(page);
            pages.add(Box.createVerticalStrut(10));
        }
        JDialog dialog = new JDialog(owner, "Print Preview - " + document.getName(), true);
        dialog.getContentPane().add(new JScrollPane(pages), BorderLayout.CENTER);
        dialog.setSize(Math.min(700, (int) format.getWidth() + 40), 600);
        dialog.setLocationRelativeTo(owner);
        dialog.setVisible(true);
    }
}
