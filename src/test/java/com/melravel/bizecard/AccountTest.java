/*
 * Drives the account screens end to end through Robolectric against the running Parse backend: log
 * in, field checks, the offline case, forgot password, registration and profile setup. Each user
 * gets a unique email from signUp or unique, so runs and tests never share accounts. Results are
 * read from toasts, the next started activity, the "mypref" preferences and rows read back from
 * Parse. Synchronous field checks are read with toast(), while answers from the server are polled
 * with waitForToast or waitForNext.
 */
package com.melravel.bizecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestCase {

    /**
     * Reads the same preferences file the app writes to. CardsTest reads its filter keys through
     * here as well.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("mypref", Context.MODE_PRIVATE);
    }

    @Test
    public void logInCopiesTheProfileIntoPrefsAndOpensTheTabs() throws Exception {
        ParseUser user = signUp("Asha Rao");
        // signUp leaves the user logged in. This row supplies the continent, country, category and
        // type that logging in must copy into preferences.
        profile(user, "Acme", "Pens", "Asia", "India", "Textiles", "Buyer");

        // logIn logs out, submits the launcher's form and waits for the activity it starts, which
        // must be the tab host.
        assertTrue(logIn(user) instanceof BizECardActivity);
        SharedPreferences prefs = prefs();
        assertEquals("Asia", prefs.getString("continent", null));
        assertEquals("India", prefs.getString("country", null));
        assertEquals("Textiles", prefs.getString("category", null));
        assertEquals("Buyer", prefs.getString("type", null));
        // The username preference holds the name given to signUp, not the email used as the Parse
        // username.
        assertEquals("Asha Rao", prefs.getString("username", null));
        assertTrue(prefs.getBoolean("isLogin", false));
    }

    @Test
    public void logInChecksItsFieldsAndRefusesAWrongPassword() throws Exception {
        ParseUser user = signUp("Ben Ode");
        ParseUser.logOut();
        LoginActivity login = launch();
        // Each submission below fails exactly one check, so the toast shows which check fired.
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Please enter details", toast());
        submitLogIn(login, "ben@example.com", "abc");
        assertEquals("Password length must be greater than or equal to 3", toast());
        submitLogIn(login, "ben.example.com", "secret1");
        assertEquals("Please enter valid email", toast());

        // A wrong password reaches the server, so the toast is polled. No activity may be started
        // after it.
        submitLogIn(login, user.getEmail(), "wrong-password");
        waitForToast("Invalid Username or Password");
        assertEquals(null, shadowOf(login).getNextStartedActivity());
        // The email with a trailing space still logs in, so the form trims the email before using
        // it.
        submitLogIn(login, user.getEmail() + " ", "secret1");
        waitForToast("Login Successfully !!");
    }

    @Test
    public void offlineTheScreensSayThatTheInternetIsNotAvailable() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes Constants.isNetworkAvailable false, so the screen refuses at
        // once and toast() is enough.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        LoginActivity login = launch();
        submitLogIn(login, "ben@example.com", "secret1");
        assertEquals("Internet is not available", toast());
    }

    @Test
    public void forgotPasswordChecksTheEmailAndHasTheResetMailSent() throws Exception {
        ParseUser user = signUp("Cara Lim");
        ParseUser.logOut();
        LoginActivity login = launch();
        login.findViewById(R.id.tvForgotpassword).performClick();
        ForgotPasswordActivity forgot = next(login);

        forgot.findViewById(R.id.btnReset).performClick();
        assertEquals("Please enter email address", toast());
        // "cara@" has no domain, so it fails the email pattern before any request.
        type(forgot, R.id.etemailfp, "cara@");
        forgot.findViewById(R.id.btnReset).performClick();
        assertEquals("Please enter valid email", toast());

        type(forgot, R.id.etemailfp, user.getEmail());
        forgot.findViewById(R.id.btnReset).performClick();
        // The screen finishes right after the click, and the success toast arrives later, once the
        // server answers.
        assertTrue(forgot.isFinishing());
        waitForToast("An email was successfully sent with reset instructions.");
        // The backend writes each outgoing mail to a file. The JSON "to" field must name the
        // user's email.
        String mail = new String(Files.readAllBytes(Paths.get("/tmp/bizecard-backend/mail.txt")));
        assertTrue(mail, mail.contains("\"to\":\"" + user.getEmail() + "\""));
    }

    /** Signs a new user up through the launcher's Register link; returns the screen it opens. */
    static BizEProfileActivity register(String email) throws Exception {
        LoginActivity login = launch();
        login.findViewById(R.id.tvRegister).performClick();
        RegistrationActivity register = next(login);
        type(register, R.id.etname, "Dev Patel");
        type(register, R.id.etEmailid, email);
        type(register, R.id.etMobile, "9876543210");
        type(register, R.id.etPass, "secret1");
        type(register, R.id.etcpass, "secret1");
        // Sign-up goes to the server, so the profile screen is awaited rather than read at once.
        register.findViewById(R.id.btnsubmit).performClick();
        return waitForNext(register);
    }

    @Test
    public void registerFiltersTheNameChecksThePasswordsAndOpensTheProfileSetup() throws Exception {
        LoginActivity login = launch();
        login.findViewById(R.id.tvRegister).performClick();
        RegistrationActivity register = next(login);
        type(register, R.id.etname, "Dev 3");
        // The name field's filter rejects text containing a digit, so setText leaves it empty.
        assertEquals("", text(register, R.id.etname));
        type(register, R.id.etname, "Dev Patel");
        type(register, R.id.etEmailid, "dev@example.com");
        type(register, R.id.etMobile, "9876543210");
        type(register, R.id.etPass, "secret1");
        // Mismatched passwords are caught locally, before any request, so toast() reads the
        // message at once.
        type(register, R.id.etcpass, "secret2");
        register.findViewById(R.id.btnsubmit).performClick();
        assertEquals("Password and confirm password must be same", toast());

        String email = unique("dev") + "@example.com";
        // The trailing space is dropped: the next lines expect the bare email as both username and
        // email.
        assertTrue(register(email + " ") instanceof BizEProfileActivity);
        assertEquals(email, ParseUser.getCurrentUser().getUsername());
        assertEquals(email, ParseUser.getCurrentUser().getEmail());
        assertEquals("Dev Patel", ParseUser.getCurrentUser().getString("name"));
        // Registration also copies the email and mobile into preferences.
        assertEquals(email, prefs().getString("email", null));
        assertEquals("9876543210", prefs().getString("mobile", null));
    }

    @Test
    public void profileSetupPicksFromTheListsChecksThePhoneAndSavesTheProfile() throws Exception {
        String email = unique("eve") + "@example.com";
        final BizEProfileActivity screen = register(email);
        // The profile setup screen opens already holding the email and name entered at
        // registration.
        assertEquals(email, text(screen, R.id.etemailid));
        assertEquals("Dev Patel", text(screen, R.id.etusername));
        // The lists come from the server. A category appearing in tvcategory shows they have
        // loaded.
        waitFor("the lists", () -> !text(screen, R.id.tvcategory).isEmpty());
        type(screen, R.id.etcompanyname, "Moss Ltd");
        type(screen, R.id.etproduct, "Tea");
        // Nine digits fail the phone check; the eleven below pass it.
        type(screen, R.id.etMobile, "987654321");
        screen.findViewById(R.id.btnsubmit).performClick();
        assertEquals("Please enter valid phone number", toast());
        type(screen, R.id.etMobile, "98765432100");
        screen.findViewById(R.id.btnsubmit).performClick();
        // With the phone valid, the next failing check is the country, which stays empty until a
        // continent is picked.
        assertEquals("Please select country", toast());

        screen.findViewById(R.id.tvcontinent).performClick();
        // pick(0) chooses Asia and returns the entries in list order, joined with commas.
        assertEquals("Asia,Europe,Africa", pick(0));
        // Choosing a continent loads its countries and shows the first, India.
        waitFor("the countries", () -> "India".equals(text(screen, R.id.tvcountry)));
        screen.findViewById(R.id.tvcountry).performClick();
        // pick(1) switches the country to Japan, the second entry.
        assertEquals("India,Japan", pick(1));
        screen.findViewById(R.id.tvcategory).performClick();
        // pick(1) chooses Electronics, the second category.
        assertEquals("agriculture,Electronics,food,Textiles", pick(1));
        screen.findViewById(R.id.rbseller).performClick();
        screen.findViewById(R.id.btnsubmit).performClick();
        assertTrue(waitForNext(screen) instanceof BizECardActivity);
        // The saved UserProfile row is found by the user's object id, stored under userid.
        ParseObject row = ParseQuery.getQuery("UserProfile")
                .whereEqualTo("userid", ParseUser.getCurrentUser().getObjectId()).getFirst();
        assertEquals("Japan", row.getString("country"));
        assertEquals("Electronics", row.getString("category"));
        assertEquals("Seller", row.getString("type"));
        assertEquals("98765432100", row.getString("mobilenumber"));
        // Saving the profile also updates the type preference.
        assertEquals("Seller", prefs().getString("type", null));
    }
}
