/*
 * Tests the text formats for preview layouts and three Pageable wrappers. The format test formats
 * and parses each layout kind, then checks that every format refuses unknown names and layouts of
 * other classes. The pageable tests use render to draw single pages into images the size of the
 * paper. They then probe pixels to check ComponentPageable's tiling and fitting, PageableAdapter's
 * page counting and CachingPageable's reuse of rendered pages.
 */
package sos.preview;

import static org.junit.Assert.*;
import static sos.preview.Fixtures.*;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.text.Format;
import java.text.ParseException;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.junit.BeforeClass;
import org.junit.Test;

public class FormatsAndPageablesTest {

    @BeforeClass
    public static void registerTexts() throws ClassNotFoundException {
        // Class.forName initializes PrintPreviewSupport, so its static setup has run before any
        // format is asked for a name.
        Class.forName("sos.preview.PrintPreviewSupport");
    }

    @Test
    public void layoutFormatsNameLayoutsAndParseNamesBack() throws ParseException {
        // Locale.US fixes the number style, so 1.5 formats as 150% and 75% parses back to 0.75.
        Format zoom = ZoomLayoutFormat.getInstance(java.util.Locale.US);
        assertEquals("150%", zoom.format(new ZoomLayout(1.5)));
        assertEquals(0.75, ((ZoomLayout) zoom.parseObject("75%")).getScale(), 0);

        Format matrix = MatrixLayoutFormat.getInstance();
        assertEquals("One Page", matrix.format(new MatrixLayout(1, 1)));
        assertEquals("Two Pages", matrix.format(new MatrixLayout(1, 2)));
        assertEquals("2 x 3", matrix.format(new MatrixLayout(2, 3)));
        // A 2 x 3 layout must survive a round trip through format and parse; the later "two PAGES"
        // shows that parsing ignores case.
        MatrixLayout parsed = (MatrixLayout) matrix.parseObject(matrix.format(new MatrixLayout(2, 3)));
        assertEquals(2, parsed.getRowCount());
        assertEquals(3, parsed.getColumnCount());
        assertEquals(2, ((MatrixLayout) matrix.parseObject("two PAGES")).getColumnCount());

        Format fit = FitLayoutFormat.getInstance();
        assertEquals("Fit Width", fit.format(new FitLayout(0)));
        assertEquals("Fit Height", fit.format(new FitLayout(1)));
        assertEquals(1, ((FitLayout) fit.parseObject("FIT HEIGHT")).getAxis());

        Format fitAll = FitAllLayoutFormat.getInstance();
        assertEquals("Fit All", fitAll.format(new FitAllLayout()));
        assertTrue(fitAll.parseObject("fit all") instanceof FitAllLayout);

        // Every format, whatever its layout kind, must throw ParseException for a name it does not
        // know and IllegalArgumentException for a layout of another class.
        Format[] formats = { zoom, matrix, fit, fitAll };
        for (int i = 0; i < formats.length; i++) {
            try {
                formats[i].parseObject("Fit Nothing");
                fail(formats[i] + " parsed an unknown name");
            }
            catch (ParseException expected) {
            }
            try {
                formats[i].format(new java.awt.FlowLayout());
                fail(formats[i] + " formatted another layout");
            }
            catch (IllegalArgumentException expected) {
            }
        }
        try {
            // A matrix needs at least one row, so zero rows is a parse error.
            matrix.parseObject("0 x 3");
            fail("no rows");
        }
        catch (ParseException expected) {
        }
    }

    /** A component 1000 x 1500 whose top 30 pixels are blue, the rest red. */
    private static JComponent banded() {
        JComponent c = new JComponent() {
            protected void paintComponent(Graphics g) {
                g.setColor(FILL);
                g.fillRect(0, 0, getWidth(), getHeight());
                g.setColor(Color.BLUE);
                g.fillRect(0, 0, getWidth(), 30);
            }
        };
        c.setPreferredSize(new Dimension(1000, 1500));
        return c;
    }

    /**
     * The image covers the whole paper, so pixels of the imageable area sit at their page
     * coordinates. The assert makes a missing page fail here.
     */
    private static BufferedImage render(Printable p, PageFormat f, int pageIndex) throws PrinterException {
        BufferedImage image = new BufferedImage((int) f.getWidth(), (int) f.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        assertEquals(Printable.PAGE_EXISTS, p.print(g, f, pageIndex));
        g.dispose();
        return image;
    }

    @Test
    public void componentPageableTilesTheComponentOverPages() throws PrinterException {
        PageFormat format = new PageFormat();  // imageable 468 x 648 at (72, 72)
        // Tiling 1000 x 1500 over tiles of 468 x 648 needs ceil(1000/468) = 3 columns and
        // ceil(1500/648) = 3 rows, so 9 pages.
        ComponentPageable pageable = new ComponentPageable(banded(), format);
        assertEquals(3 * 3, pageable.getNumberOfPages());
        BufferedImage page0 = render(pageable.getPrintable(0), format, 0);
        // Page 0 is the top-left tile. The point (80, 80) lies 8 pixels into the imageable area,
        // inside the blue band; (80, 110) lies 38 pixels down, below the band.
        assertEquals(Color.BLUE.getRGB(), page0.getRGB(80, 80));
        assertTrue(isFill(page0, 80, 110));
        // Page 4 is row 1, column 1 of the 3 x 3 grid, so its top is 648 pixels down the
        // component, far below the band.
        BufferedImage page4 = render(pageable.getPrintable(4), format, 4);
        assertTrue("the middle tile starts 648 pixels down", isFill(page4, 80, 80));

        // a component placed below a toolbar prints from its own top
        JPanel parent = new JPanel(null);
        JComponent below = banded();
        parent.add(below);
        // If printing used the parent's coordinates, the 30-pixel offset would push the band out
        // of page 0; blue at (80, 80) shows that it does not.
        below.setBounds(0, 30, 1000, 1500);
        assertEquals(Color.BLUE.getRGB(), render(new ComponentPageable(below, format).getPrintable(0), format, 0).getRGB(80, 80));

        // a component with only one side laid out is sized to its preferred size
        JComponent flat = banded();
        flat.setSize(1000, 0);
        // A zero height would otherwise give no rows; 9 matches the full 1000 x 1500 tiling.
        assertEquals(9, new ComponentPageable(flat, format).getNumberOfPages());

        pageable.fitWidth(true);
        // With the width fitted to 468, the height scales to 1500 * 468 / 1000 = 702, which spans
        // two 648-high rows in one column.
        assertEquals(1 * 2, pageable.getNumberOfPages());
        pageable.fitHeight(false);
        // Three columns in one row means the height now fits 648 while the width keeps its 1000
        // pixels.
        assertEquals(3 * 1, pageable.getNumberOfPages());
        pageable.fit(true);
        assertEquals(1, pageable.getNumberOfPages());
        try {
            // Once everything fits on one page, only index 0 is valid.
            pageable.getPageFormat(1);
            fail("past the last page");
        }
        catch (IndexOutOfBoundsException expected) {
        }
    }

    @Test
    public void pageableAdapterRendersEachPageInPlaceUntilNoSuchPage() throws PrinterException {
        final FillPrintable fill = new FillPrintable();
        Printable twoPages = new Printable() {
            public int print(Graphics g, PageFormat f, int i) {
                // Pages 0 and 1 exist and every later index reports NO_SUCH_PAGE, so the expected
                // count of 2 is the number of indexes before the first NO_SUCH_PAGE.
                return i < 2 ? fill.print(g, f, i) : NO_SUCH_PAGE;
            }
        };
        PageFormat format = new PageFormat();
        PageableAdapter adapter = new PageableAdapter(twoPages, format);
        assertEquals(2, adapter.getNumberOfPages());
        BufferedImage page = render(adapter.getPrintable(1), format, 1);
        assertTrue(isFill(page, 73, 73));
        // The default paper leaves a 468 x 648 imageable area at (72, 72). The points 72 + 466 and
        // 72 + 646 lie just inside its bottom-right corner, and (70, 70) lies in the margin.
        assertTrue("the bottom right of the imageable area", isFill(page, 72 + 466, 72 + 646));
        assertFalse(isFill(page, 70, 70));
        assertEquals(Printable.NO_SUCH_PAGE, adapter.getPrintable(2).print(page.getGraphics(), format, 2));

        try {
            // The constructor already runs the printable, so the exception must come out of new
            // rather than out of a later call.
            new PageableAdapter(new Printable() {
                public int print(Graphics g, PageFormat f, int i) throws PrinterException {
                    throw new PrinterException("paper jam");
                }
            }, format);
            fail("the printer error is passed on");
        }
        catch (PrinterException expected) {
        }
    }

    @Test
    public void cachingPageableRendersEachPageOnce() throws PrinterException {
        boolean[] memorySensitive = { false, true };
        for (int i = 0; i < memorySensitive.length; i++) {
            FillPrintable fill = new FillPrintable();
            Book book = book(2, fill, new PageFormat());
            CachingPageable cached = new CachingPageable(book, memorySensitive[i]);
            BufferedImage page = render(cached.getPrintable(1), book.getPageFormat(1), 1);
            render(cached.getPrintable(1), book.getPageFormat(1), 1);
            // Two renders of page 1 ran the printable once. The book shares one FillPrintable, so
            // page 0 then adds the second call.
            assertEquals(1, fill.calls);
            assertTrue(isFill(page, 100, 100));
            render(cached.getPrintable(0), book.getPageFormat(0), 0);
            assertEquals(2, fill.calls);
        }
    }
}
