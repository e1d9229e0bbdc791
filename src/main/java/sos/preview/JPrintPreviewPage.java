/*
 * Shows one page of a Printable in a print preview pane. The page keeps its pane, printable, page
 * format and zero-based page index. Sizes come from a PrintPreviewPageUI delegate that UIManager
 * supplies for uiClassID. For accessibility the page reports itself as selectable, and as selected
 * when its pane says this index is selected.
 */
package sos.preview;

import java.awt.Dimension;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleState;
import javax.accessibility.AccessibleStateSet;
import javax.swing.JComponent;
import javax.swing.UIManager;

public
class      JPrintPreviewPage
extends    JComponent
implements Accessible,
		    Scaleable
{

	/**
	 The class ID string for the PrintPreviewPage UI class.
	 */
	private static final
	String uiClassID = "PrintPreviewPageUI";

/******************************************************************************************************
 * INSTANCE VARIABLES	Description : The instance variables for this class.
 */
private Printable printable;
private PageFormat pageFormat;
private int pageIndex;


private JPrintPreviewPane printPreviewPane;


/******************************************************************************************************
* CONSTRUCTOR	Description : Obligatory Constructor.
 */

public
JPrintPreviewPage(JPrintPreviewPane printPreviewPane,
				  Printable printable,
				  PageFormat pageFormat,
				  int pageIndex) throws NullPointerException, IllegalArgumentException
{
	super();


	// Names the default UI class for uiClassID before updateUI asks UIManager for a delegate, so
	// the lookup at the end of the constructor has a class to create.
	Utility.initDefault(uiClassID,
						"sos.preview.BasicPrintPreviewPageUI");


	// All checks run before any field is assigned, so a null pane, printable or format, or a
	// negative index, stops construction before the page holds any state.
	Utility.checkNull(printPreviewPane, "printPreviewPane");
	Utility.checkNull(printable, "printable");
	Utility.checkNull(pageFormat, "pageFormat");
	if (pageIndex < 0)
	{
		throw new IllegalArgumentException(
				"pageIndex cannot be negative");
	}


	this.printPreviewPane = printPreviewPane;
	this.printable = printable;
	this.pageFormat = pageFormat;
	this.pageIndex = pageIndex;


	// Initialise the UI.
	updateUI();

}

public AccessibleContext getAccessibleContext()
{

	// Built on first request and then reused, so each caller gets the same accessible context.
	if (accessibleContext == null)
	{
		accessibleContext = new AccessibleJPrintPreviewPage();
	}

	return accessibleContext;
}

public double getFixedHeight()
{
	// This cast and the other getters' casts rely on the delegate from updateUI being a
	// PrintPreviewPageUI; any other delegate would throw ClassCastException here.
	return ((PrintPreviewPageUI) ui).getFixedHeight(this);
}

public double getFixedWidth()
{
	return ((PrintPreviewPageUI) ui).getFixedWidth(this);
}


public JPrintPreviewPane getJPrintPreviewPane()
{
	return printPreviewPane;
}


public PageFormat getPageFormat()
{
	return pageFormat;
}


public Printable getPrintable()
{
	return printable;
}


public int getPageIndex()
{
	return pageIndex;
}

public
Dimension
getScaleablePreferredSize()
{
	return ((PrintPreviewPageUI) ui).getScaleablePreferredSize(this);
}


public PrintPreviewPageUI getUI()
{
	return (PrintPreviewPageUI) ui;
}

public String
getUIClassID()
{
	return uiClassID;
}


public void setUI(PrintPreviewPageUI printPreviewPageUI)
{
	super.setUI(printPreviewPageUI);
}


public void updateUI()
{
	setUI((PrintPreviewPageUI)
				  UIManager.getUI(this));
}

/******************************************************************************************************
 * PROTECTED INNER CLASS	Description : The inner class AccessibleJPrintPreviewPage
 */


	protected
	class      AccessibleJPrintPreviewPage
			extends JComponent.AccessibleJComponent
	{

		protected AccessibleJPrintPreviewPage()
		{
			super();
		}

		public AccessibleRole getAccessibleRole()
		{
			return AccessiblePrintPreviewRole.PRINT_PREVIEW_PAGE;
		}

		public AccessibleStateSet getAccessibleStateSet()
		{

			AccessibleStateSet stateSet = super.getAccessibleStateSet();

			stateSet.add(AccessibleState.SELECTABLE);

			// The selected state is asked of the pane each time the state set is built, so it
			// follows the pane's selection without the page storing it.
			if (printPreviewPane.isPageSelected(pageIndex))
			{
				stateSet.add(AccessibleState.SELECTED);
			}

			return stateSet;
		}

	}
}
