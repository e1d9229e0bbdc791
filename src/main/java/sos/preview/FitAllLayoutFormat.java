package sos.preview;

import java.text.Collator;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.Locale;

import javax.swing.UIManager;

/**
 * A <code>Format</code> used to parse and format instances of
 * <a href="FitAllLayout.html"><code>FitAllLayout</code></a>.
 */
public class FitAllLayoutFormat extends Format {
	
	/* The collator used to compare strings. */
	private Collator collator;
	
	/**
	 * Creates an instance of <code>FitAllLayoutFormat</code> using the
	 * default locale.
	 */
	public FitAllLayoutFormat() {
		this(Locale.getDefault());
	}
	
	/**
	 * Creates an instance of <code>FitAllLayoutFormat</code> using the
	 * given locale.
	 * @param locale the locale whose rules should be used to format
	 */
	public FitAllLayoutFormat(Locale locale) {
		collator = Collator.getInstance(locale);
		// SECONDARY strength ignores case but keeps accent differences, so "fit all" matches "Fit
		// All".
		collator.setStrength(Collator.SECONDARY);
	}
	
	/**
	 * Returns the formatted object. 
	 *
	 * @param object the object to format; must be an instance of <a href=
	 * "FitAllLayout.html"><code>FitAllLayout</code></a>
	 * @param out the StringBuffer to receive the output
	 * @param position the field position for the requested field
	 * @return the output StringBuffer
	 * @throws java.lang.IllegalArgumentException if the object is not an
	 * instance of <a href="FitAllLayout.html"><code>FitAllLayout</code></a>
	 */
	public StringBuffer format(Object object, StringBuffer out, FieldPosition position)
		throws IllegalArgumentException, NullPointerException {
		if (!(object instanceof FitAllLayout))
			throw new IllegalArgumentException("Cannot format object.");
			
		// The output is the look-and-feel name only. The layout's own spacing and alignment are
		// not written, so format and parse do not round-trip those values.
		out.append(UIManager.getString("JPrintPreviewPane.fitAllLayoutName"));
		return out;
	}
	
	/**
	 * Returns an array of available locales.
	 * @return the array of locales
	 */
	public static Locale[] getAvailableLocales() {
		return new Locale[] { Locale.US };
	}
	
	/**
	 * Returns an instance of this class.
	 * @return the instance
	 */
	public static FitAllLayoutFormat getInstance() {
		return new FitAllLayoutFormat();
	}
	
	/**
	 * Returns an instance of this class using the given locale.
	 * @param locale the locale whose rules should be used for formatting
	 * @return the instance of this class
	 */
	public static FitAllLayoutFormat getInstance(Locale locale) {
		return new FitAllLayoutFormat(locale);
	}
	
	/**
	 * Returns a <a href="FitAllLayout.html"><code>FitAllLayout</code></a>
	 * object.
	 * @param text the String to parse
	 * @return the object if the string matches the name of the fit all
	 * layout; <code>null</code> otherwise
	 */
	public Object parseObject(String text, ParsePosition position) {
		String fitAll = UIManager.getString("JPrintPreviewPane.fitAllLayoutName");
		
		// The whole text must match, not just a prefix. The starting index in position is ignored,
		// and a failed match leaves position untouched.
		if (fitAll != null && collator.compare(fitAll, text) == 0) {
			// Parsed. Return the object.
			int hAlign = UIManager.getInt(BasicPrintPreviewPaneUI.HORIZONTAL_ALIGNMENT);
			int vAlign = UIManager.getInt(BasicPrintPreviewPaneUI.VERTICAL_ALIGNMENT);
			int hSpacing = UIManager.getInt(BasicPrintPreviewPaneUI.HORIZONTAL_SPACING);
			int vSpacing = UIManager.getInt(BasicPrintPreviewPaneUI.VERTICAL_SPACING);
			int lMargin = UIManager.getInt(BasicPrintPreviewPaneUI.LEFT_MARGIN);
			int rMargin = UIManager.getInt(BasicPrintPreviewPaneUI.RIGHT_MARGIN);
			int tMargin = UIManager.getInt(BasicPrintPreviewPaneUI.TOP_MARGIN);
			int bMargin = UIManager.getInt(BasicPrintPreviewPaneUI.BOTTOM_MARGIN);
			// The whole text is marked as consumed so parseObject(String) sees a successful parse.
			position.setIndex(text.length());
			return new FitAllLayout(hAlign, vAlign,
								hSpacing, vSpacing, 
								lMargin, rMargin,
								tMargin, bMargin);
		}
		else {
			return null;
		}
	}
}
