/*
 * Shows an 800 x 700 frame holding a print preview of a generated table. Everything is built on
 * the Swing event thread. The factory fills a 120 x 10 table and wraps it in a ComponentPageable
 * for whatever page format it is given. The close action handed to the panel disposes the frame.
 */
import java.awt.event.ActionEvent;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import sos.preview.ComponentPageable;
import sos.preview.PrintPreviewSupport;

/**
 * Previews a table of text over several pages. With the argument <code>navigation</code> it shows
 * the navigation panel, otherwise the zoom panel.
 */
public class PrintPreviewExample {

    public static void main(final String[] args) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                final JFrame frame = new JFrame("Print Preview");
                // Page Setup asks the factory again for the chosen format.
                PrintPreviewSupport.PageableFactory factory = new PrintPreviewSupport.PageableFactory() {
                    public Pageable createPageable(PageFormat pageFormat) {
                        JTable table = new JTable(120, 10);
                        for (int row = 0; row < table.getRowCount(); row++) {
                            for (int column = 0; column < table.getColumnCount(); column++) {
                                // Each cell reads its column letter followed by its one-based row,
                                // so row 0, column 2 holds C1.
                                table.setValueAt((char) ('A' + column) + "" + (row + 1), row, column);
                            }
                        }
                        return new ComponentPageable(table, pageFormat);
                    }
                };
                Action closeAction = new AbstractAction() {
                    public void actionPerformed(ActionEvent e) {
                        frame.dispose();
                    }
                };
                // The length check comes first, so running with no arguments falls through to the
                // zoom panel rather than reading past an empty array.
                if (args.length > 0 && args[0].equals("navigation")) {
                    frame.getContentPane().add(PrintPreviewSupport.createNavigationPanel(factory, false, closeAction, false));
                }
                else {
                    frame.getContentPane().add(PrintPreviewSupport.createZoomPanel(factory, true, PrintPreviewSupport.ZOOM_IN_OUT, closeAction, false));
                }
                // Closing the window disposes it, just as the close action does.
                frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                frame.setSize(800, 700);
                frame.setVisible(true);
            }
        });
    }
}
