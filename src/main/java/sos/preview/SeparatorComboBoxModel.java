/*
 * Combo box model that ignores any request to select the separator entry, so the previous
 * selection stays.
 */
package sos.preview;

import javax.swing.DefaultComboBoxModel;

class SeparatorComboBoxModel extends DefaultComboBoxModel {

    public void setSelectedItem(Object selectedItem) {
        if (SeparatorListCellRenderer.SEPARATOR.equals(selectedItem)) {
            return;
        }
        super.setSelectedItem(selectedItem);
    }

}
