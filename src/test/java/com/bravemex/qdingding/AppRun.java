/*
 * Static helpers for Robolectric tests that drive the app through its screens. waitFor is the core
 * loop: it idles the main looper, where the app's callbacks land, while the ApiServer replies on
 * other threads. waitMillis, waitForText and logIn are built on it. The view helpers walk the
 * hierarchy depth first over visible views only, so texts, withText, tapText and
 * assertRowsShowTextsWhole agree on what is on screen. startServer writes an edited copy of the
 * seed before starting the server. logIn repeats the app's two-step SMS login and saves the reply
 * into preferences.
 */
package com.bravemex.qdingding;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import com.bravemex.qdingding.http.request.ApiRequests;
import com.bravemex.qdingding.http.response.LoginResponse;
import com.bravemex.qdingding.utils.SaveAndCleanUserInfo;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import me.iwf.photopicker.PhotoPickerActivity;

import pelvirel.smklib.http.api.smkapi.ApiParameters;
import pelvirel.smklib.http.api.smkapi.xutils3.ApiCallBack;
import pelvirel.smklib.utils.sharedpref.PreferenceConfig;
import pelvirel.smklib.utils.sharedpref.SmkConfig;
import server.ApiServer;

/** Runs the app as a person would: against the API stand-in, waiting for its replies, saving what shows. */
public final class AppRun {

    private AppRun() {
    }

    /** Idles the main looper until the condition holds, while the stand-in answers on other threads. */
    public static void waitFor(BooleanSupplier condition) {
        // A fixed 15 s limit. A condition that is still false then fails the test with an
        // AssertionError instead of hanging.
        long end = System.currentTimeMillis() + 15000;
        // Idles once before the first check, so work already posted to the main looper can satisfy
        // the condition without any sleep.
        shadowOf(Looper.getMainLooper()).idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // Short sleeps give the server's threads time to answer. Each pass then runs
                // whatever they posted to the main looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Idles the main looper for this long while replies come in on other threads. */
    public static void waitMillis(long millis) {
        long end = System.currentTimeMillis() + millis;
        // Reuses waitFor's loop, so posted work keeps running during the wait. A value over 15000
        // ms hits waitFor's limit and throws.
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Pulls to refresh: calls the listener of the first SwipeRefreshLayout under a view, and returns that layout. */
    public static SwipeRefreshLayout pull(View view) throws ReflectiveOperationException {
        // A view with no SwipeRefreshLayout under it gives null here, and the field read below
        // then throws a NullPointerException.
        SwipeRefreshLayout swipe = find(view, SwipeRefreshLayout.class);
        // Reads the private listener by reflection and calls onRefresh directly, so no touch
        // gesture is simulated.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        return swipe;
    }

    /** Starts the API stand-in on its seed as the test changes it (saved as target/NAME-seed.json). */
    public static ApiServer startServer(String name, Consumer<JsonObject> change) throws IOException {
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        // The consumer edits the parsed seed in place before it is written out.
        change.accept(seed);
        Path file = Paths.get("target/" + name + "-seed.json");
        // Each test name gets its own file, so tests with different seeds do not overwrite each
        // other.
        Files.write(file, seed.toString().getBytes(StandardCharsets.UTF_8));
        return ApiServer.start(file, Paths.get("target/server-uploads"));
    }

    /** The activity's fragment of the given type, or null. */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Returns the first match in the manager's list. Only the activity's own fragments are
            // searched, not fragments nested inside them.
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** Waits until the screen shows the given text. */
    public static void waitForText(Activity activity, String text) {
        // Matches whole texts only, because the list holds each TextView's full text, so a
        // substring does not count.
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains(text));
    }

    /** The texts of the visible TextViews under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A view that is not VISIBLE hides its whole subtree, so nothing under it is collected.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Empty TextViews add nothing. Buttons and EditTexts count because they extend TextView.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** Fails unless every visible text of each row of a list shows whole: at its full height, inside its row. */
    public static void assertRowsShowTextsWhole(ViewGroup list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            for (String text : texts(row)) {
                // Finds the view again by its text, so when a row shows the same text twice, the
                // first match is checked both times.
                TextView view = withText(row, text);
                Rect bounds = new Rect(0, 0, view.getWidth(), view.getHeight());
                // Converts the view's own rectangle into the list's coordinates, which is where
                // row.getTop() and row.getBottom() are measured.
                list.offsetDescendantRectToMyCoords(view, bounds);
                // The height the text layout needs plus the compound padding above and below. Two
                // lines of 40 px with 8 px each side need 96 px.
                int full = view.getLayout().getHeight() + view.getCompoundPaddingTop() + view.getCompoundPaddingBottom();
                if (view.getHeight() < full || bounds.top < row.getTop() || bounds.bottom > row.getBottom()) {
                    throw new AssertionError(text + " is cut: " + bounds + " in a row " + row.getTop() + "-" + row.getBottom() + ", needs " + full + " px");
                }
            }
        }
    }

    /** Taps the text shown under a view: clicks its nearest ancestor that listens for clicks. */
    public static void tapText(View root, String text) {
        View view = withText(root, text);
        // Walks up the parents until one has a click listener, so tapping a label inside a
        // clickable row clicks the row.
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            // Also thrown when no visible view shows the text, because withText then returns null.
            throw new AssertionError("nothing to tap at " + text);
        }
        view.performClick();
    }

    /** The visible TextView under a view showing exactly this text, or null. */
    public static TextView withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Checks this view before its children, so the first match in depth-first order wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first view of a type under a view, depth first, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        // The view itself counts. Unlike texts and withText, visibility is not checked here.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A finger down and up on a view, for views that act on touches rather than clicks. */
    public static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        // Both events land at (1, 1) in the view's coordinates, 50 ms apart, which makes a short
        // tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Opens the photo picker the app started and taps the given cell (0 is the camera when shown); returns its result. */
    public static Intent pickPhoto(Intent pickerIntent, int cell) {
        // setup() takes the picker through create, start and resume with the app's intent, so its
        // grid is built.
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pickerIntent).setup().get();
        GridView grid = find(picker.getWindow().getDecorView(), GridView.class);
        // The cell's view comes from the adapter and goes to the grid's item click, so the app's
        // item handler decides what happens. The result is then read from the picker's shadow.
        grid.performItemClick(grid.getAdapter().getView(cell, null, grid), cell, cell);
        return shadowOf(picker).getResultIntent();
    }

    /** Saves the screen as target/screens/NAME.png and prints its visible texts. */
    public static File screenshot(Activity activity, String name) throws IOException {
        View decor = activity.getWindow().getDecorView();
        // Math.max keeps a decor that has not been laid out (0 by 0) from failing bitmap creation.
        // A 1 by 1 image is saved instead.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/screens/" + name + ".png");
        // Creates target/screens on first use. The false return when it already exists is ignored.
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("[screen] " + name + " -> " + out.getPath() + ": " + texts(decor));
        return out;
    }

    /**
     * Logs a phone in as LoginActivity does: the SMS code from the stand-in, then basic/login_version2,
     * saved by SaveAndCleanUserInfo. Seeded phones: 13800000001 (member, two children),
     * 13900000002 (no children), 13700000003.
     */
    public static SmkConfig logIn(ApiServer server, String mobile) {
        // A one-slot holder that the callbacks write into and waitFor polls.
        final Object[] reply = new Object[1];
        ApiParameters params = new ApiParameters();
        params.addParam("mobile", mobile);
        ApiRequests.getLoginCode(callBack(reply), null, params);
        waitFor(() -> reply[0] != null);
        // Cleared so the second wait does not end at once on the code request's reply.
        reply[0] = null;
        // Reuses the same params, so the login carries the mobile number plus the code the server
        // recorded for it.
        params.addParam("validateCode", server.lastSms(mobile));
        ApiRequests.Login(callBack(reply), null, params);
        waitFor(() -> reply[0] != null);
        SmkConfig config = PreferenceConfig.getPreferenceConfig(RuntimeEnvironment.getApplication());
        config.loadConfig();
        // The reply's obj is saved into the config that was loaded just above, and that config is
        // returned.
        SaveAndCleanUserInfo.SaveUserInfo(config, ((LoginResponse) reply[0]).getObj());
        return config;
    }

    /**
     * A failed request throws from the callback to fail the test.
     */
    private static <T> ApiCallBack<T> callBack(final Object[] reply) {
        return new ApiCallBack<T>() {
            @Override
            public void onSuccess(T result) {
                reply[0] = result;
            }

            @Override
            public void onFailure(Exception e) {
                throw new AssertionError(e);
            }
        };
    }
}
