package sos.preview;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.LinkedList;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleAction;
import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleRole;
import javax.accessibility.AccessibleSelection;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JComponent;
import javax.swing.ListSelectionModel;
import javax.swing.Scrollable;
import javax.swing.UIManager;

/**
 * A <code>JPrintPreviewPane</code> is a visual component that displays the
 * contents of a {@link Pageable} object, usually a {@link Book Book}.
 * Pages can be zoomed in and out, laid out with different layout managers,
 * and the <code>Pageable</code> can be printed.
 * <code>JPrintPreviewPane</code>'s UI delegate is a {@link PrintPreviewPaneUI 
 * PrintPreviewPaneUI}.
 * <p>
 * A <code>JPrintPreviewPane</code> is a container of page components, by
 * default of type {@link JPrintPreviewPage JPrintPreviewPage}, each of which
 * holds the {@link Printable Printable} and the format of its page.
 * A component is created for each page of the <code>Pageable</code>.
 * Changes to the <code>Pageable</code> are not picked up automatically; to
 * reflect changes, a <code>Pageable</code> must be assigned again with
 * {@link #setPageable setPageable}.
 * <p>
 * Each page in the <code>JPrintPreviewPane</code> is associated with an index. 
 * The first page component has index 0, and so on.  Page indices are
 * those of the <code>Pageable</code> object used to initialize the
 * <code>JPrintPreviewPane</code>.
 * <p>
 * Pages can be selected programmatically through the
 * <code>ListSelectionModel</code> returned by
 * {@link #getPageSelectionModel getPageSelectionModel()}.
 * The property for this is {@link #SELECTION_MODEL_PROPERTY}.
 * <p>
 * <b>Interaction Modes:</b>
 * <p>
 * <code>JPrintPreviewPane</code>s support four modes, <code>SELECTION_MODE</code>, 
 * <code>ZOOM_MODE</code>, <code>ZOOM_IN_MODE</code>, and 
 * <code>ZOOM_OUT_MODE</code>.  To designate the mode for a
 * <code>JPrintPreviewPane</code>, use {@link #setMode setMode(mode)}.
 * <p>
 * <b>Zoom:</b>
 * <p>
 * A <code>JPrintPreviewPane</code>'s zoom level can be changed using the methods having 
 * prefix "zoom" in their method names.  The steps of <code>zoomIn</code> and
 * <code>zoomOut</code> are computed by the assigned {@link ZoomFunction ZoomFunction}.
 * The zoom level is read as a <code>double</code> by calling {@link #getScale() getScale()}.
 * If the zoom level equals 1.0, the pages are shown at 100% of their actual 
 * size.  Something half as big would be .50; something twice as big as actual size would 
 * be 2.0, and so on.
 * <p>
 * The default <code>ZoomFunction</code> is a {@link DefaultZoomFunction DefaultZoomFunction}.
 * A specific scale can be set directly with {@link #zoom(double) zoom(scale)}.
 * <p>
 * When the layout manager is a {@link ScalingLayoutManager ScalingLayoutManager},
 * the scaling of the pages is done by that layout manager.
 * 
 * @see PrintPreviewPageUI
 * @see PrintPreviewPaneUI
 * @see Book
 */
public class JPrintPreviewPane extends JComponent implements Accessible, Scrollable
{
	private static final String uiClassID = "PrintPreviewPaneUI";


	static {
		Utility.initDefault(uiClassID, "sos.preview.BasicPrintPreviewPaneUI");
	}


	/**
	 * Selection mode.
	 * @see #setMode
	 */
	public static final int SELECTION_MODE = 0;
	
	/**
	 * Zoom mode.
	 * @see #setMode
	 */
	public static final int ZOOM_MODE = 1;

	/**
	 * Zoom in mode.
	 * @see #setMode
	 */
	public static final int ZOOM_IN_MODE = 2;

	/**
	 * Zoom out mode.
	 * @see #setMode
	 */
	public static final int ZOOM_OUT_MODE = 3;

	/**
	 * Bound property name for <code>layout</code>.
	 * @see #setLayout
	 */
	public static final String LAYOUT_PROPERTY = "layout";

	/**
	 * Bound property name for <code>marginsAreShown</code>.
	 * @see #setMarginsAreShown
	 */
	public static final String MARGINS_ARE_SHOWN_PROPERTY = "marginsAreShown";

	/**
	 * Bound property name for <code>mode</code>.
	 * @see #setMode
	 */
	public static final String MODE_PROPERTY = "mode";

	/**
	 * Bound property name for <code>pageable</code>.
	 * @see #setPageable
	 */
	public static final String PAGEABLE_PROPERTY = "pageable";

	/**
	 * Bound property name for <code>pageNumberRenderer</code>.
	 * @see #setPageNumberRenderer
	 */
	public static final String PAGE_NUMBER_RENDERER_PROPERTY = "pageNumberRenderer";

	/**
	 * Bound property name for <code>pageNumbersAreShown</code>.
	 * @see #setPageNumbersAreShown
	 */
	public static final String PAGE_NUMBERS_ARE_SHOWN_PROPERTY = "pageNumbersAreShown";

	/**
	 * Bound property name for <code>pageSelectionAllowed</code>.
	 * @see #setPageSelectionAllowed
	 */
	public static final String PAGE_SELECTION_ALLOWED_PROPERTY = "pageSelectionAllowed";

	/**
	 * Bound property name for <code>scale</code>
	 * @see #setScale
	 */
	public static final String SCALE_PROPERTY = "scale";

	/**
	 * Bound property name for <code>selectionBackground</code>.
	 * @see #setSelectionBackground
	 */
	public static final String SELECTION_BACKGROUND_PROPERTY = "selectionBackground";

	/**
	 * Bound property name for <code>selectionForeground</code>.
	 * @see #setSelectionForeground
	 */
	public static final String SELECTION_FOREGROUND_PROPERTY = "selectionForeground";

	/**
	 * Bound property name for <code>selectionModel</code>.
	 * @see #setPageSelectionModel
	 */
	public static final String SELECTION_MODEL_PROPERTY = "selectionModel";

	/**
	 * Bound property name for <code>zoomFunction</code>.
	 * @see #setZoomFunction
	 */
	public static final String ZOOM_FUNCTION_PROPERTY = "zoomFunctionProperty";
	

	private Pageable           pageable;
	private PageNumberRenderer pageNumberRenderer;
	private boolean            pageNumbersAreShown;
	private boolean            marginsAreShown;
	private ListSelectionModel selectionModel;
	private int                mode;
	private Color              selectionBackground;
	private Color              selectionForeground;
	private double             scale;
	private boolean            pageSelectionAllowed;
	private ZoomFunction       zoomFunction;               
	private LinkedList         zoomStack = new LinkedList();
	private int                zoomIndex;
	
	
	/**
	 * Creates a <code>JPrintPreviewPane</code> with no content.  
	 * An empty {@link Book Book} is used as the <code>Pageable</code>.
	 */
	public JPrintPreviewPane()
	{
		this(new Book());
	}
	
	/**
	 * Creates a <code>JPrintPreviewPane</code> using the specified 
	 * {@link Pageable Pageable} to initialize the view. {@link MatrixLayout
	 * MatrixLayout} is used as the default <code>LayoutManager</code>.
	 * 
	 * @throws NullPointerException  if <code>pageable</code> is <code>
	 * null</code>
	 */
	public JPrintPreviewPane(Pageable pageable)
		throws NullPointerException
	{
		this(pageable, new MatrixLayout(1, 1));
	}
	
	/**
	 * Creates a <code>JPrintPreviewPane</code> using the specified 
	 * <code>Pageable</code> and <code>LayoutManager</code> to initialize 
	 * the view.
	 * <p>
	 * When a <code>JPrintPreviewPane</code> is first initialized, a 
	 * {@link DefaultZoomFunction DefaultZoomFunction} is installed to 
	 * control its zoom characteristics.
	 * <p>
	 * From within this constructor, <code>createPageComponent</code> is 
	 * called for each page of <code>pageable</code> with the page's
	 * <code>Printable</code>, <code>PageFormat</code> and index.
	 * 
	 * @throws NullPointerException  if <code>pageable</code> is <code>
	 * null</code>
	 * @see Book Book
	 * @see MatrixLayout
	 * @see DefaultZoomFunction
	 */
	public JPrintPreviewPane(Pageable pageable, LayoutManager layoutManager)
		throws NullPointerException
	{
		// The page components are added before the layout is set and before updateUI, so the UI
		// installs over the existing pages. The overridable create methods run during
		// construction, before subclass fields are initialized.
		Utility.checkNull(pageable, "pageable");
		this.pageable = pageable;
		setDoubleBuffered(true);
		installChildren();  // adds a page component for each page of the Pageable
		setLayout(layoutManager);
		selectionModel        = createPageSelectionModel();
		pageNumberRenderer    = createPageNumberRenderer();
		mode                  = SELECTION_MODE;
		pageSelectionAllowed  = true;
		pageNumbersAreShown   = true;
		setOpaque(true);
		zoomFunction = createDefaultZoomFunction();
		// The UI must be present before any zoom, because createZoomLayout asks the UI for its
		// layouts.
		updateUI();  // causes UI to install from UIManager
	}

	// Returns the center of the visible area
	private Point calculateCenter()
	{
		Rectangle rect = getVisibleRect();
		double x = rect.getCenterX();
		double y = rect.getCenterY();
		return new Point((int)x, (int)y);
	}
	
	/**
	 * Scrolls so that the page at the given index is centered in the
	 * visible area.
	 * 
	 * @param pageIndex   index of the page
	 */
	public void centerPage(int pageIndex)
		throws IllegalArgumentException
	{
		Component component = getPageComponent(pageIndex);  // gets the component for the given page index
		Rectangle visibleRect = getVisibleRect();
		double width  = visibleRect.getWidth();
		double height = visibleRect.getHeight();
		Rectangle rect;
		
		// In a one-page layout, the pages are assumed to be stacked, each one viewport high (or
		// wide), so page n starts at n times the viewport size.
		if (Utility.isOnePageLayout(getLayout()))  // one page fills the view
		{
			if (getComponentOrientation().isHorizontal())
				rect = new Rectangle(0, (int)(pageIndex * height), (int)width, (int)height);
			else
				rect = new Rectangle((int)(pageIndex * width), 0, (int)width, (int)height);
		}
		else
		{
			// Otherwise a viewport-sized rectangle is centered on the page's bounds.
			double centerX = component.getBounds().getCenterX();
			double centerY = component.getBounds().getCenterY();
			rect = new Rectangle((int)(centerX - (width / 2.0)), (int)(centerY - (height / 2.0)), (int)width, (int)height);
		}
		
		scrollRectToVisible(rect);
	}

	/**
	 * Creates and returns a default <code>ZoomFunction</code>.  Called when this
	 * <code>JPrintPreviewPane</code> is first initialized.
	 * <p>
	 * Override to provide your own default <code>ZoomFunction</code>.
	 * @see ZoomFunction
	 * @see DefaultZoomFunction
	 */
	protected ZoomFunction createDefaultZoomFunction()
	{
		return new DefaultZoomFunction();
	}
	
	/**
	 * Creates and returns a <code>JPrintPreviewPage</code> with the given 
	 * {@link PageFormat PageFormat}, {@link Printable Printable} and page
	 * number.
	 * <p>
	 * Override to provide your own <code>JPrintPreviewPage</code> factory.  
	 * @see JPrintPreviewPage
	 */
	protected Component createPageComponent(Printable printable, PageFormat format, int pageNumber)
	{
		return new JPrintPreviewPage(this, printable, format, pageNumber);
	}
	
	/**
	 * Creates and returns a <code>PageNumberRenderer</code>, a component for 
	 * rendering page numbers.  Called when this <code>JPrintPreviewPane</code> 
	 * is first initialized.  Override to provide a page number renderer factory.
	 * @see PageNumberRenderer 
	 */
	protected PageNumberRenderer createPageNumberRenderer()
	{
		return new DefaultPageNumberRenderer();
	}

	/**
	 * Creates and returns a <code>ListSelectionModel</code> to manage the
	 * <code>JPrintPreviewPane</code> selection.  The default is a
	 * <code>DefaultListSelectionModel</code>, which allows multiple pages
	 * to be selected.
	 * <p>
	 * Override to provide your own page selection model.  Called when this
	 * <code>JPrintPreviewPane</code> is first initialized.
	 * @see ListSelectionModel
	 */
	protected ListSelectionModel createPageSelectionModel()
	{
		return new DefaultListSelectionModel();
	}

	private LayoutManager createZoomLayout(double scale)
	{
		// Delegates to the UI. It fails if no PrintPreviewPaneUI is installed.
		return ((PrintPreviewPaneUI)getUI()).createZoomLayout(this, scale);
	}

	/**
	 * Causes this container to lay out its components.  Most programs should
	 * not call this method directly, but should invoke the validate method 
	 * instead.
	 * <p>
	 * If the layout manager is a
	 * {@link ScalingLayoutManager ScalingLayoutManager}, a call to 
	 * <code>scaleComponents(this)</code> is made and the scale is set to
	 * its result; otherwise <code>Container.doLayout()</code> is invoked
	 * and the scale is set to 1.0.
	 * @see LayoutManager
	 * @see Container#doLayout()
	 * @see #getScale
	 */
	public void doLayout()
	{
		LayoutManager layoutManager = getLayout();
		double s;

		// A ScalingLayoutManager reports the scale it applied; any other layout is treated as
		// scale 1.0. setScale fires SCALE_PROPERTY whenever the value changes.
		if (layoutManager instanceof ScalingLayoutManager)
		{
			s = ((ScalingLayoutManager)layoutManager).scaleComponents(this);
		}
		else
		{
			super.doLayout();
			s = 1.0;  // scale = 1.0 by default
		}

		setScale(s);
	}

	/**
	 * Every layout change goes through here, and it fires LAYOUT_PROPERTY only when the manager is
	 * not equal to the current one. With resetStack the zoom cache is rebuilt to hold just the new
	 * layout. Throws NullPointerException when layoutManager is null.
	 */
	private void doSetLayout(LayoutManager layoutManager, boolean resetStack)
	{
		LayoutManager oldLayoutManager = getLayout();

		if (layoutManager.equals(oldLayoutManager))
			return;

		super.setLayout(layoutManager);
		if (resetStack)
			resetZoomLayouts(layoutManager);
		firePropertyChange(LAYOUT_PROPERTY, oldLayoutManager, layoutManager);
	}

	/**
	 * Causes the component at the given index to be visible, if possible, scrolling to make 
	 * it visible.
	 */
	public void ensurePageIsVisible(int pageIndex)
		throws IllegalArgumentException
	{
		Component component = getPageComponent(pageIndex);
		scrollRectToVisible(component.getBounds());
	}

	// Returns the given point if it lies on a page, otherwise the nearest
	// point on the nearest page; null if there are no pages.
	private Point findNearestComponentPoint(Point point)
	{
		// Uses the distance to the nearest edge on each axis, zero where the point lies within the
		// page's span on that axis, so the point is clamped into the closest page. Example: a page
		// at x 10, width 20 and a point at x 5 gives a clamped x of 10. A point beyond the right
		// edge clamps to x + width - 1, so the result lies inside the page.
		double distance = Double.MAX_VALUE;
		Point nearestPoint = null;
		Component sourceComponent = findComponentAt(point);
		
		// A point that already lies on a child is returned unchanged.
		if (sourceComponent != null && sourceComponent != this)
			return point;

		double x = point.getX();
		double y = point.getY(); 
		
		// Iterates over the Pageable's page count. This assumes one child per page, which
		// installChildren keeps true until the Pageable changes.
		int componentCount = getPageable().getNumberOfPages();
		
		for (int i=0; i < componentCount; i++)
		{
			Component component = getPageComponent(i);
			double cX = component.getX();                // component's x position relative to parent
			double cY = component.getY();				 // component's y position relative to parent
			double cWidth  = component.getWidth();       // gets the width of this component in pixels
			double cHeight = component.getHeight();		 // gets the height of this component in pixels
			double x1 = Math.abs(x - cX);
			double x2 = Math.abs(x - (cX + cWidth));
			double y1 = Math.abs(y - cY);
			double y2 = Math.abs(y - (cY + cHeight));
			boolean withinWidth = x >= cX && x < cX + cWidth;
			boolean withinHeight = y >= cY && y < cY + cHeight;
			double dx = withinWidth ? 0 : Math.min(x1, x2);   // distance to the nearest vertical edge, 0 within the page's width
			double dy = withinHeight ? 0 : Math.min(y1, y2);  // distance to the nearest horizontal edge, 0 within the page's height
			double dist = Math.sqrt((dx * dx) + (dy * dy));

			if (dist < distance)                         // if distance calculated is less than current distance
			{
				distance = dist;				    	 // this is the new minimum distance found

				if (nearestPoint == null)
					nearestPoint = new Point();
				
				if (withinWidth)
				{
					nearestPoint.setLocation(x, nearestPoint.getY());
				}
				else
				{
					if (x < cX)
					{
						nearestPoint.setLocation(cX, nearestPoint.getY());
					}
					else
					{
						nearestPoint.setLocation(cX + cWidth - 1, nearestPoint.getY());
					}
				}
				
				if  (withinHeight)
				{
					nearestPoint.setLocation(nearestPoint.getX(), y);
				}
				else
				{
					if (y < cY)
					{
						nearestPoint.setLocation(nearestPoint.getX(), cY);
					}
					else
					{
						nearestPoint.setLocation(nearestPoint.getX(), cY + cHeight - 1);
					}
				}
			}
		}

		return nearestPoint;
	}


	/** Main accessibility method. */
	public AccessibleContext getAccessibleContext()
	{
		if (accessibleContext == null)
			accessibleContext = new AccessibleJPrintPreviewPane();
		return accessibleContext;
	}

	/**
	 * Returns whether or not margins are shown.
	 * @see #setMarginsAreShown
	 */
	public boolean getMarginsAreShown()
	{
		return marginsAreShown;
	}

	/**
	 * Returns the mode the <code>JPrintPreviewPane</code> is currently using 
	 * for mouse-events.
	 * @see #setMode
	 */
	public int getMode()
	{
		return mode;
	}
	
	/**
	 * Gets the n<sup>th</sup> page component, where <code>n
	 * </code> is equivalent to <code>pageIndex</code>.  Page indices range 
	 * from 0 to {@link java.awt.print.Pageable#getNumberOfPages
	 * Pageable.getNumberOfPages()} - 1.
	 * @see #getPageable
	 * @see #setPageable
	 * @see Pageable
	 */
	public Component getPageComponent(int pageIndex)
		throws IndexOutOfBoundsException	
	{
		return getComponent(pageIndex);  // returns the indexed component
	}

	/**
	 * Returns the page index at pixel location, <code>point</code>.  This 
	 * method is equivalent to <code>getPageIndexAt((int)point.getX(), (int)
	 * point.getY())</code>.
	 * @see #getPageIndexAt(int, int)
	 * @throws NullPointerException  if <code>point</code> is <code>null</code>
	 */
	public int getPageIndexAt(Point point)
		throws NullPointerException
	{
		return getPageIndexAt((int)point.getX(), (int)point.getY());
	}

	/**
	 * Returns the page index at pixel location, <code>(x, y)</code>, or -1
	 * if there is no page there.
	 * @see #getPageIndexAt(Point)
	 */
	public int getPageIndexAt(int x, int y)
	{
		// getComponentAt returns this pane itself when the point hits no page, and that case maps
		// to -1.
		Component component = getComponentAt(x, y);

		if (component != null && component != this)
			return getPageIndexOf(component);
		else
			return -1;
	}

	// Returns the page index associated with the given component
	private int getPageIndexOf(Component component)
	{
		// Page components report their own index; any other child is located by its position among
		// the children.
		if (component instanceof JPrintPreviewPage)
		{
			return ((JPrintPreviewPage)component).getPageIndex();
		}
		else
		{
			Component[] comps = getComponents();
			for (int i=0; i < comps.length; i++)
				if (comps[i] == component)
					return i;
		}

		return -1;
	}

	/**
	 * Returns the <code>Pageable</code> that this
	 * <code>JPrintPreviewPane</code> displays.
	 * @see #setPageable
	 */
	public Pageable getPageable()
	{
		return pageable;
	}

	/**
	 * Returns the <code>PageNumberRenderer</code> responsible for
	 * rendering page numbers.
	 * @see #setPageNumberRenderer
	 */
	public PageNumberRenderer getPageNumberRenderer()
	{
		return pageNumberRenderer;
	}

	/**
	 * Returns true if page numbers are shown on the pages; false if they are not.
	 * @see #setPageNumbersAreShown
	 */
	public boolean getPageNumbersAreShown()
	{
		return pageNumbersAreShown;
	}

	/**
	 * Returns whether page selection is allowed in this <code>JPrintPreviewPane</code>.
	 * @see #setPageSelectionAllowed
	 */
	public boolean getPageSelectionAllowed()
	{
		return pageSelectionAllowed;
	}

	/**
	 * Returns the <code>ListSelectionModel</code> in charge of controlling 
	 * the page selection.
	 * @see #setPageSelectionModel
	 */
	public ListSelectionModel getPageSelectionModel()
	{
		return selectionModel;
	}

	/**
	 * Returns the <code>JPrintPreviewPane</code>'s preferred scrollable view 
	 * size.  This is determined by calling getPreferredScrollableViewportSize 
	 * on this <code>JPrintPreviewPane</code>'s layout manager if it implements 
	 * the ScrollableLayoutManager interface; otherwise, getPreferredSize() is 
	 * called to determine the size.
	 * @see ScrollableLayoutManager
	 */
	public Dimension getPreferredScrollableViewportSize()
	{
		LayoutManager layout = getLayout();
		if (layout instanceof ScrollableLayoutManager)
			return ((ScrollableLayoutManager)layout).getPreferredScrollableViewportSize(this);
		else
			return getPreferredSize();
	}
	
	/**
	 * Returns the <code>JPrintPreviewPane</code>'s preferred size.  This is 
	 * determined by calling preferredLayoutSize on this 
	 * <code>JPrintPreviewPane</code>'s layout manager.
	 */
	public Dimension getPreferredSize()
	{
		return getLayout().preferredLayoutSize(this);
	}
	
	/**
	 * Returns the current zoom multiplier.  For example, a zoom of 1.0 means that
	 * the pages are rendered at 100%; a zoom of 0.5 means the pages are rendered
	 * at 50%.
	 */
	public double getScale()
	{
		return scale;
	}
	
	/**
	 * Returns the <code>JPrintPreviewPane</code>'s scrollable block increment.
	 * This is determined by calling getScrollableBlockIncrement on this 
	 * <code>JPrintPreviewPane</code>'s layout manager if it implements the
	 * ScrollableLayoutManager interface; otherwise, the height of this
	 * component is returned.
	 * @see #getScrollableUnitIncrement
	 */
	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction)
	{
		LayoutManager layout = getLayout();
		if (layout instanceof ScrollableLayoutManager)
		{
			return ((ScrollableLayoutManager)layout).getScrollableBlockIncrement(this, visibleRect, orientation, direction);
		}
		else
		{
			return getHeight();  // returns current height of this component given the last call to setBounds
		}
	}
	
	/**
	 * Returns whether the <code>JPrintPreviewPane</code> should be resized to 
	 * fit the height of its viewport.  This is determined by calling 
	 * getScrollableTracksViewportHeight on this <code>JPrintPreviewPane</code>'s 
	 * layout manager if it implements the ScrollableLayoutManager interface; 
	 * otherwise, this method returns false.
	 * @see ScrollableLayoutManager
	 */
	public boolean getScrollableTracksViewportHeight()
	{
		LayoutManager layout = getLayout();
		if (layout instanceof ScrollableLayoutManager)
		{
			return ((ScrollableLayoutManager)layout).getScrollableTracksViewportHeight(this);
		}
		else
		{
			return false;
		}
	}

	/**
	 * Returns whether the <code>JPrintPreviewPane</code> should be resized to 
	 * fit the width of its viewport.  This is determined by calling 
	 * getScrollableTracksViewportWidth on this <code>JPrintPreviewPane</code>'s 
	 * layout manager if it implements the ScrollableLayoutManager interface; 
	 * otherwise, this method returns false.
	 * @see ScrollableLayoutManager
	 */
	public boolean getScrollableTracksViewportWidth()
	{
		LayoutManager layout = getLayout();
		if (layout instanceof ScrollableLayoutManager)
		{
			return ((ScrollableLayoutManager)layout).getScrollableTracksViewportWidth(this);
		}
		else
		{
			return false;
		}
	}

	/**
	 * Returns the <code>JPrintPreviewPane</code>'s scrollable unit increment.
	 * This is determined by calling getScrollableUnitIncrement on this 
	 * <code>JPrintPreviewPane</code>'s layout manager if it implements the 
	 * ScrollableLayoutManager interface; otherwise, this method returns 10.
	 * @see #getScrollableBlockIncrement
	 */
	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction)
	{
		LayoutManager layout = getLayout();
		if (layout instanceof ScrollableLayoutManager)
		{
			return ((ScrollableLayoutManager)layout).getScrollableUnitIncrement(this, visibleRect, orientation, direction);
		}
		else
		{
			return 10;  // pixel units
		}
	}	

	/**
	 * Returns the minimum selected index, or -1 if page selection is not
	 * allowed.
	 * @see #getPageSelectionModel
	 * @see ListSelectionModel#getMinSelectionIndex
	 * @see #getPageSelectionAllowed
	 * @see #setPageSelectionAllowed
	 */
	public int getSelectedPageIndex()
	{
		if (getPageSelectionAllowed())
			return getPageSelectionModel().getMinSelectionIndex();
		else
			return -1;
	}
	
	/**
	 * Returns the <code>JPrintPreviewPane</code>'s selection background color.
	 * @see #setSelectionBackground
	 */
	public Color getSelectionBackground()
	{
		return selectionBackground;
	}
	
	/**
	 * Returns the <code>JPrintPreviewPane</code>'s selection foreground color.
	 * @see #setSelectionForeground
	 */
	public Color getSelectionForeground()
	{
		return selectionForeground;
	}
	
	private LayoutManager getZoomInLayout()
	{
		double s;
		LayoutManager layout;

		// Zoom stack invariant: entries are ordered from the most zoomed-out to the most
		// zoomed-in, and zoomIndex points at the current one. Stepping in reuses the next entry if
		// it exists; otherwise a new level is appended at the end.
		if (zoomStack.size() > zoomIndex + 1)  // reuse a cached layout
		{
			layout = (LayoutManager)zoomStack.get(zoomIndex + 1);
		}
		else
		{
			s = getScale();
			s = getZoomFunction().zoomIn(s);
			// If the zoom function cannot go further, the current layout is returned and zoomIndex
			// stays unchanged. Zooming to the same layout then triggers no change event in
			// doSetLayout.
			if (s == getScale())
				return getLayout();
			layout = createZoomLayout(s);
			zoomStack.addLast(layout);
		}

		zoomIndex++;
		return layout;
	}

	private LayoutManager getZoomOutLayout()
	{
		double s;
		LayoutManager layout;

		// Stepping out moves the index back to a cached entry.
		if (zoomIndex > 0)
		{
			zoomIndex--;
			layout = (LayoutManager)zoomStack.get(zoomIndex);
		}
		else
		{
			s = getScale();
			s = getZoomFunction().zoomOut(s);
			
			if (s == getScale())
				return getLayout();
				
			layout = createZoomLayout(s);
			// A new outermost level is prepended, so zoomIndex stays 0, which now points at the
			// new entry. The former entries shift right by one and remain reachable by zooming in.
			zoomStack.addFirst(layout);
		}

		return layout;
	}

	/**
	 * Returns the {@link PrintPreviewPaneUI PrintPreviewPaneUI} that renders this 
	 * <code>JPrintPreviewPane</code>.
	 */
	public PrintPreviewPaneUI getUI()
	{
		return (PrintPreviewPaneUI)ui;
	}

	/**
	 * Returns the name of the L&F class that renders this <code>JPrintPreviewPane</code>.
	 * @see JComponent#getUIClassID
	 * @see UIDefaults#getUI
	 */
	public String getUIClassID()
	{
		return uiClassID;
	}
	
	/**
	 * Returns the {@link ZoomFunction ZoomFunction} which computes the
	 * zoom steps.
	 * @see #setZoomFunction
	 */
	public ZoomFunction getZoomFunction()
	{
		return zoomFunction;
	}
	
	// Adds a page component for each page of the Pageable
	private void installChildren()
	{
		int count = pageable.getNumberOfPages();  // number of pages in the pageable
		
		for (int i=0; i < count; i++)
			add(createPageComponent(pageable.getPrintable(i), pageable.getPageFormat(i), i));
	}

	/**
	 * Determines whether the page at the specific index is selected.
	 * Returns false if page selection is not allowed.
	 * @param pageIndex  the index of the page to query
	 * @see #setPageSelectionAllowed
	 */
	public boolean isPageSelected(int pageIndex)
	{
		return getPageSelectionAllowed() && getPageSelectionModel().isSelectedIndex(pageIndex);
	}
	
	/**
	 * Invokes the Page Setup dialog for a page in this <code>JPrintPreviewPane</code>.
	 * 
	 * @param pageIndex  index of page to do page setup on; a default
	 * <code>PageFormat</code> is used with <code>pageIndex = -1</code>
	 * @return PageFormat describing the new page format; or <code>null</code>
	 * if the user cancelled the dialog
	 * @throws IllegalArgumentException  if <code>pageIndex</code> is not valid
	 * @see #print
	 * @see #printAll
	 * @see PrinterJob#pageDialog
	 * @see java.awt.print.PageFormat
	 * @see java.awt.print.Pageable#getNumberOfPages
	 */
	public PageFormat pageSetup(int pageIndex)
		throws IllegalArgumentException
	{
		Pageable doc = getPageable();
		
		// An index of -1 is allowed and means a default page format.
		if (pageIndex < -1 || pageIndex >= doc.getNumberOfPages())
			throw new IllegalArgumentException("pageIndex out of range");
		
		PageFormat old;
		
		if (pageIndex == -1)
			old = new PageFormat();  // use default page format
		else
			old = doc.getPageFormat(pageIndex);
			
		PrinterJob printJob = PrinterJob.getPrinterJob();
		printJob.setPageable(doc);
		PageFormat format = printJob.pageDialog(old);
		
		// If the dialog returns the same object it was given, this is treated as cancelled and
		// null is returned.
		return (format == old) ? null : format;
	}
	
	/**
	 * Shows the print dialog and prints the <code>Pageable</code> if the
	 * user accepts it.
	 * 
	 * @return  <code>false</code> if the print dialog is cancelled; 
	 *          <code>true</code> otherwise.
	 * @see #pageSetup
	 * @see #printAll
	 * @see PrinterJob
	 */
	public boolean print()
		throws PrinterException
	{
		PrinterJob printJob = PrinterJob.getPrinterJob();
		printJob.setPageable(getPageable());
		if (!printJob.printDialog())
			return false;
		printJob.print();
		return true;
	}
	
	/**
	 * Prints all the pages of the <code>Pageable</code> without showing
	 * a dialog.
	 * @see #pageSetup
	 * @see #print
	 * @see PrinterJob
	 * @throws PrinterException
	 */
	public void printAll()
		throws PrinterException
	{
		PrinterJob printJob = PrinterJob.getPrinterJob();
		printJob.setPageable(getPageable());
		printJob.print();
	}
	
	/**
	 * Resets the cache so that it holds only the given layout, at index 0.
	 */
	private void resetZoomLayouts(LayoutManager layout)
	{
		zoomStack.clear();
		zoomStack.addLast(layout);
		zoomIndex = 0;
	}

	/**
	 * Sets the layout manager for this container.  This method will 
	 * attempt to preserve the location in the page that the user last 
	 * viewed.
	 * <p>
	 * This method is called by the constructor method.  It causes the 
	 * property constant <code>LAYOUT_PROPERTY</code> to be fired.
	 *
	 * @param layout  the specified layout manager
	 * @see Container#doLayout
	 * @see LayoutManager
	 * @see #getLayout
	 */
	public void setLayout(LayoutManager layout)
	{
		// Identity check only. An equal but distinct manager falls through here and is caught by
		// equals in doSetLayout, which then returns without firing.
		LayoutManager manager = getLayout();
		if (layout == manager)
			return;
	
		Rectangle rect = getVisibleRect();
		
		// When the view is scrolled to the origin, nothing needs to be preserved, so the layout is
		// simply replaced.
		if ((rect.getX() == 0.0) && (rect.getY() == 0.0))
		{
			doSetLayout(layout, true);
			return;
		}

		// scroll so that the point at the center stays at / near the center of the visible area
		Point center = calculateCenter();  // returns the center of the visible area
		Point c = findNearestComponentPoint(center);

		if (c == null)
		{
			doSetLayout(layout, true);
			return;
		}

		// c can be the nearest edge point. The -1 in findNearestComponentPoint keeps it inside the
		// page, so this normally finds the page itself.
		Component comp = findComponentAt(c);
		
		if (comp == null || comp == this)
		{
			doSetLayout(layout, true);
			return;
		}

		// remember the old bounds of the page
		double x2 = center.getX();
		double y2 = center.getY();
		Rectangle rectOld = comp.getBounds();
		double w2 = rectOld.getWidth();
		double h2 = rectOld.getHeight();
		double oldX = rectOld.getX();
		double oldY = rectOld.getY();

		doSetLayout(layout, true);

		Dimension newDim = getPreferredSize();
		setSize(newDim);

		doLayout();
		// now that the layout actually has been performed
		// find the point that x, y is now at
		rectOld = comp.getBounds();
		double w1 = rectOld.getWidth();
		double h1 = rectOld.getHeight();
		double x1 = rectOld.getX();
		double y1 = rectOld.getY();

		// map the old point into the new page bounds
		x2 = (w1 * (x2 - oldX) + w2 * x1) / w2;
		y2 = (h1 * (y2 - oldY) + h2 * y1) / h2;

		// center the scroll pane on the previous point
		double width = rect.getWidth();
		double height = rect.getHeight();
		x1 = x2 - width / 2;
		y1 = y2 - height / 2;

		// shift when the old visible area extends past the new size
		if (rect.getY() + rect.getHeight() > newDim.getHeight())
			y1 = y1 + rect.getY() + rect.getHeight() - newDim.getHeight();

		if (rect.getX() + rect.getWidth() > newDim.getWidth())
			x1 = x1 + rect.getX() + rect.getWidth() - newDim.getWidth();

		scrollRectToVisible(new Rectangle((int)x1, (int)y1, (int)width, (int)height));
	}

	/**
	 * Sets whether margins are shown.
	 * @see #getMarginsAreShown
	 */
	public void setMarginsAreShown(boolean shown)
	{
		boolean marginsWereShown = marginsAreShown;
		marginsAreShown = shown;
		firePropertyChange(MARGINS_ARE_SHOWN_PROPERTY, marginsWereShown, shown);
	}

	/**
	 * Sets the mode used for mouse interaction.
	 * @see #getMode
	 * @throws IllegalArgumentException  if <code>mode</code> is not one of
	 * the four modes
	 */
	public void setMode(int mode)
		throws IllegalArgumentException
	{
		if (mode != SELECTION_MODE &&
		    mode != ZOOM_MODE &&
		    mode != ZOOM_IN_MODE &&
		    mode != ZOOM_OUT_MODE)
		{
			throw new IllegalArgumentException("illegal print preview mode");
		}
		
		int oldMode = this.mode;
		this.mode = mode;
		firePropertyChange(MODE_PROPERTY, oldMode, mode);
	}

	/**
	 * Sets the {@link Pageable Pageable} from which this 
	 * <code>JPrintPreviewPane</code> takes data.  The page components are
	 * removed and created again for the new <code>Pageable</code>.
	 * @see Pageable
	 * @see #getPageable
	 * @throws NullPointerException  if <code>pageable</code> is
	 * <code>null</code>
	 */
	public void setPageable(Pageable pageable)
		throws NullPointerException
	{
		Utility.checkNull(pageable, "pageable");
		Pageable oldPageable = this.pageable;
		this.pageable = pageable;
		// The children are rebuilt so that the page components match the new Pageable. The zoom
		// stack is not reset here.
		uninstallChildren();
		installChildren();
		firePropertyChange(PAGEABLE_PROPERTY, oldPageable, pageable);
	}
	
	/**
	 * Sets the <code>PageNumberRenderer</code> to use when rendering page 
	 * numbers.
	 * @see #getPageNumberRenderer
	 */
	public void setPageNumberRenderer(PageNumberRenderer pageNumberRenderer)
	{
		PageNumberRenderer oldRenderer = this.pageNumberRenderer;
		this.pageNumberRenderer = pageNumberRenderer;
		firePropertyChange(PAGE_NUMBER_RENDERER_PROPERTY, oldRenderer, pageNumberRenderer);
	}

	/**
	 * Sets whether the page numbers should be shown.
	 * @see #getPageNumbersAreShown
	 * @see #setPageNumberRenderer
	 */
	public void setPageNumbersAreShown(boolean shown)
	{
		boolean wereShown = pageNumbersAreShown;
		pageNumbersAreShown = shown;
		firePropertyChange(PAGE_NUMBERS_ARE_SHOWN_PROPERTY, wereShown, shown);
	}

	/**
	 * Sets whether pages within this JPrintPreviewPane can be selected.
	 * @see #getPageSelectionAllowed
	 */
	public void setPageSelectionAllowed(boolean allowed)
	{
		boolean wasAllowed = pageSelectionAllowed;
		pageSelectionAllowed = allowed;
		firePropertyChange(PAGE_SELECTION_ALLOWED_PROPERTY, wasAllowed, allowed);
	}
	
	/**
	 * Sets the ListSelectionModel to use for managing page selection.
	 * @see #getPageSelectionModel
	 * @throws NullPointerException  if <code>selectionModel</code> is 
	 * <code>null</code>
	 */
	public void setPageSelectionModel(ListSelectionModel selectionModel)
	{
		Utility.checkNull(selectionModel, "selectionModel");
		ListSelectionModel oldSelectionModel = this.selectionModel;
		this.selectionModel = selectionModel;
		firePropertyChange(SELECTION_MODEL_PROPERTY, oldSelectionModel, selectionModel);
	}
	
	private void setScale(double scale)
	{
		double oldScale = this.scale;
		this.scale = scale;
		firePropertyChange(SCALE_PROPERTY, oldScale, scale);
	}

	/**
	 * Sets the <code>JPrintPreviewPane</code>'s selection background color.
	 * @see #getSelectionBackground
	 */
	public void setSelectionBackground(Color c)
	{
		Color fromColor = selectionBackground;
		selectionBackground = c;
		firePropertyChange(SELECTION_BACKGROUND_PROPERTY, fromColor, c);
	}
	
	/**
	 * Sets the <code>JPrintPreviewPane</code>'s selection foreground color.
	 * @see #getSelectionForeground
	 */
	public void setSelectionForeground(Color c)
	{
		Color fromColor = selectionForeground;
		selectionForeground = c;
		firePropertyChange(SELECTION_FOREGROUND_PROPERTY, fromColor, c);
	}

	/**
	 * Sets the {@link ZoomFunction ZoomFunction} used to compute the zoom
	 * steps in this <code>JPrintPreviewPane</code>.  Cached zoom levels are
	 * discarded.
	 * @see ZoomFunction
	 * @see #getZoomFunction
	 * @throws NullPointerException  if <code>zoomFunction</code> is
	 * <code>null</code>
	 */
	public void setZoomFunction(ZoomFunction zoomFunction)
		throws NullPointerException
	{
		Utility.checkNull(zoomFunction, "zoomFunction");
		ZoomFunction oldZoomFunction = this.zoomFunction;
		this.zoomFunction = zoomFunction;
		// Cached layouts were computed by the old function, so they are discarded.
		resetZoomLayouts(getLayout());
		firePropertyChange(ZOOM_FUNCTION_PROPERTY, oldZoomFunction, zoomFunction);
	}

	/**
	 * Sets the {@link PrintPreviewPaneUI PrintPreviewPaneUI}.  Clients will generally 
	 * not invoke this method; instead, they will call {@link #updateUI updateUI()}, which
	 * retrieves the UI from the <code>UIManager</code>.
	 */
	public void setUI(PrintPreviewPaneUI ui)
	{
		super.setUI(ui);
	}
	
	// Removes the children from this container.
	private void uninstallChildren()
	{
		removeAll();
	}
	
	/**
	 * Resets the UI property to a value from the current look and feel, 
	 * and updates the UI of the page components.
	 * @see JComponent#updateUI
	 */
	public void updateUI()
	{
		// After the pane's own UI is set, each JComponent page refreshes its UI as well.
		setUI((PrintPreviewPaneUI)UIManager.getUI(this));
		// update the page components as well
		int count = getComponentCount();
		for (int i=0; i < count; i++)
		{
			Component component = getComponent(i);
			if (component instanceof JComponent)
				((JComponent)component).updateUI();
		}
	}
	
	/**
	 * Zooms this {@link JPrintPreviewPane JPrintPreviewPane} to the given
	 * scale around the page point nearest to the center of the visible area.
	 * The scale must be greater than zero.
	 * @return <code>false</code> if there is no page to zoom on
	 * @throws IllegalArgumentException  if <code>scale <= 0.0</code>
	 */
	public boolean zoom(double s)
		throws IllegalArgumentException	
	{
		// When there are no pages, the nearest point is null and false is returned without
		// checking the scale.
		Point point = findNearestComponentPoint(calculateCenter());
		if (point == null)
			return false;

		return zoom(s, point);
	}
	
	/**
	 * Zooms this {@link JPrintPreviewPane JPrintPreviewPane} to the given
	 * scale around the specified point.  The scale must be greater than zero.
	 * @return <code>false</code> if there is no page at the point
	 * @throws IllegalArgumentException  if <code>scale <= 0.0</code>
	 * @throws NullPointerException  if <code>point</code> is <code>null</code>
	 */
	public boolean zoom(double s, Point point)
		throws IllegalArgumentException, NullPointerException
	{
		// A scale of zero or below is rejected before any layout is created.
		if (s <= 0)
			throw new IllegalArgumentException("scale must be positive");
	
		Component component = findComponentAt(point);
		
		if (component == null || component == this)
			return false;

		return zoom(createZoomLayout(s), point, component, true);
	}

	/**
	 * Shared core of every zoom. It installs the layout, lays out at once, and scrolls so the
	 * reference point stays near the center of the view. resetStack is true only for an explicit
	 * scale; stepwise zooms keep the cached zoom stack. The return value is always true.
	 */
	private boolean zoom(LayoutManager layout, Point point, Component component, boolean resetStack)
	{
		Rectangle rect = getVisibleRect();
		
		// remember the old bounds of the page
		double x2 = point.getX();
		double y2 = point.getY();
		Rectangle rectOld = component.getBounds();
		double w2 = rectOld.getWidth();
		double h2 = rectOld.getHeight();
		double oldX = rectOld.getX();
		double oldY = rectOld.getY();

		// The layout must be replaced before the new bounds are read, and the explicit setSize and
		// doLayout make the page bounds current right away. Without them the new bounds would only
		// appear after a later validation, and the mapping would reuse the old bounds.
		doSetLayout(layout, resetStack);

		// The pane is resized to its new preferred size, so the scroll target is computed against
		// the zoomed extent and not the stale one.
		Dimension newDim = getPreferredSize();
		setSize(newDim);

		doLayout();
		// now that the layout actually has been performed
		// find the point that x, y is now at
		rectOld = component.getBounds();
		double w1 = rectOld.getWidth();
		double h1 = rectOld.getHeight();
		double x1 = rectOld.getX();
		double y1 = rectOld.getY();

		// map the old point into the new page bounds
		x2 = (w1 * (x2 - oldX) + w2 * x1) / w2;
		y2 = (h1 * (y2 - oldY) + h2 * y1) / h2;

		// center the scroll pane on the previous point
		double width = rect.getWidth();
		double height = rect.getHeight();
		x1 = x2 - width / 2;
		y1 = y2 - height / 2;

		// shift when the old visible area extends past the new size
		if (rect.getY() + rect.getHeight() > newDim.getHeight())
			y1 = y1 + rect.getY() + rect.getHeight() - newDim.getHeight();

		if (rect.getX() + rect.getWidth() > newDim.getWidth())
			x1 = x1 + rect.getX() + rect.getWidth() - newDim.getWidth();

		scrollRectToVisible(new Rectangle((int)x1, (int)y1, (int)width, (int)height));

		return true;
	}

	/**
	 * Causes this {@link JPrintPreviewPane JPrintPreviewPane} to be zoomed in at 
	 * its center.
	 * <p>
	 * The next zoom value is computed by the <code>ZoomFunction</code>'s
	 * <code>zoomIn()</code> method, unless a cached zoom level is available,
	 * in which case it is reused.
	 * <p>
	 * This method fires the <code>SCALE_PROPERTY</code> if successful.
	 * @see #setZoomFunction
	 * @see ZoomFunction#zoomIn
	 */
	public boolean zoomIn()
	{
		Point point = findNearestComponentPoint(calculateCenter());
		if (point == null)
			return false;
			
		return zoomIn(point);
	}

	/**
	 * Causes this {@link JPrintPreviewPane JPrintPreviewPane} to be zoomed in on the 
	 * page indexed by <code>pageIndex</code>.  No page will be selected.
	 * <p>
	 * This method fires the <code>SCALE_PROPERTY</code> if successful.
	 * @see ZoomFunction
	 */
	public void zoomIn(int pageIndex)
		throws IllegalArgumentException
	{
		// Zooms on the page center. A bad index throws from getComponent, and the boolean result
		// is dropped.
		Component component = getPageComponent(pageIndex);
		Rectangle rect = component.getBounds();
		int x = (int)rect.getCenterX();
		int y = (int)rect.getCenterY();
		zoomIn(new Point(x, y));
	}

	/**
	 * Causes this {@link JPrintPreviewPane JPrintPreviewPane} to be zoomed in on 
	 * <code>point</code>.
	 * <p>
	 * This method fires the <code>SCALE_PROPERTY</code> if successful.
	 * @see #setZoomFunction
	 * @see ZoomFunction
	 * @throws NullPointerException  if <code>point</code> is <code>null</code>
	 */
	public boolean zoomIn(Point point)
		throws NullPointerException
	{
		Component component = findComponentAt(point);
		
		if (component == null || component == this)
			return false;

		return zoom(getZoomInLayout(), point, component, false);
	}

	/**
	 * Causes this {@link JPrintPreviewPane JPrintPreviewPane} to be zoomed out at
	 * its center.
	 * <p>
	 * The next zoom value is computed by the <code>ZoomFunction</code>'s
	 * <code>zoomOut()</code> method, unless a cached zoom level is available,
	 * in which case it is reused.
	 * <p>
	 * This method fires the <code>SCALE_PROPERTY</code> if successful.
	 * @see #setZoomFunction
	 * @see ZoomFunction#zoomOut
	 */
	public boolean zoomOut()
	{
		Point point = findNearestComponentPoint(calculateCenter());
		if (point == null)
			return false;

		return zoomOut(point);
	}

	/**
	 * Causes this {@link JPrintPreviewPane JPrintPreviewPane} to be zoomed out by 
	 * the {@link ZoomFunction ZoomFunction} on the page indexed by <code>pageIndex
	 * </code>.  No page will be selected.
	 * <p>
	 * This method fires the <code>SCALE_PROPERTY</code> if successful.
	 * @see ZoomFunction
	 */
	public void zoomOut(int pageIndex)
		throws IllegalArgumentException
	{
		Component component = getPageComponent(pageIndex);
		Rectangle rect = component.getBounds();
		int x = (int)rect.getCenterX();
		int y = (int)rect.getCenterY();
		zoomOut(new Point(x, y));
	}

	/**
	 * Causes this {@link JPrintPreviewPane JPrintPreviewPane} to be zoomed out on
	 * <code>point</code>.
	 * <p>
	 * This method fires the <code>SCALE_PROPERTY</code> if successful.
	 * @see #setZoomFunction
	 * @see ZoomFunction
	 * @throws NullPointerException  if <code>point</code> is <code>null</code>
	 */
	public boolean zoomOut(Point point)
		throws NullPointerException
	{
		Component component = findComponentAt(point);
		
		if (component == null || component == this)
			return false;

		return zoom(getZoomOutLayout(), point, component, false);
	}

 	/**
	 * This class implements accessibility support for the {@link
	 * JPrintPreviewPane JPrintPreviewPane} component.  In addition to the
	 * <code>AccessibleJComponent</code> support, <code>AccessibleSelection</code>
	 * and <code>AccessibleAction</code> are supported.
	 * 
	 * @see AccessibleJComponent
	 * @see AccessibleSelection
	 */
	protected class AccessibleJPrintPreviewPane 
	extends AccessibleJComponent implements AccessibleAction, AccessibleSelection 
	{
		//-----------------------------------------------------------------------
		// Constructor Section
		//-----------------------------------------------------------------------

		protected AccessibleJPrintPreviewPane()
		{
			super();
		}				

		//-----------------------------------------------------------------------
		// Interface Section
		//-----------------------------------------------------------------------
		
		/**
		 * Gets the role of this object.
		 */
		public AccessibleRole getAccessibleRole()
		{                          
			return AccessiblePrintPreviewRole.PRINT_PREVIEW_PANE;
		}				

		// --- AccessibleSelection methods ------------------------------ 
   
		/** 
		 * Adds the page of the specified accessible child to the page
		 * selection, if page selection is allowed.
		 */ 
		public void addAccessibleSelection(int i)
		{
			Accessible a = getAccessibleChild(i);                             
			if (!getPageSelectionAllowed())
				return;

			ListSelectionModel model = getPageSelectionModel();
			// A Component child is mapped to its page index; otherwise the accessible child index
			// is used as the page index.
			int index = (a instanceof Component) ? getPageIndexOf((Component)a) : i;
			model.addSelectionInterval(index, index);
		}	

		/**
		 * Clears the page selection, if page selection is allowed.
		 */ 
		public void clearAccessibleSelection()
		{                    
			if (!getPageSelectionAllowed())
				return;

			ListSelectionModel model = getPageSelectionModel();
			model.clearSelection();
		}

		/**
		 * Performs action 0 (zoom in) or action 1 (zoom out).
		 */
		public boolean doAccessibleAction(int i)
		{
			// Action indices are 0 for zoom in and 1 for zoom out. The result of the zoom is
			// ignored, so true is returned even when nothing was zoomed.
			if (i == 0)
			{
				zoomIn();
				return true;
			}
			else if (i == 1)
			{
				zoomOut();
				return true;
			}
			return false;
		}

		public AccessibleAction getAccessibleAction()
		{
			return this;
		}

		public int getAccessibleActionCount()
		{
			return 2;
		}

		public String getAccessibleActionDescription(int i)
		{
			if (i == 0)
				return UIManager.getString("zoom_in");
			else if (i == 1)
				return UIManager.getString("zoom_out");
			else
				return null;
		}    

		/**
		 * Returns this object, which implements <code>AccessibleSelection</code>.
		 */
		public AccessibleSelection getAccessibleSelection()
		{ 
			return this;
		}

		public Accessible getAccessibleSelection(int i)
		{
 			// Child i of the selection maps to the i-th selected page index, in ascending order.
 			// An out-of-range i throws ArrayIndexOutOfBoundsException.
 			return getAccessibleChild(getSelectedIndices()[i]);
		}		

		public int getAccessibleSelectionCount()
		{
			return getSelectedIndices().length;
		}

		private int[] getSelectedIndices()
		{
			if (!getPageSelectionAllowed())
				return new int[0];

			ListSelectionModel model = getPageSelectionModel();
			if (model.isSelectionEmpty())
				return new int[0];

			int minSel = model.getMinSelectionIndex();  // returns the first selected index; or -1 if no values are selected.
			int maxSel = model.getMaxSelectionIndex();  // returns the largest selected index, or -1 if no values are selected.
			// The buffer covers the range from the lowest to the highest selected index. Example:
			// a selection of {2, 5} gives a buffer of length 4 that is trimmed to 2.
			int[] buf = new int[maxSel - minSel + 1];
			int sel = 0;
			for (int i=minSel; i <= maxSel; i++)
				if (model.isSelectedIndex(i))
					buf[sel++] = i;
			int[] result = new int[sel];
			System.arraycopy(buf, 0, result, 0, sel);

			return result;  // the selected page indices in ascending order
		}

		public boolean isAccessibleChildSelected(int i)
		{
			Accessible a = getAccessibleChild(i);
			if (!getPageSelectionAllowed())
				return false;

			ListSelectionModel model = getPageSelectionModel();                        
			int index = (a instanceof Component) ? getPageIndexOf((Component)a) : i;
			return model.isSelectedIndex(index);
		}	

		/**
		 * Removes the page of the specified accessible child from the page
		 * selection, if page selection is allowed.
		 */ 
		public void removeAccessibleSelection(int i)
		{                    
			Accessible a = getAccessibleChild(i);
			if (!getPageSelectionAllowed())
				return;

			ListSelectionModel model = getPageSelectionModel();
			int index = (a instanceof Component) ? getPageIndexOf((Component)a) : i;
			model.removeSelectionInterval(index, index);
		}

		/**
		 * Selects every page whose component is <code>Accessible</code>, if
		 * page selection is allowed.
		 */ 
		public void selectAllAccessibleSelection()
		{                    
			if (!getPageSelectionAllowed())
				return;
			
			ListSelectionModel model = getPageSelectionModel();
			int count = getPageable().getNumberOfPages();
			
			// Pages whose component is not Accessible are left unselected.
			for (int i=0; i < count; i++)
				if (getPageComponent(i) instanceof Accessible)
					model.addSelectionInterval(i, i);
		}
   	}
}
