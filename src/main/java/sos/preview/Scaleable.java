package sos.preview;

import java.awt.Dimension;

/**
 * An interface classes must implement if they wish to allow scaling in the
 * print preview library.
 *
 * @see sos.preview.JPrintPreviewPane
 * @see sos.preview.JPrintPreviewPage
 * @see sos.preview.ScalingLayoutManager
 */
public interface Scaleable {

    /**
     * Returns the preferred size of the component, not taking into account
     * any fixed size constraints yet. If the component cannot be
     * scaled, the result of this method does not matter.
     */
    public Dimension getScaleablePreferredSize();

    /**
     * Returns the fixed width in the positive x-direction of the graphics
     * context. If this number is positive, it must be taken into account when
     * computing the scale, namely by computing a scale using only this
     * width and then taking that value if it is smaller than the scale
     * used for the component.
     */
    public double getFixedWidth();

    /**
     * Returns the fixed height in the positive y-direction of the graphics
     * context. If this number is positive, it must be taken into account when
     * computing the scale, namely by computing a scale using only this
     * height and then taking that value if it is smaller than the scale
     * used for the component.
     */
    public double getFixedHeight();

}
