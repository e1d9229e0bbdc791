package sos.preview;

import java.awt.Container;
import java.awt.LayoutManager;

/**
 * The interface for a layout manager that can scale components. After
 * actually scaling the components, the layout manager returns the scale
 * it used.
 *
 * @see sos.preview.JPrintPreviewPane
 * @see sos.preview.JPrintPreviewPage
 * @see sos.preview.Scaleable
 */
public interface ScalingLayoutManager extends LayoutManager {

    /**
     * Returns the preferred scale to use given this layout
     * manager in the context of the given container.
     */
    public double preferredScale(Container c);

    /**
     * Scales the components of the given container and then
     * returns the scale that was chosen by this method.
     */
    public double scaleComponents(Container c);

}
