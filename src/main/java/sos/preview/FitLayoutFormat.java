package sos.preview;

import java.awt.ComponentOrientation;
import java.text.Collator;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.Locale;

import javax.swing.BoxLayout;
import javax.swing.UIManager;

/**
 A format for use with a <code>JPrintPreviewPane</code>'s
 layout JComboBox control, for listing fit layout format names.
 */
public
class      FitLayoutFormat
extends    Format
{

/******************************************************************************************************
 * CONSTRUCTORS	Description : The Constructors for this class.
*/

/**
 Creates a new instance of the <code>FitLayoutFormat</code> class.
*/
public
FitLayoutFormat()
{
	this(Locale.getDefault());
}

/**
 Creates a new instance of the <code>FitLayoutFormat</code> class.
 *
 @param locale a locale to use for formatting.
*/
public
FitLayoutFormat(Locale locale)
{
	super();


	this.locale = locale;
	this.collator = Collator.getInstance(locale);
	// SECONDARY strength makes name matching ignore case differences while accent differences
	// still count.
	collator.setStrength(Collator.SECONDARY);
}

/******************************************************************************************************
 * PRIVATE VARIABLES	Description : The class variables for this class.
 */



private Locale locale;
private Collator collator;


public StringBuffer
format(Object object,
	   StringBuffer stringBuffer,
	   FieldPosition fieldPosition)
{

	if (!(object instanceof FitLayout))
	{
		throw new IllegalArgumentException("Cannot format object.");
	}

	FitLayout fitLayout = (FitLayout) object;

	// Determine the name by which the FitLayout object is recognized.
	int axis = fitLayout.getAxis();
	ComponentOrientation componentOrientation =
			ComponentOrientation.getOrientation(locale);
	// Same axis rule as FitLayout.isHorizontal, but taken from the locale's orientation rather
	// than a container's.
	boolean fitWidth =
			((axis == BoxLayout.X_AXIS) ||
			 ((axis == BoxLayout.PAGE_AXIS) &&
			  !componentOrientation.isHorizontal()) ||
			 ((axis == BoxLayout.LINE_AXIS) &&
			  componentOrientation.isHorizontal()));
	String name;
	if (fitWidth)
	{
		name = UIManager.getString("JPrintPreviewPane.fitWidthLayoutName");
	}
	else
	{
		name = UIManager.getString("JPrintPreviewPane.fitHeightLayoutName");
	}

	// When the UIManager has no entry for the name, a null name is appended as the text "null".
	stringBuffer.append(name);


	return stringBuffer;
}

public static Locale[]
getAvailableLocales()
{

	// Currently just returns one locale.
	return new Locale[]{ Locale.US };
}


public static FitLayoutFormat
getInstance()
{
	return new FitLayoutFormat();
}

public static FitLayoutFormat
getInstance(Locale locale)
{
	return new FitLayoutFormat(locale);
}

public Object
parseObject(String string,
			ParsePosition parsePosition)
{

	// Get the names with which the FitLayout constants are recognized.
	String fitWidthLayoutName =
			UIManager.getString("JPrintPreviewPane.fitWidthLayoutName");
	// Either name may be missing from the UIManager; a null name is skipped instead of passed to
	// the collator.
	String fitHeightLayoutName =
			UIManager.getString("JPrintPreviewPane.fitHeightLayoutName");


	// Look for a known name.  If found, create a corresponding FitLayout.
	if ((fitWidthLayoutName != null) &&
		collator.compare(fitWidthLayoutName, string) == 0)
	{
		// Exhaust the string.
		parsePosition.setIndex(string.length());

		// Create a corresponding layout built with settings from the UIManager.
		return createLayout(BoxLayout.X_AXIS);
	}

	if ((fitHeightLayoutName != null) &&
		collator.compare(fitHeightLayoutName, string) == 0)
	{
		// Exhaust the string.
		parsePosition.setIndex(string.length());

		// Create a corresponding layout built with settings from the UIManager.
		return createLayout(BoxLayout.Y_AXIS);
	}

	// No match leaves the parse position unchanged, which Format treats as a failed parse.
	return null;
}

private FitLayout
createLayout(int axis)
{

	int horizontalAlignment =
			UIManager.getInt(BasicPrintPreviewPaneUI.HORIZONTAL_ALIGNMENT);
	int verticalAlignment =
			UIManager.getInt(BasicPrintPreviewPaneUI.VERTICAL_ALIGNMENT);
	int horizontalSpacing =
			UIManager.getInt(BasicPrintPreviewPaneUI.HORIZONTAL_SPACING);
	int verticalSpacing =
			UIManager.getInt(BasicPrintPreviewPaneUI.VERTICAL_SPACING);
	int leftMargin =
			UIManager.getInt(BasicPrintPreviewPaneUI.LEFT_MARGIN);
	int rightMargin =
			UIManager.getInt(BasicPrintPreviewPaneUI.RIGHT_MARGIN);
	int topMargin =
			UIManager.getInt(BasicPrintPreviewPaneUI.TOP_MARGIN);
	int bottomMargin =
			UIManager.getInt(BasicPrintPreviewPaneUI.BOTTOM_MARGIN);


	ComponentOrientation componentOrientation =
			ComponentOrientation.getOrientation(locale);
	// Only one spacing value is kept: the vertical spacing when the locale's orientation is
	// horizontal, otherwise the horizontal spacing.
	int spacing = (componentOrientation.isHorizontal()) ?
				  verticalSpacing :
				  horizontalSpacing;

	// X_AXIS is the fit-width layout and Y_AXIS the fit-height layout, matching the names tested
	// in parseObject.
	return new FitLayout(axis,
						 horizontalAlignment,
						 verticalAlignment,
						 spacing,
						 leftMargin,
						 rightMargin,
						 topMargin,
						 bottomMargin);
}


}
