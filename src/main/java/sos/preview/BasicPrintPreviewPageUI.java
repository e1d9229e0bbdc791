/*
 * Paints one page of a print preview as a scaled picture of a Printable page, framed by a border
 * in the foreground or selection colour, with a drop shadow, an optional page number strip below
 * it and an optional dashed outline of the imageable area. Size queries add fixed extras (two
 * borders, one shadow, the insets and the page number renderer's height) to the PageFormat size,
 * and paint reverses this to find the largest scale that fits. installUI must run before paint,
 * because it reads the thicknesses, colours, stroke and caching policy from UIManager and adds the
 * CellRendererPane that hosts the page number. Depending on the caching policy, the rendered page
 * is either drawn straight to the screen or kept in a BufferedImage, held directly or through a
 * SoftReference, and reused while the scale is unchanged.
 */
package sos.preview;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.ComponentUI;

public class BasicPrintPreviewPageUI extends PrintPreviewPageUI {

    /**
     * These keys are read through UIManager in installDefaults; the static block below passes each
     * key with its default value to Utility.initDefault.
     */
    public static final Object BORDER_THICKNESS_KEY =
        "sos.preview.JPrintPreviewPage.borderThickness";
    public static final Object SHADOW_THICKNESS_KEY =
        "sos.preview.JPrintPreviewPage.shadowThickness";
    public static final Object BACKGROUND_KEY =
        "sos.preview.JPrintPreviewPage.background";
    public static final Object FOREGROUND_KEY =
        "sos.preview.JPrintPreviewPage.foreground";
    public static final Object SHADOW_COLOR_KEY =
        "sos.preview.JPrintPreviewPage.shadowColor";
    public static final Object MARGIN_COLOR_KEY =
        "sos.preview.JPrintPreviewPage.marginColor";
    public static final Object MARGIN_STROKE_KEY =
        "sos.preview.JPrintPreviewPage.marginStroke";
    public static final Object CACHING_POLICY_KEY =
        "sos.preview.JPrintPreviewPage.cachingPolicy";

    /**
     * Values for CACHING_POLICY_KEY, compared with equals in paint. Never caching paints directly,
     * memory-sensitive caching holds the image through a SoftReference, and any other value holds
     * it strongly.
     */
    public static final Object ALWAYS_CACHE_VALUE =
        "alwaysCache";
    public static final Object NEVER_CACHE_VALUE =
        "neverCache";
    public static final Object MEMORY_SENSITIVE_CACHE_VALUE =
        "memorySensitiveCache";

    /**
     * The same hints are added to the screen graphics and to the buffered image's graphics, so
     * cached and direct rendering use the same antialiasing and metrics.
     */
    static final Map hints;
    static {
        hints = new HashMap();
        hints.put(
            RenderingHints.KEY_TEXT_ANTIALIASING,
            RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        hints.put(
            RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_ON);
        hints.put(
            RenderingHints.KEY_FRACTIONALMETRICS,
            RenderingHints.VALUE_FRACTIONALMETRICS_ON);
    }

    static {
        Utility.initDefault(BORDER_THICKNESS_KEY, new Integer(1));
        Utility.initDefault(SHADOW_THICKNESS_KEY, new Integer(3));
        Utility.initDefault(BACKGROUND_KEY, new ColorUIResource(Color.white));
        Utility.initDefault(FOREGROUND_KEY, new ColorUIResource(Color.black));
        Utility.initDefault(SHADOW_COLOR_KEY, new ColorUIResource(
           Color.black.brighter()));
        Utility.initDefault(MARGIN_COLOR_KEY, new ColorUIResource(Color.gray));
        // The dash array {5} gives alternating 5-unit dashes and 5-unit gaps for the margin
        // outline.
        Utility.initDefault(MARGIN_STROKE_KEY,
            new BasicStroke(1, BasicStroke.CAP_BUTT,
                BasicStroke.JOIN_ROUND, 0, new float[]{5}, 0));
        Utility.initDefault(CACHING_POLICY_KEY, NEVER_CACHE_VALUE);
    }

    private JPrintPreviewPage printPreviewPage;
    private CellRendererPane rendererPane;
    private int borderThickness;
    private int shadowThickness;
    private Color shadowColor;
    private Color marginColor;
    private Stroke marginStroke;
    private Object cachingPolicy;
    /**
     * A cached scale of zero never equals a scale computed for a non-empty page, so a cleared
     * cache is always re-rendered.
     */
    private double cachedScale;
    /**
     * Holds null, a BufferedImage, or a SoftReference to one; paint checks which before use.
     */
    private Object cachedBufferedImage;

    private void clearCache() {
        cachedScale = 0.0d;
        cachedBufferedImage = null;
    }

    public static ComponentUI createUI(JComponent jc) {
        return new BasicPrintPreviewPageUI();
    }

    /**
     * The width that does not grow with the page scale, e.g. border 1, shadow 3 and no insets give
     * 1 + 1 + 3 = 5.
     */
    public double getFixedWidth(JPrintPreviewPage page) {
        Insets pageInsets = page.getInsets();
        return borderThickness + borderThickness + shadowThickness +
            pageInsets.left + pageInsets.right;
    }

    public double getFixedHeight(JPrintPreviewPage page) {
        Insets pageInsets = page.getInsets();
        double pageNumHeight = 0d;
        JPrintPreviewPane pane = page.getJPrintPreviewPane();
        // Page numbers are shown one-based, so the renderer gets pageIndex + 1.
        if (pane.getPageNumbersAreShown()) {
            int pageIndex = page.getPageIndex();
            boolean isPageSelected = pane.isPageSelected(pageIndex);
            PageNumberRenderer renderer = pane.getPageNumberRenderer();
            Component pageNumRenderer = renderer
                .getPageNumberRendererComponent(pane, pageIndex + 1,
                    isPageSelected, page.isFocusOwner());
            Dimension pageDim = pageNumRenderer.getPreferredSize();
            pageNumHeight = pageDim.getHeight();
        }
        return borderThickness + borderThickness + shadowThickness +
            pageNumHeight + pageInsets.top + pageInsets.bottom;
    }

    /**
     * Preferred size at scale 1: the PageFormat size plus the fixed extras. For example, a 612 x
     * 792 page with border 1, shadow 3 and no insets gives 617 x 797, plus the number's height.
     * The width widens to the number label if that is wider, and both values are truncated to int.
     */
    public Dimension getPreferredSize(JComponent component) {
        JPrintPreviewPage page = (JPrintPreviewPage)component;
        PageFormat pageFormat = page.getPageFormat();
        double pageWidth = pageFormat.getWidth();
        double pageHeight = pageFormat.getHeight();
        Insets pageInsets = page.getInsets();

        double pageComponentWidth = pageWidth + pageInsets.left +
            pageInsets.right + borderThickness + borderThickness
            + shadowThickness;

        double pageComponentHeight = pageHeight + pageInsets.top +
            pageInsets.bottom +
            borderThickness + borderThickness + shadowThickness;

            JPrintPreviewPane pane = page.getJPrintPreviewPane();
        if(pane.getPageNumbersAreShown())  {
            int pageIndex = page.getPageIndex();
            boolean isPageSelected = pane.isPageSelected(pageIndex);
            PageNumberRenderer renderer = pane.getPageNumberRenderer();
            Component pageNumRenderer = renderer
                .getPageNumberRendererComponent(pane, pageIndex + 1,
                    isPageSelected, page.isFocusOwner());
            Dimension pageDim = pageNumRenderer.getPreferredSize();
            pageComponentWidth = Math.max(pageComponentWidth,
                pageDim.getWidth());
            pageComponentHeight += pageDim.getHeight();
        }
        return new Dimension((int)pageComponentWidth,
            (int)pageComponentHeight);

    }

    /**
     * Only the page itself scales, so the fixed extras are left out; fractional points are
     * truncated.
     */
    public Dimension getScaleablePreferredSize(JPrintPreviewPage page) {
        PageFormat pageFormat = page.getPageFormat();
        double pageWidth = pageFormat.getWidth();
        double pageHeight = pageFormat.getHeight();
        return new Dimension((int)pageWidth, (int)pageHeight);
    }

    protected void installDefaults() {
        borderThickness = UIManager.getInt(BORDER_THICKNESS_KEY);
        // Negative thicknesses from the defaults are clamped to zero so the size and fill
        // arithmetic never shrinks the page.
        borderThickness = Math.max(0, borderThickness);
        shadowThickness = UIManager.getInt(SHADOW_THICKNESS_KEY);
        shadowThickness = Math.max(0, shadowThickness);
        shadowColor = UIManager.getColor(SHADOW_COLOR_KEY);
        marginColor = UIManager.getColor(MARGIN_COLOR_KEY);
        marginStroke = (Stroke)UIManager.get(MARGIN_STROKE_KEY);
        cachingPolicy = UIManager.getString(CACHING_POLICY_KEY);
        Utility.installDefaultBackground(
            printPreviewPage, BACKGROUND_KEY);
        Utility.installDefaultForeground(
            printPreviewPage, FOREGROUND_KEY);
    }

    /**
     * The page field is assigned first because installDefaults and installChildren both act on it.
     */
    public void installUI(JComponent component) {
        printPreviewPage = (JPrintPreviewPage)component;
        clearCache();
        installDefaults();
        installChildren();
    }

    private void installChildren() {
        rendererPane = new CellRendererPane();
        // The renderer pane is added as a child so paint can stamp the page number component
        // through it without adding that component to the page.
        printPreviewPage.add(rendererPane);
    }

    public void paint(Graphics graphics, JComponent component) {
        JPrintPreviewPage page = (JPrintPreviewPage)component;
        // A copy is used so hints, colours, translation and stroke do not leak to the caller's
        // Graphics; it is disposed at the end.
        Graphics2D g2 = (Graphics2D)graphics.create();
        PageFormat pageFormat = page.getPageFormat();

        g2.addRenderingHints(hints);

        // The page dimensions.
        double pageFormatWidth = pageFormat.getWidth();
        double pageFormatHeight = pageFormat.getHeight();
        double pageComponentWidth = page.getWidth();
        double pageComponentHeight = page.getHeight();
        Insets pageInsets = page.getInsets();
        // The pageNumber dimension.
        JPrintPreviewPane pane = page.getJPrintPreviewPane();
        double pageNumHeight = 0d;
        // The height left for the sheet once the page number strip is taken from the bottom.
        double paperHeight = pageComponentHeight;
        Component pageNumRenderer = null;
        int pageIndex = page.getPageIndex();
        int pageNum = pageIndex + 1;
        boolean isPageSelected = pane.isPageSelected(pageIndex);
        if (pane.getPageNumbersAreShown()) {
            PageNumberRenderer renderer = pane.getPageNumberRenderer();
            pageNumRenderer =
                renderer.getPageNumberRendererComponent(pane, pageNum,
                    isPageSelected, page.isFocusOwner());
            pageNumHeight = pageNumRenderer.getPreferredSize()
                .getHeight();
            paperHeight -= pageNumHeight;
        }

        // The room left for the scaled sheet after the insets, both borders and the shadow.
        double sansInsetsWidth = pageComponentWidth - pageInsets.left
            - pageInsets.right - borderThickness - borderThickness
            - shadowThickness;
        double sansInsetsHeight = paperHeight  - pageInsets.top
            - pageInsets.bottom - borderThickness - borderThickness
            - shadowThickness;
        double scaleX = sansInsetsWidth / pageFormatWidth;
        double scaleY = sansInsetsHeight / pageFormatHeight;
        // The smaller factor keeps the page's aspect ratio. For example, with 305 x 400 free for a
        // 612 x 792 page, scaleX is about 0.498 and scaleY about 0.505, so 0.498 wins; the sheet
        // becomes about 305 x 394.6 and is centred with a vertical offset of about 2.7.
        double scale = Math.min(scaleX, scaleY);
        double scaledPageFormatWidth = pageFormatWidth * scale;
        double scaledPageFormatHeight = pageFormatHeight * scale;

        // Translate to center horizontally and vertically.
        double translationX = (sansInsetsWidth - scaledPageFormatWidth) / 2d;
        double translationY = (sansInsetsHeight - scaledPageFormatHeight)
            / 2d;

        // local x, y , width, and height for shadow and forground fill.
        int fillX = (int)(pageInsets.left + translationX);
        int fillY = (int)(pageInsets.top + translationY);
        int fillWidth =
            (int)(scaledPageFormatWidth
                + borderThickness
                + borderThickness
                + shadowThickness);
        int fillHeight =
            (int)(scaledPageFormatHeight
                + borderThickness
                + borderThickness
                + shadowThickness);

        Color foreground = page.getForeground();
        Color background = page.getBackground();

        Color oldColor = g2.getColor();
        // Paint shadow
        g2.setColor(shadowColor);
        // The shadow is the fill rectangle shifted down and right by the shadow thickness, so the
        // frame drawn over it leaves it visible only along the right and bottom edges.
        g2.fillRect(fillX + shadowThickness, fillY + shadowThickness,
            fillWidth - shadowThickness, fillHeight - shadowThickness);
        // Paint forground
        if (isPageSelected) {
            g2.setColor(pane.getSelectionForeground());
        } else {
            g2.setColor(foreground);
        }
        g2.fillRect(fillX, fillY, fillWidth - shadowThickness,
            fillHeight - shadowThickness);
        // Paint background
        g2.setColor(background);
        g2.fillRect(fillX + borderThickness,
            fillY + borderThickness,
            fillWidth - borderThickness - borderThickness - shadowThickness,
            fillHeight - borderThickness - borderThickness - shadowThickness);
        g2.setColor(oldColor);

        //paint pageNumber
        if (pane.getPageNumbersAreShown()) {
            // The number strip sits directly under the fill rectangle, spans the width inside the
            // insets, and is as tall as the renderer's preferred height.
            Rectangle pageNumBounds = new Rectangle(pageInsets.left,
                fillY + fillHeight,
                (int)(pageComponentWidth - pageInsets.left - pageInsets.right),
                (int)pageNumHeight);
            rendererPane.paintComponent(g2, pageNumRenderer, page, pageNumBounds);
        }

        //local constants for image size and offset for bufferedImage
        int imageX = (int)(pageFormat.getImageableX() * scale);
        int imageY = (int)(pageFormat.getImageableY() * scale);
        int imageWidth = (int)(pageFormat.getImageableWidth() * scale);
        int imageHeight = (int)(pageFormat.getImageableHeight() * scale);

        //caching policy section
        boolean directPaint = cachingPolicy.equals(NEVER_CACHE_VALUE);
        BufferedImage bufferedImage = null;
        // A SoftReference may already be cleared, giving null here and forcing a re-render below.
        if (cachedBufferedImage instanceof Reference) {
            bufferedImage = (BufferedImage)((Reference)cachedBufferedImage).get();
        } else if (cachedBufferedImage instanceof BufferedImage) {
            bufferedImage = (BufferedImage)cachedBufferedImage;
        }
        // The page is rendered again when the scale changed or there is no usable image. If
        // allocating or drawing runs out of memory, the catch switches this paint to direct
        // drawing and leaves the old cache fields untouched.
        if ((!directPaint)
            && ((cachedScale != scale)
                || (bufferedImage == null))) {
            //createBufferedImage
            try {
                // An ARGB image stays transparent where the Printable draws nothing, so the
                // background fill shows through when it is drawn.
                bufferedImage =
                    new BufferedImage(
                        (int)scaledPageFormatWidth,
                        (int)scaledPageFormatHeight,
                        BufferedImage.TYPE_INT_ARGB);
                Graphics2D bufferedG2 = bufferedImage.createGraphics();
                bufferedG2.addRenderingHints(hints);
                bufferedG2.setColor(oldColor);
                Printable printable = page.getPrintable();
                // The clip is set before scaling, so it is in pixels; after scale the Printable
                // draws in page units.
                bufferedG2.clipRect(imageX, imageY, imageWidth, imageHeight);
                bufferedG2.scale(scale, scale);
                printPrintable(printable, bufferedG2, pageFormat, pageIndex);
                bufferedG2.dispose();
                if (cachingPolicy.equals(MEMORY_SENSITIVE_CACHE_VALUE)) {
                    cachedBufferedImage = new SoftReference(bufferedImage);
                }
                else {
                    cachedBufferedImage = bufferedImage;
                }
                cachedScale = scale;
            }
            catch (OutOfMemoryError e) {
                //WARNING, if we run out of memory, set direct paint to true
                directPaint = true;
            }
        }
        // Moves the origin to the sheet's top-left inside the border, so both the direct and the
        // cached paths, and the margin outline, draw at 0,0.
        g2.translate(fillX + borderThickness, fillY + borderThickness);

        if (directPaint) {
            // A separate copy keeps this clip and scale off g2, which paintMargins still uses.
            Graphics2D newG2 = (Graphics2D)g2.create();
            newG2.clipRect(imageX, imageY, imageWidth, imageHeight);
            newG2.scale(scale, scale);
            printPrintable(
                page.getPrintable(),
                newG2,
                pageFormat,
                pageIndex);
            newG2.dispose();
        }
        else {
            g2.drawImage(bufferedImage, null, 0, 0);
        }

        // The margin outline is drawn last, on top of the page content, using the same scale as
        // the content.
        if (pane.getMarginsAreShown()) {
            paintMargins(g2, 0,0, scale, pageFormat);
        }
        g2.dispose();
    }

    /**
     * Uses the same scaling and int truncation as the clip in paint, so the outline lines up with
     * the clipped content; x and y shift it. It changes the colour and stroke on g2, which paint
     * disposes right afterwards.
     */
    private void paintMargins(Graphics2D g2, int x, int y, double scale,
        PageFormat pageFormat) {
        g2.setColor(marginColor);

        double mx = pageFormat.getImageableX();
        double my = pageFormat.getImageableY();
        double mwidth = pageFormat.getImageableWidth();
        double mheight = pageFormat.getImageableHeight();

        int mxs = x + (int)(mx * scale);
        int mys = y + (int)(my * scale);
        int mwidths = (int)(mwidth * scale);
        int mheights = (int)(mheight * scale);

        g2.setStroke(marginStroke);
        g2.drawRect(mxs, mys, mwidths, mheights);
    }

    /**
     * Prints the given page of the printable into the graphics, reporting
     * printer errors to standard error.
     */
    private static void printPrintable(
        Printable printable,
        Graphics ps,
        PageFormat pageFormat,
        int pageNum) {
        try {
            // pageNum here is the zero-based page index passed in by paint.
            printable.print(ps, pageFormat, pageNum);
        }
        catch (PrinterException exception) {
            // A printer error leaves whatever was already drawn; painting continues with the
            // border, number and margins.
            exception.printStackTrace();
        }
    }

    protected void uninstallDefaults() {
        // Undoes the background and foreground set through Utility in installDefaults.
        Utility.uninstallDefaultBackground(printPreviewPage);
        Utility.uninstallDefaultForeground(printPreviewPage);
    }

    public void uninstallUI(JComponent component) {
        // Dropping the cached image lets its memory be reclaimed once the UI is removed; the
        // renderer pane added in installChildren is removed as well.
        clearCache();
        uninstallDefaults();
        printPreviewPage.remove(rendererPane);
    }
}
