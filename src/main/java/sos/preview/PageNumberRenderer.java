package sos.preview;

import java.awt.Component;

/**
 * The interface used to create components to render the page number
 * in the JPrintPreviewPane's page number combo box editor.
 *
 * @see sos.preview.JPrintPreviewPane
 */
public interface PageNumberRenderer {

    /**
     * Returns a component that will display the given page index within the
     * given print preview pane.
     */
    public Component getPageNumberRendererComponent(JPrintPreviewPane printPreviewPane, int pageIndex, boolean isSelected, boolean cellHasFocus);

}
