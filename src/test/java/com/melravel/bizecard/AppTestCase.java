package com.melravel.bizecard;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.parse.ParseObject;
import com.parse.ParseReset;
import com.parse.ParseUser;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * Runs the app as it starts: its Application sets Parse up against the backend of stubs/parse-server,
 * which must be running. Parse answers on the main looper, so waits idle it.
 */
public abstract class AppTestCase {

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
}
