package sos.preview;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.JComponent;

/**
 * <code>ComponentPageable</code> is a default implementation of the
 * <code>Pageable</code> interface which prints an entire
 * <code>JComponent</code> by tiling it across a sufficient number of
 * <code>Printable</code>s.
 */
public class ComponentPageable implements Pageable {

	/* The component to be tiled. */
	private JComponent component;
	
	/* The base page format. */
	private PageFormat pageFormat;
	
	/* The number of colums to tile. */
	private int numColumns;
	
	/* The number of rows to tile. */
	private int numRows;
	
	/* The scale factor in the X direction. */
	private double scaleX;
	
	/* The scale factor in the Y direction. */
	private double scaleY;
	
	/**
	 * Creates an instance of <code>ComponentPageable</code> to print the
	 * given component using the given page format.
	 *
	 * @param component the <code>JComponent</code> to print
	 * @param pageFormat the base page format
	 */
	public ComponentPageable(JComponent component, PageFormat pageFormat) {
		Utility.checkNull(component, "component");
		Utility.checkNull(pageFormat, "page format");
					
		this.component = component;
		this.pageFormat = pageFormat;
		
		// Bounds are read with a null argument, so a fresh Rectangle comes back each time and the
		// component's own bounds object is never shared.
		Rectangle r = component.getBounds(null);
		
		// A component with either side 0 has not been laid out, so it is resized.
		if (r.width == 0 || r.height == 0) {
			// The component has not been shown or pack()ed. Force it to
			// to its preferred size.
			component.addNotify();
			component.setSize(component.getPreferredSize());
			component.validate();
		}
		
		// Bounds are read again because the block above may have resized the component.
		r = component.getBounds(null);
		size(r.width, r.height);
		// A freshly built instance prints at full size until one of the fit methods is called.
		scale(1., 1.);
	}
	
	/**
	 * Scales this instance's component such that it fits onto a single
	 * page.
	 * @param preserveAspectRatio <code>true</code> to scale the x and y axes
	 * by the same factor, or <code>false</code> to scale the x and y axes
	 * independently
	 *
	 * @see #fitHeight
	 * @see #fitWidth
	 */
	public void fit(boolean preserveAspectRatio) {
		// Scales are measured against the component's current bounds, not any earlier fitted size,
		// so calling fit twice gives the same result.
		Rectangle r = component.getBounds(null);
		double sx = pageFormat.getImageableWidth() / r.width;
		double sy = pageFormat.getImageableHeight() / r.height;
		
		// Only shrinking happens here; a component smaller than the page is left at its current
		// size and scale.
		if (sx < 1 || sy < 1) {
			if (preserveAspectRatio) {
				// We must scale the x and y axes by the same factor.
				if (sx < sy) {
					// The smaller factor wins so both axes fit. For example, a 1000x500 component
					// on a 500x400 imageable area gives sx 0.5 and sy 0.8, so both become 0.5.
					sy = sx;
				} 
				else {
					sx = sy;
				}
			}
			// Tile counts are figured from the scaled size so that the result is one page.
			size(r.width * sx, r.height * sy);
			scale(sx, sy);
		}
	}
	
	/**
	 * Scales this instance's component such that it fits vertically onto
	 * a single page.
	 *
	 * @param preserveAspectRatio <code>true</code> to scale the x and y axes
	 * by the same factor, or <code>false</code> to scale the x and y axes
	 * independently
	 */
	public void fitHeight(boolean preserveAspectRatio) {
		Rectangle r = component.getBounds(null);
		double h = pageFormat.getImageableHeight();
		
		// A component that already fits vertically is left unchanged, including any scale set
		// earlier.
		if (r.height <= h)
			return;
			
		double sy = h / r.height;
		double sx = (preserveAspectRatio ? sy : 1.);
		
		// Width may still span several columns when the aspect ratio is not preserved.
		size(r.width * sx, h);
		scale(sx, sy);
	}
	
	/**
	 * Scales this instance's component such that it fits horizontally onto
	 * a single page.
	 *
	 * @param preserveAspectRatio <code>true</code> to scale the x and y axes
	 * by the same factor, or <code>false</code> to scale the x and y axes
	 * independently
	 */
	public void fitWidth(boolean preserveAspectRatio) {
		Rectangle r = component.getBounds(null);
		double w = pageFormat.getImageableWidth();
		
		if (r.width <= w)
			return;
			
		double sx = w / r.width;
		double sy = (preserveAspectRatio ? sx : 1.);

		// The height may still span several rows, so the result can be one column of several
		// pages.
		size(w, r.height * sy);
		scale(sx, sy);
	}
	
	/**
	 * Returns the number of pages needed to print this instance's component.
	 * @return the number of pages
	 */
	public int getNumberOfPages() {
		return numColumns * numRows;
	}
	
	/**
	 * Returns the page format of the given page.
	 *
	 * @param pageIndex the zero-based index of the requested page
	 * @return the page format for the requested page
	 * @throws java.lang.IndexOutOfBoundsException if
	 * <code>pageIndex</code> is not less than the value of the
	 * <code>getNumberOfPages</code> method
	 */ 
	public PageFormat getPageFormat(int pageIndex) throws IndexOutOfBoundsException {
		// Only the upper bound is checked; a negative index falls through to the shared page
		// format.
		if (pageIndex >= (numColumns * numRows)) {
			throw new IndexOutOfBoundsException();
		}
		
		return pageFormat;
	}
	
	/**
	 * Returns a printable describing the given page.
	 *
	 * @param pageIndex the zero-based index of the requested page
	 * @return a <code>Printable</code> object for the requested page
	 * @throws java.lang.IndexOutOfBoundsException if
	 * <code>pageIndex</code> is not less than the value of the
	 * <code>getNumberOfPages</code> method
	 */
	public Printable getPrintable(int pageIndex) throws IndexOutOfBoundsException {
		if (pageIndex >= (numColumns * numRows)) {
			throw new IndexOutOfBoundsException();
		}
		
		// Pages run row by row: with three columns, page 4 is at column 1, row 1. Origins are in
		// scaled page units.
		double originX = (pageIndex % numColumns) * pageFormat.getImageableWidth();
		double originY = (pageIndex / numColumns) * pageFormat.getImageableHeight();
		return new ComponentPrintable(originX, originY);
	}
	
	/* Sets the scale. */
	private void scale(double x, double y) {
		scaleX = x;
		scaleY = y;
	}
	
	/* Computes the number of columns and rows needed to tile the given size. */	
	private void size(double w, double h) {
		double pw = pageFormat.getImageableWidth();
		double ph = pageFormat.getImageableHeight();
		
		// Adding one point less than a page width rounds up for whole-point sizes. For example, a
		// width of 1001 on a 500 page gives (1001 + 499) / 500 = 3 columns.
		numColumns = (int)((w + pw - 1.) / pw);		// Round up.
		numRows = (int)((h + ph - 1.) / ph);		// Round up.
	}
	
	/* The class that actually prints the data. */
	class ComponentPrintable implements Printable {
	
		/* The x origin of the tile. */
		private double originX;
		
		/* The y origin of the tile. */
		private double originY;
		
		/**
		 * Creates a new instance of <code>ComponentPrintable</code>.
		 *
		 * @param originX the x origin
		 * @param originY the y origin
		 */
		public ComponentPrintable(double originX, double originY) {
			this.originX = originX;
			this.originY = originY;
		}
		
		/**
		 * Renders the <code>JComponent</code> into the given graphics context.
		 * @param gc the graphics context
		 * @param pf the page format
		 * @param pageIndex the index of the page
		 * @return one of the values in the
		 * <a href="Printable.html#return_values">list of return values</a>
		 * in the <code>Printable</code> interface
		 */
		public int print(Graphics gc, PageFormat pf, int pageIndex) throws PrinterException {
			Graphics2D g2 = (Graphics2D)gc;
			// The order matters. The tile origin is shifted first, then the imageable offset is
			// applied, and the scale comes last so the earlier shifts stay in device page units.
			g2.translate(-originX, -originY);
			g2.translate(pf.getImageableX(), pf.getImageableY());
			g2.scale(scaleX, scaleY);
			boolean doubleBuffered = component.isDoubleBuffered();
			// Double buffering is turned off during printing so painting goes straight to the
			// printer graphics. The previous setting is restored afterwards, though an exception
			// in printAll would skip that restore.
			component.setDoubleBuffered(false);	// stop painting offscreen
			component.printAll(g2);
			component.setDoubleBuffered(doubleBuffered);	// set back to previous value
			return Printable.PAGE_EXISTS;
		}
	}
}
