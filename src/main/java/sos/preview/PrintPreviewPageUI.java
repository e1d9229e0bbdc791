package sos.preview;

import java.awt.Dimension;

import javax.swing.plaf.ComponentUI;

/**
 * The UI delegate for {@link sos.preview.JPrintPreviewPage} components.
 *
 * @see sos.preview.JPrintPreviewPage
 * @see sos.preview.BasicPrintPreviewPageUI
 */
public abstract class PrintPreviewPageUI extends ComponentUI {

    /**
     * Returns the preferred size of the component, not taking into account
     * any fixed size constraints yet. If the component cannot be
     * scaled, the result of this method does not matter.
     */
    public abstract Dimension getScaleablePreferredSize(JPrintPreviewPage c);

    /**
     * Returns the fixed width in the positive x-direction of the graphics
     * context. If this number is positive, it must be taken into account when
     * computing the scale, namely by computing a scale using only this
     * width and then taking that value if it is smaller than the scale
     * used for the component.
     */
    public abstract double getFixedWidth(JPrintPreviewPage c);

    /**
     * Returns the fixed height in the positive y-direction of the graphics
     * context. If this number is positive, it must be taken into account when
     * computing the scale, namely by computing a scale using only this
     * height and then taking that value if it is smaller than the scale
     * used for the component.
     */
    public abstract double getFixedHeight(JPrintPreviewPage c);

}
