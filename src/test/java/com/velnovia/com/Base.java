package com.velnovia.com;

import android.widget.TextView;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import host.Device;

/** Each test starts on a phone with the app installed and the backend reset to its seed. */
@RunWith(RobolectricTestRunner.class)
public abstract class Base {
    static final ProxySelector NETWORK = ProxySelector.getDefault();
    Device d;

    @Before
    public void boot() throws Exception {
        d = new Device("stubs/backend/seed.txt");
    }

    @After
    public void up() {
        ProxySelector.setDefault(NETWORK);
    }

    /** The servers at these hosts (or all reached by this scheme) stop answering: the phone's connections to them go to a port nothing listens on. */
    void down(String... hosts) {
        final List<String> gone = Arrays.asList(hosts);
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(gone.contains(uri.getHost()) || gone.contains(uri.getScheme()) ? new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)) : Proxy.NO_PROXY);
            }

            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    /** Logs in from the launcher and confirms the PIN, as a user does. */
    void login(String mobile, String password, String pin) throws Exception {
        d.start("LoginActivity");
        d.type("mobile", mobile);
        d.type("password", password);
        d.tap("login");
        d.type("pin_entry_simple", pin);
        d.tap("sb");
    }

    void loginAsha() throws Exception {
        login("9876543210", "secret", "1234");
    }

    /** On the dashboard: the DTH tile, the operator at that row of the list, a card number and the amount. */
    void dth(int operator, String amount) throws Exception {
        d.tap("two");
        d.tap("dthcircle");
        d.tap("list", operator);
        d.type("dthviewcard", "1122334455");
        d.type("dthamount", amount);
    }

    String text(String id) {
        return ((TextView) d.view(id)).getText().toString();
    }

    String error(String id) {
        return ((TextView) d.view(id)).getError().toString();
    }

    String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
