package sos.preview;

import java.text.FieldPosition;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

import javax.swing.UIManager;

/**
    Formats and parses the scale of a ZoomLayout as a percentage.
*/
public class ZoomLayoutFormat extends Format
{
    private NumberFormat format;


    public ZoomLayoutFormat() {
        this(NumberFormat.getPercentInstance());
    }


    public ZoomLayoutFormat(final NumberFormat format) {
        this.format = format;
    }


    public ZoomLayoutFormat(final Locale locale) {
        this(NumberFormat.getPercentInstance(locale));
    }


    public StringBuffer format(final Object object, final StringBuffer buffer,
                               final FieldPosition position) {
        if (!(object instanceof ZoomLayout)) {
            throw new IllegalArgumentException("Cannot format object.");
        }

        final ZoomLayout zoomLayout = (ZoomLayout)object;
        final double zoomLevel = zoomLayout.getScale();
        // The scale is formatted through a percent format, so 1.5 is shown as a percentage of 150.
        buffer.append(format.format(zoomLevel));
        return buffer;
    }


    public static Locale[] getAvailableLocales() {
        return NumberFormat.getAvailableLocales();
    }


    public static ZoomLayoutFormat getInstance() {
        return new ZoomLayoutFormat();
    }


    public static ZoomLayoutFormat getInstance(final Locale locale) {
        return new ZoomLayoutFormat(NumberFormat.getPercentInstance(locale));
    }


    public Object parseObject(final String string, final ParsePosition position) {

        final int start = position.getIndex();
        try {
            // Parsing starts at the position's index. A parse error returns null, and so does a
            // number the format accepts but the ZoomLayout constructor rejects, such as zero.
            final Number number = format.parse(string, position);
            if (number == null) {
                return null;
            }
            final double scale = number.doubleValue();

            // Read in all of the default constraints. Alignment, spacing and margins are taken from
            // UIManager defaults, so only the scale round-trips through text; UIManager.getInt
            // gives 0 for a missing key.
            final int horizontalAlignment = UIManager.getInt(BasicPrintPreviewPaneUI.
                                                                     HORIZONTAL_ALIGNMENT);
            final int verticalAlignment = UIManager.getInt(BasicPrintPreviewPaneUI.
                                                                   VERTICAL_ALIGNMENT);
            final int horizontalSpacing = UIManager.getInt(BasicPrintPreviewPaneUI.HORIZONTAL_SPACING);
            final int verticalSpacing = UIManager.getInt(BasicPrintPreviewPaneUI.VERTICAL_SPACING);
            final int leftMargin = UIManager.getInt(BasicPrintPreviewPaneUI.LEFT_MARGIN);
            final int rightMargin = UIManager.getInt(BasicPrintPreviewPaneUI.RIGHT_MARGIN);
            final int topMargin = UIManager.getInt(BasicPrintPreviewPaneUI.TOP_MARGIN);
            final int bottomMargin = UIManager.getInt(BasicPrintPreviewPaneUI.BOTTOM_MARGIN);
            // The number format has moved the position past the text it parsed.
            return new ZoomLayout(scale, horizontalAlignment, verticalAlignment, horizontalSpacing,
                                  verticalSpacing, leftMargin, rightMargin, topMargin,
                                  bottomMargin);
        } catch (final IllegalArgumentException exception) {
            position.setIndex(start);
            return null;
        }
    }
}
