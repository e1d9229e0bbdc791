package sos.preview;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.util.ArrayList;
import java.util.List;

/**
 * A class used to bridge the gap between <code>Printable</code> and <code>Pageable</code>
 * instances. Instances of <code>Pageable</code> provide direct access to both the
 * pages within a document as well as the page formats of each page. Instances of
 * <code>Printable</code> do not provide the page formats.
 *
 * <p>In order to adapt a <code>Printable</code> instance to a <code>Pageable</code>
 * instance, this class accepts a page format when it is constructed, and then
 * calls <code>print</code> on the <code>Printable</code> instance one or more times,
 * reusing the page format. This process may be lengthy when the <code>Printable</code>
 * instance contains many pages. Furthermore, the output of <code>print</code> is intercepted
 * and stored inside this class, so it may consume a lot of memory.
 *
 * @see sos.preview.JPrintPreviewPane
 */
public class PageableAdapter implements Pageable {

    /**
     * Holds one BufferedImage per page, in page order. The list is filled only by the constructor.
     */
    private List images;
    private PageFormat pageFormat;
    private Printable printable;

    /**
     * Creates a pageable adapter with the given printable and page format.
     * If <code>pageFormat</code> is <code>null</code>, this constructor throws a
     * <code>NullPointerException</code>.
     * If the <code>printable</code> instance's print methods throws a
     * <code>PrinterException</code>, then this constructor throws the
     * <code>PrinterException</code>.
     */
    public PageableAdapter(Printable printable, PageFormat pageFormat) throws PrinterException {
        Utility.checkNull(pageFormat, "pageFormat");
        this.pageFormat = pageFormat;
        images = new ArrayList();

        // Fractional imageable sizes are truncated. For example, 467.9 x 685.4 gives images of 467
        // x 685 pixels.
        int width = (int) pageFormat.getImageableWidth();
        int height = (int) pageFormat.getImageableHeight();
        // render each page into an image until the printable reports no more pages
        for (int pageIndex = 0;; pageIndex++) {
            // A new image is created for each page index, including the one that ends the loop.
            // That last image is discarded.
            BufferedImage image = new BufferedImage(
            width, height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2d = image.createGraphics();
            // Rendering hints are added before print is called, so the pages are drawn with the
            // same hints as the preview.
            g2d.addRenderingHints(BasicPrintPreviewPageUI.hints);
            // The printable draws in page coordinates, and the image holds the imageable area.
            g2d.translate(-pageFormat.getImageableX(), -pageFormat.getImageableY());
            int result = printable.print(g2d, pageFormat, pageIndex);
            g2d.dispose();
            // Any result other than PAGE_EXISTS ends the document. A PrinterException from print
            // propagates out of the constructor.
            if (result != Printable.PAGE_EXISTS) {
                break;
            }
            images.add(image);
        }

        // A single shared Printable serves every page. It looks up the stored image by the page
        // index passed to print.
        this.printable = new PagePrintable();
    }

    /**
     * Returns the number of pages in the document.
     */
    public int getNumberOfPages() {
        return images.size();
    }

    /**
     * Returns the page format of the given page index. If the page index is less than
     * zero or greater than or equal to the number of pages, then this method throws
     * an <code>IndexOutOfBounds</code> exception.
     */
    public PageFormat getPageFormat(int pageIndex) throws IndexOutOfBoundsException {
        // Every valid index returns the same PageFormat instance that was given to the
        // constructor.
        if (pageIndex < 0 || pageIndex >= images.size()) {
            throw new IndexOutOfBoundsException();
        }
        return pageFormat;
    }

    /**
     * Returns a <code>Printable</code> instance that can <code>print</code> the
     * stored page images onto a graphics object.
     */
    public Printable getPrintable(int pageIndex) throws IndexOutOfBoundsException {
        // The index is not checked here. Range checking happens only when the returned Printable
        // is printed.
        return printable;
    }

    class PagePrintable implements Printable {
        public int print(Graphics g, PageFormat pageFormat, int pageIndex) throws PrinterException {
            // Out-of-range indexes return NO_SUCH_PAGE instead of throwing, as the Printable
            // contract expects.
            if (pageIndex < 0 || pageIndex >= images.size()) {
                return NO_SUCH_PAGE;
            }
            Graphics2D g2d = (Graphics2D) g;
            // Images are drawn at the imageable origin of the PageFormat passed to print, which
            // may differ from the one used to render them.
            int x = (int) pageFormat.getImageableX();
            int y = (int) pageFormat.getImageableY();
            BufferedImage image = (BufferedImage) images.get(pageIndex);
            g2d.drawImage(image, null, x, y);
            return Printable.PAGE_EXISTS;
        }
    }

}
