/*
 * Reuses the operator picker unchanged except that it posts rtype "DTH" to the same URL.
 */
package com.velnovia.com;

public class DTH_OPTSelectionActivity extends Data_OPTSelectionActivity {
    @Override
    protected String rtype() {
        return "DTH";
    }
}
