package com.velnovia.com;

import static org.junit.Assert.*;

import android.content.Context;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

public class LoginTest extends Base {

    @Test
    public void loginOpensPinScreenAndPinOpensDashboard() throws Exception {
        down("http"); // nothing of the login and PIN travels in cleartext
        loginAsha();
        assertTrue(d.top() instanceof MainActivity_Desh);
        assertEquals("Asha Rao", text("nm"));
        assertEquals("\u20B9500", text("amt"));
    }

    @Test
    public void loginRefusesEmptyFieldsAndWrongPassword() throws Exception {
        d.start("LoginActivity");
        d.tap("login");
        assertEquals("required", error("mobile"));
        d.type("mobile", "9876543210");
        d.tap("login");
        assertEquals("required", error("password"));
        d.type("password", "wrong");
        d.tap("login");
        assertEquals("Invalid mobile number or password", toast());
        assertTrue(d.top() instanceof LoginActivity);
    }

    @Test
    public void pinMustHaveFourDigitsAndBeTheUsers() throws Exception {
        login("9876543210", "secret", "12");
        assertEquals("Enter Pin Properly", toast());
        d.type("pin_entry_simple", "9999");
        d.tap("sb");
        assertEquals("Wrong PIN", toast());
        assertTrue(d.top() instanceof Activity_PIN_CHECK);
    }

    @Test
    public void forgotPasswordSetsANewPasswordThroughTheSmsOtp() throws Exception {
        d.start("LoginActivity");
        d.tap("forgot");
        d.type("mobile", "987654321");
        d.tap("mok");
        assertEquals("Invalid Mobile Number", toast());
        d.type("mobile", "9999999999");
        d.tap("mok");
        assertEquals("Number Not Registered", toast());
        d.type("mobile", "9876543210");
        d.tap("mok");
        assertEquals("OTP has been sent", toast());
        String otp = Backend.sms.get(Backend.sms.size() - 1).text();
        d.type("getotp", "000000");
        d.tap("ook");
        assertEquals("OTP not match !", toast());
        d.sms("9000000000", otp);
        assertEquals(otp, text("getotp"));
        d.tap("ook");
        d.type("create", "n3w");
        d.type("confirm", "n3x");
        d.tap("passok");
        assertEquals("Password doesn't match", toast());
        d.type("confirm", "n3w");
        down("payments.example");
        d.tap("passok");
        assertEquals("Password not updated", toast());
        assertTrue(d.top() instanceof ForgotActivity);
        up();
        d.tap("passok");
        assertTrue(d.top() instanceof LoginActivity);
        d.type("mobile", "9876543210");
        d.type("password", "secret");
        d.tap("login");
        assertTrue(d.top() instanceof LoginActivity);
        d.type("password", "n3w");
        d.tap("login");
        assertTrue(d.top() instanceof Activity_PIN_CHECK);
    }

    @Test
    public void profileShowsTheUserAndLogoutEmptiesTheSession() throws Exception {
        loginAsha();
        d.tap("pank");
        d.tap("nav_profile");
        assertEquals("Asha Rao", text("txtSignUp_name"));
        assertEquals("9876543210", text("txtSignUp_mobile"));
        assertEquals("asha@mail.example", text("txtSignUp_email"));
        d.tap("logout");
        d.back(); // the dialog is not cancelable: Back leaves it shown
        d.tap("button1");
        assertTrue(d.top() instanceof LoginActivity);
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("MainData", Context.MODE_PRIVATE).getAll().isEmpty());
    }
}
