/*
 * Provides helpers shared by the preview tests. book repeats one printable over a given number of
 * pages. layOut wraps a pane in a scroll pane and forces a layout at a chosen size. click feeds
 * synthetic mouse events straight to the pane's listeners, and paint renders a component into an
 * image that isFill then samples. button, find and collect search a component tree. A test
 * typically lays out a pane, acts on it through click or the pane's methods, then paints and
 * probes pixels.
 */
package sos.preview;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JScrollPane;

/** Shared pieces of the tests: pages that fill their imageable area, panes laid out in a viewport. */
class Fixtures {

    static final Color FILL = Color.RED;

    /** Fills the imageable area with FILL and counts its calls. */
    static class FillPrintable implements Printable {
        /**
         * Counts every print call across all pages, so caching tests can see how often the
         * printable ran.
         */
        int calls;

        public int print(java.awt.Graphics g, PageFormat f, int pageIndex) {
            calls++;
            g.setColor(FILL);
            ((Graphics2D) g).fill(new Rectangle2D.Double(f.getImageableX(), f.getImageableY(),
                    f.getImageableWidth(), f.getImageableHeight()));
            return PAGE_EXISTS;
        }
    }

    static Book book(int pages) {
        return book(pages, new FillPrintable(), new PageFormat());
    }

    /**
     * All pages of the book share one printable and format, so a single FillPrintable's calls
     * count the prints of every page.
     */
    static Book book(int pages, Printable printable, PageFormat format) {
        Book book = new Book();
        book.append(printable, format, pages);
        return book;
    }

    /** Puts the pane in a scroll pane of width x height, and lays both out. */
    static JPrintPreviewPane layOut(JPrintPreviewPane pane, int width, int height) {
        JScrollPane scrollPane;
        if (pane.getParent() == null) {
            scrollPane = new JScrollPane(pane);
            scrollPane.addNotify();  // displayable, so that it validates
        }
        else {
            // A pane that already has a parent must sit in a scroll pane's viewport, so its
            // grandparent is the scroll pane; any other parent makes this cast fail.
            scrollPane = (JScrollPane) pane.getParent().getParent();
        }
        scrollPane.setSize(width, height);
        // Invalidating the pane makes validate lay it out again even when the scroll pane's size
        // has not changed.
        pane.invalidate();
        scrollPane.validate();
        return pane;
    }

    static Point centre(Component c) {
        return centre(c.getBounds());
    }

    static Point centre(Rectangle r) {
        return new Point((int) r.getCenterX(), (int) r.getCenterY());
    }

    /** Sends press, release and click at the point to the pane's mouse listeners. */
    static void click(JPrintPreviewPane pane, Point p, int modifiers, int clicks) {
        int[] ids = { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED };
        // Uses the right button only when BUTTON3_DOWN_MASK is given; otherwise uses the left
        // button and adds its down mask, so listeners see a pressed left button.
        int button = (modifiers & InputEvent.BUTTON3_DOWN_MASK) != 0 ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1;
        if (button == MouseEvent.BUTTON1) {
            modifiers |= InputEvent.BUTTON1_DOWN_MASK;
        }
        for (int i = 0; i < ids.length; i++) {
            // Source and coordinates are the pane's own, and clicks is the click count, so 2 gives
            // a double click. The events bypass the event queue, so every listener has run by the
            // time click returns.
            MouseEvent e = new MouseEvent(pane, ids[i], 0L, modifiers, p.x, p.y, p.x, p.y, clicks, false, button);
            MouseListener[] listeners = pane.getMouseListeners();
            for (int j = 0; j < listeners.length; j++) {
                if (ids[i] == MouseEvent.MOUSE_PRESSED) listeners[j].mousePressed(e);
                else if (ids[i] == MouseEvent.MOUSE_RELEASED) listeners[j].mouseReleased(e);
                else listeners[j].mouseClicked(e);
            }
        }
    }

    static BufferedImage paint(Component c) {
        // The image takes the component's current size, so the component must already have a
        // non-zero width and height.
        BufferedImage image = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        c.paint(g);
        g.dispose();
        return image;
    }

    static boolean isFill(BufferedImage image, int x, int y) {
        // The comparison includes alpha, so only fully opaque FILL pixels count; blended or
        // transparent pixels do not.
        return image.getRGB(x, y) == FILL.getRGB();
    }

    /** The first button in the container whose action is of the given class, or null. */
    static AbstractButton button(Container c, Class actionClass) {
        List found = new ArrayList();
        collect(c, AbstractButton.class, found);
        for (int i = 0; i < found.size(); i++) {
            AbstractButton b = (AbstractButton) found.get(i);
            // isInstance also matches subclasses of the action class, and it is false for a button
            // without an action.
            if (actionClass.isInstance(b.getAction())) {
                return b;
            }
        }
        return null;
    }

    static Component find(Container c, Class type) {
        List found = new ArrayList();
        collect(c, type, found);
        return found.isEmpty() ? null : (Component) found.get(0);
    }

    /**
     * Searches depth first, adding each child before its own descendants, so find and button
     * return the first match in that order. The container itself is never a candidate.
     */
    private static void collect(Container c, Class type, List found) {
        Component[] children = c.getComponents();
        for (int i = 0; i < children.length; i++) {
            if (type.isInstance(children[i])) {
                found.add(children[i]);
            }
            if (children[i] instanceof Container) {
                collect((Container) children[i], type, found);
            }
        }
    }
}
