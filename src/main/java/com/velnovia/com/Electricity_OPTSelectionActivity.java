/*
 * The operator picker pointed at the electricity operators URL, posting rtype "ELECTRICITY".
 */
package com.velnovia.com;

public class Electricity_OPTSelectionActivity extends Data_OPTSelectionActivity {
    @Override
    protected String url() {
        return URLS.Recharge_op_ele;
    }

    @Override
    protected String rtype() {
        return "ELECTRICITY";
    }
}
