/*
 * Tests the toolbars and actions that PrintPreviewSupport builds around a preview pane. Panels are
 * made displayable and laid out at 600 x 500. The pane and buttons inside are found by type or by
 * action class and clicked, and then the pane's page, mode, scale or layout is checked. The print
 * tests send real jobs to the default printer, and one expects a new three-page PDF under the
 * user's home folder, so they depend on that printer writing files there. The shared close action
 * counts its runs, which shows whether printing closed the preview.
 */
package sos.preview;

import static org.junit.Assert.*;
import static sos.preview.Fixtures.*;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.ParseException;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class SupportTest {

    /**
     * Starts at zero for each test, since JUnit creates a new instance for every test method.
     */
    private int closed;

    private final Action close = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
            closed++;
        }
    };

    /** Records a printer error instead of showing it. */
    private static class RecordingSupport extends PrintPreviewSupport {
        PrinterException error;

        RecordingSupport(JPrintPreviewPane pane) {
            super(pane, false);
        }

        /**
         * Only the last error is kept; a test reads it after the print button's click has
         * returned.
         */
        protected void handlePrinterException(PrinterException pe) {
            error = pe;
        }
    }

    private static JPanel layOutPanel(JPanel panel) {
        // The panel gets a peer first, as in layOut, so that validate lays out its children at 600
        // x 500.
        panel.addNotify();
        panel.setSize(600, 500);
        panel.validate();
        return panel;
    }

    private static JPrintPreviewPane pane(JPanel panel) {
        return (JPrintPreviewPane) find(panel, JPrintPreviewPane.class);
    }

    /** The page under the centre of the view. */
    private static int pageInView(JPrintPreviewPane pane) {
        // Validating the scroll pane first applies any pending layout or scrolling before the
        // visible rectangle is read.
        pane.getParent().getParent().validate();
        return pane.getPageIndexAt(centre(pane.getVisibleRect()));
    }

    @Test
    public void navigationPanelMovesThroughThePages() {
        PrintPreviewSupport.PageableFactory factory = new PrintPreviewSupport.PageableFactory() {
            public Pageable createPageable(PageFormat f) {
                // Every format yields the same five pages, so the factory's argument does not
                // matter here.
                return book(5);
            }
        };
        JPanel panel = layOutPanel(PrintPreviewSupport.createNavigationPanel(factory, false, close, false));
        JPrintPreviewPane pane = pane(panel);
        AbstractButton first = button(panel, PrintPreviewSupport.FirstPageAction.class);
        AbstractButton previous = button(panel, PrintPreviewSupport.PreviousPageAction.class);
        AbstractButton next = button(panel, PrintPreviewSupport.NextPageAction.class);
        AbstractButton last = button(panel, PrintPreviewSupport.LastPageAction.class);
        JFormattedTextField field = (JFormattedTextField) find(panel, JFormattedTextField.class);
        assertNotNull(button(panel, PrintPreviewSupport.PrintAllAction.class).getIcon());
        assertNotNull(button(panel, PrintPreviewSupport.PageSetupAction.class));
        assertEquals("Go to the next page", next.getToolTipText());
        // On the first page there is nowhere to go back to, so both backward buttons start
        // disabled.
        assertFalse(first.isEnabled() || previous.isEnabled());

        next.doClick();
        // The field shows one-based numbers while page indexes are zero-based, so field value 2 is
        // page index 1.
        assertEquals(2, ((Number) field.getValue()).intValue());
        assertEquals(1, pageInView(pane));
        last.doClick();
        assertEquals(5, ((Number) field.getValue()).intValue());
        assertFalse(next.isEnabled() || last.isEnabled());
        previous.doClick();
        // From the last page, index 4, previous moves to index 3.
        assertEquals(3, pageInView(pane));
        first.doClick();
        assertEquals(0, pageInView(pane));

        // The field's check action commits the typed text and moves the pane, so typing 3 shows
        // page index 2.
        Action check = field.getActionMap().get("check");
        field.setText("3");
        check.actionPerformed(null);
        assertEquals(2, pageInView(pane));
        field.setText("0");
        check.actionPerformed(null);
        field.setText("6");
        check.actionPerformed(null);
        // Neither refused entry changes the value, which stays at the 3 accepted before them.
        assertEquals("pages outside 1..5 are refused", 3, ((Number) field.getValue()).intValue());

        // a new pageable keeps the current page, or moves it to the new last page
        last.doClick();
        pane.setPageable(book(2));
        assertEquals(2, ((Number) field.getValue()).intValue());
        assertFalse(next.isEnabled());
        pane.setPageable(book(8));
        // Page 2 still exists among eight pages, so it is kept, and moving forward becomes
        // possible again.
        assertEquals(2, ((Number) field.getValue()).intValue());
        assertTrue(next.isEnabled() && last.isEnabled());
        field.setText("8");
        // The field's accepted range follows the pageable: 8 was out of range with five pages but
        // is taken now.
        check.actionPerformed(null);
        assertEquals(8, ((Number) field.getValue()).intValue());

        // The close button is found by the class of the anonymous close action.
        button(panel, close.getClass()).doClick();
        assertEquals(1, closed);
    }

    @Test
    public void zoomPanelFlavoursSetUpTheirButtonsAndModes() {
        // The plain ZOOM flavour puts the pane in zoom mode and offers no zoom-in button.
        JPanel panel = layOutPanel(PrintPreviewSupport.createZoomPanel(book(3), true, PrintPreviewSupport.ZOOM, null, false));
        assertEquals(JPrintPreviewPane.ZOOM_MODE, pane(panel).getMode());
        assertNull(button(panel, PrintPreviewSupport.ZoomInAction.class));
        assertNotNull(button(panel, PrintPreviewSupport.PrintAction.class).getIcon());

        panel = layOutPanel(PrintPreviewSupport.createZoomPanel(book(3), true, PrintPreviewSupport.ZOOM_IN_OUT, null, false));
        JPrintPreviewPane pane = pane(panel);
        double before = pane.getScale();
        button(panel, PrintPreviewSupport.ZoomInAction.class).doClick();
        assertTrue(pane.getScale() > before);
        button(panel, PrintPreviewSupport.ZoomOutAction.class).doClick();
        // Zooming in and then out with the buttons returns to the starting scale within rounding.
        assertEquals(before, pane.getScale(), 1e-9);

        // The toggle flavours are checked without a layout, since only modes and button states are
        // read.
        panel = PrintPreviewSupport.createZoomPanel(book(3), true, PrintPreviewSupport.ZOOM_IN_OUT_TOGGLE, null, false);
        pane = pane(panel);
        AbstractButton in = button(panel, PrintPreviewSupport.ZoomInToggleAction.class);
        assertEquals(JPrintPreviewPane.ZOOM_IN_MODE, pane.getMode());
        button(panel, PrintPreviewSupport.ZoomOutToggleAction.class).doClick();
        assertEquals(JPrintPreviewPane.ZOOM_OUT_MODE, pane.getMode());
        // The two zoom toggles exclude each other, so choosing zoom out deselects zoom in.
        assertFalse(in.isSelected());
        in.doClick();
        assertEquals(JPrintPreviewPane.ZOOM_IN_MODE, pane.getMode());

        panel = PrintPreviewSupport.createZoomPanel(book(3), true, PrintPreviewSupport.ZOOM_TOGGLE, null, false);
        AbstractButton toggle = button(panel, PrintPreviewSupport.ZoomToggleAction.class);
        // The single toggle alternates between zoom mode and selection mode.
        toggle.doClick();
        assertEquals(JPrintPreviewPane.ZOOM_MODE, pane(panel).getMode());
        toggle.doClick();
        assertEquals(JPrintPreviewPane.SELECTION_MODE, pane(panel).getMode());
        assertNotNull(toggle.getIcon());

        try {
            PrintPreviewSupport.createZoomPanel(book(3), true, 4, null, false);
            fail("zoom flavour 4");
        }
        catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void zoomComboBoxOffersPresetsAndTakesTypedLayouts() throws ParseException {
        JPanel panel = layOutPanel(PrintPreviewSupport.createZoomPanel(book(4), true, PrintPreviewSupport.ZOOM_IN_OUT, null, false));
        JPrintPreviewPane pane = pane(panel);
        JComboBox combo = (JComboBox) find(panel, JComboBox.class);
        // The combo holds seven zoom levels, then a separator at index 7 that renders no name,
        // then four named layouts.
        String[] names = { "400%", "200%", "150%", "100%", "75%", "50%", "25%", null,
                           "Fit All", "Fit Width", "One Page", "Two Pages" };
        assertEquals(names.length, combo.getItemCount());
        for (int i = 0; i < names.length; i++) {
            // Each item's text comes from the combo's renderer, as a list would show it.
            Component c = combo.getRenderer().getListCellRendererComponent(new JList(), combo.getItemAt(i), i, false, false);
            if (names[i] != null)
                assertEquals(names[i], ((JLabel) c).getText());
        }
        combo.setSelectedIndex(7);
        // Selecting the separator must leave some other index selected.
        assertFalse("the separator is not selectable", combo.getSelectedIndex() == 7);
        combo.setSelectedIndex(8);
        assertTrue(pane.getLayout() instanceof FitAllLayout);

        JFormattedTextField editor = (JFormattedTextField) combo.getEditor().getEditorComponent();
        type(editor, "150%");
        // The panel is laid out again so that the new zoom layout sets the scale before it is
        // read.
        layOutPanel(panel);
        assertEquals(1.5, pane.getScale(), 0);
        type(editor, "2 x 3");
        assertEquals(3, ((MatrixLayout) pane.getLayout()).getColumnCount());
        type(editor, "fit width");
        assertTrue(pane.getLayout() instanceof FitLayout);
        // "fit nothing" matches no layout name and "0%" is no valid zoom, so commitEdit throws for
        // both.
        for (String refused : new String[] { "fit nothing", "0%" }) {
            editor.setText(refused);
            try {
                editor.commitEdit();
                fail("no format takes " + refused);
            }
            catch (ParseException expected) {
            }
        }

        button(panel, PrintPreviewSupport.ZoomInAction.class).doClick();
        // After a zoom from outside the combo, its selected item is the pane's layout object
        // itself.
        assertSame("the combo box follows the pane's layout", pane.getLayout(), combo.getSelectedItem());
    }

    private static void type(JFormattedTextField editor, String text) throws ParseException {
        // commitEdit parses the text into the field's value and throws ParseException when no
        // format takes it; postActionEvent then tells the combo box to use that value.
        editor.setText(text);
        editor.commitEdit();
        editor.postActionEvent();
    }

    @Test(timeout = 120000)
    public void printAllWritesEveryPageToTheDefaultPrinterThenCloses() throws Exception {
        File dir = new File(System.getProperty("user.home"), "PDF");
        // A second is taken off the start time, so a new file whose timestamp is rounded down
        // still counts.
        long start = System.currentTimeMillis() - 1000;
        RecordingSupport support = new RecordingSupport(new JPrintPreviewPane(book(3)));
        support.getCloseButton(close);
        // The print-all button prints every page, then runs the close action, and the test expects
        // no error.
        support.getPrintAllButton().doClick();
        assertNull(support.error);
        assertEquals(1, closed);

        String pdf = null;
        // Polls up to 120 times, 500 ms apart, which is a minute and leaves room within the
        // two-minute timeout.
        for (int i = 0; i < 120 && pdf == null; i++) {
            File[] files = dir.listFiles();
            for (int j = 0; files != null && j < files.length; j++) {
                try {
                    // ISO-8859-1 maps every byte to one character, so the binary PDF can be
                    // searched as text.
                    String s = new String(Files.readAllBytes(files[j].toPath()), "ISO-8859-1").trim();
                    // A file counts only when it is newer than the start time, ends with the PDF
                    // end marker %%EOF (so it is fully written) and has a page count of 3.
                    if (files[j].lastModified() >= start && s.endsWith("%%EOF") && s.contains("/Count 3"))
                        pdf = files[j].getName();
                }
                catch (IOException replacedMeanwhile) {
                }
            }
            Thread.sleep(500);
        }
        assertNotNull("a new PDF of 3 pages in " + dir, pdf);
    }

    @Test(timeout = 120000)
    public void printerErrorsReachTheHandlerAndItsDialog() throws Exception {
        Printable failing = new Printable() {
            public int print(java.awt.Graphics g, PageFormat f, int i) throws PrinterException {
                // Every page throws, so printing fails on the first page it reaches.
                throw new PrinterException("paper jam");
            }
        };
        RecordingSupport support = new RecordingSupport(new JPrintPreviewPane(book(2, failing, new PageFormat())));
        support.getCloseButton(close);
        support.getPrintAllButton().doClick();
        assertEquals("paper jam", support.error.getMessage());
        assertEquals("no close after a failed print", 0, closed);

        final PrintPreviewSupport shown = new PrintPreviewSupport(new JPrintPreviewPane(book(1)), false);
        // The base handler runs on the event thread through invokeLater, so this thread stays free
        // to look for the dialog it shows.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                shown.handlePrinterException(new PrinterException("out of toner"));
            }
        });
        JDialog dialog = null;
        // Checks every 100 ms for a showing JDialog; the test timeout ends the loop if none
        // appears.
        while (dialog == null) {
            Thread.sleep(100);
            Window[] windows = Window.getWindows();
            for (int i = 0; i < windows.length; i++)
                if (windows[i] instanceof JDialog && windows[i].isShowing())
                    dialog = (JDialog) windows[i];
        }
        assertEquals("Print Error", dialog.getTitle());
        assertEquals("out of toner", ((JOptionPane) find(dialog.getContentPane(), JOptionPane.class)).getMessage());
        // The dialog is disposed so it does not stay open during later tests.
        dialog.dispose();
    }

    @Test
    public void pageSetupRebuildsThePagesForTheChosenFormat() {
        // A one-slot array lets the anonymous pane read a value the test sets later; null makes
        // pageSetup act like a cancelled dialog.
        final PageFormat[] chosen = new PageFormat[1];
        JPrintPreviewPane pane = new JPrintPreviewPane(book(3)) {
            public PageFormat pageSetup(int pageIndex) {
                return chosen[0];
            }
        };
        PrintPreviewSupport.PageableFactory factory = new PrintPreviewSupport.PageableFactory() {
            public Pageable createPageable(PageFormat f) {
                // Landscape yields two pages and any other orientation three, so the page count
                // shows which format was used.
                return book(f.getOrientation() == PageFormat.LANDSCAPE ? 2 : 3, new FillPrintable(), f);
            }
        };
        Action pageSetup = new PrintPreviewSupport(pane, false).getPageSetupAction(factory);
        Pageable old = pane.getPageable();
        pageSetup.actionPerformed(null);
        assertSame("a cancelled dialog changes nothing", old, pane.getPageable());

        chosen[0] = new PageFormat();
        chosen[0].setOrientation(PageFormat.LANDSCAPE);
        pageSetup.actionPerformed(null);
        // The new pageable of two landscape pages replaces the three-page book.
        assertEquals(2, pane.getComponentCount());
        assertEquals(PageFormat.LANDSCAPE, ((JPrintPreviewPage) pane.getPageComponent(1)).getPageFormat().getOrientation());
    }
}
