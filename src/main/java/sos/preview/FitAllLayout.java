package sos.preview;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.io.Serializable;

import javax.swing.SwingConstants;

/**
 * A layout that scales and positions the components to so they all
 * fit into the container. The components are scaled lineraly and
 * separated by a certain amount. Additionally, the components are
 * aligned, horizontally and vertically, within the given space and cell
 * size if the components do not fill the space exactly.
 *
 * <p>This class is most useful in displaying a print preview of a
 * document, as it wraps a certain number of pages into a given
 * space, scaled proportionally, such that all pages are fully visible.
 */
public class FitAllLayout implements ScrollableLayoutManager, ScalingLayoutManager, Serializable {

	/** Default horizontal spacing */
	private static final int DEFAULT_HORIZONTAL_SPACING = 10;
	
	/** Default vertical spacing */
	private static final int DEFAULT_VERTICAL_SPACING = 10;
	
	/** Default minimum left margin */
	private static final int DEFAULT_MINIMUM_LEFT_MARGIN = 10;
	
	/** Default minimum right margin */
	private static final int DEFAULT_MINIMUM_RIGHT_MARGIN = 10;
	
	/** Default minimum top margin */
	private static final int DEFAULT_MINIMUM_TOP_MARGIN = 10;
	
	/** Default minimum bottom margin */
	private static final int DEFAULT_MINIMUM_BOTTOM_MARGIN = 10;
	
	/** Default horizontal alignment. */
	private static final int DEFAULT_HORIZONTAL_ALIGNMENT = SwingConstants.CENTER;
	
	/** Default vertical alignment. */
	private static final int DEFAULT_VERTICAL_ALIGNMENT = SwingConstants.CENTER;

	/* The spacing between horizontally adjacent cells. */
	private int horizontalSpacing;
	
	/* The spacing between vertically adjacent cells. */
	private int verticalSpacing;
	
	/* The minimum left margin. */
	private int minLeftMargin;
	
	/* The minimum right margin. */
	private int minRightMargin;
	
	/* The minimum top margin. */
	private int minTopMargin;
	
	/* The minimum bottom margin. */
	private int minBottomMargin;
	
	/* The horizontal alignment of the components. */
	private int horizontalAlignment;
	
	/* The vertical alignment of the components. */
	private int verticalAlignment;
	
	/**
	 * Initializes a newly created <code>FitAllLayout</code> with the default
	 * horizontal and vertical alignments, and a spacing and margin of ten
	 * pixels.
	 */
	public FitAllLayout() {
		this(DEFAULT_HORIZONTAL_ALIGNMENT, DEFAULT_VERTICAL_ALIGNMENT,
			 DEFAULT_HORIZONTAL_SPACING, DEFAULT_VERTICAL_SPACING,
			 DEFAULT_MINIMUM_LEFT_MARGIN, DEFAULT_MINIMUM_RIGHT_MARGIN,
			 DEFAULT_MINIMUM_TOP_MARGIN, DEFAULT_MINIMUM_BOTTOM_MARGIN);
	}
	
	/**
	 * Initializes a newly created <code>FitAllLayout</code> with the given
	 * horizontal and vertical alignments, and a spacing and margin of ten
	 * pixels.
	 *
	 * @param horizontalAlignment the horizontal alignment of the components
	 * @param verticalAlignment the vertical alignment of the components
	 */
	public FitAllLayout(int horizontalAlignment, int verticalAlignment)
		throws IllegalArgumentException {
		this(horizontalAlignment, verticalAlignment,
			 DEFAULT_HORIZONTAL_SPACING, DEFAULT_VERTICAL_SPACING,
			 DEFAULT_MINIMUM_LEFT_MARGIN, DEFAULT_MINIMUM_RIGHT_MARGIN,
			 DEFAULT_MINIMUM_TOP_MARGIN, DEFAULT_MINIMUM_BOTTOM_MARGIN);
	}
	
	/**
	 * Initializes a newly created <code>FitAllLayout</code> with the default
	 * horizontal and vertical alignments, and the given horizontal and vertical
	 * spacing an margin.
	 *
	 * @param horizontalSpacing the horizontal spacing
	 * @param verticalSpacing the vertical spacing
	 * @param minLeftMargin the minimum left margin
	 * @param minRightMargin the minimum right margin
	 * @param minTopMargin the minimum top margin
	 * @param minBottomMargin the minimum bottom margin
	 * @throws java.lang.IllegalArgumentException if any argument is negative
	 */
	public FitAllLayout(int horizontalSpacing, int verticalSpacing, 
						int minLeftMargin, int minRightMargin,
						int minTopMargin, int minBottomMargin) 
		throws IllegalArgumentException {
		this(SwingConstants.CENTER, SwingConstants.CENTER, horizontalSpacing, verticalSpacing,
			 minLeftMargin, minRightMargin, minTopMargin, minBottomMargin);
	}
	
	/**
	 * Initializes a newly created <code>FitAllLayout</code> with
	 * the given horizontal and vertical alignment, horizontal and vertical
	 * spacing, and the given minimum margins.
	 * 
	 * @param horizontalAlignment the horizontal alignment of the components
	 * @param verticalAlignment the vertical alignment of the components
	 * @param horizontalSpacing the horizontal spacing
	 * @param verticalSpacing the vertical spacing
	 * @param minLeftMargin the minimum left margin
	 * @param minRightMargin the minimum right margin
	 * @param minTopMargin the minimum top margin
	 * @param minBottomMargin the minimum bottom margin
	 * @throws java.lang.IllegalArgumentException if any spacing or margin
	 * argument is negative, of if <code>alignment</code> is invalid
	 */
	public FitAllLayout(int horizontalAlignment, int verticalAlignment,
						int horizontalSpacing, int verticalSpacing, 
						int minLeftMargin, int minRightMargin,
						int minTopMargin, int minBottomMargin) 
		throws IllegalArgumentException {
		// All arguments are validated before any field is assigned, so a rejected call leaves no
		// half-built layout.
		Utility.checkHorizontalAlignment(horizontalAlignment);
		Utility.checkVerticalAlignment(verticalAlignment);
		Utility.checkSpacing(horizontalSpacing, verticalSpacing);
		Utility.checkMargins(minLeftMargin, minRightMargin, minTopMargin, minBottomMargin);
			   
		this.horizontalAlignment = horizontalAlignment;
		this.verticalAlignment = verticalAlignment;
		this.horizontalSpacing = horizontalSpacing;	
		this.verticalSpacing = verticalSpacing;
		this.minLeftMargin = minLeftMargin;
		this.minRightMargin = minRightMargin;
		this.minTopMargin = minTopMargin;
		this.minBottomMargin = minBottomMargin;
	}
	
	/**
	 * Not used; this is a null operation.
	 * @param name ignored
	 * @param component ignored
	 */
	public void addLayoutComponent(String name, Component component) {
	}
	
	/**
	 * Returns whether this instance of <code>FitAllLayout</code> is equal
	 * to the given object. The spacing between and around the edges of the
	 * components and the alignments must be equal.
	 *
	 * @param object the object to check
     * @return <code>true</code> if the object is equal to this instance;
     * <code>false</code> otherwise
	 */
	public boolean equals(Object object) {
		if (object == this)
			return true;
			
		if (!(object instanceof FitAllLayout))
			return false;
			
		FitAllLayout layout = (FitAllLayout)object;
		
		// Every field that equals compares is also fed to hashCode, which keeps the two
		// consistent.
		if (minLeftMargin != layout.minLeftMargin ||
		    minRightMargin != layout.minRightMargin ||
			minTopMargin != layout.minTopMargin ||
			minBottomMargin != layout.minBottomMargin ||
			horizontalSpacing != layout.horizontalSpacing ||
			verticalSpacing != layout.verticalSpacing ||
			horizontalAlignment != layout.horizontalAlignment ||
			verticalAlignment != layout.verticalAlignment)
			return false;
			
		return true;
	}
	
	/**
	 * Returns the preferred size of the viewport, if the components are
	 * displayed in this <code>Container</code>.
	 *
	 * @param container the container to calculate
	 * @return the preferred dimensions
	 */
	public Dimension getPreferredScrollableViewportSize(Container container) {
		return preferredLayoutSize(container);
	}
	
	/**
	 * Returns the hashCode of this <code>FitAllLayout</code>. The
	 * hashcode is computed from the values of the minimum margins, spacing,
	 * and alignment properties.
     * @return a hash code value for this object
	 */
	public int hashCode() {
		return Utility.computeHashCode(horizontalAlignment, verticalAlignment,
									   horizontalSpacing, verticalSpacing,
									   minLeftMargin, minRightMargin,
									   minTopMargin, minBottomMargin);
	}
	
	/**
	 * Returns the ideal scale (the largest scale such that all components 
	 * are visible) for displaying the components of the container, based on the
	 * size of this container's parent.
	 *
	 * <p>The returned scale may, however, be less than 1.0.
	 *
	 * @param container the container whose components will be displayed
	 * @return the ideal scale
	 */
	public double preferredScale(Container container) {
		Container parent = container.getParent();
		
		// A return of 0 signals that there is no parent to fit into. Callers must not divide by
		// it.
		if (parent == null)
			return 0;

		Insets insets = container.getInsets();
		Dimension parentSize = parent.getSize();
		double w = parentSize.getWidth();
		double h = parentSize.getHeight();
		
		// An unsized parent gives a neutral scale of 1 rather than a zero or negative one.
		if (w == 0 || h == 0)
			return 1.;
		
		int usableWidth = (int)w - insets.left - insets.right;
		int usableHeight = (int)h - insets.top - insets.bottom;

		int numComponents = container.getComponentCount();

		if (numComponents == 0)
			return 1.;

		// For each possible orientation, find the cell size. Use the largest
		// size.
		LayoutSupport layoutSupport = LayoutSupport.getSupport(container);
		double maximumFixedWidth = layoutSupport.getMaximumFixedWidth();
		double maximumFixedHeight = layoutSupport.getMaximumFixedHeight();
		double maximumPreferredScaleableWidth = layoutSupport.getMaximumPreferredScaleableWidth();
		double maximumPreferredScaleableHeight = layoutSupport.getMaximumPreferredScaleableHeight();
		
		int matchColumns = 1;
		int matchRows = 1;
		double bestScale = 0;

		// Every column count from 1 up to the component count is tried. For each one, the row
		// count is the ceiling: 5 pages in 2 columns gives 3 rows.
		for (int columns = 1; columns <= numComponents; ++columns) {
			int rows = numComponents / columns;
			
			if (numComponents % columns != 0)
				rows++;

			// Fixed parts such as borders do not scale, so they are taken out before dividing. For
			// example, a usable width of 1000 with margins of 10, a spacing of 10, 2 columns and
			// fixed parts of 0 gives (1000 - 20 - 10) / 2 / page width.
			double horizontalScale = 
						(usableWidth 
						- minLeftMargin
						- minRightMargin
						- horizontalSpacing * (columns - 1) 
						- maximumFixedWidth * columns) 
						/ columns 
						/ maximumPreferredScaleableWidth;
			
			double verticalScale = 
						(usableHeight 
						- minTopMargin
						- minBottomMargin
						- verticalSpacing * (rows - 1) 
						- maximumFixedHeight * rows)
						/ rows
						/ maximumPreferredScaleableHeight;

			double s = Math.min(horizontalScale, verticalScale);
			
			// Only a strictly larger scale replaces the best one, so ties keep the fewer columns.
			// If every candidate is zero or negative, the result stays 0 with a 1x1 grid.
			if (s > bestScale) {
				bestScale = s;
				matchColumns = columns;
				matchRows = rows;
			}
		}

		// The chosen grid is not used here; only the scale matters to callers.
		return bestScale;
	}
	
	/**
	 * This scrolling function is not used.
	 * @return zero
	 */
	public int getScrollableBlockIncrement(Container container, Rectangle visibleRect,
											int orientation, int direction) {
		return 0;
	}
	
	/**
	 * Returns <code>true</code>; the components are initially scaled
	 * down to fit the maximum height.
	 * @return <code>true</code>
	 */
	public boolean getScrollableTracksViewportHeight(Container container) {
		// Tracking both viewport dimensions means no scrolling is needed; the content is always
		// scaled into view instead.
		return true;
	}
	
	/**
	 * Returns <code>true</code>; the components are initially scaled
	 * down to fit the maximum width.
	 * @return <code>true</code>
	 */
	public boolean getScrollableTracksViewportWidth(Container container) {
		return true;
	}
	
	/**
	 * This scrolling function is not used.
	 * @return zero
	 */
	public int getScrollableUnitIncrement(Container container, Rectangle visibleRect,
										   int orientation, int direction) {
		return 0;
	}
	
	/**
	 * Returns the preferred dimensions for the components.
	 */
	private Dimension idealPreferredLayoutSize(Container container) {
		LayoutSupport layoutSupport = LayoutSupport.getSupport(container);
		return layoutSupport.getLinearDimensions(1.0, 
													horizontalSpacing,
													verticalSpacing,
													minLeftMargin,
													minRightMargin,
													minTopMargin,
													minBottomMargin);
	}
	
	/**
	 * Lays out the container.
	 *
	 * @param container the container to lay out
	 * @see #scaleComponents
	 */
	public void layoutContainer(Container container) {
		scaleComponents(container);
	}
	
	/**
	 * Returns the scale of components in this layout.
	 *
	 * @param container the container associated with this <code>
	 * FitAllLayout</code>
	 * @return the scale
	 * @see #preferredScale
	 */
	public double scaleComponents(Container container) {
		return doScaleComponents(container, true);
	}
	
	/* Internal method that does most of the work. */
	private double doScaleComponents(Container container, boolean resize) {
		// Unlike preferredScale, this uses the container's own size, not its parent's.
		Dimension d = container.getSize();
		Insets insets = container.getInsets();
		int usableWidth = (int)d.getWidth() - insets.left - insets.right;
		int usableHeight = (int)d.getHeight() - insets.top - insets.bottom;

		int numComponents = container.getComponentCount();

		// Return no-op scale if we don't have any components to lay out.
		if (numComponents == 0)
			return 1.0;

			
		// For each possible orientation, find the cell size. Use the largest
		// size.
		LayoutSupport layoutSupport = LayoutSupport.getSupport(container);
		double maximumFixedWidth = layoutSupport.getMaximumFixedWidth();
		double maximumFixedHeight = layoutSupport.getMaximumFixedHeight();
		double maximumPreferredScaleableWidth = layoutSupport.getMaximumPreferredScaleableWidth();
		double maximumPreferredScaleableHeight = layoutSupport.getMaximumPreferredScaleableHeight();
		
		int matchColumns = 1;
		int matchRows = 1;
		double bestScale = 0;

		for (int columns = 1; columns <= numComponents; ++columns) {
			int rows = numComponents / columns;
			
			if (numComponents % columns != 0)
				rows++;

			double horizontalScale = 
						(usableWidth 
						- minLeftMargin
						- minRightMargin
						- horizontalSpacing * (columns - 1) 
						- maximumFixedWidth * columns) 
						/ columns 
						/ maximumPreferredScaleableWidth;
			
			double verticalScale = 
						(usableHeight 
						- minTopMargin
						- minBottomMargin
						- verticalSpacing * (rows - 1) 
						- maximumFixedHeight * rows)
						/ rows
						/ maximumPreferredScaleableHeight;

			double s = Math.min(horizontalScale, verticalScale);
			
			if (s > bestScale) {
				bestScale = s;
				matchColumns = columns;
				matchRows = rows;
			}
		}

		// When resize is false, the best scale is returned without moving any component.
		if (!resize) {
			// We just wanted the best scale.
			return bestScale;
		}
		
		// Set the width and height of each row and column to be equal since
		// they won't all be nicely sized on their own.
		int cellWidth = (int)(maximumFixedWidth + maximumPreferredScaleableWidth * bestScale);
		int cellHeight = (int)(maximumFixedHeight + maximumPreferredScaleableHeight * bestScale);
							
		// Figure out how much each direction adds or deducts from the size
		// given thesi current scaling.
		int widthDifference = usableWidth 
							  - matchColumns * cellWidth
							  - horizontalSpacing * (matchColumns - 1)
							  - minLeftMargin
							  - minRightMargin;
		
		// Leftover space is split evenly, with the odd pixel going to the right. For example, a
		// difference of 7 gives 3 on the left and 4 on the right, each on top of the minimum
		// margin.
		int adjustedLeftMargin = widthDifference / 2;
		int adjustedRightMargin = adjustedLeftMargin;
		
		// A negative odd difference also yields a nonzero remainder, so the right side gets one
		// pixel more than the left.
		if (widthDifference % 2 != 0)
			adjustedRightMargin++;
		
		adjustedLeftMargin += minLeftMargin;
		adjustedRightMargin += minRightMargin;
		
		int heightDifference = usableHeight 
							   - matchRows * cellHeight
							   - verticalSpacing * (matchRows - 1)
							   - minTopMargin
							   - minBottomMargin;
		
		int adjustedTopMargin = heightDifference / 2;
		int adjustedBottomMargin = adjustedTopMargin;
		
		if (heightDifference % 2 != 0)
			adjustedBottomMargin++;
		
		adjustedTopMargin += minTopMargin;
		adjustedBottomMargin += minBottomMargin;
			
		layoutSupport.layoutComponents(matchRows, matchColumns, 
										  cellWidth, cellHeight, bestScale,
										  horizontalSpacing, verticalSpacing,
										  adjustedLeftMargin, adjustedRightMargin,
										  adjustedTopMargin, adjustedBottomMargin,
										  horizontalAlignment, verticalAlignment);
		return bestScale;
	}
	
	/**
	 * Calculates the minimum layout size.
	 * @param container the container to lay out
	 * @return the minimum Dimensions for the container
	 */
	public Dimension minimumLayoutSize(Container container) {
		LayoutSupport layoutSupport = LayoutSupport.getSupport(container);
		// The minimum size is the layout figured at 1% scale.
		return layoutSupport.getLinearDimensions(0.01, 
													horizontalSpacing,
													verticalSpacing,
													minLeftMargin,
													minRightMargin,
													minTopMargin,
													minBottomMargin);
	}
	
	/**
	 * Calculates the preferred layout size.
	 * @param container the container to lay out
	 * @return the preferred Dimensions for the container
	 */
	public Dimension preferredLayoutSize(Container container) {
		Container parent = container.getParent();
		
		if (parent == null)
			return new Dimension(0, 0);
		
		Dimension d = parent.getSize();
		double w = d.getWidth();
		double h = d.getHeight();
		
		// An unsized parent falls back to the 1.0-scale size. Otherwise the layout asks for
		// exactly the parent's size, which makes it fill the viewport.
		if (w == 0 || h == 0) {
			return idealPreferredLayoutSize(container);
		}
		else {
			return d;
		}
	}
	
	/**
	 * Removes a component from the layout.
	 * @param component the <code>Component</code> to remove
	 */
	public void removeLayoutComponent(Component component) {
	}
}
