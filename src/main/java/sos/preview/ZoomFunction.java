package sos.preview;

/**
 * The zoom function interface is used to define the relationship between
 * degrees of zoom.
 *
 * @see sos.preview.JPrintPreviewPane
 */
public interface ZoomFunction {

    /**
     * Returns the next larger zoom after <code>currentZoom</code>.
     */
    public double zoomIn(double currentZoom);

    /**
     * Returns the next smaller zoom after <code>currentZoom</code>.
     */
    public double zoomOut(double currentZoom);

}
