/*
 * Tests JPrintPreviewPane and its page components through real layouts in a scroll pane. Each test
 * builds a pane over a book of filled pages and lays it out with layOut. It then drives the pane
 * through its methods, synthetic mouse events or its accessible context, and checks page bounds,
 * scale, selection or painted pixels. Tests that change UIManager defaults restore the old values
 * in finally blocks so later panes are unaffected. The default PageFormat is letter size, which
 * gives the 612 and 792 point sizes in the expected widths and heights.
 */
package sos.preview;

import static org.junit.Assert.*;
import static sos.preview.Fixtures.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridLayout;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.accessibility.AccessibleContext;
import javax.accessibility.AccessibleSelection;
import javax.accessibility.AccessibleState;
import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

import org.junit.Test;

public class PreviewPaneTest {

    @Test
    public void previewPaneShowsAndPaintsEachPage() {
        JPrintPreviewPane pane = layOut(new JPrintPreviewPane(book(3)), 600, 800);
        // The pane holds one child component for each page of its pageable.
        assertEquals(3, pane.getComponentCount());
        JPrintPreviewPage page = (JPrintPreviewPage) pane.getPageComponent(0);
        assertEquals(0, page.getPageIndex());
        BufferedImage image = paint(page);
        Point c = centre(new Rectangle(page.getSize()));
        assertTrue("the page's printable is painted", isFill(image, c.x, c.y));
        // The point (3, 3) is near the corner, outside the imageable area that the printable
        // fills.
        assertFalse("the margins are blank", isFill(image, 3, 3));

        pane.setPageable(book(2));
        // Setting a new pageable rebuilds the children to match its page count.
        assertEquals(2, pane.getComponentCount());
    }

    @Test
    public void marginsAndPageNumberAreDrawnOutsideTheContent() {
        JPrintPreviewPane pane = layOut(new JPrintPreviewPane(book(2)), 600, 800);
        JPrintPreviewPage page = (JPrintPreviewPage) pane.getPageComponent(0);
        BufferedImage plain = paint(page);
        pane.setMarginsAreShown(true);
        BufferedImage margins = paint(page);
        int y = page.getHeight() / 2, left = 0;
        while (!isFill(plain, left, y)) left++;
        boolean line = false;
        for (int row = y / 2; row < y * 3 / 2; row++)
            for (int col = left - 2; col <= left + 2; col++)
                line |= margins.getRGB(col, row) != plain.getRGB(col, row);
        assertTrue("a margin line is drawn on the content's edge", line);
        // Three pixels inside the edge the content is still FILL, so the line does not cover it.
        assertTrue(isFill(margins, left + 3, y));

        // A layout that does not size pages to their format letterboxes them; the number stays below.
        pane.setLayout(new GridLayout(1, 2));
        // The grid gives each page a 240 x 680 cell, whose shape differs from the page's 612 x
        // 792, so the page sits letterboxed inside it.
        pane.setSize(480, 680);
        pane.doLayout();
        BufferedImage image = paint(page);
        int x = 0, bottom = image.getHeight() - 1;
        while (!isFill(image, x, image.getHeight() / 2)) x++;
        while ((image.getRGB(x, bottom) >>> 24) == 0) bottom--;
        boolean numberBelow = false;
        for (int row = bottom + 1; row < image.getHeight(); row++)
            for (int i = 0; i < image.getWidth(); i++)
                numberBelow |= (image.getRGB(i, row) >>> 24) != 0;
        assertTrue("the page number is drawn below the page", numberBelow);
    }

    @Test
    public void layoutsScaleThePagesToTheView() {
        JPrintPreviewPane pane = layOut(new JPrintPreviewPane(book(4)), 600, 400);
        PrintPreviewPaneUI ui = pane.getUI();

        // With two rows of two columns, page 3 sits right of and below page 0, and the whole grid
        // fits the 400-pixel height.
        pane.setLayout(ui.createMatrixLayout(pane, 2, 2));
        layOut(pane, 600, 400);
        Rectangle p0 = pane.getPageComponent(0).getBounds(), p3 = pane.getPageComponent(3).getBounds();
        assertTrue(p3.x > p0.getMaxX() && p3.y > p0.getMaxY());
        assertTrue(p3.getMaxY() <= 400);
        double matrixScale = pane.getScale();
        // Subtracting the fixed height leaves the paper's 792 points times the scale, within a
        // pixel of rounding.
        assertEquals(p0.height - page(pane).getFixedHeight(), 792 * matrixScale, 1);

        pane.setLayout(ui.createFitLayout(pane));
        layOut(pane, 600, 400);
        // Fitting one page to the width makes it 20 pixels narrower than the viewport, within 2
        // pixels, and gives a larger scale than the 2 x 2 matrix.
        assertEquals(pane.getParent().getWidth() - 20, pane.getPageComponent(0).getWidth(), 2);
        assertTrue(pane.getScale() > matrixScale);

        pane.setLayout(ui.createFitAllLayout(pane));
        layOut(pane, 600, 400);
        for (int i = 0; i < 4; i++)
            assertTrue(pane.getVisibleRect().contains(pane.getPageComponent(i).getBounds()));

        pane.setLayout(ui.createZoomLayout(pane, 0.5));
        layOut(pane, 600, 400);
        assertEquals(0.5, pane.getScale(), 0);
        // At scale 0.5 the width is 612 * 0.5 = 306 plus the fixed width.
        assertEquals(612 * 0.5 + page(pane).getFixedWidth(), pane.getPageComponent(0).getWidth(), 1);
    }

    private static JPrintPreviewPage page(JPrintPreviewPane pane) {
        return (JPrintPreviewPage) pane.getPageComponent(0);
    }

    @Test
    public void zoomStepsByTheZoomFunctionAndKeepsThePointInView() {
        JPrintPreviewPane pane = layOut(new JPrintPreviewPane(book(3)), 600, 800);
        double start = pane.getScale();
        assertTrue(pane.zoomIn());
        // The default zoom function steps the scale by a factor of 1.25.
        assertEquals(start * 1.25, pane.getScale(), 1e-9);
        LayoutManager zoomed = pane.getLayout();
        pane.zoomIn();
        pane.zoomOut();
        // Zooming in and back out must return the very same layout object, not an equal copy.
        assertSame("levels are cached", zoomed, pane.getLayout());

        pane.setZoomFunction(new DefaultZoomFunction(0.5));
        pane.zoomIn(2);
        // With a jump of 0.5, two steps in are expected to multiply the scale by 1.5 in total, on
        // top of the earlier 1.25.
        assertEquals(start * 1.25 * 1.5, pane.getScale(), 1e-9);
        // After zooming, the last page must still be at least partly in view.
        assertTrue(pane.getVisibleRect().intersects(pane.getPageComponent(2).getBounds()));

        Point onPage1 = centre(pane.getPageComponent(1));
        // zoom with a point sets the scale to exactly 2.0 and must keep page 1, which lies under
        // that point, in view.
        assertTrue(pane.zoom(2.0, onPage1));
        assertEquals(2.0, pane.getScale(), 0);
        assertTrue(pane.getVisibleRect().contains(centre(pane.getPageComponent(1))));
    }

    @Test
    public void selectionModeSelectsByClickCtrlShiftDragAndDoubleClickShowsOnePage() {
        JPrintPreviewPane pane = layOut(new JPrintPreviewPane(book(4)), 600, 400);
        // One row of four columns puts the pages side by side, so each can be clicked at its
        // centre.
        pane.setLayout(pane.getUI().createMatrixLayout(pane, 1, 4));
        layOut(pane, 600, 400);
        // Unlike the zoom modes tested below, which use custom cursors, a new pane keeps the
        // default cursor over its pages.
        assertEquals(Cursor.DEFAULT_CURSOR, pane.getPageComponent(0).getCursor().getType());

        click(pane, centre(pane.getPageComponent(0)), 0, 1);
        // A plain click selects page 0 alone; ctrl then adds page 2 without clearing page 0.
        click(pane, centre(pane.getPageComponent(2)), InputEvent.CTRL_DOWN_MASK, 1);
        assertSelection(pane, new boolean[] { true, false, true, false });
        // Shift selects the range from the last clicked page, 2, to page 3, and replaces the
        // earlier selection.
        click(pane, centre(pane.getPageComponent(3)), InputEvent.SHIFT_DOWN_MASK, 1);
        assertSelection(pane, new boolean[] { false, false, true, true });
        // Ctrl on a selected page toggles it off.
        click(pane, centre(pane.getPageComponent(2)), InputEvent.CTRL_DOWN_MASK, 1);
        assertSelection(pane, new boolean[] { false, false, false, true });
        Point p1 = centre(pane.getPageComponent(1));
        // A left-button drag over page 1 leaves only page 1 selected.
        pane.getMouseMotionListeners()[0].mouseDragged(new MouseEvent(pane, MouseEvent.MOUSE_DRAGGED,
            0L, InputEvent.BUTTON1_DOWN_MASK, p1.x, p1.y, p1.x, p1.y, 0, false, MouseEvent.BUTTON1));
        assertSelection(pane, new boolean[] { false, true, false, false });

        // A double click on page 2 switches to a one-page layout showing that page.
        click(pane, centre(pane.getPageComponent(2)), 0, 2);
        assertTrue(Utility.isOnePageLayout(pane.getLayout()));
        layOut(pane, 600, 400);  // as the event queue validates it next
        assertEquals(2, pane.getPageIndexAt(centre(pane.getVisibleRect())));
    }

    private static void assertSelection(JPrintPreviewPane pane, boolean[] selected) {
        // The array's length sets how many pages are checked.
        for (int i = 0; i < selected.length; i++)
            assertEquals("page " + i, selected[i], pane.isPageSelected(i));
    }

    @Test
    public void zoomModesZoomOnClickWithTheirCursors() {
        JPrintPreviewPane pane = layOut(new JPrintPreviewPane(book(2)), 600, 800);
        int[] modes = { JPrintPreviewPane.ZOOM_MODE, JPrintPreviewPane.ZOOM_MODE,
                        JPrintPreviewPane.ZOOM_IN_MODE, JPrintPreviewPane.ZOOM_OUT_MODE };
        // Only the second ZOOM_MODE click uses the right button, which is expected to zoom out.
        int[] buttons = { 0, InputEvent.BUTTON3_DOWN_MASK, 0, 0 };
        boolean[] in = { true, false, true, false };
        for (int i = 0; i < modes.length; i++) {
            pane.setMode(modes[i]);
            Component page = pane.getPageComponent(0);
            assertEquals(Cursor.CUSTOM_CURSOR, page.getCursor().getType());
            double before = pane.getScale();
            click(pane, centre(page), buttons[i], 1);
            // The signum of the change is 1 for a zoom in and -1 for a zoom out; an unchanged
            // scale gives 0 and fails.
            assertEquals("mode " + modes[i], in[i] ? 1 : -1, (int) Math.signum(pane.getScale() - before));
        }
        // Clicks in the zoom modes only zoom; none of them selects the clicked page.
        assertFalse("no page is selected outside selection mode", pane.isPageSelected(0));
    }

    @Test
    public void selectionAndNavigationFindAndShowPages() {
        JPrintPreviewPane pane = layOut(new JPrintPreviewPane(book(5)), 600, 400);
        pane.setLayout(pane.getUI().createMatrixLayout(pane, 1, 2));
        layOut(pane, 600, 400);
        pane.getPageSelectionModel().setSelectionInterval(3, 4);
        assertTrue(pane.isPageSelected(4));
        // With pages 3 and 4 selected, the reported selected index is the lower one, 3.
        assertEquals(3, pane.getSelectedPageIndex());
        assertEquals(1, pane.getPageIndexAt(centre(pane.getPageComponent(1))));
        // The point (1, 1) is off every page, so the result is -1.
        assertEquals(-1, pane.getPageIndexAt(1, 1));

        pane.centerPage(4);
        assertTrue(pane.getVisibleRect().contains(centre(pane.getPageComponent(4))));
        pane.ensurePageIsVisible(0);
        assertTrue(pane.getVisibleRect().intersects(pane.getPageComponent(0).getBounds()));

        // a new pageable with fewer pages clears a selection past its end
        pane.setPageable(book(2));
        // The old selection of 3 and 4 lies beyond the two new pages, so it is cleared.
        assertEquals(-1, pane.getSelectedPageIndex());
        pane.getPageSelectionModel().setSelectionInterval(1, 1);
        pane.setPageSelectionAllowed(false);
        // Turning page selection off also clears an existing selection.
        assertEquals(-1, pane.getSelectedPageIndex());
        assertFalse(pane.isPageSelected(1));
    }

    @Test
    public void accessibleContextSelectsPagesAndZooms() {
        JPrintPreviewPane pane = layOut(new JPrintPreviewPane(book(3)), 600, 800);
        new PrintPreviewSupport(pane, false);  // registers the texts
        AccessibleContext context = pane.getAccessibleContext();
        assertSame(AccessiblePrintPreviewRole.PRINT_PREVIEW_PANE, context.getAccessibleRole());
        AccessibleSelection selection = context.getAccessibleSelection();
        // Accessible selection indexes are page indexes, so selecting child 1 selects page 1 of
        // the pane.
        selection.addAccessibleSelection(1);
        assertTrue(pane.isPageSelected(1));
        AccessibleContext page = pane.getPageComponent(1).getAccessibleContext();
        assertTrue(page.getAccessibleStateSet().contains(AccessibleState.SELECTED));
        assertTrue(pane.getPageComponent(0).getAccessibleContext().getAccessibleStateSet()
                .contains(AccessibleState.SELECTABLE));
        assertFalse(pane.getPageComponent(0).getAccessibleContext().getAccessibleStateSet()
                .contains(AccessibleState.SELECTED));
        selection.selectAllAccessibleSelection();
        assertEquals(3, selection.getAccessibleSelectionCount());
        selection.clearAccessibleSelection();
        assertEquals(0, selection.getAccessibleSelectionCount());

        assertEquals(2, context.getAccessibleAction().getAccessibleActionCount());
        assertEquals("Zoom in", context.getAccessibleAction().getAccessibleActionDescription(0));
        assertEquals("Zoom out", context.getAccessibleAction().getAccessibleActionDescription(1));
        double before = pane.getScale();
        // Action 0 zooms in and action 1 zooms out; one of each returns to the starting scale
        // within rounding.
        context.getAccessibleAction().doAccessibleAction(0);
        assertTrue(pane.getScale() > before);
        context.getAccessibleAction().doAccessibleAction(1);
        assertEquals(before, pane.getScale(), 1e-9);
    }

    @Test
    public void lookAndFeelDefaultsShapeNewPanesAndPages() {
        Object border = UIManager.get(BasicPrintPreviewPageUI.BORDER_THICKNESS_KEY);
        Object spacing = UIManager.get(BasicPrintPreviewPaneUI.HORIZONTAL_SPACING);
        Object background = UIManager.get(BasicPrintPreviewPaneUI.BACKGROUND_KEY);
        // The old defaults are saved first and put back in finally, whatever the assertions do.
        try {
            UIManager.put(BasicPrintPreviewPageUI.BORDER_THICKNESS_KEY, new Integer(4));
            UIManager.put(BasicPrintPreviewPaneUI.HORIZONTAL_SPACING, new Integer(40));
            UIManager.put(BasicPrintPreviewPaneUI.BACKGROUND_KEY, new ColorUIResource(Color.GREEN));
            // The defaults are set before the pane is created, so its UI picks them up from the
            // start.
            JPrintPreviewPane pane = new JPrintPreviewPane(book(2));
            assertEquals(Color.GREEN, pane.getBackground());
            pane.setLayout(pane.getUI().createMatrixLayout(pane, 1, 2));
            layOut(pane, 800, 400);
            // A border thickness of 4 gives a fixed width of 4 on each side plus 3.
            assertEquals(4 + 4 + 3, page(pane).getFixedWidth(), 0);
            Rectangle p0 = pane.getPageComponent(0).getBounds(), p1 = pane.getPageComponent(1).getBounds();
            // The horizontal spacing of 40 is the gap from page 0's right edge to page 1's left
            // edge.
            assertEquals(40, p1.x - (p0.x + p0.width), 1);
        }
        finally {
            UIManager.put(BasicPrintPreviewPageUI.BORDER_THICKNESS_KEY, border);
            UIManager.put(BasicPrintPreviewPaneUI.HORIZONTAL_SPACING, spacing);
            UIManager.put(BasicPrintPreviewPaneUI.BACKGROUND_KEY, background);
        }
    }

    @Test
    public void cachingPolicyDecidesHowOftenThePrintableRuns() {
        Object policy = UIManager.get(BasicPrintPreviewPageUI.CACHING_POLICY_KEY);
        Object[] policies = { BasicPrintPreviewPageUI.NEVER_CACHE_VALUE,
                              BasicPrintPreviewPageUI.ALWAYS_CACHE_VALUE,
                              BasicPrintPreviewPageUI.MEMORY_SENSITIVE_CACHE_VALUE };
        // Never caching runs the printable on both paints; both caching policies run it only on
        // the first.
        int[] calls = { 2, 1, 1 };
        try {
            for (int i = 0; i < policies.length; i++) {
                UIManager.put(BasicPrintPreviewPageUI.CACHING_POLICY_KEY, policies[i]);
                FillPrintable printable = new FillPrintable();
                // Each policy gets a new printable and a new pane, so calls counts only that
                // policy's paints.
                JPrintPreviewPane pane = layOut(new JPrintPreviewPane(book(1, printable, new java.awt.print.PageFormat())), 600, 800);
                BufferedImage image = paint(pane.getPageComponent(0));
                paint(pane.getPageComponent(0));
                assertEquals(String.valueOf(policies[i]), calls[i], printable.calls);
                assertTrue(isFill(image, image.getWidth() / 2, image.getHeight() / 2));
            }
        }
        finally {
            UIManager.put(BasicPrintPreviewPageUI.CACHING_POLICY_KEY, policy);
        }
    }

    @Test
    public void pageNumbersComeFromTheRendererUnlessHidden() {
        JPrintPreviewPane pane = layOut(new JPrintPreviewPane(book(2)), 600, 800);
        JLabel label = (JLabel) pane.getPageNumberRenderer().getPageNumberRendererComponent(pane, 2, false, false);
        // The default renderer's label shows the number it is given, unchanged.
        assertEquals("2", label.getText());
        pane.setPageNumberRenderer(new PageNumberRenderer() {
            public Component getPageNumberRendererComponent(JPrintPreviewPane p, int n, boolean s, boolean f) {
                JLabel tall = new JLabel("#" + n);
                tall.setPreferredSize(new java.awt.Dimension(10, 50));
                return tall;
            }
        });
        // The fixed height is 1 + 1 + 3 without numbers, and it grows by the renderer component's
        // preferred height, here 50.
        assertEquals(1 + 1 + 3 + 50, page(pane).getFixedHeight(), 0);
        pane.setPageNumbersAreShown(false);
        // Hiding page numbers removes exactly the renderer's 50 pixels.
        assertEquals(1 + 1 + 3, page(pane).getFixedHeight(), 0);
    }

    @Test
    public void paneRefusesBadArguments() {
        JPrintPreviewPane pane = layOut(new JPrintPreviewPane(book(1)), 600, 800);
        try {
            pane.zoom(0);
            fail("zoom(0)");
        }
        catch (IllegalArgumentException expected) {
        }
        try {
            // Mode 4 is not one of the pane's modes and must be refused.
            pane.setMode(4);
            fail("mode 4");
        }
        catch (IllegalArgumentException expected) {
        }
        try {
            // A one-page pane has only index 0, so page setup for index 1 is refused.
            pane.pageSetup(1);
            fail("page 1 of 1");
        }
        catch (IllegalArgumentException expected) {
        }
        try {
            // A zoom function's jump must not be negative.
            new DefaultZoomFunction(-0.5);
            fail("negative jump");
        }
        catch (IllegalArgumentException expected) {
        }
    }
}
