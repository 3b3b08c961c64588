/*
 * Drives the app as a user would, through the cash-from-vendor flow and the transaction history,
 * checking each screen by the texts and errors on its views.
 */
package com.velnovia.com;

import static org.junit.Assert.*;

import android.app.ProgressDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import backend.Backend;

public class CashTest extends Base {

    @Test
    public void needCashFindsVendorsByCityAndShowsThePickedOne() throws Exception {
        loginAsha();
        d.tap("pank");
        d.tap("cash");
        d.tap("submit");
        d.tap("vendors");
        // With the amount empty, the screen must stay and mark the field.
        assertEquals("required", error("amount"));
        d.type("amount", "200");
        d.tap("vendors");
        RecyclerView list = (RecyclerView) d.view("list_operator");
        assertEquals(4, list.getAdapter().getItemCount());
        // The search ignores case and matches name or city, so lower-case text finds the seed's
        // entries.
        d.type("search", "nagpur");
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 1 is the second vendor of the filtered list, not of the full one.
        d.tap("list_operator", 1);
        assertTrue(d.top() instanceof Vendor_Details_OTP);
        assertEquals("Vidarbha Money Link", text("name"));
        assertEquals("8 Dharampeth Extension", text("address"));
        assertEquals("9000000004", text("mobile"));
        assertEquals("\u20B9200", text("amt"));
    }

    @Test
    public void historyListsTheUsersOrders() throws Exception {
        down("http"); // the orders don't travel in cleartext
        loginAsha();
        // Operator row 2 of the DTH list with amount 150; the history must then show exactly that
        // one order.
        dth(2, "150");
        d.tap("submit");
        d.tap("btnok");
        d.tap("pank");
        d.tap("nav_transaction_history");
        ListView list = (ListView) d.view("list");
        assertEquals(1, list.getCount());
        assertEquals("DTH", text("typ"));
        assertEquals("\u20B9150", text("amt"));
        synchronized (Backend.class) { // the server has not answered yet when the phone is turned
            ActivityController<Trans_History> turned = Robolectric.buildActivity(Trans_History.class).setup();
            ProgressDialog loading = turned.get().mProgressDialog;
            // recreate destroys the first instance while its fetch is still pending; its dialog
            // must not be left showing.
            turned.recreate();
            assertFalse(loading.isShowing());
        }
        // Lets the pending work finish once the lock is released.
        d.settle();
    }
}
