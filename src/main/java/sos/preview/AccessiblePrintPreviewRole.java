/*
 * Declares accessibility roles for a print preview page and pane, each built by passing its key
 * string to the AccessibleRole constructor.
 */
package sos.preview;

import javax.accessibility.AccessibleRole;

public class AccessiblePrintPreviewRole extends AccessibleRole {
    public final static AccessiblePrintPreviewRole PRINT_PREVIEW_PAGE =
            new AccessiblePrintPreviewRole("printPreviewPage");
    public final static AccessiblePrintPreviewRole PRINT_PREVIEW_PANE =
            new AccessiblePrintPreviewRole("printPreviewPane");

    protected AccessiblePrintPreviewRole(String key) {
        super(key);
    }
}
