package com.velnovia.com;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import host.Device;

public class DashboardTest extends Base {

    Class<?> fragment() {
        return d.top().getFragmentManager().findFragmentById(R.id.frameLayout).getClass();
    }

    @Test
    public void updatePromptOnlyWhenTheServerVersionIsNewer() throws Exception {
        loginAsha();
        assertFalse(d.screen().contains("Update Required"));
        Path newer = Files.createTempFile("seed", ".txt");
        Files.write(newer, new String(Files.readAllBytes(Paths.get("stubs/backend/seed.txt"))).replace("version 1.0", "version 1.1").getBytes());
        d = new Device(newer.toString());
        loginAsha();
        assertEquals("Update Required", text("alertTitle"));
        d.tap("button1");
        assertEquals(Intent.ACTION_VIEW, d.left.get(0).getAction());
        assertTrue(d.left.get(0).getDataString().startsWith("https://play.google.com/store/apps/details"));
    }

    @Test
    public void balanceServersDownLeaveTheScreensUp() throws Exception {
        down("api.example", "recharge-api.example");
        loginAsha();
        assertTrue(d.top() instanceof MainActivity_Desh);
        d.tap("two");
        assertEquals(FirstFragment.class, fragment());
        assertFalse(d.screen().toLowerCase().contains("please wait"));
    }

    @Test
    public void serviceTilesOpenTheHostWithTheirFragment() throws Exception {
        loginAsha();
        String[] tiles = {"ten", "one", "two", "three", "four", "five", "six", "seven"};
        Class<?>[] fragments = {Activity_Mobile.class, SecondFragment.class, FirstFragment.class, Activity_Data.class,
                Activity_Landline.class, Activity_Gas.class, Activity_Insurance.class, Activity_Water.class};
        for (int i = 0; i < tiles.length; i++) {
            d.tap(tiles[i]);
            assertTrue(d.top() instanceof MainActivity);
            assertEquals(tiles[i], fragments[i], fragment());
            d.back();
        }
    }

    @Test
    public void hostTilesSwitchTheFragment() throws Exception {
        loginAsha();
        d.tap("pay");
        assertEquals("\u20B9500", text("amt"));
        d.tap("two");
        assertEquals(FirstFragment.class, fragment());
        d.tap("one");
        assertEquals(SecondFragment.class, fragment());
        d.tap("six");
        assertEquals(Activity_Insurance.class, fragment());
        d.tap("eight");
        assertEquals("coming soon", toast());
        d.tap("wlt");
        assertTrue(d.top() instanceof MyWallet_Activity);
    }

    @Test
    public void otherTilesOpenTheirScreens() throws Exception {
        loginAsha();
        String[] tiles = {"pu", "addcustomer", "support", "sendm"};
        Class<?>[] screens = {Registration_Payment_Update.class, AddCustomerActivity.class, SupportActivity.class,
                com.velnovia.com.MT.Check_Mobile.class};
        for (int i = 0; i < tiles.length; i++) {
            d.tap(tiles[i]);
            assertEquals(screens[i], d.top().getClass());
            d.back();
        }
        d.tap("travel");
        assertTrue(d.top() instanceof Travel);
        d.back();
        assertTrue(d.top() instanceof MainActivity_Desh);
        d.tap("eight");
        assertEquals("coming soon", toast());
        d.tap("ac");
        assertEquals("Coming Soon", toast());
        d.tap("dpe");
        assertEquals(9, shadowOf(d.top()).getLastRequestedPermission().requestedPermissions.length);
    }

    @Test
    public void appUserIsRefusedTheGatedActions() throws Exception {
        login("9123456780", "apppass", "4321");
        for (String tile : new String[]{"pu", "addcustomer", "dpe", "ac"}) {
            d.tap(tile);
            assertEquals(tile, "not allowed", toast());
            assertTrue(d.top() instanceof MainActivity_Desh);
        }
        assertNull(shadowOf(d.top()).getLastRequestedPermission());
    }

    @Test
    public void drawerOpensTheAccountScreensAndLogsOut() throws Exception {
        loginAsha();
        String[] items = {"wallet", "nav_transaction_history", "nav_profile", "nav_offers", "mpos", "cash"};
        Class<?>[] screens = {MyWallet_Activity.class, Trans_History.class, Activity_MyProfile.class,
                MainActivity_QR.class, Fpin.class, Activity_Need_Cash.class};
        for (int i = 0; i < items.length; i++) {
            d.tap("pank");
            d.tap(items[i]);
            assertEquals(screens[i], d.top().getClass());
            if (i == 0) {
                assertEquals("\u20B9500", text("balance"));
            }
            d.back();
        }
        d.tap("pank");
        d.tap("nav_logout");
        assertTrue(d.top() instanceof LoginActivity);
        assertEquals(1, d.stack.size());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("MainData", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    @Test
    public void offersShowTheOfferImage() throws Exception {
        loginAsha();
        d.tap("offers");
        assertNotNull(((ImageView) d.view("imgg")).getDrawable());
    }

    @Test
    public void qrScannerShowsTheScannedText() throws Exception {
        loginAsha();
        d.tap("pank");
        d.tap("nav_offers");
        d.scan("upi://pay?pa=asha@bank");
        assertEquals("upi://pay?pa=asha@bank", toast());
    }
}
