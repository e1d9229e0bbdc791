package sos.preview;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/** Uses buffered images to cache the result of the printing for the
 * pages of a <code>Pageable</code>. */
public class CachingPageable implements Pageable
{
	// The pageable to cache the printing of.
	private Pageable pageable;

	// Use SoftReferences if true, otherwise use strong references.
	private boolean memorySensitive;

	// This printable prints into the buffered images stored in
	// bufferedImages.
	private CachingPrintable cachingPrintable;

	// If memorySensitive is true, then this list contains Reference
	// objects pointing to buffered images.  If memorySensitive is not
	// true, then this list contains the buffered images
	// themselves.
	private List bufferedImages;


	/** Creates a memory-sensitive caching pageable, which keeps the
	 * page images through <code>SoftReference</code> objects. */
	public CachingPageable(Pageable pageable)
	{
		this(pageable, true);
	}



	/** If <code>memorySensitive</code> is true, then this uses
	 * <code>SoftReference</code> objects for each of the pages in
	 * case the system is running low on memory. */
	public CachingPageable(Pageable pageable, boolean memorySensitive)
	{
		Utility.checkNull(pageable, "pageable");

		this.pageable = pageable;
		this.memorySensitive = memorySensitive;

		this.cachingPrintable = new CachingPrintable();

		// The page count is read once here; the cache list has a fixed size, so a pageable whose
		// count changes later can index past it.
		int numberOfPages = pageable.getNumberOfPages();

		// Initialize bufferedImages as a list that contains a null
		// for each page.  When an image is placed into this list, it
		// will replace the corresponding null.
		this.bufferedImages = new ArrayList(numberOfPages);
		for (int i = 0; i < numberOfPages; ++i) {
			bufferedImages.add(null);
		}
	}



	/** Returns the number of pages in the associated pageable. */
	public int getNumberOfPages()
	{
		return pageable.getNumberOfPages();
	}



	/** Returns the page format of the associated pageable. */
	public PageFormat getPageFormat(int pageIndex) throws IndexOutOfBoundsException
	{
		return pageable.getPageFormat(pageIndex);
	}



	/** Returns a printable that can paint the image of a page. */
	public Printable getPrintable(int pageIndex) throws IndexOutOfBoundsException
	{
		// Every valid index shares one CachingPrintable; the page index given to print selects the
		// cached entry.
		if ((pageIndex < 0) || pageIndex >= getNumberOfPages()) {
			throw new IndexOutOfBoundsException();
		}

		return cachingPrintable;
	}



	/** A printable that draws the image of a page, and stores that
	 * image in the corresponding element of the list of buffered
	 * images. */
	class CachingPrintable implements Printable
	{
		public int print(Graphics graphics, PageFormat pageFormat, int pageIndex)
			throws PrinterException
		{
			// If there is already a buffered image, then draw it in
			// the graphics context.
			final Object element = bufferedImages.get(pageIndex);
			BufferedImage bufferedImage = null;
			// A soft reference can be cleared by the garbage collector, which leaves null and
			// makes the page render again.
			if (element instanceof Reference) {
				Reference reference = (Reference) element;
				bufferedImage = (BufferedImage) reference.get();

			} else if (element instanceof BufferedImage) {
				bufferedImage = (BufferedImage) element;
			}

			if (bufferedImage == null) {
				// No image is cached, or its reference was cleared.

				// Create the buffered image, draw the page into the
				// graphics context of the buffered image, and store
				// the image.
				int imageWidth = (int) pageFormat.getWidth();
				int imageHeight = (int) pageFormat.getHeight();
				int imageType = BufferedImage.TYPE_INT_ARGB;
				bufferedImage = new BufferedImage(imageWidth, imageHeight, imageType);

				Graphics2D g2 = bufferedImage.createGraphics();
				g2.addRenderingHints(BasicPrintPreviewPageUI.hints);

				// Draw the image.
				Printable printable = pageable.getPrintable(pageIndex);
				// Only the first request for a page runs the wrapped printable; later calls redraw
				// the cached image until a soft reference is cleared.
				printable.print(g2, pageFormat, pageIndex);
				g2.dispose();

				// Store the buffered image.
				if (memorySensitive) {
					bufferedImages.set(pageIndex, new SoftReference(bufferedImage));
				} else {
					bufferedImages.set(pageIndex, bufferedImage);
				}
			}

			// At this point, we are guaranteed that bufferedImage contains
			// a non-null reference to the image of the page.  Draw it.
			Graphics2D graphics2D = (Graphics2D) graphics;
			graphics2D.drawImage(bufferedImage, null, 0, 0);

			// PAGE_EXISTS is always returned, even if the wrapped printable reported NO_SUCH_PAGE.
			return Printable.PAGE_EXISTS;
		}
	}
}
