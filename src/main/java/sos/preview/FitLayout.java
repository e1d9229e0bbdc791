package sos.preview;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.io.Serializable;

import javax.swing.BoxLayout;
import javax.swing.SwingConstants;

/**
 * Layout manager that scales its components so that one row or column of them fills the parent's
 * width or height, leaving the other dimension to scroll.
 */
public
class      FitLayout
implements ScrollableLayoutManager,
		    ScalingLayoutManager,
		    Serializable
{

/******************************************************************************************************
 * PRIVATE VARIABLES	Description : The class variables for this class.
 */

/**
 * Default spacing.
 */
private static final int DEFAULT_SPACING = 10;

/**
 * Default left margin.
 */
private static final int DEFAULT_LEFT_MARGIN = 10;

/**
 * Default right margin.
 */
private static final int DEFAULT_RIGHT_MARGIN = 10;

/**
 * Default top margin.
 */
private static final int DEFAULT_TOP_MARGIN = 10;

/**
 * Default bottom margin.
 */
private static final int DEFAULT_BOTTOM_MARGIN = 10;


/**
 * Default horizontal alignment.
 */
private static final int DEFAULT_HORIZONTAL_ALIGNMENT = SwingConstants.CENTER;

/**
 * Default vertical alignment.
 */
private static final int DEFAULT_VERTICAL_ALIGNMENT = SwingConstants.CENTER;


/******************************************************************************************************
* INSTANCE VARIABLES	Description : The instance variables for this class.
 */


private int axis;

/**
 * Gap between adjacent components along the layout's axis; the perpendicular gap is always passed
 * as 0.
 */
private int spacing;

private int leftMargin;

private int rightMargin;

private int topMargin;

private int bottomMargin;


/**
 * Alignment attribute.
 */
private int horizontalAlignment;

/**
 * Alignment attribute.
 */
private int verticalAlignment;


/******************************************************************************************************
* CONSTRUCTOR	Description : Obligatory Constructor.
 */

public FitLayout(int axis) throws IllegalArgumentException
{

	// Uses the default alignments, spacing and margins: centred, and 10 for the spacing and each
	// margin.
	this(axis,
		 DEFAULT_HORIZONTAL_ALIGNMENT,
		 DEFAULT_VERTICAL_ALIGNMENT,
		 DEFAULT_SPACING,
		 DEFAULT_LEFT_MARGIN,
		 DEFAULT_RIGHT_MARGIN,
		 DEFAULT_TOP_MARGIN,
		 DEFAULT_BOTTOM_MARGIN);
}

public FitLayout(int axis, int horizontalAlignment, int verticalAlignment)
		       throws IllegalArgumentException
{

	this(axis,
		 horizontalAlignment,
		 verticalAlignment,
		 DEFAULT_SPACING,
		 DEFAULT_LEFT_MARGIN,
		 DEFAULT_RIGHT_MARGIN,
		 DEFAULT_TOP_MARGIN,
		 DEFAULT_BOTTOM_MARGIN);
}


public
FitLayout(int axis,
		  int spacing,
		  int leftMargin,
		  int rightMargin,
		  int topMargin,
		  int bottomMargin) throws IllegalArgumentException
{

	this(axis,
		 DEFAULT_HORIZONTAL_ALIGNMENT,
		 DEFAULT_VERTICAL_ALIGNMENT,
		 spacing,
		 leftMargin,
		 rightMargin,
		 topMargin,
		 bottomMargin);
}


/**
 * Throws IllegalArgumentException when the axis is not one of BoxLayout's four axes, or when the
 * Utility checks reject an alignment, the spacing or a margin; no field is set before every check
 * has passed.
 */
public
FitLayout(int axis,
		  int horizontalAlignment,
		  int verticalAlignment,
		  int spacing,
		  int leftMargin,
		  int rightMargin,
		  int topMargin,
		  int bottomMargin) throws IllegalArgumentException
{

	// Validate parameters.
	if ((axis != BoxLayout.X_AXIS)
		&& (axis != BoxLayout.Y_AXIS)
		&& (axis != BoxLayout.PAGE_AXIS)
		&& (axis != BoxLayout.LINE_AXIS))
	{
		throw new IllegalArgumentException("Invalid axis");
	}
	Utility.checkHorizontalAlignment(horizontalAlignment);
	Utility.checkVerticalAlignment(verticalAlignment);
	// The one spacing value is checked as both the horizontal and the vertical spacing.
	Utility.checkSpacing(spacing, spacing);
	Utility.checkMargins(leftMargin, rightMargin, topMargin, bottomMargin);


	this.axis = axis;

	this.horizontalAlignment = horizontalAlignment;
	this.verticalAlignment = verticalAlignment;

	this.spacing = spacing;

	this.leftMargin = leftMargin;
	this.rightMargin = rightMargin;
	this.topMargin = topMargin;
	this.bottomMargin = bottomMargin;
}

/********************/
/* LayoutManager    */
/********************/

	@Override
	public void addLayoutComponent(String name, Component component)
	{
	}

	/**
 Scales the components in a specified container.
 *
 @param  container  a container.
 *
 @return the scale factor that was applied to the container's components.
 */
private double
doScaleComponents(Container container,
				  boolean layout)
{

	// Get the dimensions of the container.
	Dimension size = container.getSize();

	// Get its components.
	int componentCount = container.getComponentCount();


	LayoutSupport support =
			LayoutSupport.getSupport(container);
	double mfw = support.getMaximumFixedWidth();
	double mfh = support.getMaximumFixedHeight();
	double mpsw = support.getMaximumPreferredScaleableWidth();
	double mpsh = support.getMaximumPreferredScaleableHeight();


	// Compute the new dimensions of its components.
	double scale;


	// horizontal orientation
	if (isHorizontal(container))
	{
		double preferredWidth = mfw + mpsw;
		// The width is truncated to an int before the margins come off, so fractional sizes never
		// add to the space that is filled.
		double mw = (int) size.getWidth() - leftMargin - rightMargin;
		// With a 600-pixel width, 10-pixel margins, 40 fixed and 250 scalable preferred width,
		// scale is 580 / 290 = 2.0; a zero denominator gives an infinite or NaN scale.
		scale = mw / preferredWidth;

		if (layout)
		{

			// Horizontal axis: the components form one column (componentCount by 1), each cell as
			// wide as the space inside the margins and as tall as the fixed height plus the scaled
			// height.
			support.layoutComponents(componentCount,
									 1,
									 (int) mw,
									 (int) (mfh + mpsh * scale),
									 scale,
									 0,
									 spacing, // horizontal spacing

									 leftMargin,
									 rightMargin,
									 topMargin,
									 bottomMargin,
									 horizontalAlignment,
									 verticalAlignment);
		}

	}
	else
	{

		double preferredHeight = mfh + mpsh;
		double mh = (int) size.getHeight() - topMargin - bottomMargin;
		scale = mh / preferredHeight;

		if (layout)
		{

			// Vertical axis: the components form one row, with cell width derived from the scale
			// and cell height equal to the height inside the margins.
			support.layoutComponents(1,
									 componentCount,
									 (int) (mfw + mpsw * scale),
									 (int) mh,
									 scale,
									 spacing, // vertical spacing
									 0,
									 leftMargin,
									 rightMargin,
									 topMargin,
									 bottomMargin,
									 horizontalAlignment,
									 verticalAlignment);

		}

	}

	return scale;
}

	public boolean
	equals(Object object)
	{

		if (object == this)
		{
			return true;
		}

		if (!(object instanceof FitLayout))
		{
			return false;
		}

		FitLayout layout = (FitLayout) object;
		// Compares the same fields that hashCode uses, so equal layouts have equal hash codes.
		if (getAxis() != layout.getAxis()
			|| leftMargin != layout.leftMargin
			|| rightMargin != layout.rightMargin
			|| topMargin != layout.topMargin
			|| bottomMargin != layout.bottomMargin
			|| spacing != layout.spacing
			|| horizontalAlignment != layout.horizontalAlignment
			|| verticalAlignment != layout.verticalAlignment)
		{
			return false;
		}

		return true;
	}


	public int
	getAxis()
	{
		return axis;
	}

	public Dimension
	getPreferredScrollableViewportSize(Container container)
	{
		return preferredLayoutSize(container);
	}

	public int
	hashCode()
	{
		return
			getAxis() * 31
			+ Utility.computeHashCode(
				horizontalAlignment,
				verticalAlignment,
				spacing,
				spacing,
				leftMargin,
				rightMargin,
				topMargin,
				bottomMargin);
	}

	public double
	preferredScale(Container container)
	{

		Container parent = container.getParent();
		if (parent == null)
		{
			// Returns 0.0 when there is no parent, but 1.0 when the parent has a zero width or
			// height.
			return 0.0;
		}


		Dimension size = parent.getSize();
		int width = (int) size.getWidth();
		int height = (int) size.getHeight();

		if ((width == 0) || (height == 0))
		{
			return 1.0;
		}


		int componentCount = container.getComponentCount();

		// Compute its preferred dimensions.

		LayoutSupport support =
				LayoutSupport.getSupport(container);
		double mfw = support.getMaximumFixedWidth();
		double mfh = support.getMaximumFixedHeight();
		double mpsw =
				support.getMaximumPreferredScaleableWidth();
		double mpsh =
				support.getMaximumPreferredScaleableHeight();

		double scale;
		if (isHorizontal(container))
		{

			// Same scale as doScaleComponents, except the margins come off the parent's size, not
			// the container's.
			scale =
					(width - leftMargin - rightMargin) /
					(mfw + mpsw);
		}
		else
		{
			scale =
					(height - topMargin - bottomMargin) /
					(mfh + mpsh);
		}

		return scale;
	}


	public int
	getScrollableBlockIncrement(Container container,
								Rectangle visibleRect,
								int orientation,
								int direction)
	{
		return (orientation == SwingConstants.HORIZONTAL) ?
			   visibleRect.width :
			   visibleRect.height;
	}

	/**
	 * Opposite of the width rule: a layout fitted to the width scrolls vertically, and the
	 * reverse.
	 */
	public boolean
	getScrollableTracksViewportHeight(Container container)
	{
		// Tracks the viewport height if the axis is vertical.
		return !isHorizontal(container);
	}

	public boolean
	getScrollableTracksViewportWidth(Container container)
	{

		// Tracks the viewport width if the axis is horizontal.
		return isHorizontal(container);
	}

	public int
	getScrollableUnitIncrement(Container container,
							   Rectangle visibleRectangle,
							   int orientation,
							   int direction)
	{
		// Fixed 20-pixel step whatever the orientation or direction.
		return 20;
	}


	private Dimension
	idealPreferredLayoutSize(Container container)
	{

		int componentCount = container.getComponentCount();

		// Compute its preferred dimensions.

		LayoutSupport support =
				LayoutSupport.getSupport(container);

		if (isHorizontal(container))
		{
			// Unscaled size at scale 1.0, used as the preferred size when the parent has no size
			// yet.
			return support.getDimensions(1.0,
										 componentCount,
										 1,
										 0,
										 spacing,
										 leftMargin,
										 rightMargin,
										 topMargin,
										 bottomMargin);
		}
		else
		{
			return support.getDimensions(1.0,
										 1,
										 componentCount,
										 spacing,
										 0,
										 leftMargin,
										 rightMargin,
										 topMargin,
										 bottomMargin);
		}
	}

	private boolean
	isHorizontal(Container container)
	{

		// Determine if the container is to be laid out horizontally or
		// vertically.
		ComponentOrientation orientation =
				container.getComponentOrientation();
		// X_AXIS is always horizontal and Y_AXIS always vertical; PAGE_AXIS and LINE_AXIS depend
		// on the container's orientation, with PAGE_AXIS horizontal only when the orientation is
		// not left-to-right or right-to-left style horizontal and LINE_AXIS only when it is.
		return ((axis == BoxLayout.X_AXIS) ||
				((axis == BoxLayout.PAGE_AXIS) &&
				 !orientation.isHorizontal()) ||
				((axis == BoxLayout.LINE_AXIS) &&
				 orientation.isHorizontal()));
	}


	public void
	layoutContainer(Container container)
	{
		scaleComponents(container);
	}


	public Dimension
	minimumLayoutSize(Container container)
	{

		int componentCount = container.getComponentCount();

		// Compute its minimum dimensions at a small fixed scale.


		LayoutSupport support =
				LayoutSupport.getSupport(container);

		if (isHorizontal(container))
		{
			// Minimum size is the components' size at 5% scale.
			return support.getDimensions(0.05,
										 componentCount,
										 1,
										 0,
										 spacing,
										 leftMargin,
										 rightMargin,
										 topMargin,
										 bottomMargin);
		}
		else
		{
			return support.getDimensions(0.05,
										 1,
										 componentCount,
										 spacing,
										 0,
										 leftMargin,
										 rightMargin,
										 topMargin,
										 bottomMargin);
		}


	}

	public Dimension
	preferredLayoutSize(Container container)
	{

		// Get its parent.
		Container parent = container.getParent();
		if (parent == null)
		{
			return new Dimension(0, 0);
		}

		Dimension size = parent.getSize();
		int width = (int) size.getWidth();
		int height = (int) size.getHeight();

		if ((width == 0) || (height == 0))
		{
			// The parent has no usable size yet; fall back to the ideal size.
			return idealPreferredLayoutSize(container);
		}


		// Get the dimensions of the container and its component count.
		int componentCount = container.getComponentCount();


		// Compute its preferred dimensions.
		LayoutSupport support =
				LayoutSupport.getSupport(container);
		double mfw = support.getMaximumFixedWidth();
		double mfh = support.getMaximumFixedHeight();
		double mpsw =
				support.getMaximumPreferredScaleableWidth();
		double mpsh =
				support.getMaximumPreferredScaleableHeight();

		if (isHorizontal(container))
		{
			// Component height once the width is fitted, e.g. mfh 40 + mpsh 300 × 2.0 = 640.
			int gh = (int) (mfh + mpsh * (
					(width - leftMargin - rightMargin) /
					(mfw + mpsw)));
			// Total height of the stacked components, never less than the parent's height. With 3
			// components of 640, margins 10 + 10 and spacing 10: 20 + 1920 + 20 = 1960. Zero
			// components give margins minus one spacing.
			int ph = Math.max(topMargin + bottomMargin +
							  componentCount * gh + (componentCount - 1) * spacing, height);
			return new Dimension(width, ph);
		}
		else
		{
			int gw = (int) (mfw + mpsw * (
					(height - topMargin - bottomMargin) /
					(mfh + mpsh)));
			// Mirror of the horizontal case: the row's total width, never less than the parent's
			// width.
			int pw = Math.max(leftMargin + rightMargin +
							  componentCount * gw + (componentCount - 1) * spacing, width);
			return new Dimension(pw, height);
		}
	}

	@Override
	public void
	removeLayoutComponent(Component component)
	{
	}

	/********************/
	/* ScaleableLayout  */
	/********************/

	public double
	scaleComponents(Container container)
	{
		return doScaleComponents(container, true);
	}

}
