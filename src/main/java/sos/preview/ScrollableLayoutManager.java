package sos.preview;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;

/**
 * The interface for layout managers that supply the scrolling behavior
 * of the container they lay out.
 *
 * @see sos.preview.JPrintPreviewPane
 */
public interface ScrollableLayoutManager extends LayoutManager {

    /**
     * Returns the preferred scrollable viewport size of this layout manager on
     * the container using the layout manager.
     */
    public Dimension getPreferredScrollableViewportSize(Container c);

    /**
     * Returns the block increment of the scroll pane on the container using the
     * layout manager.
     */
    public int getScrollableBlockIncrement(Container c, Rectangle rectangle, int orientation,
    int direction);

    /**
     * Returns whether the viewport ought to track its height.
     */
    public boolean getScrollableTracksViewportHeight(Container c);

    /**
     * Returns whether the viewport ought to track its width.
     */
    public boolean getScrollableTracksViewportWidth(Container c);

    /**
     * Returns the unit increment of the scroll pane on the container using the
     * layout manager.
     */
    public int getScrollableUnitIncrement(Container c, Rectangle rectangle, int orientation,
    int direction);

}
