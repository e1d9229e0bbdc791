package sos.preview;

import java.awt.Color;
import java.awt.Component;
import java.io.Serializable;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

/**
 * The default implementation of the <a href="PageNumberRenderer.html">
 * <code>PageNumberRenderer</code></a> interface. A single label is
 * reused to paint every page number, for performance reasons. Subclasses
 * should override any further methods required for the display.
 */
public class DefaultPageNumberRenderer implements PageNumberRenderer, Serializable {
	
	/* Reuse the same instance for rendering. */
	private static final JLabel label = new JLabel();
	
	/* Invisible border used when a component does not have focus. */
	private static final Border noFocusBorder = BorderFactory.createEmptyBorder(1, 1, 1, 1);
	
	/**
	 * Creates an instance of <code>DefaultPageNumberRenderer</code>.
	 */
	public DefaultPageNumberRenderer() {
	}
	
	/**
	 * Updates and return the renderer component.
	 * @param pane the print preview pane
	 * @param pageNumber the index of the page number to render
	 * @param isSelected <code>true</code> if and only if the item is
	 * selected. Selected items generally appear in a distinct color.
	 * @param cellHasFocus <code>true</code> if and only if the cell has
	 * focus. Any items on which the cursor is hovering do not necessarily
	 * have focus.
	 * @return the component that <code>pane</code> should use to render
	 * <code>pageNumber</code>.
	 */
	public Component getPageNumberRendererComponent(JPrintPreviewPane pane, int pageNumber, 
													boolean isSelected, boolean cellHasFocus) {
		String s = pageNumberToString(pageNumber);
		label.setText(s);
		// The text is set before prepareLabel so that subclasses which override it can see or
		// change the text.
		prepareLabel(label, pane, pageNumber, isSelected, cellHasFocus);
		return label;
	}
	
	/**
	 * Returns a string representation of an <code>int</code> page number.
	 * This method is primarily for subclasses to use, although there is
	 * no requirement to do so.
	 *
	 * @param pageNumber the page number
	 * @return the string representation
	 */
	protected String pageNumberToString(int pageNumber) {
		// The number is formatted with the default locale's grouping, so 1234 may appear as
		// "1,234".
		return NumberFormat.getInstance().format(new Integer(pageNumber));
	}
	
	/**
	 * Configures the renderer component. In particular, orients the
	 * renderer between left-to-right or right-to-left orientation; sets the
	 * fonts; and sets the foreground color and the border.
	 *
	 * @param label the label to prepare
	 * @param pane the print preview pane
	 * @param pageNumber the page number
	 * @param selected <code>true</code> if and only if the page number is
	 * selected. Selected items generally appear in a distinct color.
	 * @param hasFocus <code>true</code> if and only if the page number has
	 * focus. Any items on which the cursor is hovering do not necessarily
	 * have focus.
	 */
	protected void prepareLabel(JLabel label, JPrintPreviewPane pane, int pageNumber,
							    boolean selected, boolean hasFocus) {
		if (selected) 
			label.setForeground(pane.getSelectionForeground());
		else
			label.setForeground(pane.getForeground());

		// Every property is reset on each call because the shared label keeps whatever the
		// previous page number set.
		label.setIcon(null);
		label.setHorizontalAlignment(SwingConstants.CENTER);
		label.setComponentOrientation(pane.getComponentOrientation());
		label.setFont(pane.getFont());
		label.setEnabled(pane.isEnabled());
		
		if (hasFocus)
			label.setBorder(BorderFactory.createMatteBorder(2, 2, 2, 2, Color.orange));
		else
			label.setBorder(noFocusBorder);
	}
}
