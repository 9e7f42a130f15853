package com.melravel.bizecard;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import bolts.Task;

import com.parse.ParseObject;
import com.parse.ParseReset;
import com.parse.ParseSession;
import com.parse.ParseUser;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * Runs the app as it starts: its Application sets Parse up against the backend of stubs/parse-server,
 * which must be running. Parse answers on the main looper, so waits idle it.
 */
public abstract class AppTestCase {

    /** A device has an id; Robolectric's has none until it is given one. */
    @Before
    public void giveTheDeviceAnId() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "5ca1ab1e0d0e5eed");
    }

    @After
    public void forgetParse() {
        ParseReset.reset();
    }

    /** Idles the main looper until the condition holds; a call to a stopped server takes ~27 s. */
    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 40_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(10);
        }
        fail("timed out waiting for " + what);
    }

    /** Opens the activity that an intent of the app names, as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) throws Exception {
        assertNotNull("no activity was started", intent);
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** The launcher activity that the manifest names. */
    static <T extends Activity> T launch() throws Exception {
        return open(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
    }

    static <T extends Activity> T next(Activity from) throws Exception {
        return open(shadowOf(from).getNextStartedActivity());
    }

    static String unique(String word) {
        return word + UUID.randomUUID().toString().substring(0, 8);
    }

    /** A signed-up, logged-in user named name, with the password "secret1". */
    static ParseUser signUp(String name) throws Exception {
        ParseUser user = new ParseUser();
        String email = unique(name.replace(" ", "").toLowerCase()) + "@example.com";
        user.setUsername(email);
        user.setEmail(email);
        user.setPassword("secret1");
        user.put("name", name);
        user.signUp();
        return user;
    }

    /** A UserProfile row as BizEProfileActivity saves it. */
    static ParseObject profile(ParseUser user, String company, String product, String continent,
            String country, String category, String type) throws Exception {
        ParseObject row = new ParseObject("UserProfile");
        row.put("username", user.getString("name"));
        row.put("email", user.getEmail());
        row.put("mobilenumber", "9876543210");
        row.put("companyname", company);
        row.put("product", product);
        row.put("continent", continent);
        row.put("country", country);
        row.put("category", category);
        row.put("type", type);
        row.put("userid", user.getObjectId());
        row.save();
        return row;
    }

    /** Ends the current user's session on the server, as logging out on another device would. */
    static void endSessionOnServer() throws Exception {
        Task<ParseSession> session = ParseSession.getCurrentSessionInBackground();
        session.waitForCompletion();
        session.getResult().delete();
    }

    static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    static void waitForToast(final String text) throws Exception {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The activity that the screen starts, once it has started one. */
    static <T extends Activity> T waitForNext(final Activity screen) throws Exception {
        waitFor("an activity started by " + screen, () -> shadowOf(screen).peekNextStartedActivity() != null);
        return next(screen);
    }

    /** Picks the entry at position in the list dialog that a picker opened, and returns its entries. */
    static String pick(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.list);
        StringBuilder entries = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            entries.append(i == 0 ? "" : ",").append(list.getAdapter().getItem(i));
        }
        shadowOf(list).performItemClick(position);
        return entries.toString();
    }

    /** Logs the user in through the launcher's LoginActivity and opens the tabs that it starts. */
    static BizECardActivity logIn(ParseUser user) throws Exception {
        ParseUser.logOut();
        LoginActivity login = launch();
        submitLogIn(login, user.getEmail(), "secret1");
        return waitForNext(login);
    }

    static void submitLogIn(LoginActivity login, String email, String password) {
        type(login, R.id.etemail, email);
        type(login, R.id.etpassword, password);
        login.findViewById(R.id.btnLogin).performClick();
    }
}
