/*
 * Shared setup and helpers for the Robolectric app tests. Before each test it starts the store
 * server and clears the SharedPrefManager and VolleySingleton instances and the static cart count,
 * so no session, queue or count carries over from an earlier test. The helpers launch and follow
 * activities as the system would, pick list items and read RecyclerView rows. They do all of this
 * by running the main looper in small steps until a condition holds, because server answers come
 * back on other threads.
 */
package com.lorratra.supermarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.lorratra.supermarket.Activities.FirstFilter;
import com.lorratra.supermarket.Activities.HomeActivity;
import com.lorratra.supermarket.Models.SharedPrefManager;
import com.lorratra.supermarket.Models.User;
import com.lorratra.supermarket.WebServices.VolleySingleton;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import storestub.StoreServer;

/** Starts each test from the store's seed and a new app, and drives screens the way a shopper does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void newApp() throws Exception {
        StoreServer.start();
        // Reflection sets the private static mInstance of both singletons to null, so the next
        // getInstance builds them again for this test's application.
        for (Class<?> owner : new Class<?>[]{SharedPrefManager.class, VolleySingleton.class}) {
            Field field = owner.getDeclaredField("mInstance");
            field.setAccessible(true);
            field.set(null, null);
        }
        // This count is static, so it would otherwise keep the previous test's value.
        HomeActivity.NotificationCountCart = 0;
    }

    /** Runs the main looper until the condition holds; answers come from the server on other threads. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // Allows 15 seconds in total, after which the test fails with the given description.
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            // Each round advances the looper's clock by 20 ms and runs whatever is due, then
            // sleeps 5 ms of real time so the server threads can answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper until every request that the app sent has been answered and handled. */
    public static void waitForAnswers() throws Exception {
        // Reads Volley's mCurrentRequests set, which holds each request from add until Volley
        // finishes it after delivery, so an empty set means every answer has been handled.
        Field queue = VolleySingleton.class.getDeclaredField("mRequestQueue");
        Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
        queue.setAccessible(true);
        current.setAccessible(true);
        Set<?> requests = (Set<?>) current.get(queue.get(VolleySingleton.getInstance(RuntimeEnvironment.getApplication())));
        waitFor("the answers", () -> {
            // Locks the set the way Volley does when it adds and removes requests, since that
            // happens on other threads.
            synchronized (requests) {
                return requests.isEmpty();
            }
        });
    }

    /** The manifest's launcher activity, as the phone starts it. */
    public static FirstFilter launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Fails the test if the manifest's launcher activity is not FirstFilter.
        assertEquals(FirstFilter.class.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume, as a real launch would.
        return Robolectric.buildActivity(FirstFilter.class, intent).setup().get();
    }

    public static void pick(ListView listView, String text) {
        // Waits until the item appears, because list contents come from the server, then looks it
        // up again for its position.
        waitFor(text + " in the list", () -> position(listView, text) >= 0);
        int position = position(listView, text);
        // The view argument is null and the position doubles as the id, so only a click listener
        // that ignores the clicked view can handle this.
        listView.performItemClick(null, position, position);
    }

    private static int position(ListView listView, String text) {
        // Matches on String.valueOf of each adapter item, so items must print as their shown text.
        // The result is -1 while the adapter is missing or has no match.
        for (int i = 0; listView.getAdapter() != null && i < listView.getAdapter().getCount(); i++) {
            if (text.equals(String.valueOf(listView.getAdapter().getItem(i)))) {
                return i;
            }
        }
        return -1;
    }

    /** The activity that the given one started, created as the system would. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        // Takes the next started intent off the shadow's queue, so each started activity can be
        // followed only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** From the launcher: Kerala, then Kochi Fresh Mart, to the home screen with its groups. */
    public static HomeActivity openHome() {
        FirstFilter launcher = launch();
        ListView listView = launcher.findViewById(R.id.listView);
        pick(listView, "Kerala");
        pick(listView, "Kochi Fresh Mart");
        HomeActivity home = follow(launcher, HomeActivity.class);
        // Three rows is the number of groups the server returns for this shop; waiting for them
        // means callers start from a loaded page.
        rows(home.findViewById(R.id.recyclerViewCategory), 3);
        return home;
    }

    public static void login() {
        // Writes user 1 straight into the session without a server call, for tests that only need
        // someone logged in.
        SharedPrefManager.getInstance(RuntimeEnvironment.getApplication()).userLogin(new User(1, "Anu", "9000000001"));
    }

    /** Waits for the list to show the given number of rows and returns them. */
    public static List<View> rows(RecyclerView recyclerView, int count) {
        // Checks both the item count and that each row has a view holder, because the adapter can
        // report its count before layout has bound the rows.
        waitFor(count + " rows", () -> recyclerView.getAdapter() != null
                && recyclerView.getAdapter().getItemCount() == count && laidOut(recyclerView, count));
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Every holder exists here because the wait above required laidOut to be true.
            rows.add(recyclerView.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    private static boolean laidOut(RecyclerView recyclerView, int count) {
        for (int i = 0; i < count; i++) {
            if (recyclerView.findViewHolderForAdapterPosition(i) == null) {
                return false;
            }
        }
        return true;
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Every text on screen, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden or gone view adds nothing, and neither do its children.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Empty texts are skipped; any TextView subclass, such as a button, is included.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Depth-first over the children, so texts come out in layout order.
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** A form POST straight to the store stand-in, for a test's own setup and checks. */
    public static String post(String endpoint, String form) throws Exception {
        // The form is written as the raw body, so callers must URL-encode any values themselves.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://store.example/app_ctrl/" + endpoint).openConnection();
        // Setting doOutput makes HttpURLConnection send a POST carrying the body written below.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            // Reading the response completes the request; an error status throws an IOException
            // here instead of returning a body.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
