package com.velnovia.com;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;

import backend.Backend;

public class RechargeTest extends Base {

    @After
    public void unpaid() {
        ClsWebActivity_runtime.answer = "unpaid";
    }

    @Test
    public void dthRechargeFromTheWallet() throws Exception {
        loginAsha();
        dth(0, "100");
        assertEquals("TSK - Tata Sky", text("dthcircle"));
        d.tap("submit");
        assertTrue(d.screen().contains("Recharge Successful"));
        assertEquals(400, Backend.users.get("12").balance);
        assertEquals(100, Backend.orders.get(0).amount());
        d.tap("btnok");
        assertEquals("\u20B9400", text("amt"));
    }

    @Test
    public void dthPaysWhatTheWalletLacksAtTheCheckoutAndFailsUnpaid() throws Exception {
        loginAsha();
        d.tap("two");
        d.tap("submit");
        assertEquals("required", error("dthviewcard"));
        dth(0, "600");
        d.tap("submit");
        assertEquals("100", d.top().getIntent().getStringExtra("amount"));
        d.back();
        assertTrue(d.screen().contains("Transaction Failed"));
        d.tap("btnok");
        dth(0, "600");
        d.tap("chkboxSignUp_terms");
        assertEquals("Proceed to Recharge", text("submit"));
        d.tap("submit");
        assertEquals("600", d.top().getIntent().getStringExtra("amount"));
        d.back();
        assertTrue(d.screen().contains("Transaction Failed"));
        assertTrue(Backend.orders.isEmpty());
        assertEquals(500, Backend.users.get("12").balance);
    }

    @Test
    public void paidCheckoutCompletesTheRecharge() throws Exception {
        ClsWebActivity_runtime.answer = "00";
        loginAsha();
        dth(0, "600");
        d.tap("submit");
        d.back();
        assertTrue(d.screen().contains("Recharge Successful"));
        assertEquals("online_wallet", Backend.orders.get(0).mode());
        assertEquals(0, Backend.users.get("12").balance);
        ClsWebActivity_runtime.answer = "TRUE";
        d.tap("btnok");
        dth(1, "50");
        d.tap("chkboxSignUp_terms");
        d.tap("submit");
        d.back();
        assertEquals("online", Backend.orders.get(1).mode());
        assertEquals(50, Backend.orders.get(1).amount());
    }

    @Test
    public void paidRechargeThatCannotReachTheServerSaysSo() throws Exception {
        ClsWebActivity_runtime.answer = "00";
        loginAsha();
        dth(0, "600");
        d.tap("submit");
        down("payments.example");
        d.back();
        assertEquals("Could not reach the server", text("textView3"));
        up();
        d.tap("btnok");
        d.tap("one");
        d.tap("elecoperator");
        down("payments.example");
        d.tap("list", 0);
        assertTrue(d.top() instanceof Torrent);
        assertFalse(d.screen().toLowerCase().contains("please wait"));
        up();
        d.type("elecviewcard", "100200300");
        d.tap("checkpay");
        d.tap("elecbill");
        down("payments.example");
        d.back();
        assertEquals("Could not reach the server", text("textView3"));
        assertTrue(Backend.orders.isEmpty());
    }

    @Test
    public void rechargeRefusedByTheServerShowsItsMessage() throws Exception {
        loginAsha();
        dth(0, "100");
        Backend.users.get("12").balance = 50;
        d.tap("submit");
        assertEquals("Insufficient wallet balance", text("textView3"));
    }

    @Test
    public void electricityBillIsCheckedAndPaidFromTheWallet() throws Exception {
        loginAsha();
        d.tap("one");
        d.tap("elecoperator");
        d.tap("list", 0);
        assertTrue(d.top() instanceof Torrent);
        assertEquals("Maharashtra State Electricity", text("elecoperator"));
        assertEquals("\u20B9500", text("amtttt"));
        d.type("elecviewcard", "100200300");
        d.type("cyclet", "1");
        d.type("city", "Pune");
        d.tap("checkpay");
        assertEquals("340", text("checkamt"));
        d.tap("chkboxSignUp_terms");
        assertEquals("Proceed", text("elecbill"));
        d.tap("elecbill");
        assertTrue(d.screen().contains("Recharge Successful"));
        assertEquals(160, Backend.users.get("12").balance);
        assertEquals("ELECTRICITY", Backend.orders.get(0).rtype());
    }

    @Test
    public void payNowOpensTheCheckoutWithThePayer() throws Exception {
        d.start("MainActivity2");
        d.tap("Paynow");
        String screen = d.screen();
        assertTrue(d.top() instanceof PayMentGateWay);
        for (String shown : new String[]{"Alex", "5550100000", "alex@mail.example", "\u20B91", "unpaid"}) {
            assertTrue(shown, screen.contains(shown));
        }
    }
}
