package com.meltalia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/** Drives the app under Robolectric as a user would: start it, follow the screens it opens, read them. */
class Phone {

    private static final ByteArrayOutputStream console = new ByteArrayOutputStream();

    /** Starts an in-process API stand-in and points the app's requests at it; its console is kept for smsCode. */
    static ApiServer startServer() throws IOException {
        if (!(System.out instanceof Tee)) {
            System.setOut(new Tee(System.out));
        }
        ApiServer server = new ApiServer(0).start();
        System.setProperty("meltalia.api.base", server.baseUrl());
        return server;
    }

    /** The last code the server "texted" to the phone (it prints each on its console). */
    static String smsCode(String phone) {
        Matcher m = Pattern.compile("SMS code for " + phone + ": (\\d{6})").matcher(console.toString());
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    private static class Tee extends PrintStream {
        Tee(PrintStream out) {
            super(out, true);
        }

        @Override
        public void write(byte[] buf, int off, int len) {
            super.write(buf, off, len);
            synchronized (console) {
                console.write(buf, off, len);
            }
        }
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    /**
     * Taps the view as a finger would, once the app's requests are answered and the screen drawn, scrolled
     * to first: only one that is shown and shows at least 16dp each way on the screen (less can't be seen or hit).
     */
    static void tap(View view) {
        okhttp3.Dispatcher requests = com.lzy.okgo.OkGo.getClient().dispatcher();
        waitFor(() -> requests.runningCallsCount() + requests.queuedCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        view.requestRectangleOnScreen(new android.graphics.Rect(0, 0, view.getWidth(), view.getHeight()), true);
        android.graphics.Rect onScreen = new android.graphics.Rect();
        float least = 16 * view.getResources().getDisplayMetrics().density;
        if (!view.isShown() || !view.getGlobalVisibleRect(onScreen) || onScreen.width() < least || onScreen.height() < least) {
            throw new AssertionError("can't be seen or tapped: " + view);
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the toast shown after the last ShadowToast.reset() and returns its text. */
    static String awaitToast() {
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until the screen starts another, then brings that one up. */
    static Activity awaitNext(Activity from) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from);
    }

    /** MainActivity with its "My" tab open, once the profile summary has loaded (or the login prompt shows). */
    static MainActivity myPage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.my_tab);
        waitFor(() -> main.findViewById(R.id.please_login_view).getVisibility() == View.VISIBLE
                || ((TextView) main.findViewById(R.id.my_acount)).length() > 0);
        return main;
    }

    /** Posts a form straight to the API stand-in, as another client would; returns the reply. */
    static String post(ApiServer server, String path, String... keysAndValues) {
        okhttp3.FormBody.Builder form = new okhttp3.FormBody.Builder();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.add(keysAndValues[i], keysAndValues[i + 1]);
        }
        return call(new okhttp3.Request.Builder().url(server.baseUrl() + path).post(form.build()).build());
    }

    static String get(ApiServer server, String pathAndQuery) {
        return call(new okhttp3.Request.Builder().url(server.baseUrl() + pathAndQuery).build());
    }

    private static String call(okhttp3.Request request) {
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** A user registered straight with the API stand-in (as another phone would), in the role; returns the token. */
    static String account(ApiServer server, String phone, int role) throws IOException {
        post(server, "/api/user/getSmsCode", "loginId", phone);
        String reply = post(server, "/api/user/doRegister", "loginId", phone,
                "plainPassword", com.meltalia.utils.MD5Utils.getMd5Value("secret"), "smsCode", smsCode(phone));
        String token = new com.google.gson.JsonParser().parse(reply).getAsJsonObject()
                .getAsJsonObject("content").get("sessionToken").getAsString();
        post(server, "/api/user/setUserRole", "sessionToken", token, "roleId", String.valueOf(role));
        return token;
    }

    /** The rows the list (an NRecyclerView) shows, its loader row left out (a header counts). */
    static int rowCount(View list) {
        return find(android.support.v7.widget.RecyclerView.class, list).getAdapter().getItemCount() - 1;
    }

    /** Pulls the list: down at its top (refresh) or up at its end (load more). */
    static void pull(View list, boolean down) {
        android.support.v7.widget.RecyclerView rv = find(android.support.v7.widget.RecyclerView.class, list);
        rv.scrollToPosition(down ? 0 : rv.getAdapter().getItemCount() - 1);
        idle(100);
        long t = android.os.SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, down ? 100 : 600, 0));
        rv.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 200, android.view.MotionEvent.ACTION_UP, 100, down ? 600 : 100, 0));
        idle(0);
    }

    /** Taps the row at the adapter position of the list. */
    static void tapRow(View list, int position) {
        tap(row(list, position));
    }

    /** Presses the view long enough for a long press, then lets go, as a finger would. */
    static void longPress(View view) {
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        idle(android.view.ViewConfiguration.getLongPressTimeout() + 100);
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis(),
                android.view.MotionEvent.ACTION_UP, 5, 5, 0));
        idle(100);
    }

    /** The row view at the adapter position of the list (an NRecyclerView). */
    static View row(View list, int position) {
        android.support.v7.widget.RecyclerView rv = find(android.support.v7.widget.RecyclerView.class, list);
        rv.scrollToPosition(position);
        idle(100);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The drawable resource an ImageView shows. */
    static int drawable(View view) {
        return shadowOf(((android.widget.ImageView) view).getDrawable()).getCreatedFromResId();
    }

    /** A new user, registered through the register screen; returns the screen the app lands on. */
    static Activity register(String phone, String password) {
        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.register_phone_edit, phone);
        click(register, R.id.verification_btn);
        waitFor(() -> smsCode(phone) != null);
        type(register, R.id.verification_edit, smsCode(phone));
        type(register, R.id.register_first_pwd_edit, password);
        type(register, R.id.register_second_pwd_edit, password);
        click(register, R.id.register_confirm);
        return awaitNext(register);
    }

    static void idle(long millis) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idleFor(Duration.ofMillis(millis));
        looper.idle();
    }

    /** Runs the main looper until the condition holds (replies from the server arrive on other threads). */
    static void waitFor(java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The screen started last, brought up as the system would; null if none. */
    static Activity next(Activity from) {
        Intent intent = null;
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            intent = i;
        }
        return intent == null ? null : build(intent);
    }

    private static final java.util.Map<Activity, Object[]> callers = new java.util.HashMap<>();

    /** The screen the given one started for a result, brought up; done(child) hands its result back. */
    static Activity openForResult(Activity parent) {
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(parent).getNextStartedActivityForResult();
        Activity child = build(started.intent);
        callers.put(child, new Object[]{parent, started.intent});
        return child;
    }

    /** Hands a finished screen's result back to the screen that opened it. */
    static void done(Activity child) {
        Object[] caller = callers.remove(child);
        shadowOf((Activity) caller[0]).receiveResult((Intent) caller[1], shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Activity build(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Sets the form's avatar twice through the photo dialog and the cropper: from the gallery, then from the
     * camera. Returns the gallery's picture.
     */
    static File avatarFromGalleryAndCamera(Activity form) throws IOException {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File gallery = picture(new File(form.getCacheDir(), "gallery.png"));
        android.net.Uri picked = android.net.Uri.parse("content://gallery/images/7");
        shadowOf(form.getContentResolver()).registerInputStream(picked, new java.io.FileInputStream(gallery));
        click(form, R.id.upload_photo_layout);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.picture).performClick();
        Intent chooser = shadowOf(form).getNextStartedActivityForResult().intent;
        org.junit.Assert.assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadowOf(form).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        crop(form);

        click(form, R.id.upload_photo_layout);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.carema).performClick();
        Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
        org.junit.Assert.assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        picture(new File(((android.net.Uri) camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
        crop(form);
        return gallery;
    }

    private static void crop(Activity form) {
        Activity clip = openForResult(form);
        org.junit.Assert.assertEquals(com.meltalia.ui.ClipImageActivity.class, clip.getClass());
        click(clip, R.id.confirm_tv);
        done(clip);
    }

    /** A small real picture file, as a camera or the gallery would hold. */
    static File picture(File file) throws IOException {
        file.getParentFile().mkdirs();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Opens the row's editor, lets the step fill it in, confirms and hands the result back. */
    static Activity edit(Activity form, int row, java.util.function.Consumer<Activity> step) {
        click(form, row);
        Activity editor = openForResult(form);
        step.accept(editor);
        click(editor, R.id.head_more);
        if (editor.isFinishing()) {
            done(editor);
        }
        return editor;
    }

    static void tap(android.widget.AdapterView<?> grid, int position) {
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    /** The first view of the type under the given one. */
    static <T extends View> T find(Class<T> type, View view) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(type, ((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The pictures the device's media store lists for the picker. */
    static void offer(File... pictures) {
        DeviceMediaStore.pictures = pictures;
    }

    /** The device's media store: lists the offered pictures; a scanned file keeps its file Uri. */
    public static class DeviceMediaStore extends android.content.ContentProvider {
        static File[] pictures = {};

        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, android.net.Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] p, String s, String[] a, String o) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(p);
            for (File f : pictures) {
                cursor.addRow(new Object[]{f.getPath(), f.getName()});
            }
            return cursor;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String s, String[] a) {
            return 0;
        }
    }

    /** The visible texts of the screen, in order. */
    static String texts(Activity activity) {
        StringBuilder sb = new StringBuilder();
        collect(activity.getWindow().getDecorView(), sb);
        return sb.toString().trim();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }

    static void screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
