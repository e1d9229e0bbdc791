/*
 * Wraps another list cell renderer: entries equal to the separator marker are drawn as a
 * horizontal line, and every other entry goes to the wrapped renderer.
 */
package sos.preview;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.JSeparator;
import javax.swing.ListCellRenderer;

class SeparatorListCellRenderer implements ListCellRenderer {

    public static final Object SEPARATOR = "--------";

    /**
     * Static, so one component is shared by every renderer instance and every separator row.
     */
    private static final JSeparator separator = new JSeparator(JSeparator.HORIZONTAL);

    private ListCellRenderer listCellRenderer;

    public SeparatorListCellRenderer(ListCellRenderer listCellRenderer) {
        // A null delegate is refused here rather than failing later while cells are painted.
        if (listCellRenderer == null) {
            throw new NullPointerException();
        }
        this.listCellRenderer = listCellRenderer;
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        if (SEPARATOR.equals(value)) {
            return separator;
        }
        return listCellRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    }

}
