package sos.preview;

import java.text.Collator;
import java.text.FieldPosition;
import java.text.Format;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.UIManager;

/**
 * A format class for matrix layouts. This format recognizes the layout names
 * in the UI defaults, and nothing else. Parse operations on this class either
 * return an instance of {@link sos.preview.MatrixLayout} or <code>null</code>, and
 * format operations take an <code>MatrixLayout</code> instance, and return
 * strings found in the UI defaults.
 *
 * @see sos.preview.JPrintPreviewPane
 * @see sos.preview.MatrixLayout
 */
public class MatrixLayoutFormat extends Format {

    /**
     * Comparisons made with this collator ignore tertiary differences such as case, so "One Page"
     * and "one page" parse the same. The strength is set once in the constructor.
     */
    private Collator collator;
    private NumberFormat rowFormat;
    private NumberFormat columnFormat;

    /**
     * Creates a format with the default number format for the default locale, to be used for
     * formatting and parsing.
     */
    public MatrixLayoutFormat() {
        this(NumberFormat.getNumberInstance(), NumberFormat.getNumberInstance(), Collator.getInstance());
    }

    /**
     * Creates a format with the default number format for that locale, to be used for
     * formatting and parsing.
     */
    public MatrixLayoutFormat(Locale locale) {
        this(NumberFormat.getNumberInstance(locale), NumberFormat.getNumberInstance(locale),
                Collator.getInstance(locale));
    }

    /**
     * Creates a format with the given number formats and collator, to be used for formatting and parsing.
     */
    private MatrixLayoutFormat(NumberFormat rowFormat, NumberFormat columnFormat, Collator collator) {
        this.rowFormat = rowFormat;
        this.columnFormat = columnFormat;
        this.collator = collator;
        // SECONDARY strength treats accents as significant but ignores case. This is why parsing
        // of layout names is case-insensitive.
        this.collator.setStrength(Collator.SECONDARY);
    }

    /**
     * Creates and appends a string to the given string buffer representing
     * the given layout. A one page layout and a two page layout use the
     * names found in the UI defaults; any other layout is formatted with the
     * matrix layout name pattern from the UI defaults, given the row and
     * column counts.
     *
     * The result buffer is guaranteed to be the same object as <code>buffer</code>
     * so it is convenient to do "buffer = format.format(obj, buffer, position);".
     *
     * The position object records field positions. It is not used.
     */
    public StringBuffer format(Object object, StringBuffer buffer, FieldPosition position) {
        // Only MatrixLayout is accepted. A null object fails this instanceof test, so null also
        // throws IllegalArgumentException rather than NullPointerException.
        if (!(object instanceof MatrixLayout)) {
            throw new IllegalArgumentException("Cannot format object.");
        }
        MatrixLayout layout = (MatrixLayout) object;
        int rows = layout.getRowCount();
        int columns = layout.getColumnCount();
        String s;
        // 1x1 and 1x2 use their own names. Other sizes, including 2x1, go through the pattern
        // below. The pattern receives rows as argument {0} and columns as argument {1}.
        if (rows == 1 && columns == 1) {
            s = UIManager.getString("JPrintPreviewPane.onePageLayoutName");
        } else if (rows == 1 && columns == 2) {
            s = UIManager.getString("JPrintPreviewPane.twoPageLayoutName");
        } else {
            // For example, with rows 2 and columns 3, the two integers are substituted into the UI
            // default pattern. If that pattern is missing, MessageFormat gets a null pattern and
            // fails.
            s = MessageFormat.format(UIManager.getString("JPrintPreviewPane.matrixLayoutName"), new Integer[] {new Integer(rows), new Integer(columns)});
        }
        // The buffer passed in is appended to and returned, so callers can chain calls. The
        // FieldPosition is never updated.
        buffer.append(s);
        return buffer;
    }

    /**
     * Returns an array of available locales for which this format can create instances.
     * In the current version, only the U.S. locale is available.
     */
    public static Locale[] getAvailableLocales() {
        return new Locale[] { Locale.US };
    }

    /**
     * Returns an instance of <code>MatrixLayoutFormat</code> for the default locale to be
     * used for formatting and parsing.
     */
    public static MatrixLayoutFormat getInstance() {
        return new MatrixLayoutFormat();
    }

    /**
     * Returns an instance of <code>MatrixLayoutFormat</code> for the given locale to be
     * used for formatting and parsing.
     */
    public static MatrixLayoutFormat getInstance(Locale locale) {
        return new MatrixLayoutFormat(locale);
    }

    /**
     * Parses an instance of <code>MatrixLayout</code> from the whole given string.
     *
     * If the string is a recognized layout name (i.e., the one page or two page
     * layout name from the UI defaults, or a string matching the matrix layout
     * regular expression with positive row and column counts), then this method
     * creates an instance of <code>MatrixLayout</code> having the specified number
     * of rows and columns, as well as the remaining properties set to the UI
     * defaults. Upon creation, the index of <code>position</code> is set to the
     * length of the string, and the newly-created object is returned. If the
     * string is not a recognized layout name, this method returns <code>null</code>
     * without updating <code>position</code>.
     */
    public Object parseObject(String string, ParsePosition position) {
        // The whole string must match. A prefix match is never accepted, and on success the index
        // is set to the string length rather than advanced from its start.
        String s = UIManager.getString("JPrintPreviewPane.onePageLayoutName");
        // Keys that are missing from the UI defaults are skipped, so that form of layout simply
        // cannot be parsed.
        if (s != null && collator.compare(s, string) == 0) {
            position.setIndex(string.length());
            return createLayout(1, 1);
        }
        s = UIManager.getString("JPrintPreviewPane.twoPageLayoutName");
        if (s != null && collator.compare(s, string) == 0) {
            position.setIndex(string.length());
            return createLayout(1, 2);
        }
        s = UIManager.getString("JPrintPreviewPane.matrixLayoutRegularExpression");
        if (s != null) {
            // The pattern is compiled again on every call, so a changed UI default takes effect at
            // once. An invalid expression throws PatternSyntaxException.
            Pattern pattern = Pattern.compile(s);
            Matcher matcher = pattern.matcher(string);
            if (matcher.matches()) {
                // The expression must define at least three groups. Group 1 holds the row count
                // and group 3 the column count; group 2 is not read.
                String matchRows = matcher.group(1);
                String matchColumns = matcher.group(3);
                // A group that is not a valid int returns null. This includes a value beyond the
                // int range, or a null from an optional group that did not take part in the match.
                int rows;
                int columns;
                try {
                    rows = Integer.parseInt(matchRows);
                    columns = Integer.parseInt(matchColumns);
                } catch (NumberFormatException e) {
                    return null;
                }
                // Zero or negative counts are rejected. Null is returned and the position is left
                // unchanged.
                if (rows > 0 && columns > 0) {
                    position.setIndex(string.length());
                    return createLayout(rows, columns);
                }
            }
        }
        return null;
    }

    /**
     * Only the row and column counts come from the caller. Every other property is read from the
     * current UI defaults, and a missing integer default reads as 0.
     */
    private MatrixLayout createLayout(int rows, int columns) {
        int horizontalAlignment = UIManager.getInt(BasicPrintPreviewPaneUI.HORIZONTAL_ALIGNMENT);
        int verticalAlignment = UIManager.getInt(BasicPrintPreviewPaneUI.VERTICAL_ALIGNMENT);
        int horizontalSpacing = UIManager.getInt(BasicPrintPreviewPaneUI.HORIZONTAL_SPACING);
        int verticalSpacing = UIManager.getInt(BasicPrintPreviewPaneUI.VERTICAL_SPACING);
        int leftMargin = UIManager.getInt(BasicPrintPreviewPaneUI.LEFT_MARGIN);
        int rightMargin = UIManager.getInt(BasicPrintPreviewPaneUI.RIGHT_MARGIN);
        int topMargin = UIManager.getInt(BasicPrintPreviewPaneUI.TOP_MARGIN);
        int bottomMargin = UIManager.getInt(BasicPrintPreviewPaneUI.BOTTOM_MARGIN);
        return new MatrixLayout(rows, columns, horizontalAlignment, verticalAlignment,
        horizontalSpacing, verticalSpacing, leftMargin, rightMargin, topMargin, bottomMargin);
    }

}
