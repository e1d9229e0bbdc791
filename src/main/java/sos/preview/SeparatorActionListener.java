/*
 * Moves a combo box selection off the separator entry whenever an action event finds that entry
 * selected.
 */
package sos.preview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;

class SeparatorActionListener implements ActionListener {

    public void actionPerformed(ActionEvent e) {
        JComboBox comboBox = (JComboBox) e.getSource();
        Object selectedItem = comboBox.getSelectedItem();
        if (!SeparatorListCellRenderer.SEPARATOR.equals(selectedItem)) {
            return;
        }
        // Selects the entry just above the separator; a separator at index 0 would pass -1.
        comboBox.setSelectedIndex(comboBox.getSelectedIndex() - 1);
    }

}
