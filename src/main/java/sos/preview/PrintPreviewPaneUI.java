package sos.preview;

import java.awt.LayoutManager;

import javax.swing.plaf.ComponentUI;

/**
 * The UI delegate for {@link sos.preview.JPrintPreviewPane} components.
 * This delegate creates the layout managers used by the print preview pane.
 *
 * @see sos.preview.JPrintPreviewPane
 * @see sos.preview.BasicPrintPreviewPaneUI
 */
public abstract class PrintPreviewPaneUI extends ComponentUI {

    /**
     * Creates a fit-all layout manager for the given print preview pane.
     */
    public abstract LayoutManager createFitAllLayout(JPrintPreviewPane c);

    /**
     * Creates a fit layout manager for the given print preview pane.
     */
    public abstract LayoutManager createFitLayout(JPrintPreviewPane c);

    /**
     * Creates a matrix layout manager for the given print preview pane.
     */
    public abstract LayoutManager createMatrixLayout(JPrintPreviewPane c, int rows, int columns);

    /**
     * Creates a zoom layout manager for the given print preview pane.
     */
    public abstract LayoutManager createZoomLayout(JPrintPreviewPane c, double zoom);

}
