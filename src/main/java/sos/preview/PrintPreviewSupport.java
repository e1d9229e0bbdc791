/*
 * Builds Swing toolbars, actions, a page-number field and a zoom combo box around a
 * JPrintPreviewPane, and keeps them in step with that pane. Each control is made on first request
 * by a get method that caches it in a field and calls a protected create method. For actions, the
 * create method goes through createAction, which uses reflection to build a named inner Action
 * class and fill in its name, icon, tooltip and mnemonic from matching getters that read UIManager
 * defaults. A listener registered in the constructor reacts to the pane's scale, mode, pageable
 * and layout changes. The page actions, the page field and setCurrentPageIndex share
 * currentPageIndex to set enabled states and to call centerPage. The static createNavigationPanel
 * and createZoomPanel methods put together a ready-made panel from a new pane, a helper of this
 * class and a toolbar.
 */
package sos.preview;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.PrinterException;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ComboBoxEditor;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.text.NumberFormatter;

/**
  * Helper class that creates and manages components related to a
  * {@link sos.preview.JPrintPreviewPane JPrintPreviewPane}.
  */
public class PrintPreviewSupport {

    /**
     * These are the values for the zoomFlavor argument of createZoomPanel. ZOOM adds no zoom
     * buttons and puts the pane into ZOOM_MODE. ZOOM_IN_OUT adds plain zoom-in and zoom-out
     * buttons. ZOOM_IN_OUT_TOGGLE adds two grouped toggles with zoom-in already on. ZOOM_TOGGLE
     * adds one toggle. Any other value makes createZoomPanel throw IllegalArgumentException.
     */
    public static final int ZOOM = 0;
    public static final int ZOOM_IN_OUT = 1;
    public static final int ZOOM_IN_OUT_TOGGLE = 2;
    public static final int ZOOM_TOGGLE = 3;

    /**
     * A single percent format shared by every instance, and handed to ZoomLayoutFormat in each
     * zoom combo box. A percent format multiplies by 100, so a factor of 0.75 shows as 75% and 1.5
     * as 150%.
     */
    private static NumberFormat zoomFormat = NumberFormat.getPercentInstance();

    // load the localized texts into UIDefaults
    static {
	// The cast is guarded, so the fraction digits are only set to zero when the format really is a
	// DecimalFormat.
	if (zoomFormat instanceof DecimalFormat) {
	    ((DecimalFormat) zoomFormat).setMaximumFractionDigits(0);
	}
        // The texts go into UIDefaults because every text and mnemonic getter reads them through
        // UIManager.getString in lookupResource.
        UIDefaults defaults = UIManager.getDefaults();
        try {
            // register the bundle by name if the system class loader can see it,
            // otherwise copy its entries one by one
            ResourceBundle.getBundle("sos.preview.PrintPreview",
                                     Locale.getDefault(),
                                     ClassLoader.getSystemClassLoader());
            // The bundle loaded just above is thrown away. That call only checks that the system
            // class loader can find it: a MissingResourceException sends control to the catch
            // block instead.
            defaults.addResourceBundle("sos.preview.PrintPreview");
        }
        catch (Exception e) {
            // The fallback uses the class loader that loaded JPrintPreviewPane. If the bundle is
            // missing there as well, this getBundle throws from the static initializer, so the
            // class fails to initialize.
            ResourceBundle bundle =
                ResourceBundle.getBundle("sos.preview.PrintPreview",
                                         Locale.getDefault(),
                                         JPrintPreviewPane.class.getClassLoader());
            for (Enumeration en = bundle.getKeys(); en.hasMoreElements();) {
                String key = (String) en.nextElement();
                // getKeys also lists keys that come from parent bundles, so the locale-specific
                // entries and the inherited default entries both end up in UIDefaults.
                defaults.put(key, bundle.getObject(key));
            }
        }
    }

    /**
     * Only stores the pane and the icon-size flag, then registers the listener. No control is
     * built here. Each control appears later through its get method, which is why the listener
     * checks every field for null before using it.
     */
    public PrintPreviewSupport(JPrintPreviewPane previewPane,
                               boolean useLargeIcons) {
        this.printPreviewPane = previewPane;
        this.large = useLargeIcons;

        // Reacts to four property names, "scale", "mode", "pageable" and "layout". Any other
        // property change is ignored.
        printPreviewPane.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                String prop = e.getPropertyName();
                // Scale changes only matter once an editable zoom combo box exists. Selecting the
                // pane's current layout makes the editor text show the new zoom.
                if ("scale".equals(prop)) {
                    if (zoomComboBox == null || !zoomComboBox.isEditable()) {
                        return;
                    }
                    LayoutManager l = printPreviewPane.getLayout();
                    // When this layout differs from the current selection, the combo box fires its
                    // item listener, which sets this same layout back on the pane.
                    zoomComboBox.setSelectedItem(l);
                }
                else if ("mode".equals(prop)) {
                    // Both values are cast to Integer, so the pane must fire "mode" changes with
                    // Integer old and new values.
                    int oldMode = ((Integer) e.getOldValue()).intValue();
                    int newMode = ((Integer) e.getNewValue()).intValue();
                    // The old mode's button is cleared before the new mode's button is set. The
                    // pairing is: ZOOM_MODE with the zoom toggle, ZOOM_IN_MODE with the zoom-in
                    // toggle, and ZOOM_OUT_MODE with the zoom-out toggle. SELECTION_MODE has no
                    // button. This matches the modes the toggle actions set.
                    switch (oldMode) {
                    case JPrintPreviewPane.SELECTION_MODE:
                        break;
                    case JPrintPreviewPane.ZOOM_MODE:
                        if (zoomToggleButton != null) {
                            zoomToggleButton.setSelected(false);
                        }
                        break;
                    case JPrintPreviewPane.ZOOM_IN_MODE:
                        if (zoomInToggleButton != null) {
                            zoomInToggleButton.setSelected(false);
                        }
                        break;
                    case JPrintPreviewPane.ZOOM_OUT_MODE:
                        if (zoomOutToggleButton != null) {
                            zoomOutToggleButton.setSelected(false);
                        }
                        break;
                    // Only the four mode constants of JPrintPreviewPane are expected. Any other
                    // value in the event is treated as a programming error.
                    default:
                        throw new AssertionError("Unrecognized print preview mode: " + oldMode);
                    }
                    switch (newMode) {
                    case JPrintPreviewPane.SELECTION_MODE:
                        break;
                    case JPrintPreviewPane.ZOOM_MODE:
                        if (zoomToggleButton != null) {
                            zoomToggleButton.setSelected(true);
                        }
                        break;
                    case JPrintPreviewPane.ZOOM_IN_MODE:
                        if (zoomInToggleButton != null) {
                            zoomInToggleButton.setSelected(true);
                        }
                        break;
                    case JPrintPreviewPane.ZOOM_OUT_MODE:
                        if (zoomOutToggleButton != null) {
                            zoomOutToggleButton.setSelected(true);
                        }
                        break;
                    default:
                        throw new AssertionError("Unrecognized print preview mode: " + newMode);
                    }
                }
                else if ("pageable".equals(prop)) {
                    // The new value must be a Pageable. Its page count drives both the clamping of
                    // the index and the page field's upper limit.
                    Pageable newPageable = (Pageable) e.getNewValue();
                    int numPages = newPageable.getNumberOfPages();
                    // The current page stays where it is, or moves to the new last page when it no
                    // longer exists, for example index 4 when the new pageable has 3 pages. The
                    // actions and the page field follow the new page count.
                    setCurrentPageIndex(Math.min(currentPageIndex, numPages - 1));
                    // The formatter is only non-null once the page field has been made. Raising or
                    // lowering its maximum makes typed page numbers past the new last page fail
                    // isEditValid.
                    if (formatter != null) {
                        formatter.setMaximum(new Integer(numPages));
                    }
                }
                else if ("layout".equals(prop)) {
                    // Unlike the scale branch, this one updates the combo box whether or not it is
                    // editable.
                    if (zoomComboBox == null) {
                        return;
                    }
                    Object newLayout = e.getNewValue();
                    // As with scale changes, a selection that differs from the current one goes
                    // back through the item listener and sets the layout on the pane again.
                    zoomComboBox.setSelectedItem(newLayout);

                }
            }
        });
    }

    // helper method for the panel factory methods
    private void addPrintButton(JToolBar toolbar, boolean printSingle) {
        // When printSingle is true, the button's action calls the pane's print(). Otherwise the
        // button's action calls printAll() and then runs the close action, if one was registered.
        toolbar.add(printSingle ? getPrintButton() : getPrintAllButton());
    }

    /**
     * Turns a base name into a complete Action by naming convention. For example, "ZoomIn" loads
     * PrintPreviewSupport$ZoomInAction and then calls getZoomInText, getZoomInIcon,
     * getZoomInToolTip and getZoomInMnemonic. A new action needs an inner class and all four
     * getters with exactly matching names; otherwise the lookup fails with an AssertionError.
     */
    private Action createAction(String baseName) {
        try {
            Class actionClass =
                Class.forName("sos.preview.PrintPreviewSupport$" +
                              baseName + "Action");
            Constructor ctor =
                actionClass.getDeclaredConstructor(PrintPreviewSupport.class);
            Action a = (Action) ctor.newInstance(this);
            String methodName = "get" + baseName + "Text";
            Method m =
                PrintPreviewSupport.class.getDeclaredMethod(methodName,
                                                            null);
            // Methods found on PrintPreviewSupport are still invoked on this with normal dynamic
            // dispatch. A subclass that overrides, say, getPrintText therefore changes the label.
            a.putValue(Action.NAME, m.invoke(this, (Object[]) null));
            methodName = "get" + baseName + "Icon";
            m = PrintPreviewSupport.class.getDeclaredMethod(methodName,
                                                            null);
            a.putValue(Action.SMALL_ICON, m.invoke(this, (Object[]) null));
            methodName = "get" + baseName + "ToolTip";
            m = PrintPreviewSupport.class.getDeclaredMethod(methodName,
                                                            null);
            // The tooltip getters return String, so this cast holds for every getter this method
            // calls.
            a.putValue(Action.SHORT_DESCRIPTION, (String) m.invoke(this, (Object[]) null));
            methodName = "get" + baseName + "Mnemonic";
            m = PrintPreviewSupport.class.getDeclaredMethod(methodName,
                                                            null);
            // The mnemonic getters return int, which Method.invoke boxes as an Integer.
            a.putValue(Action.MNEMONIC_KEY,
                       m.invoke(this, (Object[]) null));
            return a;
        }
        catch (ClassNotFoundException e) {
            // A missing class, constructor or method means a base name and the member names no
            // longer match. That is reported as an AssertionError rather than as a checked
            // exception.
            throw new AssertionError(e);
        }
        catch (InstantiationException e) {
            throw new AssertionError(e);
        }
        catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
        catch (NoSuchMethodException e) {
            throw new AssertionError(e);
        }
        catch (InvocationTargetException e) {
            // An exception thrown inside the constructor or a getter reaches the caller as its
            // original cause, not wrapped in InvocationTargetException.
            throw (RuntimeException) e.getCause();
        }
    }

    /**
     * Every button getter builds its button here, so a subclass can override this one method to
     * supply a different button type or style.
     */
    protected JButton createButton(Action a) {
        return new JButton(a);
    }

    /**
     * Starts disabled because currentPageIndex starts at 0, which is already the first page.
     */
    protected Action createFirstPageAction() {
        Action firstPageAction = createAction("FirstPage");
        firstPageAction.setEnabled(false);
        return firstPageAction;
    }

    protected Action createLastPageAction() {
        Action lastPageAction = createAction("LastPage");
        // The page count is read once, at creation. With one page, index 0 is also the last page,
        // so there is nowhere forward to go. Later changes go through setCurrentPageIndex.
        if (printPreviewPane.getPageable().getNumberOfPages() <= 1) {
            lastPageAction.setEnabled(false);
        }
        return lastPageAction;
    }

    protected Action createNextPageAction() {
        Action nextPageAction = createAction("NextPage");
        if (printPreviewPane.getPageable().getNumberOfPages() <= 1) {
            nextPageAction.setEnabled(false);
        }
        return nextPageAction;
    }

    /**
     * Builds an integer field limited to the range 1 through the page count. With a 5-page
     * pageable, 6 and 0 both fail validation. The formatter is kept in a field so that a pageable
     * change can update the maximum. The field starts at 1, which matches index 0.
     */
    protected JFormattedTextField createPageField() {
        Pageable pageable = printPreviewPane.getPageable();
        NumberFormat numberFormat = NumberFormat.getIntegerInstance();
        formatter = new NumberFormatter(numberFormat);
        formatter.setMinimum(new Integer(1));
        formatter.setMaximum(new Integer(pageable.getNumberOfPages()));
        final JFormattedTextField pageField =
            new JFormattedTextField(formatter);
	pageField.setHorizontalAlignment(SwingConstants.CENTER);
        pageField.setValue(new Integer(1));
	pageField.setColumns(4);
	// Pins the maximum to the four-column preferred size, so the toolbar's layout cannot stretch
	// the field across the free space.
	pageField.setMaximumSize(pageField.getPreferredSize());
        pageField.addFocusListener(new FocusAdapter() {
	    public void focusGained(FocusEvent e) {
		// The select-all is deferred so it runs after the field's own focus handling, which could
		// otherwise reset the selection.
		SwingUtilities.invokeLater(new Runnable() {
		    public void run() {
			pageField.selectAll();
		    }
		});
	    }
	});
        // Binding Enter to "check" replaces the field's normal Enter handling. Invalid text beeps
        // and is selected for retyping instead of being reverted; valid text is committed.
        pageField.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,
							   0), "check");
        pageField.getActionMap().put("check",
				     new AbstractAction() {
        	    public void actionPerformed(ActionEvent e) {
        		if (!pageField.isEditValid()) {
			    // Bell
            		    UIManager.getLookAndFeel( ).provideErrorFeedback(pageField);
			    pageField.selectAll();
            		}
            		else {
		    	    try {
		    		// A successful commit fires the "value" property change handled below. The
		    		// ParseException is ignored here because the text was just checked as valid.
		    		pageField.commitEdit();
		    	    }
		    	    catch (ParseException exc) {
		    	    }
		    	}
            	    }
            });
        // Converts the 1-based number shown in the field to a 0-based index. Example:
        // NextPageAction at index 1 calls setCurrentPageIndex(2), which sets the value to 3. That
        // fires this listener, which calls setCurrentPageIndex(2) again; the value is unchanged,
        // so no further event fires. The listener then centers page 2, and the action centers it
        // once more.
        pageField.addPropertyChangeListener("value", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                int newPageIndex = ((Number) e.getNewValue()).intValue() - 1;
                setCurrentPageIndex(newPageIndex);
                printPreviewPane.centerPage(currentPageIndex);
            }
        });
	pageField.setToolTipText(getPageFieldToolTip());
        return pageField;
    }

    /**
     * The factory is stored for PageSetupAction to rebuild the pageable with. Only the first call
     * through getPageSetupAction reaches here, so the first factory given is the one kept.
     */
    protected Action createPageSetupAction(PageableFactory pf) {
        pageableFactory = pf;
        return createAction("PageSetup");
    }

    /**
     * Asks the factory for a pageable built on a new default PageFormat. It passes the factory
     * along so the toolbar gets a Page Setup button. A null factory fails here with
     * NullPointerException.
     */
    public static JPanel
    createNavigationPanel(PageableFactory pf, boolean printSingle,
			  Action closeAction, boolean useLargeIcons)
        throws NullPointerException {

        PageFormat pageFormat = new PageFormat();
	Pageable pageable = pf.createPageable(pageFormat);
        return createNavigationPanel(printSingle, pageable, pf, closeAction,
				     useLargeIcons);
    }

    /**
     * Passes a null factory, so this panel has no Page Setup button.
     */
    public static JPanel
        createNavigationPanel(Pageable pageable, boolean printSingle,
                              Action closeAction, boolean useLargeIcons) {
        return createNavigationPanel(printSingle, pageable, null, closeAction,
				     useLargeIcons);
    }

    /**
     * Shows one page at a time: the matrix layout is 1 by 1, page numbers and page selection are
     * off, and the scroll pane never shows scrollbars. The page buttons and the page field are the
     * only way to move. Toolbar order: print, optional page setup, first, previous, page field,
     * next, last, optional close.
     */
    private static JPanel
        createNavigationPanel(boolean printSingle, Pageable pageable,
			      PageableFactory pf, Action closeAction,
			      boolean useLargeIcons) {

        JPanel p = new JPanel(new BorderLayout());
        JPrintPreviewPane pp = new JPrintPreviewPane(pageable);
        pp.setLayout(pp.getUI().createMatrixLayout(pp, 1, 1));
        pp.setPageNumbersAreShown(false);
        pp.setPageSelectionAllowed(false);
        // The helper is not kept by the caller. It stays alive through the listeners and actions
        // that refer to it from the pane and the toolbar.
        PrintPreviewSupport ps = new PrintPreviewSupport(pp, useLargeIcons);

        JToolBar tb = new JToolBar();
        ps.addPrintButton(tb, printSingle);
        tb.addSeparator();
	if (pf != null) {
	    tb.add(ps.getPageSetupButton(pf));
	    tb.addSeparator();
	}
        JButton b = ps.getFirstPageButton();
        // Clearing the button text leaves only the icon. The action keeps its name, tooltip and
        // mnemonic, so other buttons that share the action still show text.
        b.setText("");
        tb.add(b);
        b = ps.getPreviousPageButton();
        b.setText("");
        tb.add(b);
        tb.addSeparator();
        tb.add(ps.getPageField());
        tb.addSeparator();
        b = ps.getNextPageButton();
        b.setText("");
        tb.add(b);
        b = ps.getLastPageButton();
        b.setText("");
        tb.add(b);
        if (closeAction != null) {
            tb.addSeparator();
            tb.add(ps.getCloseButton(closeAction));
        }
        p.add(tb, BorderLayout.PAGE_START);
        p.add(new JScrollPane(pp, JScrollPane.VERTICAL_SCROLLBAR_NEVER,
                              JScrollPane.HORIZONTAL_SCROLLBAR_NEVER),
              BorderLayout.CENTER);
        return p;
    }

    protected Action createPreviousPageAction() {
        Action previousPageAction = createAction("PreviousPage");
        previousPageAction.setEnabled(false);
        return previousPageAction;
    }

    protected Action createPrintAction() {
        return createAction("Print");
    }

    protected Action createPrintAllAction() {
        return createAction("PrintAll");
    }

    protected JToggleButton createToggleButton(Action a) {
        return new JToggleButton(a);
    }

    /**
     * Same pattern as the navigation factory, but this one builds the zoom panel. A null factory
     * fails with NullPointerException before zoomFlavor is checked.
     */
    public static JPanel
        createZoomPanel(PageableFactory pf, boolean printSingle,
                        int zoomFlavor, Action closeAction,
                        boolean useLargeIcons)
        throws IllegalArgumentException, NullPointerException {

        PageFormat pageFormat = new PageFormat();
	Pageable pageable = pf.createPageable(pageFormat);
        return createZoomPanel(printSingle, pageable, pf, closeAction,
			       useLargeIcons, zoomFlavor);
    }

    public static JPanel
        createZoomPanel(Pageable pageable, boolean printSingle,
                        int zoomFlavor, Action closeAction,
                        boolean useLargeIcons)
        throws IllegalArgumentException, NullPointerException {
        // Passes a null factory, so this panel has no Page Setup button.
        return createZoomPanel(printSingle, pageable, null, closeAction,
			       useLargeIcons, zoomFlavor);
    }
    /**
     * Unlike the navigation panel, this keeps the pane's page numbers and page selection and uses
     * a scroll pane with default scrollbars. The 1-by-1 matrix layout is only the starting view;
     * the combo box can replace it.
     */
    private static JPanel
        createZoomPanel(boolean printSingle, Pageable pageable,
			PageableFactory pf, Action closeAction,
                        boolean useLargeIcons, int zoomFlavor) {

        JPanel p = new JPanel(new BorderLayout( ));
        JPrintPreviewPane pp = new JPrintPreviewPane(pageable);
        pp.setLayout(pp.getUI().createMatrixLayout(pp, 1, 1));
        // The helper is created before any zoom controls, so its listener is in place when the
        // ZOOM case or doClick changes the pane's mode.
        PrintPreviewSupport ps = new PrintPreviewSupport(pp, useLargeIcons);

        JToolBar tb = new JToolBar( );
        ps.addPrintButton(tb, printSingle);
        tb.addSeparator();
	if (pf != null) {
	    tb.add(ps.getPageSetupButton(pf));
	    tb.addSeparator();
	}
        // Each flavor adds its own zoom controls; ZOOM adds no zoom buttons and instead puts the
        // pane into ZOOM_MODE. An unknown flavor throws IllegalArgumentException before the
        // panel is returned.
        switch (zoomFlavor) {
        case ZOOM:
            pp.setMode(JPrintPreviewPane.ZOOM_MODE);
            break;
        case ZOOM_IN_OUT: {
            JButton b = ps.getZoomInButton();
            b.setText("");
            tb.add(b);
            b = ps.getZoomOutButton();
            b.setText("");
            tb.add(b);
            tb.addSeparator();
            break;
        }
        case ZOOM_IN_OUT_TOGGLE: {
            JToggleButton t = ps.getZoomInToggleButton();
            t.setText("");
            // doClick selects the zoom-in toggle and runs its action, so the pane starts in
            // ZOOM_IN_MODE.
            t.doClick();
            tb.add(t);
            t = ps.getZoomOutToggleButton();
            t.setText("");
            tb.add(t);
            tb.addSeparator();
            break;
        }
        case ZOOM_TOGGLE: {
            JToggleButton b = ps.getZoomToggleButton();
            b.setText("");
            tb.add(b);
            tb.addSeparator();
            break;
        }
        default:
            throw new IllegalArgumentException("Invalid zoomFlavor " + zoomFlavor);
        }
        // Always editable and including the special layouts. Once the combo box exists and is
        // editable, scale changes from the zoom buttons are shown in its editor.
        tb.add(ps.getZoomComboBox(true, true));
        if (closeAction != null) {
            tb.addSeparator();
            tb.add(ps.getCloseButton(closeAction));
        }
        p.add(tb, BorderLayout.PAGE_START);
        p.add(new JScrollPane(pp), BorderLayout.CENTER);
        return p;
    }

    /**
     * The format map is a LinkedHashMap keyed by layout class, and its insertion order matters.
     * The renderer and formatter look formats up by the value's exact class. The formatter also
     * tries the formats in this order (zoom, matrix, fit, fit-all) when parsing typed text.
     */
    protected JComboBox createZoomComboBox(boolean isEditable,
                                           boolean includeSpecial) {
        JComboBox ret = new JComboBox(new SeparatorComboBoxModel());
        ret.setEditable(isEditable);

        ret.setToolTipText(getZoomComboBoxToolTipText());

        Map formatMap = new LinkedHashMap( );
        formatMap.put(ZoomLayout.class,
                      new ZoomLayoutFormat(zoomFormat));
        formatMap.put(MatrixLayout.class,
                      MatrixLayoutFormat.getInstance());
        formatMap.put(FitLayout.class,
                      FitLayoutFormat.getInstance());
        formatMap.put(FitAllLayout.class,
                      FitAllLayoutFormat.getInstance());

        // The renderer and the editor's formatter share one map, so a layout is shown the same way
        // in the list and in the editor.
        LayoutCellRenderer lcr = new LayoutCellRenderer(formatMap);
        ret.setRenderer(new SeparatorListCellRenderer(lcr));

        ZoomFormatter format = new ZoomFormatter(formatMap);
        ret.setEditor(new ZoomComboBoxEditor(format));

        // Same deferred select-all as the page field, so focusing the editor selects its whole
        // text for retyping.
        ret.getEditor(  ).getEditorComponent( ).addFocusListener(new FocusAdapter( ) {
            public void focusGained(FocusEvent e) {
                SwingUtilities.invokeLater(new Runnable( ) {
                    public void run( ) {
                        ret.getEditor( ).selectAll( );
                    }
                });
            }
        });

        // The seven fixed zoom factors come first. When includeSpecial is true, a separator item
        // and the four special layouts follow them.
        for (Iterator i = getZoomLayouts( ).iterator( ); i.hasNext( ); ) {
            Object o = i.next( );
            ret.addItem(o);
        }
        if (includeSpecial) {
            ret.addItem(SeparatorListCellRenderer.SEPARATOR);
            for (Iterator i = getSpecialLayouts( ).iterator( ); i.hasNext( ); ) {
                ret.addItem(i.next( ));
            }
        }

        // Only SELECTED events change the layout. The DESELECTED event that comes with each change
        // is ignored, so one selection makes one setLayout call. Every item that reaches here is
        // cast to LayoutManager.
        ret.addItemListener(new ItemListener( ) {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange( ) == ItemEvent.SELECTED) {
                    LayoutManager lm = (LayoutManager) e.getItem( );
                    printPreviewPane.setLayout(lm);
                }
            }
        });

        // Pinning the maximum to the minimum size stops the toolbar from stretching the combo box.
        ret.setMaximumSize(ret.getMinimumSize( ));
        return ret;
    }

    protected Action createZoomInAction() {
        return createAction("ZoomIn");
    }

    protected Action createZoomInToggleAction() {
        return createAction("ZoomInToggle");
    }

    protected Action createZoomOutAction() {
        return createAction("ZoomOut");
    }

    protected Action createZoomOutToggleAction() {
        return createAction("ZoomOutToggle");
    }

    protected Action createZoomToggleAction() {
        return createAction("ZoomToggle");
    }

    /**
     * Fills in only the name, mnemonic and tooltip that the caller's action lacks, without
     * overwriting values it already has. It stores the action so PrintAllAction can run it after
     * printing. The first call decides the button; a later call with another action returns the
     * cached button unchanged.
     */
    public JButton getCloseButton(Action closeAction) {
        if (closeButton != null) {
            return closeButton;
        }
        if (closeAction.getValue(Action.NAME) == null) {
            closeAction.putValue(Action.NAME, getCloseText( ));
        }
        if (closeAction.getValue(Action.MNEMONIC_KEY) == null) {
            int mn = getCloseMnemonic( );
            closeAction.putValue(Action.MNEMONIC_KEY, new Integer(mn));
        }
        if (closeAction.getValue(Action.SHORT_DESCRIPTION) == null) {
            closeAction.putValue(Action.SHORT_DESCRIPTION, getCloseToolTip( ));
        }
        this.closeAction = closeAction;
        return closeButton = createButton(closeAction);
    }

    /**
     * The resource getters all read keys loaded into UIDefaults by the static initializer. A
     * missing key gives null text, and 0 from lookupMnemonic.
     */
    public int getCloseMnemonic( ) {
        return lookupMnemonic("JPrintPreviewPane.closeButtonMnemonic");
    }

    public String getCloseText( ) {
        return lookupResource("JPrintPreviewPane.closeButtonText");
    }

    public String getCloseToolTip( ) {
        return lookupResource("JPrintPreviewPane.closeButtonToolTipText");
    }

    /**
     * Each action getter caches on first call. setCurrentPageIndex only updates actions that
     * already exist, so an action made later gets its starting enabled state from its create
     * method instead.
     */
    public Action getFirstPageAction( ) {
        if (firstPageAction != null) {
            return firstPageAction;
        }
        return firstPageAction = createFirstPageAction( );
    }

    public JButton getFirstPageButton() {
        if (firstPageButton != null) {
            return firstPageButton;
        }
	return firstPageButton = createButton(getFirstPageAction( ));
    }

    /**
     * Picks the image from the default locale's reading direction. In a right-to-left locale,
     * "first page" shows the fast-forward image, and the last-page icon shows rewind.
     */
    public Icon getFirstPageIcon() {
	return loadOrientationDependentIcon("toolbarButtonGraphics/media/Rewind16.gif", "toolbarButtonGraphics/media/Rewind24.gif", "toolbarButtonGraphics/media/FastForward16.gif", "toolbarButtonGraphics/media/FastForward24.gif");
    }

    public int getFirstPageMnemonic() {
	return lookupMnemonic("JPrintPreviewPane.firstPageButtonMnemonic");
    }

    public String getFirstPageText() {
	return lookupResource("JPrintPreviewPane.firstPageButtonText");
    }

    public String getFirstPageToolTip() {
	return lookupResource("JPrintPreviewPane.firstPageButtonToolTipText");
    }

    /**
     * True selects the ...24.gif images and false the ...16.gif images, in both icon loaders.
     */
    public boolean getLargeIconsAreUsed( ) {
        return large;
    }

    public Action getLastPageAction( ) {
        if (lastPageAction != null) {
            return lastPageAction;
        }
        return lastPageAction = createLastPageAction( );
    }

    public JButton getLastPageButton() {
        if (lastPageButton != null) {
            return lastPageButton;
        }
	return lastPageButton = createButton(getLastPageAction( ));
    }

    public Icon getLastPageIcon() {
	return loadOrientationDependentIcon("toolbarButtonGraphics/media/FastForward16.gif", "toolbarButtonGraphics/media/FastForward24.gif", "toolbarButtonGraphics/media/Rewind16.gif", "toolbarButtonGraphics/media/Rewind24.gif");
    }

    public int getLastPageMnemonic() {
	return lookupMnemonic("JPrintPreviewPane.lastPageButtonMnemonic");
    }

    public String getLastPageText() {
	return lookupResource("JPrintPreviewPane.lastPageButtonText");
    }

    public String getLastPageToolTip() {
	return lookupResource("JPrintPreviewPane.lastPageButtonToolTipText");
    }

    public Action getNextPageAction( ) {
        if (nextPageAction != null) {
            return nextPageAction;
        }
        return nextPageAction = createNextPageAction( );
    }

    public JButton getNextPageButton() {
        if (nextPageButton != null) {
            return nextPageButton;
        }
	return nextPageButton = createButton(getNextPageAction( ));
    }

    public Icon getNextPageIcon() {
	return loadOrientationDependentIcon("toolbarButtonGraphics/media/StepForward16.gif", "toolbarButtonGraphics/media/StepForward24.gif", "toolbarButtonGraphics/media/StepBack16.gif", "toolbarButtonGraphics/media/StepBack24.gif");
    }

    public int getNextPageMnemonic() {
	return lookupMnemonic("JPrintPreviewPane.nextPageButtonMnemonic");
    }

    public String getNextPageText() {
	return lookupResource("JPrintPreviewPane.nextPageButtonText");
    }

    public String getNextPageToolTip() {
	return lookupResource("JPrintPreviewPane.nextPageButtonToolTipText");
    }

    /**
     * Null unless a factory came in through getPageSetupAction. PageSetupAction stops without
     * change in that case.
     */
    private PageableFactory getPageableFactory( ) {
        return pageableFactory;
    }

    public JFormattedTextField getPageField( ) {
	if (pageField != null) {
	    return pageField;
	}
	return pageField = createPageField( );
    }

    public String getPageFieldToolTip( ) {
	return lookupResource("JPrintPreviewPane.pageFieldToolTipText");
    }

    /**
     * The factory argument is only used on the first call, when the action is created.
     */
    public Action getPageSetupAction(PageableFactory pageableFactory) {
        if (pageSetupAction != null) {
            return pageSetupAction;
        }
        return pageSetupAction = createPageSetupAction(pageableFactory);
    }

    /**
     * Like the action it wraps, this button is cached, so pf only matters on the first call.
     */
    public JButton getPageSetupButton(PageableFactory pf) {
        if (pageSetupButton != null) {
            return pageSetupButton;
        }
	return pageSetupButton = createButton(getPageSetupAction(pf));
    }

    public Icon getPageSetupIcon() {
	return loadIcon("toolbarButtonGraphics/general/PageSetup16.gif", "toolbarButtonGraphics/general/PageSetup24.gif");
    }

    public int getPageSetupMnemonic() {
	return lookupMnemonic("JPrintPreviewPane.pageSetupButtonMnemonic");
    }

    public String getPageSetupText() {
	return lookupResource("JPrintPreviewPane.pageSetupButtonText");
    }

    public String getPageSetupToolTip() {
	return lookupResource("JPrintPreviewPane.pageSetupButtonToolTipText");
    }

    public Action getPreviousPageAction( ) {
        if (previousPageAction != null) {
            return previousPageAction;
        }
        return previousPageAction = createPreviousPageAction( );
    }

    public JButton getPreviousPageButton() {
        if (previousPageButton != null) {
            return previousPageButton;
        }
	return previousPageButton = createButton(getPreviousPageAction( ));
    }

    public Icon getPreviousPageIcon() {
	return loadOrientationDependentIcon("toolbarButtonGraphics/media/StepBack16.gif", "toolbarButtonGraphics/media/StepBack24.gif", "toolbarButtonGraphics/media/StepForward16.gif", "toolbarButtonGraphics/media/StepForward24.gif");
    }

    public int getPreviousPageMnemonic() {
	return lookupMnemonic("JPrintPreviewPane.previousPageButtonMnemonic");
    }

    public String getPreviousPageText() {
	return lookupResource("JPrintPreviewPane.previousPageButtonText");
    }

    public String getPreviousPageToolTip() {
	return lookupResource("JPrintPreviewPane.previousPageButtonToolTipText");
    }

    public JPrintPreviewPane getPrintPreviewPane( ) {
        return printPreviewPane;
    }

    public Action getPrintAction( ) {
        if (printAction != null) {
            return printAction;
        }
        return printAction = createPrintAction( );
    }

    public JButton getPrintButton() {
        if (printButton != null) {
            return printButton;
        }
	return printButton = createButton(getPrintAction( ));
    }

    public Action getPrintAllAction( ) {
        if (printAllAction != null) {
            return printAllAction;
        }
        return printAllAction = createPrintAllAction( );
    }

    public JButton getPrintAllButton() {
        if (printAllButton != null) {
            return printAllButton;
        }
	return printAllButton = createButton(getPrintAllAction( ));
    }

    public Icon getPrintAllIcon() {
	return loadIcon("toolbarButtonGraphics/general/Print16.gif", "toolbarButtonGraphics/general/Print24.gif");
    }

    public int getPrintAllMnemonic() {
	return lookupMnemonic("JPrintPreviewPane.printAllButtonMnemonic");
    }

    public String getPrintAllText() {
	return lookupResource("JPrintPreviewPane.printAllButtonText");
    }

    public String getPrintAllToolTip( ) {
	return lookupResource("JPrintPreviewPane.printAllButtonToolTipText");
    }

    public Icon getPrintIcon() {
	return loadIcon("toolbarButtonGraphics/general/Print16.gif", "toolbarButtonGraphics/general/Print24.gif");
    }

    public int getPrintMnemonic() {
	return lookupMnemonic("JPrintPreviewPane.printButtonMnemonic");
    }

    public String getPrintText() {
	return lookupResource("JPrintPreviewPane.printButtonText");
    }

    public String getPrintToolTip() {
	return lookupResource("JPrintPreviewPane.printButtonToolTipText");
    }

    /**
     * Builds four new layout objects from the pane's UI on each call: fit-all, fit, a 1-by-1
     * matrix and a 1-by-2 matrix. They appear below the separator in that order.
     */
    public List getSpecialLayouts( ) {
	List ret = new ArrayList(4);
        JPrintPreviewPane pp = getPrintPreviewPane( );
        PrintPreviewPaneUI ui = pp.getUI( );
	ret.add(ui.createFitAllLayout(pp));
	ret.add(ui.createFitLayout(pp));
	ret.add(ui.createMatrixLayout(pp, 1, 1));
	ret.add(ui.createMatrixLayout(pp, 1, 2));
	return ret;
    }

    /**
     * Both flags are only honored on the first call. Later calls return the cached combo box as it
     * was built.
     */
    public JComboBox getZoomComboBox(boolean isEditable,
				     boolean includeSpecial) {
	if (zoomComboBox != null) {
	    return zoomComboBox;
	}
	return zoomComboBox = createZoomComboBox(isEditable, includeSpecial);
    }

    public String getZoomComboBoxToolTipText( ) {
        return lookupResource("JPrintPreviewPane.zoomComboBoxToolTipText");
    }

    public Action getZoomInAction( ) {
        if (zoomInAction != null) {
            return zoomInAction;
        }
        return zoomInAction = createZoomInAction( );
    }

    public JButton getZoomInButton() {
        if (zoomInButton != null) {
            return zoomInButton;
        }
	return zoomInButton = createButton(getZoomInAction( ));
    }

    public Icon getZoomInIcon() {
	return loadIcon("toolbarButtonGraphics/general/ZoomIn16.gif", "toolbarButtonGraphics/general/ZoomIn24.gif");
    }

    public int getZoomInMnemonic() {
	return lookupMnemonic("JPrintPreviewPane.zoomInButtonMnemonic");
    }

    public String getZoomInText() {
	return lookupResource("JPrintPreviewPane.zoomInButtonText");
    }

    public String getZoomInToolTip() {
	return lookupResource("JPrintPreviewPane.zoomInButtonToolTipText");
    }

    public Action getZoomInToggleAction( ) {
        if (zoomInToggleAction != null) {
            return zoomInToggleAction;
        }
        return zoomInToggleAction = createZoomInToggleAction( );
    }

    /**
     * The zoom-in and zoom-out toggles share one ButtonGroup, made by whichever getter runs first.
     * That means at most one of the two can be selected. The single zoom toggle is not in the
     * group.
     */
    public JToggleButton getZoomInToggleButton() {
        if (zoomInToggleButton != null) {
            return zoomInToggleButton;
        }
	zoomInToggleButton = createToggleButton(getZoomInToggleAction( ));
	if (zoomInOutToggleGroup == null) {
	    zoomInOutToggleGroup = new ButtonGroup( );
	}
	zoomInOutToggleGroup.add(zoomInToggleButton);
	return zoomInToggleButton;
    }

    public Icon getZoomInToggleIcon() {
	return loadIcon("toolbarButtonGraphics/general/ZoomIn16.gif", "toolbarButtonGraphics/general/ZoomIn24.gif");
    }

    public int getZoomInToggleMnemonic() {
	return lookupMnemonic("JPrintPreviewPane.zoomInToggleButtonMnemonic");
    }

    public String getZoomInToggleText() {
	return lookupResource("JPrintPreviewPane.zoomInToggleButtonText");
    }

    public String getZoomInToggleToolTip() {
	return lookupResource("JPrintPreviewPane.zoomInToggleButtonToolTipText");
    }

    /**
     * Seven factors in descending order. With the shared percent format they show from 400% down
     * to 25%, for example 0.75 as 75%.
     */
    public List getZoomLayouts( ) {
	List ret = new ArrayList(7);
        JPrintPreviewPane pp = getPrintPreviewPane( );
        PrintPreviewPaneUI ui = pp.getUI( );
	ret.add(ui.createZoomLayout(pp, 4.0));
	ret.add(ui.createZoomLayout(pp, 2.0));
	ret.add(ui.createZoomLayout(pp, 1.5));
	ret.add(ui.createZoomLayout(pp, 1.0));
	ret.add(ui.createZoomLayout(pp, 0.75));
	ret.add(ui.createZoomLayout(pp, 0.5));
	ret.add(ui.createZoomLayout(pp, 0.25));
	return ret;
    }

    public Action getZoomOutAction( ) {
        if (zoomOutAction != null) {
            return zoomOutAction;
        }
        return zoomOutAction = createZoomOutAction( );
    }

    public JButton getZoomOutButton() {
        if (zoomOutButton != null) {
            return zoomOutButton;
        }
	return zoomOutButton = createButton(getZoomOutAction( ));
    }

    public Icon getZoomOutIcon() {
	return loadIcon("toolbarButtonGraphics/general/ZoomOut16.gif", "toolbarButtonGraphics/general/ZoomOut24.gif");
    }

    public int getZoomOutMnemonic() {
	return lookupMnemonic("JPrintPreviewPane.zoomOutButtonMnemonic");
    }

    public String getZoomOutText() {
	return lookupResource("JPrintPreviewPane.zoomOutButtonText");
    }

    public String getZoomOutToolTip() {
	return lookupResource("JPrintPreviewPane.zoomOutButtonToolTipText");
    }

    public Action getZoomOutToggleAction() {
        if (zoomOutToggleAction != null) {
            return zoomOutToggleAction;
        }
        return zoomOutToggleAction = createZoomOutToggleAction( );
    }

    public JToggleButton getZoomOutToggleButton() {
        if (zoomOutToggleButton != null) {
            return zoomOutToggleButton;
        }
	zoomOutToggleButton = createToggleButton(getZoomOutToggleAction( ));
	if (zoomInOutToggleGroup == null) {
	    zoomInOutToggleGroup = new ButtonGroup( );
	}
	zoomInOutToggleGroup.add(zoomOutToggleButton);
	return zoomOutToggleButton;
    }

    public Icon getZoomOutToggleIcon() {
	return loadIcon("toolbarButtonGraphics/general/ZoomOut16.gif", "toolbarButtonGraphics/general/ZoomOut24.gif");
    }

    public int getZoomOutToggleMnemonic() {
	return lookupMnemonic("JPrintPreviewPane.zoomOutToggleButtonMnemonic");
    }

    public String getZoomOutToggleText() {
	return lookupResource("JPrintPreviewPane.zoomOutToggleButtonText");
    }

    public String getZoomOutToggleToolTip() {
	return lookupResource("JPrintPreviewPane.zoomOutToggleButtonToolTipText");
    }

    public Action getZoomToggleAction( ) {
        if (zoomToggleAction != null) {
            return zoomToggleAction;
        }
        return zoomToggleAction = createZoomToggleAction( );
    }

    public JToggleButton getZoomToggleButton() {
        if (zoomToggleButton != null) {
            return zoomToggleButton;
        }
	return zoomToggleButton = createToggleButton(getZoomToggleAction());
    }

    public Icon getZoomToggleIcon() {
	return loadIcon("toolbarButtonGraphics/general/Zoom16.gif", "toolbarButtonGraphics/general/Zoom24.gif");
    }

    public int getZoomToggleMnemonic() {
	return lookupMnemonic("JPrintPreviewPane.zoomToggleButtonMnemonic");
    }

    public String getZoomToggleText() {
	return lookupResource("JPrintPreviewPane.zoomToggleButtonText");
    }

    public String getZoomToggleToolTip() {
	return lookupResource("JPrintPreviewPane.zoomToggleButtonToolTipText");
    }

    /**
     * Shows the exception's localized message in a modal error dialog over the pane. The dialog
     * title comes from the UIDefaults resources.
     */
    protected void handlePrinterException(PrinterException pe) {
        JOptionPane.showMessageDialog(getPrintPreviewPane( ),
				      pe.getLocalizedMessage( ),
				      lookupResource("JPrintPreviewPane." +
						     "printErrorDialogTitle"),
				      JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Chooses the small or large path from the flag given to the constructor and hands it to
     * Utility.loadIcon along with this.
     */
    private Icon loadIcon(String smallIcon, String bigIcon) {
	return Utility.loadIcon(this, getLargeIconsAreUsed( ) ? bigIcon: smallIcon);
    }

    private Icon loadOrientationDependentIcon(String smallIconLtr, String bigIconLtr, String smallIconRtl, String bigIconRtl) {
	// The direction comes from the default locale, not from the pane's component orientation. An
	// Arabic or Hebrew default locale therefore swaps the icons.
	boolean ltr = ComponentOrientation.getOrientation(Locale.getDefault( )).isLeftToRight( );
	String smallIcon = ltr ? smallIconLtr : smallIconRtl;
	String bigIcon = ltr ? bigIconLtr : bigIconRtl;
	return Utility.loadIcon(this, getLargeIconsAreUsed( ) ? bigIcon : smallIcon);
    }

    /**
     * The resource text must be a decimal key code. Text such as 42 gives 42, while a missing key
     * or text that is not a number gives 0.
     */
    private int lookupMnemonic(String key ) {
        String mnemonicString = lookupResource(key);
        int mnemonic = 0;
        if (mnemonicString != null) {
            try {
                mnemonic = Integer.parseInt(mnemonicString);
            }
            catch (NumberFormatException nfe) {
            }
        }
        return mnemonic;
    }

    private String lookupResource(String key) {
        return UIManager.getString(key);
    }

    /**
     * Stores the index without clamping, then recomputes the four page actions' enabled states.
     * Example: with 3 pages and index 2, first and previous are enabled, last and next are
     * disabled, and the field shows 3. It does not move the view; callers call centerPage
     * afterwards.
     */
    private void
        setCurrentPageIndex(int currentPageIndex) {
        this.currentPageIndex = currentPageIndex;
        Pageable pageable = printPreviewPane.getPageable();
        int lastPageIndex = pageable.getNumberOfPages() - 1;
        if (firstPageAction != null) {
            firstPageAction.setEnabled(currentPageIndex > 0);
        }
        if (previousPageAction != null) {
            previousPageAction.setEnabled(currentPageIndex > 0);
        }
        if (lastPageAction != null) {
            lastPageAction.setEnabled(currentPageIndex < lastPageIndex);
        }
        if (nextPageAction != null) {
            nextPageAction.setEnabled(currentPageIndex < lastPageIndex);
        }
	if (pageField != null) {
	    // the field shows page numbers counted from 1
	    pageField.setValue(new Integer(currentPageIndex + 1));
	}
    }

    /**
     * Returns early when already on the first page, in case the action is invoked while it should
     * be disabled.
     */
    protected class FirstPageAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
             if (PrintPreviewSupport.this.currentPageIndex <= 0) {
                return;
            }
            PrintPreviewSupport.this.setCurrentPageIndex(0);
            PrintPreviewSupport.this.printPreviewPane.centerPage(PrintPreviewSupport.this.currentPageIndex);
        }
    }

    protected class LastPageAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            // The page count is read live from the pane, so a new pageable is respected. With 4
            // pages this jumps to index 3.
            int pageCount = PrintPreviewSupport.this.printPreviewPane.getPageable().getNumberOfPages();
            if (PrintPreviewSupport.this.currentPageIndex >= pageCount - 1) {
                return;
            }
            PrintPreviewSupport.this.setCurrentPageIndex(pageCount - 1);
            PrintPreviewSupport.this.printPreviewPane.centerPage(PrintPreviewSupport.this.currentPageIndex);
        }
    }

    protected class NextPageAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            int pageCount = PrintPreviewSupport.this.printPreviewPane.getPageable().getNumberOfPages();
            // At the last index, for example index 2 of 3 pages, there is no next page, so nothing
            // changes.
            if (PrintPreviewSupport.this.currentPageIndex >= pageCount - 1) {
                return;
            }
            PrintPreviewSupport.this.setCurrentPageIndex(PrintPreviewSupport.this.currentPageIndex + 1);
            PrintPreviewSupport.this.printPreviewPane.centerPage(PrintPreviewSupport.this.currentPageIndex);
        }
    }

    /**
     * Opens page setup for the selected page, or for page 0 when no page is selected. It then asks
     * the stored factory for a pageable built on the chosen format and installs it. An empty
     * pageable, a null format or a missing factory each end the action with the pane unchanged.
     */
    protected class PageSetupAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            JPrintPreviewPane pp = getPrintPreviewPane( );
            Pageable pageable = pp.getPageable( );
            int numPages = pageable.getNumberOfPages( );
            if (numPages <= 0) {
                return;
            }
            int pageIndex = pp.getSelectedPageIndex( );
            if (pageIndex < 0) {
                pageIndex = 0;
            }
            PageFormat pageFormat = pp.pageSetup(pageIndex);
            if (pageFormat == null) {
                return;
            }
            PageableFactory pf = getPageableFactory( );
            if (pf == null) {
                return;
            }
            pageable = pf.createPageable(pageFormat);
	    pp.setPageable(pageable);
        }
    }

    protected class PreviousPageAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            // Index 0 has no previous page, so nothing changes; otherwise the index drops by one
            // and that page is centered.
            if (PrintPreviewSupport.this.currentPageIndex <= 0) {
                return;
            }
            PrintPreviewSupport.this.setCurrentPageIndex(PrintPreviewSupport.this.currentPageIndex - 1);
            PrintPreviewSupport.this.printPreviewPane.centerPage(PrintPreviewSupport.this.currentPageIndex);
        }
    }

    protected class PrintAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            try {
                // Prints through the pane. A PrinterException is shown in a dialog instead of
                // being thrown to the event thread.
                PrintPreviewSupport.this.printPreviewPane.print();
            }
            catch (PrinterException pe) {
                PrintPreviewSupport.this.handlePrinterException(pe);
            }
	}
    }

    protected class PrintAllAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            try {
                // The close action runs only after printAll returns normally; a PrinterException
                // skips it and shows the error dialog. The close action receives a null event.
                PrintPreviewSupport.this.printPreviewPane.printAll();
                if (closeAction != null) {
                    closeAction.actionPerformed(null);
                }
            }
            catch (PrinterException pe) {
                PrintPreviewSupport.this.handlePrinterException(pe);
            }
	}
    }

    protected class ZoomInAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            // Delegates straight to the pane. Any scale change it causes is shown in an editable
            // zoom combo box through the "scale" listener.
            PrintPreviewSupport.this.printPreviewPane.zoomIn();
	}
    }

    protected class ZoomInToggleAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
	    // The new mode comes from the source button's selection state after the click, so a source
	    // that is not a button is ignored.
	    Object o = e.getSource();
	    if (!(o instanceof AbstractButton)) {
		return;
	    }
            if (((AbstractButton) o).isSelected( )) {
                PrintPreviewSupport.this.printPreviewPane.setMode(JPrintPreviewPane.ZOOM_IN_MODE);
            }
            else {
                PrintPreviewSupport.this.printPreviewPane.setMode(JPrintPreviewPane.SELECTION_MODE);
            }
	}
    }

    protected class ZoomOutAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            // Delegates straight to the pane, like the zoom-in action.
            PrintPreviewSupport.this.printPreviewPane.zoomOut();
	}
    }

    protected class ZoomOutToggleAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
	    // Works like the zoom-in toggle, but selects ZOOM_OUT_MODE.
	    Object o = e.getSource();
	    if (!(o instanceof AbstractButton)) {
		return;
	    }
            if (((AbstractButton) o).isSelected( )) {
                PrintPreviewSupport.this.printPreviewPane.setMode(JPrintPreviewPane.ZOOM_OUT_MODE);
            }
            else {
                PrintPreviewSupport.this.printPreviewPane.setMode(JPrintPreviewPane.SELECTION_MODE);
            }
	}
    }

    protected class ZoomToggleAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
	    // This switches between ZOOM_MODE and SELECTION_MODE. Any other current mode switches to
	    // ZOOM_MODE.
	    if (PrintPreviewSupport.this.printPreviewPane.getMode( ) == JPrintPreviewPane.ZOOM_MODE) {
                // The mode listener then clears or sets the toggle button, so the button always
                // matches the pane's mode.
                PrintPreviewSupport.this.printPreviewPane.setMode(JPrintPreviewPane.SELECTION_MODE);
            }
            else {
                PrintPreviewSupport.this.printPreviewPane.setMode(JPrintPreviewPane.ZOOM_MODE);
            }
	}
    }

    // Renders each layout in the list with the format registered for its class
    class LayoutCellRenderer extends JLabel implements ListCellRenderer {
        /**
         * The same map instance the ZoomFormatter uses, keyed by exact layout class.
         */
        private Map formatMap;

        LayoutCellRenderer(Map formatMap) {
            this.formatMap = formatMap;
            setOpaque(true);
            setBorder(BorderFactory.createEmptyBorder(1, 4, 1, 4));
        }

        /**
         * Returns the same label every time, relabelled for each cell. The format is looked up by
         * the value's exact class, so a subclass of a registered layout falls back to
         * String.valueOf. Selection colors and font come from the list.
         */
        public Component getListCellRendererComponent(JList list, Object value,
                                                      int index,
                                                      boolean isSelected,
                                                      boolean cellHasFocus) {
            LayoutManager lm = (LayoutManager) value;
            Class c = lm.getClass( );
            Format f = (Format) formatMap.get(c);
            setText(f == null ? String.valueOf(value) : f.format(value));
            setFont(list.getFont( ));
            if (isSelected) {
                setBackground(list.getSelectionBackground( ));
                setForeground(list.getSelectionForeground( ));
            }
            else {
                setBackground(list.getBackground( ));
                setForeground(list.getForeground( ));
            }
            return this;
        }
    }

    /**
     * Turns editor text into a layout and back, using the shared format map.
     */
    class ZoomFormatter extends JFormattedTextField.AbstractFormatter {
        private Map formatMap;

        ZoomFormatter(Map formatMap) {
            this.formatMap = formatMap;
        }

        /**
         * Tries each format in map order, and the first non-null result wins. A ParseException
         * from one format just moves on to the next. When every format fails, ParseException is
         * thrown with offset 0, so isEditValid reports the text as invalid.
         */
        public Object stringToValue(String s) throws ParseException {
            for (Iterator i = formatMap.values( ).iterator( ); i.hasNext( ); ) {
                Format f = (Format) i.next( );
                try {
                    Object o = f.parseObject(s);
                    if (o == null) {
                        continue;
                    }
                    return o;
                }
                catch (ParseException pe) {
                }
            }
            throw new ParseException(s, 0);
        }

        /**
         * A null value shows as empty text. A value of an unregistered class shows its toString.
         */
        public String valueToString(Object o) throws ParseException {
            if (o == null) {
                return "";
            }
            Class c = o.getClass( );
            Format f = (Format) formatMap.get(c);
            return f == null ? String.valueOf(o) : f.format(o);
        }
    }

    /**
     * Uses a JFormattedTextField as the editor, so typed text must parse through ZoomFormatter
     * into a layout.
     */
    class ZoomComboBoxEditor implements ComboBoxEditor {
        private JFormattedTextField textField;

        ZoomComboBoxEditor(JFormattedTextField.AbstractFormatter formatter) {
            textField = new JFormattedTextField(formatter);
        }

        public void addActionListener(ActionListener l) {
            textField.addActionListener(l);
        }

        public Component getEditorComponent( ) {
            return textField;
        }

        /**
         * While the current text parses, returns the field's committed value; otherwise returns
         * null.
         */
        public Object getItem( ) {
            if (textField.isEditValid( )) {
                return textField.getValue( );
            }
            return null;
        }

        public void removeActionListener(ActionListener l) {
            textField.removeActionListener(l);
        }

        /**
         * Also requests focus, so the selected text is ready for typing.
         */
        public void selectAll( ) {
            textField.selectAll( );
            textField.requestFocus( );
        }

        /**
         * Setting the value formats it through the formatter, for example as a percentage for a
         * zoom layout.
         */
        public void setItem(Object o) {
            textField.setValue(o);
        }
    }

    /**
     * Called by the static panel builders with a new default PageFormat, and by PageSetupAction
     * with the format the user chose.
     */
    public interface PageableFactory {
        Pageable createPageable(PageFormat f);
    }

    /**
     * Set once in the constructor; it decides the icon size of every icon loaded afterwards.
     */
    private boolean large;
    /**
     * Set by getCloseButton, and read by PrintAllAction to close the preview after printing.
     */
    private Action closeAction;
    private JButton closeButton;
    /**
     * Each action and button pair stays null until its getter runs. The button wraps the cached
     * action, so enabling or disabling the action affects every button built on it.
     */
    private Action firstPageAction;
    private JButton firstPageButton;
    private Action lastPageAction;
    private JButton lastPageButton;
    private Action nextPageAction;
    private JButton nextPageButton;
    private PageableFactory pageableFactory;
    private Action pageSetupAction;
    private JButton pageSetupButton;
    private Action previousPageAction;
    private JButton previousPageButton;
    private JPrintPreviewPane printPreviewPane;
    private Action printAction;
    private JButton printButton;
    private Action printAllAction;
    private JButton printAllButton;
    private Action zoomInAction;
    private JButton zoomInButton;
    private Action zoomInToggleAction;
    private JToggleButton zoomInToggleButton;
    private Action zoomOutAction;
    private JButton zoomOutButton;
    private Action zoomOutToggleAction;
    private JToggleButton zoomOutToggleButton;
    private Action zoomToggleAction;
    private JToggleButton zoomToggleButton;
    /**
     * Made on demand by either zoom-in/out toggle getter. It holds only those two buttons.
     */
    private ButtonGroup zoomInOutToggleGroup;
    private JFormattedTextField pageField;
    /**
     * This is a 0-based page index. A pageable change moves it to the new last page when it would
     * lie past it.
     */
    private int currentPageIndex = 0;
    /**
     * The page field's formatter, null until the field exists. The pageable listener resets its
     * maximum.
     */
    private NumberFormatter formatter;
    /**
     * Null until getZoomComboBox runs. Until then the scale and layout listener branches return
     * early.
     */
    private JComboBox zoomComboBox;

}
