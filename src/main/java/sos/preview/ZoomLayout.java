package sos.preview;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.io.Serializable;

import javax.swing.SwingConstants;

/**
    A ZoomLayout is a layout that will arrange components left-to-right, and top-to-bottom in a scaled
    grid.  The size that the components are scaled to is controled by the percentage passed to the
    constructor.  The number of columns that this container lays out its components in is dependent
    on the width available to the container.

    @see sos.preview.ScrollableLayoutManager
    @see sos.preview.ScalingLayoutManager
*/
public class ZoomLayout implements ScrollableLayoutManager, ScalingLayoutManager, Serializable
{
    private static final double DEFAULT_SCALE = 1.0;
    private static final int DEFAULT_HORIZONTAL_SPACING = 10;
    private static final int DEFAULT_VERTICAL_SPACING = 10;
    private static final int DEFAULT_MINIMUM_LEFT_MARGIN = 10;
    private static final int DEFAULT_MINIMUM_RIGHT_MARGIN = 10;
    private static final int DEFAULT_MINIMUM_TOP_MARGIN = 10;
    private static final int DEFAULT_MINIMUM_BOTTOM_MARGIN = 10;
    private static final int DEFAULT_HORIZONTAL_ALIGNMENT = SwingConstants.CENTER;
    private static final int DEFAULT_VERTICAL_ALIGNMENT = SwingConstants.CENTER;

    private int horizontalSpacing;
    private int verticalSpacing;
    private int minLeftMargin;
    private int minRightMargin;
    private int minTopMargin;
    private int minBottomMargin;
    private double scale;
    private int horizontalAlignment;
    private int verticalAlignment;

    /**
        Constructs a new ZoomLayout at 100%.
        @see ZoomLayout(double)
    */
    public ZoomLayout() {
        this(DEFAULT_SCALE, DEFAULT_HORIZONTAL_ALIGNMENT, DEFAULT_VERTICAL_ALIGNMENT,
             DEFAULT_HORIZONTAL_SPACING, DEFAULT_VERTICAL_SPACING, DEFAULT_MINIMUM_LEFT_MARGIN,
             DEFAULT_MINIMUM_RIGHT_MARGIN, DEFAULT_MINIMUM_TOP_MARGIN,
             DEFAULT_MINIMUM_BOTTOM_MARGIN);
    }


    /**
        Constructs a new ZoomLayout at the specified scale, 1.0 is 100%, and 1.5 is 150%.
        @param scale The scale of the components layed out.
        @exception IllegalArgumentException The scale was not greater than 0.0.
    */
    public ZoomLayout(final double scale) throws IllegalArgumentException {
        this(scale, DEFAULT_HORIZONTAL_ALIGNMENT, DEFAULT_VERTICAL_ALIGNMENT,
             DEFAULT_HORIZONTAL_SPACING, DEFAULT_VERTICAL_SPACING, DEFAULT_MINIMUM_LEFT_MARGIN,
             DEFAULT_MINIMUM_RIGHT_MARGIN, DEFAULT_MINIMUM_TOP_MARGIN,
             DEFAULT_MINIMUM_BOTTOM_MARGIN);
    }


    /**
        Constructs a new ZoomLayout at the specified scale, 1.0 is 100%, and 1.5 is 150%, and
        the horizontal and vertical alignment that is used to align the components in this
        container.
        @param scale The scale of the components layed out.
        @param horizontalAlignment The alignment of the components along the horizontal axis.
        @param verticalAlignment The alignment of the components along the vertical axis.
        @exception IllegalArgumentException The scale was not greater than 0.0.  Also, the
                                            horizontal or vertical alignment wasn't valid.
    */
    public ZoomLayout(final double scale, final int horizontalAlignment, final int verticalAlignment)
            throws IllegalArgumentException {
        this(scale, horizontalAlignment, verticalAlignment, DEFAULT_HORIZONTAL_SPACING,
             DEFAULT_VERTICAL_SPACING, DEFAULT_MINIMUM_LEFT_MARGIN, DEFAULT_MINIMUM_RIGHT_MARGIN,
             DEFAULT_MINIMUM_TOP_MARGIN, DEFAULT_MINIMUM_BOTTOM_MARGIN);
    }


    /**
        Constructs a new ZoomLayout at the specified scale, 1.0 is 100%, and 1.5 is 150%, and any
        spacing between components in the horizontal and vertical direction, and the minimum margin
        that should exist around the outside of the container.
        @param scale The scale of the components layed out.
        @param horizontalSpacing The number of pixels between each component horizontally.
        @param verticalSpacing The number of pixels between each component vertially.
        @param minLeftMargin The minimum number of pixels along the left border of the container.
        @param minRightMargin The minimum number of pixels along the right border of the container.
        @param minTopMargin The minimum number of pixels along the top border of the container.
        @param minBottomMargin The minimum number of pixels along the bottom border of the container.
        @exception IllegalArgumentException The scale was not greater than 0.0.  Also, one of the
                                            spacing parameters were negative.
        @see minLeftMargin
        @see minRightMargin
        @see minTopMargin
        @see minBottomMargin
    */
    public ZoomLayout(final double scale, final int horizontalSpacing, final int verticalSpacing,
                      final int minLeftMargin,  final int minRightMargin, final int minTopMargin,
                      final int minBottomMargin) throws IllegalArgumentException {
        this(scale, DEFAULT_HORIZONTAL_ALIGNMENT, DEFAULT_VERTICAL_ALIGNMENT, horizontalSpacing,
             verticalSpacing, minLeftMargin, minRightMargin, minTopMargin, minBottomMargin);
    }


    /**
        Constructs a new ZoomLayout at the specified scale, 1.0 is 100%, and 1.5 is 150%, the
        horizontal and vertical alignment for the components in this container, the spacing
        between components in the horizontal and vertical direction, and the minimum margin that
        should exist around the outside of the container.
        @param scale The scale of the components layed out.
        @param horizontalAlignment The alignment of the components along the horizontal axis.
        @param verticalAlignment The alignment of the components along the vertical axis.
        @param horizontalSpacing The number of pixels between each component horizontally.
        @param verticalSpacing The number of pixels between each component vertially.
        @param minLeftMargin The minimum number of pixels along the left border of the container.
        @param minRightMargin The minimum number of pixels along the right border of the container.
        @param minTopMargin The minimum number of pixels along the top border of the container.
        @param minBottomMargin The minimum number of pixels along the bottom border of the container.
        @exception IllegalArgumentException The scale was not greater than 0.0. Also, the horizontal
                                            or vertical alignment wasn't valid.  Finally, one of the
                                            spacing parameters were negative.
        @see minLeftMargin
        @see minRightMargin
        @see minTopMargin
        @see minBottomMargin
    */
    public ZoomLayout(final double scale, final int horizontalAlignment,
                      final int verticalAlignment, final int horizontalSpacing,
                      final int verticalSpacing, final int minLeftMargin,
                      final int minRightMargin, final int minTopMargin,
                      final int minBottomMargin) throws IllegalArgumentException {
        // A scale of zero or less is rejected before any other check, so every instance has a
        // positive scale.
        if (scale <= 0) {
            throw new IllegalArgumentException("Zoom percentage must be greater than 0");
        }
        // All arguments are validated before any field is assigned, so a failed construction
        // leaves no partly configured layout.
        Utility.checkHorizontalAlignment(horizontalAlignment);
        Utility.checkVerticalAlignment(verticalAlignment);
        Utility.checkSpacing(horizontalSpacing, verticalSpacing);
        Utility.checkMargins(minLeftMargin, minRightMargin, minTopMargin, minBottomMargin);

        this.scale = scale;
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
        As ZoomLayout does not associate a name with a component, this method does nothing.
    */
    public void addLayoutComponent(final String name, final Component component) {

    }


    /**
        The preferred size of a scrollable \code{Container} is the size of the viewport.
        @see preferredLayoutSize()
    */
    public Dimension getPreferredScrollableViewportSize(final Container container) {
        return preferredLayoutSize(container);
    }


    /**
        The scale that this \code{ZoomLayout} is laying out at.
    */
    public double preferredScale(final Container container) {
        return scale;
    }


    /**
        Determines if an object is equivalent to this ZoomLayout.
        @param object The object to compare this ZoomLayout to.
        @return True if an object is equivalently configured.
    */
    public boolean equals(final Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof ZoomLayout)) {
            return false;
        }

        final ZoomLayout otherZoomLayout = (ZoomLayout)object;

        // Scale is compared with ==, so layouts whose scales differ by rounding are not equal.
        if (getScale() == otherZoomLayout.getScale() &&
            minLeftMargin == otherZoomLayout.minLeftMargin && 
            minRightMargin == otherZoomLayout.minRightMargin && 
            minTopMargin == otherZoomLayout.minTopMargin && 
            minBottomMargin == otherZoomLayout.minBottomMargin && 
            horizontalSpacing == otherZoomLayout.horizontalSpacing && 
            verticalSpacing == otherZoomLayout.verticalSpacing &&
            horizontalAlignment == otherZoomLayout.horizontalAlignment && 
            verticalAlignment == otherZoomLayout.verticalAlignment) {
            return true;
        }
        return false;
    }


    /**
        Get the scale for this ZoomLayout.
    */
    public double getScale() {
        return scale;
    }


    /**
        Components in a ZoomLayout are layed out in the width of a viewport, so a natural
        block increment is the width of the viewport itself.
    */
    public int getScrollableBlockIncrement(final Container container, final Rectangle rectangle,
                                           final int orientation, final int direction) {
        // A block scroll moves by one full visible width or height of the viewport rectangle.
        if (orientation == SwingConstants.HORIZONTAL) {
            return rectangle.width;
        } else {
            return rectangle.height;
        }
    }


    /**
        This container is not interested in tracking the height of the viewport.
    */
    public boolean getScrollableTracksViewportHeight(final Container container) {
        return false;
    }


    /**
        The width of the viewport should determine the width of the \code{Container}.
    */
    public boolean getScrollableTracksViewportWidth(final Container container) {
        final Dimension preferredDimension = preferredLayoutSize(container);

        // Tracking the viewport width only while the container is wider than its preferred width
        // lets a narrow viewport scroll horizontally instead of squeezing components below one
        // column.
        if (container.getSize().getWidth() > preferredDimension.getWidth()) {
            return true;
        } else {
            return false;
        }
    }


    /**
        Arranges components into the viewport of a \code{JScrollPane}; the unit increment
        is a fixed number of pixels.
    */
    public int getScrollableUnitIncrement(final Container container, final Rectangle rectangle,
                                          final int orientation, final int direction) {

        // Just pick a good number, not the best :)
        return 20;
    }


    /**
        Generates a hash code to represent this ZoomLayout.
    */
    public int hashCode() {
        // The scale is weighted before truncation to int so that fractional scales such as 1.0 and
        // 1.5 still change the hash; equal layouts always hash alike because the same fields feed
        // both methods.
        return (int)(getScale() * 31000 +
                     Utility.computeHashCode(horizontalAlignment, verticalAlignment,
                                             horizontalSpacing, verticalSpacing, minLeftMargin,
                                             minRightMargin, minTopMargin, minBottomMargin));
    }


    /*
        Preferred size of this container given the scale and the size of
        the preferred group of components.
    */
    private Dimension idealPreferredLayoutSize(final Container container) {
        final LayoutSupport layoutSupport = LayoutSupport.getSupport(container);
        return layoutSupport.getLinearDimensions(scale, horizontalSpacing, verticalSpacing,
                                                 minLeftMargin, minRightMargin, minTopMargin,
                                                 minBottomMargin);
    }


    /**
        Resize the components in the container at the attempted size.
        @see #scaleComponents()
    */
    public void layoutContainer(final Container container) {
        scaleComponents(container);
    }


    /**
        Scales the component bounds of the components in this container.  This method is called
        when the components should be scaled.  This method returns the actual scale used to
        lay out the components.  For this layout it is always the requested scale.
        @return The actual scale that the components were resized to.
        @see layoutComponents()
        @see #preferredLayoutSize()
    */
    public double scaleComponents(final Container container) {
        // Column fitting uses the container's own width less its insets, while preferredLayoutSize
        // fits against the parent's full width.
        final Dimension containerSize = container.getSize();
        final Insets containerInsets = container.getInsets();
        final int containerWidth = (int)containerSize.getWidth() - containerInsets.left -
                                   containerInsets.right;
        final int numberOfComponents = container.getComponentCount();

        // An empty container is not laid out, and 1.0 is reported rather than this layout's scale.
        if (numberOfComponents == 0) {
            return 1.0;
        }

        final LayoutSupport layoutSupport = LayoutSupport.getSupport(container);
        final double maximumFixedWidth = layoutSupport.getMaximumFixedWidth();
        final double maximumFixedHeight = layoutSupport.getMaximumFixedHeight();
        final double maximumPreferredScaleableWidth = layoutSupport.
                                                               getMaximumPreferredScaleableWidth();
        final double maximumPreferredScaleableHeight = layoutSupport.
                                                               getMaximumPreferredScaleableHeight();
        final double widthPerComponent = maximumFixedWidth + (maximumPreferredScaleableWidth *
                                                              scale);
        final double heightPerComponent = maximumFixedHeight + (maximumPreferredScaleableHeight *
                                                                scale);
        // The width used for column fitting is never narrower than one component plus both minimum
        // margins, so a container narrower than a single component still yields one column rather
        // than zero.
        final int numberOfColumnsPossible = (int)Math.max(containerWidth, widthPerComponent +
                                                          minLeftMargin + minRightMargin);
        // Columns that fit: n components need n*w + (n-1)*spacing, so adding one spacing to the
        // available width and dividing by (w + spacing) gives n. For example, width 500, margins
        // 10+10, spacing 10 and w 150 give (500-20+10)/160 = 3 columns. The result is clamped to
        // at least 1 and at most the component count, so a short row is not spread across empty
        // columns.
        final int numberOfColumns = Math.min(Math.max((int)((numberOfColumnsPossible - 
                                                             (minLeftMargin + minRightMargin) +
                                                             horizontalSpacing) /
                                                             (widthPerComponent +
                                                              horizontalSpacing)), 1),
                                                             numberOfComponents);
        assert (numberOfColumns >= 1);

        // Rows are the ceiling of components over columns; 7 components in 3 columns give 3 rows.
        int numberOfRows = numberOfComponents / numberOfColumns;

        if (numberOfComponents % numberOfColumns != 0) {
            numberOfRows++;
        }

        int leftMargin = minLeftMargin;
        int rightMargin = minRightMargin;
        int topMargin = minTopMargin;
        int bottomMargin = minBottomMargin;
        // Each component width is truncated to int here and in the margin math below, so the
        // centring works on the same whole-pixel widths that layoutComponents receives.
        final int proposedWidth = leftMargin + (numberOfColumns * (int)widthPerComponent) +
                                  ((numberOfColumns - 1) * horizontalSpacing) + rightMargin;

        // When the grid is narrower than the container, the leftover width is split between the
        // two sides so the grid is centred; otherwise the minimum margins are kept and the grid
        // may overflow to the right.
        if (proposedWidth < containerWidth) {

            // There is extra room so recompute the left and right margins.  Recall that
            // the left and right margins show the minimum size.
            final int totalMargin = containerWidth - (numberOfColumns * (int)widthPerComponent) -
                                    ((numberOfColumns - 1) * horizontalSpacing) - minLeftMargin -
                                    minRightMargin;
            // An odd leftover pixel goes to the right margin; a leftover of 7 gives 3 on the left
            // and 4 on the right.
            final int leftRemainder = totalMargin / 2;
            final int rightRemainder = totalMargin % 2 == 0 ? leftRemainder : leftRemainder +
                                       1;
            leftMargin = minLeftMargin + leftRemainder;
            rightMargin = minRightMargin + rightRemainder;
        }

        // Lay the components out in the computed grid at this layout's scale.
        layoutSupport.layoutComponents(numberOfRows, numberOfColumns, (int)widthPerComponent,
                                       (int)heightPerComponent, scale, horizontalSpacing,
                                       verticalSpacing, leftMargin, rightMargin, topMargin,
                                       bottomMargin, horizontalAlignment, verticalAlignment);
        return scale;
    }


    /**
        The minimum size of this container is the ideal preferred size of its components
        at this layout's scale.
    */
    public Dimension minimumLayoutSize(final Container container) {
        return idealPreferredLayoutSize(container);
    }


    /**
        The preferred size of this container if a scrollable \code{Container} is the size
        of the viewport.  But, the inside \code{Component} may be should be specified to be
        the actual size that all \code{Component}s are scaled to based on the scale of this
        \code{ZoomLayout} and the actual preferred size of the inner \code{Component}s in this
        \code{Container}.  This \code{Container} lays out \code{Component}s to get the best
        fit, so the width of this \code{Container}'s preferred size will be the size of the
        viewport and the height will be the height that no \code{Component}s are cutoff
        at the bottom of this \code{Container}.
        @see getPreferredScrollableViewportSize()
    */
    public Dimension preferredLayoutSize(final Container container) {
        // The parent is taken to be the scroll pane's viewport; with no parent there is nothing to
        // fit against and the preferred size is zero.
        final Container viewport = container.getParent();

        if (viewport == null) {
            return new Dimension(0, 0);
        }

        final Dimension viewportSize = viewport.getSize();
        final double viewportWidth = viewportSize.getWidth();
        final double viewportHeight = viewportSize.getHeight();

        // Until the viewport has a non-zero size the column count cannot be computed, so the
        // fallback below is used.
        if (viewportWidth != 0 && viewportHeight != 0) {
            final int numberOfComponents = container.getComponentCount();

            if (numberOfComponents == 0) {
                // With no components the preferred size is just the viewport size, with no margins
                // added.
                return viewportSize;
            }

            final LayoutSupport layoutSupport = LayoutSupport.getSupport(container);
            final double maximumFixedWidth = layoutSupport.getMaximumFixedWidth();
            final double maximumFixedHeight = layoutSupport.getMaximumFixedHeight();
            final double maximumPreferredScaleableWidth = layoutSupport.
                                                               getMaximumPreferredScaleableWidth();
            final double maximumPreferredScaleableHeight = layoutSupport.
                                                               getMaximumPreferredScaleableHeight();
            final double widthPerComponent = maximumFixedWidth + (maximumPreferredScaleableWidth *
                                                                  scale);
            final double heightPerComponent = maximumFixedHeight + (maximumPreferredScaleableHeight
                                                                    * scale);
            final int numberOfColumnsPossible = (int)Math.max(viewportWidth, widthPerComponent +
                                                              minLeftMargin + minRightMargin);
            // Same column fit as scaleComponents but without the cap at the component count; the
            // row count is still a ceiling, so it comes out the same.
            final int numberOfColumns = Math.max((int)((numberOfColumnsPossible -
                                                        (minLeftMargin + minRightMargin) +
                                                        horizontalSpacing) /
                                                        (widthPerComponent + horizontalSpacing)),
                                                 1);
            assert (numberOfColumns >= 1);

            int numberOfRows = numberOfComponents / numberOfColumns;

            if (numberOfComponents % numberOfColumns != 0) {
                numberOfRows++;
            }

            // Find the preferred width of this container.
            final int containerWidth = (int)Math.max(viewportWidth, widthPerComponent +
                                                     minLeftMargin + minRightMargin);

            // Find the preferred height, this may be be less than the viewport.  However, the
            // preferred height specifies where no cutoff components will happen along the
            // bottom of the container.
            final int containerHeight = (int)Math.max(viewportHeight, minTopMargin +
                                                      minBottomMargin + (numberOfRows *
                                                      heightPerComponent) + ((numberOfRows  - 1) *
                                                      verticalSpacing));
            return (new Dimension(containerWidth, containerHeight));
        }

        // If the viewport hasn't been laid out yet, then just make sure it does not
        // cutoff the size of its largest components.
        return idealPreferredLayoutSize(container);
    }


    /**
        As ZoomLayout does not associate a name with a component, this method does nothing.
    */
    public void removeLayoutComponent(Component component) {

    }


    /**
        Loads a class by name, reporting a missing class as a NoClassDefFoundError.
    */
    static Class classForName(final String className) {
        try {
            return Class.forName(className);
        } catch (final ClassNotFoundException e) {
            // A missing class is rethrown as an Error, which callers are not forced to catch.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
