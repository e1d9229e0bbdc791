/*
 * Lays out a container's children in blocks of numRows by numColumns equal cells and scales them
 * all by one factor chosen so that a single block fills the parent's usable area. Layout runs
 * through layoutContainer, then scaleComponents, then doScaleComponents, which computes the scale
 * and centring margins and hands placement to LayoutSupport.layoutComponents. Blocks that do not
 * fit are stacked along the axis chosen by the container's orientation, and preferredLayoutSize
 * reports the stacked size so that a scrolling viewport can show them. The scroll methods step by
 * the visible size and track the viewport across the non-scrolling axis. The settings are fixed at
 * construction and are never changed afterwards.
 */
package sos.preview;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.io.Serializable;

import javax.swing.SwingConstants;

public class MatrixLayout
        implements ScrollableLayoutManager, ScalingLayoutManager, Serializable {

    /*
     * defaults use CENTERed alignment and 10 unit horizontal and vertical
     * spacing as well as left, right, top and bottom margins
     */

    private static final int DEFAULT_HORIZONTAL_SPACING = 10;

    private static final int DEFAULT_VERTICAL_SPACING = 10;

    private static final int DEFAULT_MINIMUM_LEFT_MARGIN = 10;

    private static final int DEFAULT_MINIMUM_RIGHT_MARGIN = 10;

    private static final int DEFAULT_MINIMUM_TOP_MARGIN = 10;

    private static final int DEFAULT_MINIMUM_BOTTOM_MARGIN = 10;

    private static final int DEFAULT_HORIZONTAL_ALIGNMENT = SwingConstants.CENTER;

    private static final int DEFAULT_VERTICAL_ALIGNMENT = SwingConstants.CENTER;

    /**
     * numColumns and numRows give the cells per block; the constructor requires both to be at
     * least 1, so block arithmetic never divides by zero.
     */
    private int numColumns;

    private int numRows;

    /**
     * These minimum margins apply to every block. During layout, any unused width or height is
     * split evenly on top of them.
     */
    private int minLeftMargin;

    private int minRightMargin;

    private int minTopMargin;

    private int minBottomMargin;

    /**
     * The gaps between neighbouring cells inside a block; no gap is added before the first cell or
     * after the last.
     */
    private int horizontalSpacing;

    private int verticalSpacing;

    /**
     * These hold SwingConstants values. LayoutSupport.layoutComponents accepts CENTER, LEFT,
     * RIGHT, LEADING and TRAILING horizontally, and CENTER, TOP and BOTTOM vertically.
     */
    private int horizontalAlignment;

    private int verticalAlignment;

    /**
     * Uses centred alignment and the default spacing and margins of 10 on every side.
     */
    public MatrixLayout(int numRows, int numColumns) throws IllegalArgumentException {
        this(numRows,
                numColumns,
                DEFAULT_HORIZONTAL_ALIGNMENT,
                DEFAULT_VERTICAL_ALIGNMENT,
                DEFAULT_HORIZONTAL_SPACING,
                DEFAULT_VERTICAL_SPACING,
                DEFAULT_MINIMUM_LEFT_MARGIN,
                DEFAULT_MINIMUM_RIGHT_MARGIN,
                DEFAULT_MINIMUM_TOP_MARGIN,
                DEFAULT_MINIMUM_BOTTOM_MARGIN);
    }

    public MatrixLayout(int numRows, int numColumns, int horizontalAlignment, int verticalAlignment) throws IllegalArgumentException {
        this(numRows,
                numColumns,
                horizontalAlignment,
                verticalAlignment,
                DEFAULT_HORIZONTAL_SPACING,
                DEFAULT_VERTICAL_SPACING,
                DEFAULT_MINIMUM_LEFT_MARGIN,
                DEFAULT_MINIMUM_RIGHT_MARGIN,
                DEFAULT_MINIMUM_TOP_MARGIN,
                DEFAULT_MINIMUM_BOTTOM_MARGIN);
    }

    /**
     * In this overload, the spacing arguments come before the margins and the alignment stays
     * centred. The argument order differs from the full constructor, which puts the alignments
     * third and fourth.
     */
    public MatrixLayout(int numRows,
                        int numColumns,
                        int horizontalSpacing,
                        int verticalSpacing,
                        int minLeftMargin,
                        int minRightMargin,
                        int minTopMargin,
                        int minBottomMargin) throws IllegalArgumentException {
        this(numRows,
                numColumns,
                DEFAULT_HORIZONTAL_ALIGNMENT,
                DEFAULT_VERTICAL_ALIGNMENT,
                horizontalSpacing,
                verticalSpacing,
                minLeftMargin,
                minRightMargin,
                minTopMargin,
                minBottomMargin);
    }

    /**
     * Each check runs before any field is set, so a failed check leaves no partly configured
     * layout.
     */
    public MatrixLayout(int numRows,
                        int numColumns,
                        int horizontalAlignment,
                        int verticalAlignment,
                        int horizontalSpacing,
                        int verticalSpacing,
                        int minLeftMargin,
                        int minRightMargin,
                        int minTopMargin,
                        int minBottomMargin) throws IllegalArgumentException {

        if (numRows < 1)
            throw new IllegalArgumentException("numRows must be greater than 0");
        if (numColumns < 1)
            throw new IllegalArgumentException("numColumns must be greater than 0");

        Utility.checkHorizontalAlignment(horizontalAlignment);
        Utility.checkVerticalAlignment(verticalAlignment);

        Utility.checkSpacing(horizontalSpacing, verticalSpacing);
        Utility.checkMargins(minLeftMargin,
                minRightMargin,
                minTopMargin,
                minBottomMargin);

        this.numRows = numRows;
        this.numColumns = numColumns;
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
     * The children are read from the container at each call, so adding or removing one needs no
     * bookkeeping here.
     */
    public void addLayoutComponent(String name, Component comp) {}

    /**
     * Computes the scale that fits one block into the parent's size less the target's insets. When
     * commitLayout is true, it also positions every child. An empty target yields 1 and leaves
     * nothing moved.
     */
    private double doScaleComponents(Container target, boolean commitLayout) {
        // The target must have a parent, because getParent() is dereferenced directly.
        Dimension parentSize = target.getParent().getSize();
        Insets insets = target.getInsets();
        int usableWidth = (int) parentSize.getWidth() - insets.left - insets.right;
        int usableHeight = (int) parentSize.getHeight() - insets.top - insets.bottom;

        /*
         * check that we have any components to layout and return a sane
         * default
         */
        int n = target.getComponentCount();
        if (n == 0) {
            return 1d;
        }

        /* we need to track the maximum horizontal and vertical constraints for the components we have */
        LayoutSupport support = LayoutSupport.getSupport(target);

        // Cells are uniform, so the scale is driven by the largest fixed and scalable extents
        // among the children.
        double maxComponentFixedWidth = support.getMaximumFixedWidth();
        double maxComponentFixedHeight = support.getMaximumFixedHeight();
        double maxComponentScaledWidth = support.getMaximumPreferredScaleableWidth();
        double maxComponentScaledHeight = support.getMaximumPreferredScaleableHeight();

        /* figure the global scale for both vertical and horizontal scale factors */
        double hss = usableWidth - minLeftMargin - minRightMargin -
                (numColumns - 1) * horizontalSpacing - numColumns * maxComponentFixedWidth;
        double vss = usableHeight - minTopMargin - minBottomMargin -
                (numRows - 1) * verticalSpacing  - numRows * maxComponentFixedHeight;

        // The smaller of the two axis factors wins, so the block fits both ways. For example, with
        // a usable width of 500, margins of 10 and 10, 3 columns, spacing 10 and a fixed width of
        // 10, hss = 430 and 430 / 3 / 100 is about 1.43. With a usable height of 400, 2 rows,
        // margins of 20 in total and spacing 10, vss = 370 and 370 / 2 / 200 = 0.925, so the scale
        // is 0.925.
        double scale = Math.min(hss / numColumns / maxComponentScaledWidth, vss / numRows / maxComponentScaledHeight);

        if (!commitLayout) {
            return scale;
        } else {
            // The cell sizes use the same fixed-plus-scaled formula as the components, so the
            // largest child exactly fills its cell.
            double columnWidth = maxComponentFixedWidth + maxComponentScaledWidth * scale;
            double rowHeight = maxComponentFixedHeight + maxComponentScaledHeight * scale;

            /* compute the total height of all blocks */
            double maximumDimension = 2 * (int) ((usableHeight - numRows * rowHeight - (numRows - 1) * verticalSpacing) / 2d) +
                    numRows * rowHeight + (numRows - 1) * verticalSpacing;

            int blockCount = n / (numRows * numColumns);
            if (n % (numRows * numColumns) != 0)
                blockCount++;

            maximumDimension *= blockCount;

            // This is the width left over after the truncated cells, gaps and minimum margins.
            // Half of it goes to each side, so the block is centred horizontally.
            int hs = (int) (usableWidth -
                    numColumns * (int) (columnWidth) - (numColumns - 1) * horizontalSpacing -
                    minLeftMargin - minRightMargin);

            int horizontalInset = hs / 2;
            int leftMargin = minLeftMargin + horizontalInset;
            int rightMargin = minRightMargin + horizontalInset;
            // An odd leftover puts the extra pixel on the right. For example, hs = 155 adds 77 to
            // the left margin and 78 to the right.
            if (hs % 2 != 0) {
                rightMargin++;
            }

            // This is the vertical counterpart. An odd leftover goes to the bottom margin, which
            // centres the block within the usable height.
            int vs = (int) (usableHeight -
                    numRows * (int) (rowHeight)- (numRows - 1) * verticalSpacing -
                    minTopMargin - minBottomMargin);

            int verticalInset = vs / 2;
            int topMargin = minTopMargin + verticalInset;
            int bottomMargin = minBottomMargin + verticalInset;
            if (vs % 2 != 0) {
                bottomMargin++;
            }

            // Cell sizes are truncated to int here, matching the truncated widths used to compute
            // hs and vs, so the margins and cells add up to the usable size.
            support.layoutComponents(numRows,
                    numColumns,
                    (int) columnWidth,
                    (int) rowHeight,
                    scale,
                    horizontalSpacing,
                    verticalSpacing,
                    leftMargin,
                    rightMargin,
                    topMargin,
                    bottomMargin,
                    horizontalAlignment,
                    verticalAlignment );
        }

        return scale;
    }

    /**
     * Two layouts are equal when all ten configuration values match; there is no other state.
     */
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (!(obj instanceof MatrixLayout))
            return false;

        MatrixLayout layout = (MatrixLayout) obj;
        if (getRowCount() == layout.getRowCount() && getColumnCount() == layout.getColumnCount() &&
                minLeftMargin == layout.minLeftMargin &&
        minRightMargin == layout.minRightMargin &&
        minTopMargin == layout.minTopMargin &&
        minBottomMargin == layout.minBottomMargin &&
        horizontalSpacing == layout.horizontalSpacing &&
        verticalSpacing == layout.verticalSpacing &&
        horizontalAlignment == layout.horizontalAlignment &&
        verticalAlignment == layout.verticalAlignment)
            return true;

        return false;
    }

    public int getColumnCount() {
        return numColumns;
    }

    public Dimension getPreferredScrollableViewportSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    /**
     * Combines the same ten values that equals compares.
     */
    public int hashCode() {
        return getRowCount() * 31 + getColumnCount() * 31 +
                Utility.computeHashCode(horizontalAlignment,
                verticalAlignment,
                horizontalSpacing,
                verticalSpacing,
                minLeftMargin,
                minRightMargin,
                minTopMargin,
                minBottomMargin);
    }

    /**
     * Returns the ideal scale factor to apply to any components contained in
     * the given instance based on the parent's size.
     */
    public double preferredScale(Container target) {

        // With no parent there is no size to fit, so 0 is returned. A parent of zero size, or an
        // empty target, gives 1.
        Container parent = target.getParent();

        if (parent == null)
            return 0.0d;

        /* we obtain the size the parent currently occupies */
        Dimension parentSize = parent.getSize();

        double width = parentSize.getWidth();
        double height = parentSize.getHeight();
        if (width == 0.0d || height == 0.0d)
            return 1.0d;

        // Unlike doScaleComponents, this subtracts the parent's insets rather than the target's.
        // Otherwise it uses the same fitting formula.
        Insets insets = parent.getInsets();
        double usableWidth = parentSize.getWidth() - insets.left - insets.right;
        double usableHeight = parentSize.getHeight() - insets.top - insets.bottom;

        /*
         * check that we have any components to layout and return a sane
         * default
         */
        int n = target.getComponentCount();
        if (n == 0) {
            return 1d;
        }

        LayoutSupport support = LayoutSupport.getSupport(target);

        double maxComponentFixedWidth = support.getMaximumFixedWidth();
        double maxComponentFixedHeight = support.getMaximumFixedHeight();
        double maxComponentScaledWidth = support.getMaximumPreferredScaleableWidth();
        double maxComponentScaledHeight = support.getMaximumPreferredScaleableHeight();

        /* figure the global scale for both vertical and horizontal scale factors */
        double hss = usableWidth - minLeftMargin - minRightMargin -
        (numColumns - 1) * horizontalSpacing - numColumns * maxComponentFixedWidth;
        double vss = usableHeight - minTopMargin - minBottomMargin -
        (numRows - 1) * verticalSpacing  - numRows * maxComponentFixedHeight;

        // For example, with hss of 430 and vss of 370, a 3 by 2 grid and scalable maxima of 100 by
        // 200, this returns min(1.43, 0.925) = 0.925.
        return Math.min(hss / numColumns / maxComponentScaledWidth, vss / numRows / maxComponentScaledHeight);
    }

    public int getRowCount() {
        return numRows;
    }

    /**
     * Scrolls to the next multiple of the visible size along the given axis. The visible rectangle
     * must have a non-zero size on that axis, because that size is used as a modulus.
     */
    public int getScrollableBlockIncrement(Container parent,
                                           Rectangle visibleRect,
                                           int orientation,
                                           int direction) {

        /* scroll to the next multiple of the visible size along the axis */
        if (orientation == SwingConstants.HORIZONTAL) {
            // For example, x = 230 with a width of 100 gives m = 30. Scrolling back returns 30,
            // landing on 200, and scrolling forward returns 70, landing on 300. When x is already
            // a multiple, a full width is returned.
            int m = visibleRect.x % visibleRect.width;
            if (m == 0)
                return visibleRect.width;
            else {
                if (direction < 0)
                    return m;
                else
                    return visibleRect.width - m;
            }
        } else {
            int m = visibleRect.y % visibleRect.height;
            if (m == 0)
                return visibleRect.height;
            else {
                if (direction < 0)
                    return m;
                else
                    return visibleRect.height - m;
            }
        }
    }

    /**
     * A horizontal orientation stacks blocks vertically, so the height must scroll rather than
     * follow the viewport.
     */
    public boolean getScrollableTracksViewportHeight(Container parent) {

        /* the boolean inverse of the horizontal axis */
        if (parent.getComponentOrientation().isHorizontal()) {
            return false;
        }

        return true;
    }

    /**
     * A horizontal orientation fits blocks to the viewport width, and the stacked height is
     * scrolled instead.
     */
    public boolean getScrollableTracksViewportWidth(Container parent) {

        /* follows the horizontal axis */
        if (parent.getComponentOrientation().isHorizontal())
            return true;

        return false;
    }

    /**
     * Unit and block scrolling are the same, so each step moves to a page boundary.
     */
    public int getScrollableUnitIncrement(Container parent,
                                          Rectangle visibleRect,
                                          int orientation,
                                          int direction) {
        return getScrollableBlockIncrement(parent,
                visibleRect,
                orientation,
                direction);
    }

    /**
     * Used while the parent has no size yet. It returns the stacked size of all blocks at scale 1
     * with the minimum margins.
     */
    private Dimension idealPreferredLayoutSize(Container parent) {
        return LayoutSupport.getSupport(parent).getDimensions(1d,
                numRows,
                numColumns,
                horizontalSpacing,
                verticalSpacing,
                minLeftMargin,
                minRightMargin,
                minTopMargin,
                minBottomMargin);
    }

    /**
     * Positions every child and discards the scale that is returned.
     */
    public void layoutContainer(Container parent) {
        scaleComponents(parent);
    }

    /**
     * The minimum size is the same as the preferred size, so the container is never reported as
     * able to shrink below it.
     */
    public Dimension minimumLayoutSize(Container target) {
        return preferredLayoutSize(target);
    }

    /**
     * Reports the parent's usable width, and a height equal to one fitted block times the number
     * of blocks. With a horizontal orientation, the extra blocks then extend the height inside a
     * scroll pane.
     */
    public Dimension preferredLayoutSize(Container target) {

        Container parent = target.getParent();

        if (parent == null)
            return new Dimension(0, 0);

        /* we obtain the size the parent currently occupies */
        Dimension parentSize = parent.getSize();

        double width = parentSize.getWidth();
        double height = parentSize.getHeight();
        // Before the parent is sized, the scale would have nothing to fit, so the unscaled ideal
        // size is used instead.
        if (width == 0.0d || height == 0.0d)
            /* don't have a value to work with yet */
            return idealPreferredLayoutSize(target);

        Insets insets = parent.getInsets();
        double usableWidth = parentSize.getWidth() - insets.left - insets.right;
        double usableHeight = parentSize.getHeight() - insets.top - insets.bottom;

        /*
         * check that we have any components to layout and return a sane
         * default
         */
        int n = target.getComponentCount();
        // An empty target simply takes the parent's full size, insets included.
        if (n == 0) {
            return parentSize;
        }

        LayoutSupport support = LayoutSupport.getSupport(target);

        double maxComponentFixedWidth = support.getMaximumFixedWidth();
        double maxComponentFixedHeight = support.getMaximumFixedHeight();
        double maxComponentScaledWidth = support.getMaximumPreferredScaleableWidth();
        double maxComponentScaledHeight = support.getMaximumPreferredScaleableHeight();

        /* figure the global scale for both vertical and horizontal scale factors */
        double hss = usableWidth - minLeftMargin - minRightMargin -
                (numColumns - 1) * horizontalSpacing - numColumns * maxComponentFixedWidth;
        double vss = usableHeight - minTopMargin - minBottomMargin -
                (numRows - 1) * verticalSpacing  - numRows * maxComponentFixedHeight;

        // This is the same fitting scale as preferredScale, measured against the parent's insets.
        double scale = Math.min(hss / numColumns / maxComponentScaledWidth, vss / numRows / maxComponentScaledHeight);

        double rowHeight = maxComponentFixedHeight + maxComponentScaledHeight * scale;

        /* compute the total height of all blocks */
        double maximumDimension = 2 * (int) ((usableHeight - numRows * rowHeight - (numRows - 1) * verticalSpacing) / 2d) +
                numRows * rowHeight + (numRows - 1) * verticalSpacing;

        int blockCount = n / (numRows * numColumns);
        if (n % (numRows * numColumns) != 0)
            blockCount++;

        // The block height is the usable height, rounded down so that the spare space splits into
        // whole halves. For example, a usable height of 401, 2 rows of 185 and spacing 10 leave
        // 21. That gives 2 * 10 + 380 = 400, and with 2 blocks the height is 800.
        maximumDimension *= blockCount;

        return new Dimension((int) usableWidth, (int) maximumDimension);
    }

    public void removeLayoutComponent(Component comp) {}

    /**
     * Lays out every child of the given container and returns the scale that was applied.
     */
    public double scaleComponents(Container parent) {
        return doScaleComponents(parent, true);
    }
}
