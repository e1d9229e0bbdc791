package sos.preview;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Cursor;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.ListSelectionModel;
import javax.swing.RepaintManager;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.MouseInputListener;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;

/** A basic UI for a print preview pane.  This class repaints pages
 * whose selection state changes, and manages state for the pane's
 * layout, margins, spacings, and alignment. */
public class BasicPrintPreviewPaneUI extends PrintPreviewPaneUI
{
	// A pointer to the panel that this class shows the UI for.
	protected JPrintPreviewPane printPreviewPane;

	// Listens for property changes of the print preview pane.
	private PropertyChangeListener propertyChangeListener;

	// Handles MouseEvents, based on the mode of the print preview
	// pane.
	private MouseInputListener mouseInputListener;

	// Listens for changes to the page selection model of this print
	// preview pane, and repaints any page in which the selection
	// state of the page has changed.
	private ListSelectionListener selectionListener;


	/**
	 * Read from UIManager in installDefaults and copied into every layout created afterwards; a
	 * layout created earlier keeps the old values.
	 */
	int horizontalAlignment;
	int verticalAlignment;
	int horizontalSpacing;
	int verticalSpacing;
	int leftMargin;
	int rightMargin;
	int topMargin;
	int bottomMargin;


	public static final Object SELECTION_FOREGROUND_KEY =
		"sos.preview.JPrintPreviewPane.selectionForeground";
	public static final Object SELECTION_BACKGROUND_KEY =
		"sos.preview.JPrintPreviewPane.selectionBackground";

	public static final Object HORIZONTAL_ALIGNMENT = 
		"sos.preview.JPrintPreviewPane.horizontalAlignment";
	public static final Object VERTICAL_ALIGNMENT =
		"sos.preview.JPrintPreviewPane.verticalAlignment";

	public static final Object HORIZONTAL_SPACING =
		"sos.preview.JPrintPreviewPane.horizontalSpacing";
	public static final Object VERTICAL_SPACING =
		"sos.preview.JPrintPreviewPane.verticalSpacing";

	public static final Object LEFT_MARGIN =
		"sos.preview.JPrintPreviewPane.leftMargin";
	public static final Object RIGHT_MARGIN =
		"sos.preview.JPrintPreviewPane.rightMargin";
	public static final Object TOP_MARGIN =
		"sos.preview.JPrintPreviewPane.topMargin";
	public static final Object BOTTOM_MARGIN =
		"sos.preview.JPrintPreviewPane.bottomMargin";

	public static final Object FOREGROUND_KEY =
		"sos.preview.JPrintPreviewPane.foreground";
	public static final Object BACKGROUND_KEY =
		"sos.preview.JPrintPreviewPane.background";

	static
	{
		// The default values used by this class for the defaults
		// manager.
		Utility.initDefault(BACKGROUND_KEY, new ColorUIResource(Color.gray.brighter()));
		// The selection background defaults to null, so installDefaults may leave the pane with no
		// selection background.
		Utility.initDefault(SELECTION_BACKGROUND_KEY, null);
		Utility.initDefault(SELECTION_FOREGROUND_KEY, new ColorUIResource(Color.blue));

		// Alignments default to centred, and spacings and margins all default to 10 pixels.
		Integer center = new Integer(SwingConstants.CENTER);
		Utility.initDefault(HORIZONTAL_ALIGNMENT, center);
		Utility.initDefault(VERTICAL_ALIGNMENT, center);

		Integer gap = new Integer(10);
		Utility.initDefault(HORIZONTAL_SPACING, gap);
		Utility.initDefault(VERTICAL_SPACING, gap);

		Utility.initDefault(LEFT_MARGIN, gap);
		Utility.initDefault(RIGHT_MARGIN, gap);
		Utility.initDefault(TOP_MARGIN, gap);
		Utility.initDefault(BOTTOM_MARGIN, gap);
	}



	/** Creates a new fit-all layout.
	 *
	 * @see FitAllLayout */
	public LayoutManager createFitAllLayout(JPrintPreviewPane printPreviewPane)
	{
		// The printPreviewPane argument is not used; the layout depends only on this UI's
		// installed state.
		FitAllLayout layout = new FitAllLayout(horizontalAlignment,
			verticalAlignment,
			horizontalSpacing, verticalSpacing,
			leftMargin, rightMargin,
			topMargin, bottomMargin);
		return layout;
	}



	/** Creates a new fit layout.
	 *
	 * @see FitLayout */
	public LayoutManager createFitLayout(JPrintPreviewPane printPreviewPane)
	{
		// If the text orientation is horizontal, then pages are
		// separated vertically by verticalSpacing, else they are
		// separated horizontally by horizontalSpacing.
		int separatorGap = (printPreviewPane.getComponentOrientation().isHorizontal()
			? verticalSpacing
			: horizontalSpacing);

		// Uses a single separator gap: verticalSpacing for a horizontal orientation,
		// horizontalSpacing otherwise.
		FitLayout layout = new FitLayout(BoxLayout.LINE_AXIS,
			horizontalAlignment, verticalAlignment, separatorGap,
			leftMargin, rightMargin,
			topMargin, bottomMargin);
		return layout;
	}



	/** Creates a matrix layout, which shows pages on a specified
	 * number of rows and columns.
	 *
	 * @param rows must be at least 1
	 * 
	 * @param columns must be at least 1
	 * 
	 * @see MatrixLayout */
	public LayoutManager createMatrixLayout(JPrintPreviewPane printPreviewPane,
		int rows, int columns)
	{
		MatrixLayout layout = new MatrixLayout(rows, columns,
			horizontalAlignment, verticalAlignment,
			horizontalSpacing, verticalSpacing,
			leftMargin, rightMargin,
			topMargin, bottomMargin);
		return layout;
	}



	/** Creates a listener for property changes in the print preview
	 * pane. */
	protected PropertyChangeListener createPropertyChangeListener()
	{
		return new PropertyHandler();
	}



	/** Creates a selection cursor. */
	protected Cursor createSelectionCursor()
	{
		return Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
	}



	/** Creates a listener for selection changes. */
	protected ListSelectionListener createSelectionListener()
	{
		return new SelectionHandler();
	}



	/** Creates a listener for mouse clicks while the print preview
	 * pane is in selection mode. */
	protected MouseInputListener createSelectionMouseInputListener()
	{
		return new SelectionMouseHandler();
	}



	/** Creates a zoom layout.
	 *
	 * @see ZoomLayout */
	public LayoutManager createZoomLayout(JPrintPreviewPane printPreviewPane,
		double initialScale)
	{
		ZoomLayout layout = new ZoomLayout(initialScale, horizontalAlignment,
			verticalAlignment, horizontalSpacing,
			verticalSpacing, leftMargin, rightMargin,
			topMargin, bottomMargin);
		return layout;
	}



	/** Creates a zoom cursor that appears when the print preview pane
	 * is in zoom mode. */ 
	protected Cursor createZoomCursor()
	{
		String filename = "toolbarButtonGraphics/general/Zoom24.gif";
		Point hotSpot = new Point(8, 8);
		String description = "Zoom";
		return Utility.loadCursor(this, filename, hotSpot, description);
	}



	/** Creates a zoom-in cursor that appears when the print preview
	 * pane is in zoom-in mode. */ 
	protected Cursor createZoomInCursor()
	{
		String filename = "toolbarButtonGraphics/general/ZoomIn24.gif";
		Point hotSpot = new Point(8, 8);
		String description = "Zoom In";
		return Utility.loadCursor(this, filename, hotSpot, description);
	}



	/** Creates a zoom-out cursor that appears when the print preview
	 * pane is in zoom-out mode. */ 
	protected Cursor createZoomOutCursor()
	{
		String filename = "toolbarButtonGraphics/general/ZoomOut24.gif";
		Point hotSpot = new Point(8, 8);
		String description = "Zoom Out";
		return Utility.loadCursor(this, filename, hotSpot, description);
	}



	/** Creates a listener for mouse clicks on a zoom pane. */
	protected MouseInputListener createZoomMouseInputListener()
	{
		return new ZoomMouseHandler();
	}



	/** Creates a listener for mouse clicks on a zoom-in pane. */
	protected MouseInputListener createZoomInMouseInputListener()
	{
		return new ZoomInMouseHandler();
	}



	/** Creates a listener for mouse clicks on a zoom-out pane. */
	protected MouseInputListener createZoomOutMouseInputListener()
	{
		return new ZoomOutMouseHandler();
	}



	/** Returns a new instance of the basic UI for the print preview
	 * pane.
	 *
	 * @param c ignored */
	public static ComponentUI createUI(JComponent c)
	{
		return new BasicPrintPreviewPaneUI();
	}



	/** Initializes the default properties of the print preview pane
	 * UI. */
	protected void installDefaults()
	{
		Utility.installDefaultBackground(printPreviewPane, BACKGROUND_KEY);

		// Install the default selection background.
		Color color = printPreviewPane.getSelectionBackground();
		// A color the user set that is not a UIResource is kept; only null or a look-and-feel
		// color is replaced, so switching look and feel never overwrites an explicit choice.
		if ((color == null) || color instanceof UIResource) {
			color = UIManager.getColor(SELECTION_BACKGROUND_KEY);
			printPreviewPane.setSelectionBackground(color);
		}

		// Install the default selection foreground.
		color = printPreviewPane.getSelectionForeground();
		if ((color == null) || color instanceof UIResource) {
			color = UIManager.getColor(SELECTION_FOREGROUND_KEY);
			printPreviewPane.setSelectionForeground(color);
		}

		// Initialize some state.
		horizontalAlignment = UIManager.getInt(HORIZONTAL_ALIGNMENT);
		// Alignments are taken as given, with no clamping, unlike the spacings and margins below.
		verticalAlignment = UIManager.getInt(VERTICAL_ALIGNMENT);

		horizontalSpacing = UIManager.getInt(HORIZONTAL_SPACING);
		// Negative spacings and margins from the defaults table are clamped to 0 before any layout
		// is built from them.
		horizontalSpacing = Math.max(0, horizontalSpacing);

		verticalSpacing = UIManager.getInt(VERTICAL_SPACING);
		verticalSpacing = Math.max(0, verticalSpacing);

		leftMargin = UIManager.getInt(LEFT_MARGIN);
		leftMargin = Math.max(0, leftMargin);

		rightMargin = UIManager.getInt(RIGHT_MARGIN);
		rightMargin = Math.max(0, rightMargin);

		topMargin = UIManager.getInt(TOP_MARGIN);
		topMargin = Math.max(0, topMargin);

		bottomMargin = UIManager.getInt(BOTTOM_MARGIN);
		bottomMargin = Math.max(0, bottomMargin);
	}



	/** Installs the UI for a component. */
	public void installUI(JComponent c)
	{
		// The pane must be set before installDefaults and installListeners, which both read it.
		printPreviewPane = (JPrintPreviewPane) c;

		installDefaults();
		installListeners();
	}



	/** Installs the listeners for a component. */
	protected void installListeners()
	{
		// Create and install the appropriate listener for the mode of
		// the preview pane.
		installMouseListeners();

		// Listen for changes to the page selection model of this
		// preview pane.
		selectionListener = createSelectionListener();

		// Both listeners are created before either is registered, so uninstallListeners always has
		// the same instances to remove.
		propertyChangeListener = createPropertyChangeListener();

		ListSelectionModel pageSelectionModel =
			printPreviewPane.getPageSelectionModel();
		// A null selection model gets no listener; the "selectionModel" property handler attaches
		// it when a model is set later.
		if (pageSelectionModel != null) {
			pageSelectionModel.addListSelectionListener(selectionListener);
		}

		printPreviewPane.addPropertyChangeListener(propertyChangeListener);
	}



	// Installs appropriate MouseListeners based on the mode of this
	// print preview pane.
	private void installMouseListeners()
	{
		// Install the appropriate MouseListener based on the mode of
		// this preview pane, install the appropriate cursor on all
		// page components, and register the new MouseListener with
		// this preview pane.
		Cursor cursor;
		// The four modes of JPrintPreviewPane are the only accepted values; any other mode throws
		// AssertionError.
		switch (printPreviewPane.getMode()) {
		case JPrintPreviewPane.SELECTION_MODE:
			mouseInputListener = createSelectionMouseInputListener();
			cursor = createSelectionCursor();
			break;
		case JPrintPreviewPane.ZOOM_MODE:
			mouseInputListener = createZoomMouseInputListener();
			cursor = createZoomCursor();
			break;
		case JPrintPreviewPane.ZOOM_IN_MODE:
			mouseInputListener = createZoomInMouseInputListener();
			cursor = createZoomInCursor();
			break;
		case JPrintPreviewPane.ZOOM_OUT_MODE:
			mouseInputListener = createZoomOutMouseInputListener();
			cursor = createZoomOutCursor();
			break;
		default:
			throw new AssertionError("Unrecognized print preview pane mode.");
		}

		// One listener object is registered for both mouse and mouse-motion events, so both must
		// be removed when the mode changes.
		printPreviewPane.addMouseListener(mouseInputListener);
		printPreviewPane.addMouseMotionListener(mouseInputListener);

		installPageCursor(cursor);
	}



	// Installs the specified cursor on each page component in this
	// print preview pane.
	private void installPageCursor(Cursor cursor)
	{
		// Walks every page of the pageable, so getPageComponent must return a component for each
		// index from 0 to the page count minus 1.
		int numberOfPages = printPreviewPane.getPageable().getNumberOfPages();
		for (int i = 0; i < numberOfPages; ++i) {
			Component pageComponent = printPreviewPane.getPageComponent(i);
			pageComponent.setCursor(cursor);
		}
	}



	/** Uninitializes the defaults of the print preview pane. 
	 * 
	 * @see #installDefaults */
	protected void uninstallDefaults()
	{
		Utility.uninstallDefaultBackground(printPreviewPane);
		// Only UIResource colors are cleared, matching installDefaults, so a color the user set
		// survives uninstalling the UI.
		if (printPreviewPane.getSelectionBackground() instanceof UIResource) {
			printPreviewPane.setSelectionBackground(null);
		}
		if (printPreviewPane.getSelectionForeground() instanceof UIResource) {
			printPreviewPane.setSelectionForeground(null);
		}
	}



	/** Uninitializes the listeners for a component. */
	protected void uninstallListeners()
	{
		// Remove the listener from the page selection model of this
		// print preview pane.
		ListSelectionModel pageSelectionModel =
			printPreviewPane.getPageSelectionModel();
		if (pageSelectionModel != null) {
			pageSelectionModel.removeListSelectionListener(selectionListener);
		}

		printPreviewPane.removeMouseListener(mouseInputListener);
		printPreviewPane.removeMouseMotionListener(mouseInputListener);

		printPreviewPane.removePropertyChangeListener(propertyChangeListener);
	}



	/** Uninstalls the UI from a component. */
	public void uninstallUI(JComponent c)
	{
		// Listeners are removed before the defaults are reset.
		uninstallListeners();
		uninstallDefaults();
	}



	// Handles the selection of preview pages.
	class SelectionMouseHandler extends MouseInputAdapter
	{
		// True if the most recent mouse press was used to update the
		// selection of the page selection model.  This value is false
		// otherwise.
		private boolean selectedOnPress;


		
		// If the component is enabled and there is a double
		// left-click without the shift or control key down, then
		// switch to a one-page layout and center on the clicked page.
		public void mouseClicked(MouseEvent e)
		{
			// This means that the component is disabled.
			if (!printPreviewPane.isEnabled()) {
				return;
			}

			// Leave an already consumed click alone.
			if (e.isConsumed()) {
				// A consumed click clears selectedOnPress, so the next release updates the
				// selection itself instead of only ending an adjustment.
				selectedOnPress = false;
				return;
			}

			// We are only concerned with a plain double-left-click.
			if (!SwingUtilities.isLeftMouseButton(e)) {
				return;
			}

			if (e.isShiftDown() || e.isControlDown()) {
				return;
			}

			if (e.getClickCount() != 2) {
				return;
			}


			// Get the mouse coordinates and the page under those
			// coordinates.
			int x = e.getX();
			int y = e.getY();
			int pageIndex = printPreviewPane.getPageIndexAt(x, y);

			// Do nothing if the mouse wasn't over any page component.
			if (pageIndex < 0) {
				return;
			}

			// If the layout manager is not a one-page layout, then switch
			// it to a one-page layout.
			if (!Utility.isOnePageLayout(printPreviewPane.getLayout())) {
				// A 1-by-1 matrix layout shows one page at a time; doLayout runs at once so
				// centerPage sees the new page bounds.
				LayoutManager layout = createMatrixLayout(printPreviewPane, 1, 1);
				printPreviewPane.setLayout(layout);
				printPreviewPane.doLayout();
			}

			// Center on the clicked page.
			printPreviewPane.centerPage(pageIndex);
		}



		// Selects only the page under the mouse while dragging with
		// the left button and neither the shift nor the control key
		// down.
		public void mouseDragged(MouseEvent e)
		{
			// When page selection is not allowed, dragging never touches the selection model.
			if (!printPreviewPane.getPageSelectionAllowed()) {
				return;
			}

			ListSelectionModel model = printPreviewPane.getPageSelectionModel();

			// If the consumed flag is set, then we should leave this click alone  
			if (e.isConsumed()) {
				return;
			}
		
			// Ignore all but left mouse presses
			if (!SwingUtilities.isLeftMouseButton(e)) {
				return;
			}

			// This means that the component is disabled.
			if (!printPreviewPane.isEnabled()) {
				return;
			}

			if (e.isShiftDown() || e.isControlDown()) {
				return;
			}

			// Get the mouse coordinates and the page under those
			// coordinates.
			int x = e.getX();
			int y = e.getY();
			int pageIndex = printPreviewPane.getPageIndexAt(x, y);

			// Do nothing if the mouse wasn't over any page component.
			if (pageIndex < 0) {
				return;
			}

			// Select the page.
			model.setSelectionInterval(pageIndex, pageIndex);
		}



		// Selects the page under the mouse, and clears any other
		// selected pages, unless the control key is down (toggles
		// this page's selection state) or the shift key is down
		// (selects all pages from the anchor selection index through
		// the clicked page).
		public void mousePressed(MouseEvent e)
		{
			if (!printPreviewPane.getPageSelectionAllowed()) {
				return;
			}

			ListSelectionModel model = printPreviewPane.getPageSelectionModel();

			// If the consumed flag was set, then we'll do nothing.
			if (e.isConsumed()) {
				selectedOnPress = false;
				return;
			}
			// Marks that the press handled the selection, so mouseReleased only ends the
			// adjustment instead of selecting a second time.
			selectedOnPress = true;

			updateSelection(e, model);
		}



		// Stops any adjustments to the page selection model if the
		// last mouse press updated the selection; otherwise updates
		// the selection now.
		// @see #mousePressed
		public void mouseReleased(MouseEvent e)
		{
			// If the print preview pane does not allow page selection
			// then we can return.
			if (!printPreviewPane.getPageSelectionAllowed()) {
				return;
			}

			ListSelectionModel model = printPreviewPane.getPageSelectionModel();

			if (selectedOnPress) {
				// Ignore all but left mouse presses
				if (!SwingUtilities.isLeftMouseButton(e)) {
					return;
				}
				// Ends the adjusting state that updateSelection began on the press, so listeners
				// see one final, non-adjusting change.
				model.setValueIsAdjusting(false);
			} else {
				updateSelection(e, model);
			}
		}



		// Updates the selection interval of the page selection model.
		private void updateSelection(MouseEvent e, ListSelectionModel model)
		{
			// Ignore all but left mouse presses
			if (!SwingUtilities.isLeftMouseButton(e)) {
				return;
			}

			// This means that the component is disabled.
			if (!printPreviewPane.isEnabled()) {
				return;
			}

			// Request that this component gain keyboard focus.
			if (!printPreviewPane.hasFocus()) {
				if (printPreviewPane.isRequestFocusEnabled()) {
					printPreviewPane.requestFocus();
				}
			}

			// Get the mouse coordinates and the page under those
			// coordinates.
			int x = e.getX();
			int y = e.getY();
			int pageIndex = printPreviewPane.getPageIndexAt(x, y);

			// Clear the selection if the mouse wasn't over any page
			// component.
			if (pageIndex < 0) {
				// Pressing outside every page clears the selection and leaves the adjusting flag
				// unchanged.
				model.clearSelection();
				return;
			}

			// The selection is adjusting while the button is pressed.
			model.setValueIsAdjusting(e.getID() == MouseEvent.MOUSE_PRESSED);

			// Get the anchor of the selection interval and update the
			// selection accordingly.
			int anchor = model.getAnchorSelectionIndex();

			// Control takes precedence over shift: with both down, only the clicked page is
			// toggled.
			if (e.isControlDown()) {
				if (model.isSelectedIndex(pageIndex)) {
					model.removeSelectionInterval(pageIndex, pageIndex);
				} else {
					model.addSelectionInterval(pageIndex, pageIndex);
				}
			} else if (e.isShiftDown() && (anchor != -1)) {
				model.setSelectionInterval(anchor, pageIndex);
			} else {
				model.setSelectionInterval(pageIndex, pageIndex);
			}
		}

		
	}



	// Illustrates how to do basic zooming in and out of a preview
	// page.
	class ZoomMouseHandler extends MouseInputAdapter
	{
		public void mouseClicked(MouseEvent e)
		{
			Point zoomPoint = e.getPoint();
			// The right button zooms out; every other button zooms in.
			if (SwingUtilities.isRightMouseButton(e)) {	
				printPreviewPane.zoomOut(zoomPoint);
			} else {
				printPreviewPane.zoomIn(zoomPoint);
			}
		}
	}



	// Illustrates how to do basic zooming in on a preview page.
	class ZoomInMouseHandler extends MouseInputAdapter
	{
		public void mouseClicked(MouseEvent e)
		{
			Point zoomPoint = e.getPoint();
			printPreviewPane.zoomIn(zoomPoint);	
		}
	}



	// Illustrates how to do basic zooming out on a preview page.
	class ZoomOutMouseHandler extends MouseInputAdapter
	{
		public void mouseClicked(MouseEvent e)
		{
			Point zoomPoint = e.getPoint();
			printPreviewPane.zoomOut(zoomPoint);	
		}
	}



	/** Listens for selection changes and repaints those components
	 * whose selection state has changed. */
	public class SelectionHandler implements ListSelectionListener
	{
		public void valueChanged(ListSelectionEvent e)
		{
			int firstIndex = e.getFirstIndex();
			int lastIndex = Math.min(e.getLastIndex(), printPreviewPane.getComponentCount() - 1);

			RepaintManager repaintManager =
				RepaintManager.currentManager(printPreviewPane);

			// Event indexes are used directly as child component indexes, so the pane's children
			// must be the page components in page order.
			for (int i = firstIndex; i <= lastIndex; ++i) {
				Component c = printPreviewPane.getComponent(i);
				int x = c.getX();
				int y = c.getY();
				int width = c.getWidth();
				int height = c.getHeight();
				repaintManager.addDirtyRegion(printPreviewPane, x, y, width, height);
			}

			// Paints the dirty regions right away instead of waiting for a later repaint pass.
			repaintManager.paintDirtyRegions();
		}
	}



	class PropertyHandler implements PropertyChangeListener
	{
		public void propertyChange(PropertyChangeEvent e)
		{
			String propertyName = e.getPropertyName();
			Object oldValue = e.getOldValue();
			Object newValue = e.getNewValue();

			if ("mode".equals(propertyName)) {
				// Swap out the current mouse listener for a listener
				// that is appropriate for the new mode of this print
				// preview pane, and register that new listener.
				printPreviewPane.removeMouseListener(mouseInputListener);
				printPreviewPane.removeMouseMotionListener(mouseInputListener);

				assert newValue != null;
				installMouseListeners();

			} else if ("layout".equals(propertyName)) {
				printPreviewPane.revalidate();
				printPreviewPane.repaint();

			} else if ("pageable".equals(propertyName)) {
				printPreviewPane.revalidate();
				printPreviewPane.repaint();

				// Clear any page selection.
				ListSelectionModel pageSelectionModel =
					printPreviewPane.getPageSelectionModel();
				if (pageSelectionModel != null) {
					// Indexes from the old pageable may not exist in the new one, so the selection
					// is cleared.
					pageSelectionModel.clearSelection();
				}

				// Install the correct cursor on all of the page
				// components of this pane.
				Cursor cursor;
				// Must use the same mode-to-cursor mapping as installMouseListeners, so new page
				// components get the cursor for the current mode.
				switch (printPreviewPane.getMode()) {
				case JPrintPreviewPane.SELECTION_MODE:
					cursor = createSelectionCursor();
					break;
				case JPrintPreviewPane.ZOOM_MODE:
					cursor = createZoomCursor();
					break;
				case JPrintPreviewPane.ZOOM_IN_MODE:
					cursor = createZoomInCursor();
					break;
				case JPrintPreviewPane.ZOOM_OUT_MODE:
					cursor = createZoomOutCursor();
					break;
				default:
					throw new AssertionError("Unrecognized print preview pane mode.");
				}
				installPageCursor(cursor);

			} else if ("selectionForeground".equals(propertyName)) {
				printPreviewPane.repaint();

			} else if ("selectionBackground".equals(propertyName)) {
				printPreviewPane.repaint();

			} else if ("marginsAreShown".equals(propertyName)) {
				printPreviewPane.repaint();

			} else if ("pageNumberRenderer".equals(propertyName)) {
				printPreviewPane.revalidate();
				printPreviewPane.repaint();

			} else if ("pageNumbersAreShown".equals(propertyName)) {
				printPreviewPane.revalidate();
				printPreviewPane.repaint();

			} else if ("selectionModel".equals(propertyName)) {
				ListSelectionModel m = (ListSelectionModel) oldValue;
				if (m != null) {
					// The listener moves from the old model to the new one, so only the current
					// model triggers repaints.
					m.removeListSelectionListener(selectionListener);
				}
				m = (ListSelectionModel) newValue;
				if (m != null) {
					m.addListSelectionListener(selectionListener);
				}
				printPreviewPane.repaint();

			} else if ("pageSelectionAllowed".equals(propertyName)) {
				// Repaint the pane to update the selection
				// visualization.
				printPreviewPane.repaint();

			} else if ("componentOrientation".equals(propertyName)) {
				ComponentOrientation o = (ComponentOrientation) newValue;
				// Passes the new orientation down to the child components.
				printPreviewPane.applyComponentOrientation(o);

			} else if ("locale".equals(propertyName)) {
				printPreviewPane.revalidate();
				printPreviewPane.repaint();
			}

		}
	}


}
