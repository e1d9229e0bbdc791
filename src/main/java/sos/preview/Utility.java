package sos.preview;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.Point;
import java.awt.Toolkit;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.ImageIcon;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.plaf.UIResource;

/**
 * An internal utility class with static utility methods for the preview library.
 * The class has a private default constructor since it does not need to create
 * instances of this class, and also to disallow users from creating instances
 * of this class.
 */
class Utility {

    private Utility() {
    }

    /**
     * Checks the evaluation period of the library. The first use and the
     * number of uses are recorded in the system preferences. A
     * RuntimeException is thrown if the evaluation period has expired or
     * the system preferences cannot be accessed.
     */
    static void checkDeployment() {
        try {
            // This is a fixed cutoff in epoch milliseconds, compared directly with the current
            // clock.
            long expiration = 1168408800000L;
            long now = System.currentTimeMillis();
            if (now > expiration) {
                throw new RuntimeException("The evaluation period of the Print Preview Library has expired. Contact Example Vendor at sales@vendor.example to purchase a developer's license.");
            }
            // The Class object is looked up once and cached in utilityClass. The preferences node
            // is the system node for this package.
            Preferences preferences = Preferences.systemNodeForPackage(utilityClass == null
                    ? (utilityClass = classForName("sos.preview.Utility")) : utilityClass);
            // The first run creates the record, storing the first-use time and a use count of 1.
            if (!preferences.nodeExists("Evaluation1.8")) {
                Preferences evaluation = preferences.node("Evaluation1.8");
                evaluation.putLong("FirstUse", now);
                evaluation.putInt("Use", 1);
                System.out.println("Print Preview Library Evaluation Copy (" + new Date(now) + "): First use.");
            } else {
                Preferences evaluation = preferences.node("Evaluation1.8");
                // Using now as the default lets the check below detect a FirstUse value that could
                // not be read back.
                long firstUse = evaluation.getLong("FirstUse", now);
                int uses = evaluation.getInt("Use", 0);
                // A missing FirstUse or a zero use count is treated as unreadable preferences, and
                // it fails.
                if (firstUse == now || uses == 0) {
                    throw new RuntimeException("You must have access to the system preferences in order to run the evaluation version of the Print Preview Library.");
                }
                System.out.println("Print Preview Library Evaluation Copy (" + new Date(firstUse) + "): " + (uses + 1) + " uses.");
                // expired once outside the 30-day window and past 20 uses
                if ((firstUse > now || now >= firstUse + 2592000000L) && uses > 20) {
                    throw new RuntimeException("The evaluation period of the Print Preview Library has expired. Contact Example Vendor at sales@vendor.example to purchase a developer's license.");
                }
                // The use count is incremented only after the checks above pass.
                evaluation.putInt("Use", uses + 1);
            }
            return;
        } catch (BackingStoreException e) {
            throw new RuntimeException("You must have access to the system preferences in order to run the evaluation version of the Print Preview Library.");
        } catch (SecurityException e) {
            throw new RuntimeException("You must have access to the system preferences in order to run the evaluation version of the Print Preview Library.");
        }
    }
    
    /**
     * Lazily set by checkDeployment() and reused on later calls.
     */
    static Class utilityClass;

    /**
     * Returns normally if any class on the current call stack has a name
     * starting with one of the given prefixes; otherwise throws a
     * RuntimeException.
     */
    static void checkDeployment(String[] trustedClasses) {
        // The exception is created first so its stack trace can be read for the callers' class
        // names. The same exception is thrown if no caller matches.
        RuntimeException e = new RuntimeException("You are using an illegal version of the Print Preview Library. Contact Example Vendor at sales@vendor.example to purchase a developer's license.");
        StackTraceElement[] stackTrace = e.getStackTrace();
        for (int i = 0; i < stackTrace.length; i++) {
            String callerClass = stackTrace[i].getClassName();
            for (int j = 0; j < trustedClasses.length; j++) {
                // The match is by name prefix. An empty prefix matches every class, and an empty
                // array always throws.
                if (callerClass.startsWith(trustedClasses[j])) {
                    return;
                }
            }
        }
        throw e;
    }

    /**
     * Throws a RuntimeException if the current date is after the given
     * year, month and day.
     */
    static void checkDeployment(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // The month is zero-based, as Calendar.set requires. The time of day keeps the current
        // clock values.
        calendar.set(year, month, day);
        Date expiry = calendar.getTime();
        if (new Date().compareTo(expiry) > 0) {
            throw new RuntimeException("The evaluation period of the Print Preview Library has expired. Contact Example Vendor at sales@vendor.example to purchase a developer's license.");
        }
    }

    /**
     * Validates that the given horizontal alignment is legal as an argument to
     * one of the library methods where a horizontal alignment is needed. If an
     * illegal horizontal alignment is given, then an <code>IllegalArgumentException</code>
     * is thrown.
     */
    static void checkHorizontalAlignment(int horizontalAlignment) {
        // LEADING and TRAILING are accepted as well as the absolute constants.
        if (horizontalAlignment != SwingConstants.LEFT
                && horizontalAlignment != SwingConstants.CENTER
                && horizontalAlignment != SwingConstants.RIGHT
                && horizontalAlignment != SwingConstants.LEADING
                && horizontalAlignment != SwingConstants.TRAILING
                ) {
            throw new IllegalArgumentException("Invalid horizontal alignment");
        }
    }

    /**
     * Validates the given margins are legal as arguments to one of the
     * library methods where margins are needed. If any margin is negative,
     * an <code>IllegalArgumentException</code> is thrown.
     */
    static void checkMargins(int leftMargin, int rightMargin, int topMargin, int bottomMargin) {
        if (leftMargin < 0 || rightMargin < 0 || topMargin < 0 || bottomMargin < 0) {
            throw new IllegalArgumentException("Margins cannot be negative");
        }
    }

    /**
     * Validates that the given object is not <code>null</code>. The object's
     * variable name should be given as well, which is included in the resulting
     * <code>NullPointerException</code> thrown.
     */
    static void checkNull(Object object, String name) {
        if (object == null) {
            throw new NullPointerException(name + " cannot be null");
        }
    }

    /**
     * Validates the given spacing values are valid values as arguments
     * for one of the library methods where spacing is needed.
     */
    static void checkSpacing(int horizontalSpacing, int verticalSpacing) {
        if (horizontalSpacing < 0 || verticalSpacing < 0) {
            throw new IllegalArgumentException("Spacing cannot be negative");
        }
    }

    /**
     * Validates that the given vertical alignment is legal as an argument to
     * one of the library methods where a vertical alignment is needed. If an
     * illegal vertical alignment is given, then an <code>IllegalArgumentException</code>
     * is thrown.
     */
    static void checkVerticalAlignment(int verticalAlignment) {
        if (verticalAlignment != SwingConstants.TOP
                && verticalAlignment != SwingConstants.BOTTOM
                && verticalAlignment != SwingConstants.CENTER
                ) {
            throw new IllegalArgumentException("Invalid vertical alignment");
        }
    }

    /**
     * Each value is multiplied by the same factor, so swapping any two arguments gives the same
     * hash. Large values may overflow silently.
     */
    static int computeHashCode(int horizontalAlignment, int verticalAlignment,
            int horizontalSpacing, int verticalSpacing,
            int leftMargin, int rightMargin, int topMargin, int bottomMargin) {
        return horizontalAlignment * 31
                + verticalAlignment * 31
                + horizontalSpacing * 31
                + verticalSpacing * 31
                + leftMargin * 31
                + rightMargin * 31
                + topMargin * 31
                + bottomMargin * 31;
    }

    /**
     * Only changes the value in the UIManager defaults if the key does not exist
     * there already.
     */
    static void initDefault(Object key, Object value) {
        // Values that are already present are left untouched, so defaults installed earlier take
        // precedence.
        if (UIManager.get(key) == null) {
            UIManager.put(key, value);
        }
    }

    static void installDefaultBackground(Component c, Object key) {
        Color background = c.getBackground();
        // Only a color that is null or was installed by the look and feel is replaced. A color the
        // application set is kept.
        if (background == null || background instanceof UIResource) {
            c.setBackground(UIManager.getColor(key));
        }
    }

    static void installDefaultForeground(Component c, Object key) {
        Color foreground = c.getForeground();
        if (foreground == null || foreground instanceof UIResource) {
            c.setForeground(UIManager.getColor(key));
        }
    }

    static boolean isOnePageLayout(LayoutManager layout) {
        // A null layout or a layout of another type is not a one-page layout.
        if (!(layout instanceof MatrixLayout)) {
            return false;
        }
        MatrixLayout matrixLayout = (MatrixLayout) layout;
        if (matrixLayout.getRowCount() != 1 || matrixLayout.getColumnCount() != 1) {
            return false;
        }
        return true;
    }

    /**
     * Creates a custom cursor from the image of the given name. If the image
     * does not exist, <code>null</code> is returned.
     */
    static Cursor loadCursor(Object object, String imageName, Point hotSpot, String cursorName) {
        Image image = loadImage(object, imageName);
        if (image == null) {
            return null;
        }
        return Toolkit.getDefaultToolkit().createCustomCursor(image, hotSpot, cursorName);
    }

    /**
     * Loads an icon from the image of the given name. If the image does not
     * exist, <code>null</code> is returned.
     */
    static ImageIcon loadIcon(Object object, String iconName) {
        Image image = loadImage(object, iconName);
        if (image == null) {
            return null;
        }
        return new ImageIcon(image);
    }

    /**
     * Loads the image from the given name. If the image does not
     * exist, <code>null</code> is returned.
     */
    static Image loadImage(Object object, String imageName) {
        // The resource is looked up through the class loader of the given object. A class loaded
        // by the bootstrap loader has a null loader, and this line then throws.
        URL url = object.getClass().getClassLoader().getResource(imageName);
        if (url == null) {
            return null;
        }
        return Toolkit.getDefaultToolkit().createImage(url);
    }

    static void uninstallDefaultBackground(Component component) {
        // Only colors installed by the look and feel are cleared. Colors set by the application
        // are left.
        if (component.getBackground() instanceof UIResource) {
            component.setBackground(null);
        }
    }

    static void uninstallDefaultForeground(Component component) {
        if (component.getForeground() instanceof UIResource) {
            component.setForeground(null);
        }
    }
    
    static Class classForName(String className) { 
        try { 
            return Class.forName(className); 
        } catch (ClassNotFoundException x) { 
            // A missing class is rethrown as an Error, keeping the message of the original
            // exception.
            throw new NoClassDefFoundError(x.getMessage()); 
        } 
    } 

}
