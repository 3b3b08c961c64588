// Stand-in for the phone that runs the app, with Robolectric as the host: it launches activities as the system
// does (following started activities, handing results back), reports the APK's signing certificate, has one back
// camera, delivers incoming SMS and camera frames, and reads and drives the screen. Not part of the app.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.internal.NavigationMenuItemView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.executor.FifoPriorityThreadPoolExecutor;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import me.dm7.barcodescanner.core.CameraPreview;

public class Device {
    public static final String PKG = "com.velnovia.com";

    /** One running activity: its controller, and who waits for its result with which request. */
    static class Task {
        ActivityController<? extends Activity> controller;
        Activity caller;
        Intent request;
    }

    public final LinkedList<Task> stack = new LinkedList<Task>();
    /** Intents the app started that no activity of its own handles (they leave the app). */
    public final List<Intent> left = new ArrayList<Intent>();
    final Application app = RuntimeEnvironment.getApplication();
    int toasts;
    final Canvas screen = new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
    /** The threads of the app's background work: Glide's disk cache and image loads, and the AsyncTasks. */
    static final ThreadPoolExecutor[] WORKERS = {new FifoPriorityThreadPoolExecutor(1), new FifoPriorityThreadPoolExecutor(2),
            (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR};

    /** Starts (or resets) the backend from the data file and gives the device its parts. */
    public Device(String dataFile) throws Exception {
        Backend.start(dataFile);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(PKG).signatures =
                new Signature[]{new Signature(Files.readAllBytes(Paths.get("target/apk.der")))};
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        if (!Glide.isSetup()) {
            Glide.setup(new GlideBuilder(app).setDiskCacheService(WORKERS[0]).setResizeService(WORKERS[1]));
        }
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.getFirst().controller.get();
    }

    /** Starts an activity as the launcher or "am start" would. */
    public Activity start(String className) throws Exception {
        launch(new Intent().setClassName(PKG, className.startsWith(PKG) ? className : PKG + "." + className.replaceFirst("^\\.", "")), null);
        settle();
        return top();
    }

    void launch(Intent intent, Activity caller) throws Exception {
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                stack.removeFirst().controller.pause().stop().destroy();
            }
        } else if (!stack.isEmpty()) {
            stack.getFirst().controller.pause().stop();
        }
        Task task = new Task();
        task.caller = caller;
        task.request = intent;
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        task.controller = Robolectric.buildActivity(type, intent);
        stack.addFirst(task);
        task.controller.setup();
    }

    /** Runs the main looper and the app's background work until the screen stops changing (at most 10 s). */
    public void settle() throws Exception {
        long quietSince = SystemClock.uptimeMillis(), end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            frame();
            boolean busy = follow();
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                busy |= d instanceof ProgressDialog && d.isShowing();
            }
            for (ThreadPoolExecutor workers : WORKERS) {
                busy |= workers.getActiveCount() + workers.getQueue().size() > 0;
            }
            if (busy) {
                quietSince = SystemClock.uptimeMillis();
            } else if (SystemClock.uptimeMillis() - quietSince > 200) {
                return;
            }
            Thread.sleep(10);
        }
    }

    /** 20 ms of the main looper, then one frame drawn on screen (drawing moves scrolls such as the drawer's). */
    void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        for (View root : windows()) {
            root.draw(screen);
        }
    }

    /** Launches what the app started and hands finished activities' results back; true when something changed. */
    boolean follow() throws Exception {
        boolean changed = false;
        Activity current;
        ShadowActivity.IntentForResult started;
        while ((current = top()) != null && (started = shadowOf(current).getNextStartedActivityForResult()) != null) {
            ComponentName component = started.intent.getComponent();
            if (component != null && component.getPackageName().equals(PKG)) {
                launch(started.intent, started.requestCode >= 0 ? current : null);
            } else {
                left.add(started.intent);
            }
            changed = true;
        }
        for (Task finished : new ArrayList<Task>(stack)) {
            Activity gone = finished.controller.get();
            if (!gone.isFinishing()) {
                continue;
            }
            boolean wasTop = gone == top();
            stack.remove(finished);
            finished.controller.pause().stop().destroy();
            if (finished.caller != null && !finished.caller.isDestroyed()) {
                shadowOf(finished.caller).receiveResult(finished.request, shadowOf(gone).getResultCode(), shadowOf(gone).getResultIntent());
            }
            if (wasTop && !stack.isEmpty()) {
                stack.getFirst().controller.start().resume();
            }
            changed = true;
        }
        return changed;
    }

    /** The roots of what is on screen: the shown dialogs, newest first, then the top activity. */
    List<View> windows() {
        List<View> roots = new ArrayList<View>();
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Context owner = dialogs.get(i).getContext();
            while (!(owner instanceof Activity) && owner instanceof ContextWrapper) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (dialogs.get(i).isShowing() && owner == top()) {
                roots.add(dialogs.get(i).getWindow().getDecorView());
            }
        }
        if (top() != null) {
            roots.add(top().getWindow().getDecorView());
        }
        return roots;
    }

    /** The shown view with that id name (a drawer menu item first), scrolled into view. */
    public View view(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", PKG);
        id = id != 0 ? id : app.getResources().getIdentifier(idName, "id", "android");
        for (View root : windows()) {
            View found = find(root, id, true);
            found = found != null ? found : find(root, id, false);
            if (found != null) {
                found.requestRectangleOnScreen(new Rect(0, 0, found.getWidth(), found.getHeight()), true);
                shadowOf(Looper.getMainLooper()).idle();
                return found;
            }
        }
        throw new IllegalArgumentException("no view " + idName + " on screen");
    }

    /** A shown view with that id, or (menu) a shown drawer menu item with that id. */
    static View find(View v, int id, boolean menu) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof NavigationMenuItemView) {
            return menu && ((NavigationMenuItemView) v).getItemData().getItemId() == id ? v : null;
        }
        if (!menu && v.getId() == id) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), id, menu);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public void type(String id, String text) throws Exception {
        View v = view(id);
        v.getClass().getMethod("setText", CharSequence.class).invoke(v, text);
        settle();
    }

    /** A finger's touch at the centre of the view, or of the n-th row of a list. */
    public void tap(String id, int row) throws Exception {
        View v = view(id);
        if (row >= 0) {
            v = v instanceof RecyclerView ? ((RecyclerView) v).getLayoutManager().findViewByPosition(row)
                    : ((AdapterView<?>) v).getChildAt(row - ((AdapterView<?>) v).getFirstVisiblePosition());
        }
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        View root = v.getRootView();
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    public void tap(String id) throws Exception {
        tap(id, -1);
    }

    /** The Back key goes to the front window: a shown dialog (which ignores it unless cancelable), else the activity. */
    public void back() throws Exception {
        View front = windows().get(0);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.getWindow().getDecorView() == front) {
                d.onBackPressed();
                settle();
                return;
            }
        }
        top().onBackPressed();
        settle();
    }

    /** An incoming SMS, as the radio hands it to the system: a GSM deliver PDU with a UCS-2 body. */
    public void sms(String from, String text) throws Exception {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(new byte[]{0, 4, (byte) from.length(), (byte) 0x81});
        String digits = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        pdu.write(new byte[]{0, 8, 0x62, 0x21, 0x71, 0x21, 0, 0, 0});
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(body.length);
        pdu.write(body);
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[]{pdu.toByteArray()}).putExtra("format", "3gpp"));
        settle();
    }

    /** The camera sees a QR code holding the text: one NV21 preview frame to the app's preview callback. */
    public void scan(String text) throws Exception {
        Field field = Class.forName("me.dm7.barcodescanner.core.BarcodeScannerView").getDeclaredField("mCamera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(((ViewGroup) top().findViewById(android.R.id.content)).getChildAt(0));
        // Robolectric's surfaces hold no Surface, so the device starts the preview that surfaceChanged would start
        for (SurfaceView surface : surfaces(top().getWindow().getDecorView(), new ArrayList<SurfaceView>())) {
            ((CameraPreview) surface).showCameraPreview();
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width, h = size.height, side = Math.min(w, h) / 3;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] frame = new byte[w * h * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 0xFF);
        java.util.Arrays.fill(frame, w * h, frame.length, (byte) 128);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (code.get(x, y)) {
                    frame[(y + (h - side) / 2) * w + x + (w - side) / 2] = 0;
                }
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        settle();
    }

    static List<SurfaceView> surfaces(View v, List<SurfaceView> found) {
        if (v instanceof SurfaceView) {
            found.add((SurfaceView) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                surfaces(((ViewGroup) v).getChildAt(i), found);
            }
        }
        return found;
    }

    /** What a person sees: each shown view's id, class and text, the dialogs, the last toast, intents that left. */
    public String screen() {
        StringBuilder out = new StringBuilder("== " + top().getClass().getSimpleName() + " ==\n");
        List<View> roots = windows();
        for (int i = 0; i < roots.size(); i++) {
            out.append(i < roots.size() - 1 ? "-- dialog --\n" : "");
            print(roots.get(i), out);
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        for (Intent intent : left) {
            out.append("left the app: ").append(intent.getAction()).append(' ').append(intent.getData()).append('\n');
        }
        left.clear();
        return out.toString();
    }

    void print(View v, StringBuilder out) {
        if (!v.isShown()) {
            return;
        }
        String id = (v.getId() >>> 24) == 0x7f || (v.getId() >>> 24) == 1 ? app.getResources().getResourceEntryName(v.getId()) : "";
        CharSequence text = v instanceof TextView ? ((TextView) v).getText() : null;
        if (v instanceof NavigationMenuItemView) {
            id = app.getResources().getResourceEntryName(((NavigationMenuItemView) v).getItemData().getItemId());
            text = ((NavigationMenuItemView) v).getItemData().getTitle();
        }
        boolean shown = !(v instanceof ViewGroup) || v instanceof AdapterView || v instanceof RecyclerView
                || v instanceof NavigationMenuItemView || !v.getClass().getName().startsWith("android.");
        if (shown && !id.isEmpty() || text != null && text.length() > 0) {
            out.append(id.isEmpty() ? "-" : id).append(' ').append(v.getClass().getSimpleName());
            out.append(text != null ? " \"" + text + "\"" : "");
            out.append(v instanceof TextView && ((TextView) v).getError() != null ? " error: " + ((TextView) v).getError() : "");
            out.append(v instanceof ImageView && ((ImageView) v).getDrawable() != null ? " [" + ((ImageView) v).getDrawable().getClass().getSimpleName() + "]" : "");
            out.append('\n');
        }
        if (v instanceof ViewGroup && !(v instanceof NavigationMenuItemView)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
