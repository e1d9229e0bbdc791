/*
 * Measures the components of one container and turns those measurements into container sizes and
 * component bounds for a grid of cells repeated in blocks. The constructor splits each component's
 * preferred size into a fixed part that is never scaled and a scaled part that is multiplied by a
 * shared scale factor. It stores these values per component, along with their maxima. The sizing
 * methods build one uniform cell from the maxima, while layoutComponents places each component in
 * its cell, sizes it from its own values and aligns it. A snapshot comes from getSupport, and its
 * arrays match the container's child list only as it was at that moment.
 */
package sos.preview;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;

import javax.swing.SwingConstants;

class LayoutSupport {

    /**
     * The sizing and layout methods read this container's current component count, orientation and
     * insets at call time, not at construction.
     */
    private Container container;

    /**
     * Each maximum is taken on its own, so the widest fixed part and the widest scaled part may
     * come from different components. Cell sizes add the two, which makes a cell at least as large
     * as any single component at the same scale.
     */
    private double maxComponentFixedWidth,
                   maxComponentFixedHeight,
                   maxComponentScaledWidth,
                   maxComponentScaledHeight;

    /**
     * These arrays are parallel to the getComponents() order at construction, and layoutComponents
     * reads them by the same index. If components are added or removed after getSupport, the
     * indexes no longer line up.
     */
    private double[] fixedWidth,
                     fixedHeight,
                     scaledWidth,
                     scaledHeight;

    private LayoutSupport(Container container) {
        this.container = container;

        Component[] c = container.getComponents();
        int n = c.length;

        fixedWidth = new double[n];
        fixedHeight = new double[n];
        scaledWidth = new double[n];
        scaledHeight = new double[n];

        maxComponentFixedWidth = 0d;
        maxComponentFixedHeight = 0d;
        maxComponentScaledWidth = 0d;
        maxComponentScaledHeight = 0d;

        for (int i = 0; i < n; i++) {

            double fixedW, fixedH,
                   scaledW, scaledH;

            Component component = c[i];
            // A Scaleable component reports its scalable preferred size and its fixed extents
            // separately, so the two parts are taken as given rather than derived.
            if (component instanceof Scaleable) {
                Scaleable s = (Scaleable) c[i];
                Dimension d = s.getScaleablePreferredSize();

                scaledW = d.getWidth();
                scaledH = d.getHeight();
                fixedW = s.getFixedWidth();
                fixedH = s.getFixedHeight();
            } else if (component instanceof Container) {
                Container cont = (Container) component;

                Insets insets = cont.getInsets();

                fixedW = insets.left + insets.right;
                fixedH = insets.top + insets.bottom;

                Dimension d = cont.getPreferredSize();

                scaledW = d.getWidth() - fixedW;
                scaledH = d.getHeight() - fixedH;
            } else {
                fixedW = 0d;
                fixedH = 0d;

                Dimension d = component.getPreferredSize();

                scaledW = d.getWidth();
                scaledH = d.getHeight();
            }

            fixedWidth[i] = fixedW;
            fixedHeight[i] = fixedH;
            scaledWidth[i] = scaledW;
            scaledHeight[i] = scaledH;

            // The maxima start at 0, so an empty container leaves all four at 0 and the arrays
            // empty.
            maxComponentFixedWidth = Math.max(maxComponentFixedWidth, fixedW);
            maxComponentFixedHeight = Math.max(maxComponentFixedHeight, fixedH);
            maxComponentScaledWidth = Math.max(maxComponentScaledWidth, scaledW);
            maxComponentScaledHeight = Math.max(maxComponentScaledHeight, scaledH);
        }
    }

    /**
     * Treats every component as sitting in one row of equal cells, with the left and top margins
     * used on both sides. The row, column, vertical spacing and count arguments play no part in
     * the result.
     */
    Dimension getPreferredLayoutSize(int numRows,
                                 int numColumns,
                                 int horizontalSpacing,
                                 int verticalSpacing,
                                 int minLeftMargin,
                                 int minTopMargin) {

        double maxComponentWidth = maxComponentFixedWidth + maxComponentScaledWidth;
        double maxComponentHeight = maxComponentFixedHeight + maxComponentScaledHeight;

        int componentCount = container.getComponentCount();

        // For example, 3 components with a widest cell of 110, spacing 10 and left margin 10 give
        // 20 + 330 + 20 = 370 wide. The height is twice the top margin plus the tallest cell.
        return new Dimension((int) (2 * minLeftMargin +
                                    componentCount * maxComponentWidth +
                                    (componentCount - 1) * horizontalSpacing),
                             (int) (2 * minTopMargin + maxComponentHeight));
    }

    /**
     * Each call measures the container again and returns a new snapshot; nothing is cached between
     * calls.
     */
    static LayoutSupport getSupport(Container container) {
        return new LayoutSupport(container);
    }

    double getMaximumFixedHeight() {
        return maxComponentFixedHeight;
    }

    double getMaximumFixedWidth() {
        return maxComponentFixedWidth;
    }

    double getMaximumPreferredScaleableHeight() {
        return maxComponentScaledHeight;
    }

    double getMaximumPreferredScaleableWidth() {
        return maxComponentScaledWidth;
    }

    /**
     * Computes the size of the container for a given scale. One block of numRows by numColumns
     * cells is sized with both margins, then repeated as many times as needed to hold every
     * component, and finally the container's own insets are added.
     */
    Dimension getDimensions(double scale,
                                   int numRows,
                                   int numColumns,
                                   int horizontalSpacing,
                                   int verticalSpacing,
                                   int minLeftMargin,
                                   int minRightMargin,
                                   int minTopMargin,
                                   int minBottomMargin) {

        double cellWidth = maxComponentFixedWidth + maxComponentScaledWidth * scale;
        double cellHeight = maxComponentFixedHeight + maxComponentScaledHeight * scale;
        int componentCount = container.getComponentCount();

        // This is a ceiling division. For example, 5 components in a 2 by 2 grid give 5 / 4 = 1,
        // and the remainder of 1 raises it to 2 blocks. With no components the count is 0, so the
        // multiplied dimension below becomes 0.
        int blockCount = componentCount / (numRows * numColumns);
        if (componentCount % (numRows * numColumns) != 0)
            blockCount++;

        int width, height;

        // For example, with fixed width 10, scaled width 100 and scale 0.5, a cell is 60 wide.
        // With 2 columns, spacing 10 and margins of 10, the width is 10 + 120 + 10 + 10 = 150.
        width = (int) (minLeftMargin +
                       numColumns * cellWidth +
                       (numColumns - 1) * horizontalSpacing +
                       minRightMargin);

        height = (int) (minTopMargin + numRows * cellHeight +
                        (numRows - 1) * verticalSpacing +
                        minBottomMargin);

        // A horizontal orientation stacks the blocks top to bottom, so the height grows with the
        // block count. Otherwise the blocks sit side by side and the width grows. The truncated
        // int block size is multiplied, not the exact double.
        if (container.getComponentOrientation().isHorizontal()) {
            height *= blockCount;
        } else {
            width *= blockCount;
        }

        // The insets are added after multiplying, so they count once for the whole container, not
        // once per block.
        Insets insets = container.getInsets();
        width += insets.left + insets.right;
        height += insets.top + insets.bottom;

        return new Dimension(width, height);
    }

    /**
     * Sizes a single line of cells with no blocks. A horizontal orientation puts every component
     * in one row, and any other orientation puts them in one column. Both use the largest cell at
     * the given scale.
     */
    Dimension getLinearDimensions(double scale,
                                  int horizontalSpacing,
                                  int verticalSpacing,
                                  int minLeftMargin,
                                  int minRightMargin,
                                  int minTopMargin,
                                  int minBottomMargin) {

        double cellWidth = maxComponentFixedWidth + maxComponentScaledWidth * scale;
        double cellHeight = maxComponentFixedHeight + maxComponentScaledHeight * scale;
        int componentCount = container.getComponentCount();

        double width, height;

        // For example, 4 components with cells 60 wide, spacing 10 and margins 10 and 10 give a
        // row 20 + 240 + 30 = 290 wide. The height is the margins plus one cell.
        if (container.getComponentOrientation().isHorizontal()) {
            width = minLeftMargin +
                    minRightMargin +
                    componentCount * cellWidth +
                    (componentCount - 1) * horizontalSpacing;

            height = minTopMargin +
                     minBottomMargin +
                     cellHeight;
        } else {
            width = minLeftMargin +
                    minRightMargin +
                    cellWidth;

            height = minTopMargin +
                     minBottomMargin +
                     componentCount * cellHeight +
                     (componentCount - 1) * verticalSpacing;
        }

        Insets insets = container.getInsets();

        // The double sizes are truncated before the integer insets are added, so fractional pixels
        // are dropped rather than rounded.
        return new Dimension((int) width + insets.left + insets.right,
                             (int) height + insets.top + insets.bottom);
    }

    /**
     * Sets the bounds of every child. columnWidth and rowHeight give the cell pitch, while each
     * component's own size comes from its stored fixed and scaled parts times scale. Blocks of
     * numRows by numColumns cells follow the container's orientation, and the margins passed in
     * are the actual block margins, not minimums.
     */
    void layoutComponents(int numRows,
                                 int numColumns,
                                 int columnWidth,
                                 int rowHeight,
                                 double scale,
                                 int horizontalSpacing,
                                 int verticalSpacing,
                                 int minLeftMargin,
                                 int minRightMargin,
                                 int minTopMargin,
                                 int minBottomMargin,
                                 int horizontalAlignment,
                                 int verticalAlignment) {

        /* check that we have any components to layout */
        Component component[] = container.getComponents();
        int n = component.length;

        // With no children there is nothing to place, and the division by the block size below is
        // skipped as well.
        if (n == 0)
            return;

        ComponentOrientation orientation = container.getComponentOrientation();

        /* compute the border offset once */
        Insets insets = container.getInsets();
        int xOffset = insets.left;
        int yOffset = insets.top;

        // Same ceiling division as in getDimensions. Here the count only matters for right-to-left
        // vertical layouts, where blocks are numbered from the far end.
        int blockCount = n / (numRows * numColumns);
        if (n % (numRows * numColumns) != 0)
            blockCount++;

        /* size of one block of cells including its margins */
        int blockWidth = minLeftMargin +
                         minRightMargin +
                         numColumns * columnWidth +
                         (numColumns - 1) * horizontalSpacing;

        // One block spans its left and right margins, all of its cells and the gaps between them;
        // the block height is built the same way. Blocks are placed at whole multiples of these
        // sizes.
        int blockHeight = minTopMargin + minBottomMargin +
                          numRows * rowHeight +
                          (numRows - 1) * verticalSpacing;

        /* layout the content */
        final boolean LEFT_TO_RIGHT = orientation.isLeftToRight();
        // A horizontal orientation fills each block row by row and stacks blocks downward.
        // Otherwise each block is filled column by column and the blocks run sideways.
        final boolean TOP_TO_BOTTOM = orientation.isHorizontal();
        for (int i = 0; i < n; i++) {

            /* position of the block and of the cell inside the block */
            int blockRow;
            int blockColumn;
            int rowNumber;
            int columnNumber;

            // Maps index i to a block and a cell. For example, with 2 rows and 3 columns, i = 7
            // left-to-right and horizontal gives blockRow 7 / 6 = 1, rowNumber (7 % 6) / 3 = 0 and
            // columnNumber 7 % 3 = 1. The same index laid out vertically gives blockColumn 1,
            // rowNumber 7 % 2 = 1 and columnNumber (7 % 6) / 2 = 0.
            if (LEFT_TO_RIGHT) {
                if (TOP_TO_BOTTOM) {
                    blockRow = i / (numRows * numColumns);
                    blockColumn = 0;
                    rowNumber = (i % (numRows * numColumns)) / numColumns;
                    columnNumber = i % numColumns;
                } else {
                    blockRow = 0;
                    blockColumn = i / (numRows * numColumns);
                    rowNumber = i % numRows;
                    columnNumber = (i % (numRows * numColumns)) / numRows;
                }
            } else {
                // Right to left mirrors the column inside the block. For example, column 0 of 3
                // becomes column 2, while rows keep their order.
                if (TOP_TO_BOTTOM) {
                    blockRow = i / (numRows * numColumns);
                    blockColumn = 0;
                    rowNumber = (i % (numRows * numColumns)) / numColumns;
                    columnNumber = numColumns - i % numColumns - 1;
                } else {
                    blockRow = 0;
                    // Blocks are also mirrored here. With 2 blocks, the first 6 components land in
                    // block column 1 and the next ones in block column 0.
                    blockColumn = blockCount - i / (numRows * numColumns) - 1;
                    rowNumber = i % numRows;
                    columnNumber = numColumns - (i % (numRows * numColumns)) / numRows - 1;
                }
            }

            /* compute closed form bounds on component */
            int x = xOffset + blockColumn * blockWidth + minLeftMargin +
                    columnNumber * columnWidth + columnNumber * horizontalSpacing;
            // Each position is the inset, plus whole blocks, plus the leading margin, plus whole
            // cells and the gaps before them. For example, column 2 with a cell width of 60,
            // spacing 10, left margin 10, no inset and block 0 gives x = 10 + 120 + 20 = 150.
            int y = yOffset + blockRow * blockHeight + minTopMargin +
                    rowNumber * rowHeight + rowNumber * verticalSpacing;

            /* get the component's width and height */
            Component comp = component[i];

            double fixedW = fixedWidth[i];
            double fixedH = fixedHeight[i];

            double scaledW = scaledWidth[i];
            double scaledH = scaledHeight[i];

            // The product is truncated toward zero, so a component with 10 fixed and 100 scaled at
            // scale 0.925 gets width 102.
            int w = (int) (fixedW + scaledW * scale);
            int h = (int) (fixedH + scaledH * scale);

            /* compute the horizontal alignment for the component */
            int offset;
            // Offsets the component within its cell. For example, CENTER with a cell width of 60
            // and a component width of 50 gives (60 - 50) / 2 = 5. LEADING and TRAILING resolve to
            // the left or right edge according to the container's orientation.
            switch (horizontalAlignment) {
            case SwingConstants.CENTER:
                offset = (columnWidth - w) / 2;
                break;
            case SwingConstants.LEFT:
                offset = 0;
                break;
            case SwingConstants.LEADING:
                if (LEFT_TO_RIGHT) {
                    offset = 0;
                } else {
                    offset = columnWidth - w;
                }
                break;
            case SwingConstants.TRAILING:
                if (LEFT_TO_RIGHT) {
                    offset = columnWidth - w;
                } else {
                    offset = 0;
                }
                break;
            case SwingConstants.RIGHT:
                offset = columnWidth - w;
                break;
            default:
                // Any value other than the five listed stops layout partway, leaving the earlier
                // components already moved.
                throw new AssertionError("Invalid horizontal alignment: " + horizontalAlignment);
            }
            x = x + offset;

            /* compute the vertical alignment for the component */
            switch (verticalAlignment) {
            case SwingConstants.CENTER:
                offset = (rowHeight - h) / 2;
                break;
            case SwingConstants.TOP:
                offset = 0;
                break;
            case SwingConstants.BOTTOM:
                offset = rowHeight - h;
                break;
            // Vertical alignment accepts only CENTER, TOP and BOTTOM, and any other value fails
            // the same way.
            default:
                throw new AssertionError("Invalid vertical alignment: " + verticalAlignment);
            }
            y += offset;

            // The same fixed-plus-scaled formula that sized the cells sizes the component itself,
            // so a smaller component is aligned inside the larger cell.
            comp.setBounds(x, y, w, h);
        }
    }
}
