/*
 * Tests the card screens end to end: the search tab with its results, saving a found card into
 * DashBoard, the dashboard tab's list, delete and edit-profile link, editing a profile, and the
 * dashboard filter. Each test creates its own users and UserProfile rows, mostly under a unique
 * category. This keeps other tests' and runs' rows out of the results. Helpers switch tabs, scroll
 * RecyclerView rows into being, and run a search up to its finished results.
 */
package com.melravel.bizecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CardsTest extends AppTestCase {

    /**
     * Switches the tab host, then returns the activity embedded for that tab. Index 1 is the card
     * search and index 2 the dashboard, as used below.
     */
    static Activity tab(BizECardActivity tabs, int index) {
        tabs.getTabHost().setCurrentTab(index);
        return tabs.getLocalActivityManager().getCurrentActivity();
    }

    static RecyclerView cards(Activity screen) {
        return (RecyclerView) screen.findViewById(R.id.recycler_view);
    }

    /** Row position of the list, scrolled to, laid out and bound. */
    static View row(Activity screen, int position) {
        // The holder exists only once its row is laid out. Scrolling and then idling for 500 ms
        // lets layout and binding run; otherwise findViewHolderForAdapterPosition returns null and
        // the last line throws.
        cards(screen).scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return cards(screen).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The card search tab's Next, once its lists have loaded, and the results that it opens. */
    static BizEcardDetailActivity search(BizECardActivity tabs) throws Exception {
        final BizEcardMainActivity search = (BizEcardMainActivity) tab(tabs, 1);
        // Next reads the filter shown from these lists, so it waits until the categories have
        // loaded.
        waitFor("the lists", () -> search.arrayCategoryList.size() > 0);
        search.findViewById(R.id.btnNext).performClick();
        final BizEcardDetailActivity results = next(search);
        // The progress bar going GONE marks the query as finished, whether or not it found rows.
        waitFor("the results", () -> results.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
        return results;
    }

    @Test
    public void cardSearchStoresTheShownFilterAndListsItsCards() throws Exception {
        // A unique category keeps every other test's profiles out of the results.
        String category = unique("Electronics");
        profile(signUp("Yan Berg"), "Berg Co", "Radios", "Europe", "France", category, "Buyer");
        ParseUser me = signUp("Zoe Park");
        profile(me, "Park Co", "Lamps", "Europe", "France", category, "Buyer");
        BizECardActivity tabs = logIn(me);
        // The search tab starts with the logged-in user's own continent.
        assertEquals("Europe", text(tab(tabs, 1), R.id.tvcontinent));
        BizEcardDetailActivity results = search(tabs);
        // Next stores the shown filter and the user's id under the BizE keys.
        assertEquals("Europe", AccountTest.prefs().getString("BizEContinent", null));
        assertEquals("France", AccountTest.prefs().getString("BizECountry", null));
        assertEquals(category, AccountTest.prefs().getString("BizECategory", null));
        assertEquals("Buyer", AccountTest.prefs().getString("BizEType", null));
        assertEquals(me.getObjectId(), AccountTest.prefs().getString("BizEUserId", null));
        // Only the other profile is listed; the viewer's own card is left out.
        assertEquals(1, cards(results).getAdapter().getItemCount());
        assertEquals("Yan Berg", ((TextView) row(results, 0).findViewById(R.id.tvname)).getText().toString());
    }

    @Test
    public void resultsListOtherUsersMatchingCardsAndSavingOneKeepsItChecked() throws Exception {
        String category = unique("Cards");
        profile(signUp("First Seller"), "Alpha Co", "Silk", "Asia", "India", category, "Buyer");
        profile(signUp("Second Seller"), "Beta Co", "Wool", "Asia", "India", category, "Buyer");
        // Same place and category but type Seller, so it does not match the viewer's Buyer type.
        // The results further down count 2 of these 3 cards.
        profile(signUp("Other Type"), "Gamma Co", "Jute", "Asia", "India", category, "Seller");
        ParseUser me = signUp("Card Viewer");
        profile(me, "Mine Co", "Cotton", "Asia", "India", category, "Buyer");
        BizECardActivity tabs = logIn(me);
        BizEcardDetailActivity results = search(tabs);
        // A second results screen is opened before anything is saved. Its row 0 box is bound while
        // the card is unsaved, so clicking it later reaches the duplicate check.
        BizEcardDetailActivity before = search(tabs);
        CheckBox unsaved = (CheckBox) row(before, 0).findViewById(R.id.checksave);

        assertEquals(2, cards(results).getAdapter().getItemCount());
        assertEquals("First Seller", ((TextView) row(results, 0).findViewById(R.id.tvname)).getText().toString());
        assertEquals("Beta Co", ((TextView) row(results, 1).findViewById(R.id.tvcompany)).getText().toString());

        row(results, 0).findViewById(R.id.checksave).performClick();
        waitForToast("Successfully saved Biz E Card");
        ParseObject saved = ParseQuery.getQuery("DashBoard").whereEqualTo("userid", me.getObjectId()).getFirst();
        // dashmixedup joins product, company and type with no separator: "Silk" + "Alpha Co" +
        // "Buyer" gives "SilkAlpha CoBuyer".
        assertEquals("SilkAlpha CoBuyer", saved.getString("dashmixedup"));
        assertEquals("First Seller", saved.getString("username"));
        assertEquals(category, saved.getString("category"));
        // Saving the same card from the stale screen is refused, and the DashBoard count stays at
        // 1.
        unsaved.performClick();
        waitForToast("This Biz E Card is already save");
        assertEquals(1, ParseQuery.getQuery("DashBoard").whereEqualTo("userid", me.getObjectId()).count());

        final BizEcardDetailActivity again = search(tabs);
        final CheckBox box = (CheckBox) row(again, 0).findViewById(R.id.checksave);
        // A fresh search marks already saved cards checked once its saved rows arrive, so the box
        // is polled.
        waitFor("the saved card checked", box::isChecked);
        assertFalse(((CheckBox) row(again, 1).findViewById(R.id.checksave)).isChecked());
        // Clicking a saved card's box unchecks it at first, then the screen checks it again and
        // says it is already saved. The card stays saved.
        box.performClick();
        assertFalse(box.isChecked());
        waitFor("the box checked again", box::isChecked);
        assertEquals("This Biz E Card is already save", toast());
    }

    @Test
    public void aReusedRowShowsItsOwnCardUnsaved() throws Exception {
        String category = unique("Many");
        // Eight matching cards let the list scroll, so later positions can be bound into holders
        // that earlier showed other rows.
        for (int i = 0; i < 8; i++) {
            profile(signUp("Seller " + i), "Co " + i, "Goods", "Asia", "India", category, "Buyer");
        }
        ParseUser me = signUp("Scroll Viewer");
        profile(me, "Mine Co", "Cotton", "Asia", "India", category, "Buyer");
        BizECardActivity tabs = logIn(me);
        row(search(tabs), 0).findViewById(R.id.checksave).performClick();
        waitForToast("Successfully saved Biz E Card");

        BizEcardDetailActivity results = search(tabs);
        final CheckBox saved = (CheckBox) row(results, 0).findViewById(R.id.checksave);
        waitFor("the saved card checked", saved::isChecked);
        // Rows 1 to 7 must show unchecked, even in a holder that last showed the saved row 0.
        for (int i = 1; i < 8; i++) {
            assertFalse("row " + i, ((CheckBox) row(results, i).findViewById(R.id.checksave)).isChecked());
        }
    }

    @Test
    public void resultsWithoutMatchingCardsSayNoRecordFound() throws Exception {
        ParseUser me = signUp("Lonely Viewer");
        // A unique category with no other profile gives empty results.
        profile(me, "Mine Co", "Cotton", "Asia", "India", unique("None"), "Buyer");
        BizEcardDetailActivity results = search(logIn(me));
        assertEquals(View.VISIBLE, results.findViewById(R.id.text).getVisibility());
        assertEquals("No record found", text(results, R.id.text));
    }

    /**
     * Writes a DashBoard row directly. The five fields get values like "product of <name>", and
     * userid puts the card in the owner's dashboard.
     */
    static void saveCard(ParseUser owner, String name, String company) throws Exception {
        ParseObject card = new ParseObject("DashBoard");
        for (String field : new String[] {"category", "product", "type", "mobileno", "emailid"}) {
            card.put(field, field + " of " + name);
        }
        card.put("username", name);
        card.put("companyname", company);
        card.put("userid", owner.getObjectId());
        card.save();
    }

    @Test
    public void dashboardListsSavedCardsDeletesOneAndLinksToEditProfile() throws Exception {
        ParseUser me = signUp("Dash User");
        profile(me, "Mine Co", "Cotton", "Asia", "India", "food", "Buyer");
        saveCard(me, "Kept Card", "Keep Co");
        saveCard(me, "Gone Card", "Gone Co");
        final Activity dashboard = tab(logIn(me), 2);
        // The dashboard sets its adapter only after the cards load, so a null adapter means they
        // have not arrived yet.
        waitFor("the cards", () -> cards(dashboard).getAdapter() != null);
        assertEquals(2, cards(dashboard).getAdapter().getItemCount());

        // Row 1 is the second card. The list shrinks by the time the toast shows, while the
        // server's row count is polled separately.
        row(dashboard, 1).findViewById(R.id.deleterow).performClick();
        waitForToast("Biz E Card deleted successfully");
        assertEquals(1, cards(dashboard).getAdapter().getItemCount());
        assertEquals("Keep Co", ((TextView) row(dashboard, 0).findViewById(R.id.tvcompany)).getText().toString());
        waitFor("the row deleted", () -> ParseQuery.getQuery("DashBoard").whereEqualTo("userid", me.getObjectId()).count() == 1);

        dashboard.findViewById(R.id.tvEditProfile).performClick();
        assertTrue(next(dashboard) instanceof EditProfileActivity);

        // Back on the dashboard asks for confirmation in a dialog.
        dashboard.onBackPressed();
        assertEquals("Are you sure you want to exit?", text(ShadowDialog.getLatestDialog(), R.id.txt_dialog_message));

        // With the session ended on the server, the delete fails. After a second the list still
        // holds its card, so a row leaves the list only when the server delete succeeds.
        endSessionOnServer();
        row(dashboard, 0).findViewById(R.id.deleterow).performClick();
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, cards(dashboard).getAdapter().getItemCount());
    }

    @Test
    public void editProfileLoadsTheRowAndSavesItAfterEdit() throws Exception {
        ParseUser me = signUp("Edit User");
        ParseObject old = profile(me, "Old Co", "Cotton", "Asia", "India", "food", "Buyer");
        // A name with non-ASCII letters and punctuation must load into the form unchanged.
        old.put("username", "Zoë O'Neil-Park");
        old.save();
        Activity dashboard = tab(logIn(me), 2);
        dashboard.findViewById(R.id.tvEditProfile).performClick();
        final EditProfileActivity edit = next(dashboard);
        waitFor("the profile", () -> "Old Co".equals(text(edit, R.id.etcompanyname)));
        assertEquals("Zoë O'Neil-Park", text(edit, R.id.etusername));
        assertEquals("India", text(edit, R.id.tvcountry));
        // The form opens read-only: fields are disabled and save is hidden until Edit is pressed.
        assertFalse(edit.findViewById(R.id.etcompanyname).isEnabled());
        assertEquals(View.GONE, edit.findViewById(R.id.btnsave).getVisibility());

        edit.findViewById(R.id.btnedit).performClick();
        assertTrue(edit.findViewById(R.id.etcompanyname).isEnabled());
        type(edit, R.id.etMobile, "987654321");
        edit.findViewById(R.id.btnsave).performClick();
        // As on profile setup, nine digits fail; the ten digits below pass.
        assertEquals("Please enter valid phone number", toast());

        type(edit, R.id.etMobile, "9876543219");
        type(edit, R.id.etcompanyname, "New Co");
        edit.findViewById(R.id.rbseller).performClick();
        edit.findViewById(R.id.btnsave).performClick();
        // The screen finishes once the server save succeeds, so it is polled.
        waitFor("the save", edit::isFinishing);
        ParseObject row = ParseQuery.getQuery("UserProfile").whereEqualTo("userid", me.getObjectId()).getFirst();
        assertEquals("New Co", row.getString("companyname"));
        assertEquals("9876543219", row.getString("mobilenumber"));
        assertEquals("Seller", row.getString("type"));
        assertEquals("Seller", AccountTest.prefs().getString("type", null));
    }

    @Test
    public void editProfileWithoutAProfileRowSaysSoAndLetsGo() throws Exception {
        signUp("Rowless User");
        // The signed-up user has no UserProfile row, and the screen is opened directly by intent.
        EditProfileActivity edit = open(new Intent(RuntimeEnvironment.getApplication(), EditProfileActivity.class));
        edit.findViewById(R.id.btnedit).performClick();
        type(edit, R.id.etemailid, "rowless@example.com");
        type(edit, R.id.etcompanyname, "Rowless Co");
        type(edit, R.id.etMobile, "9876543210");
        type(edit, R.id.etproduct, "Cotton");
        edit.findViewById(R.id.btnsave).performClick();
        // The progress dialog is captured right after the click, so the test can confirm the error
        // path dismisses it.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitForToast("Profile setup error");
        assertFalse(progress.isShowing());
    }

    @Test
    public void dashboardFilterStartedByIntentStoresItsPrefsAndOpensTheDashboard() throws Exception {
        ParseUser me = signUp("Filter User");
        profile(me, "Mine Co", "Cotton", "Europe", "France", "food", "Seller");
        BizECardActivity tabs = logIn(me);
        // Opened by intent rather than through a tab.
        final MyDashBaordMainActivity filter = open(new Intent(tabs, MyDashBaordMainActivity.class));
        waitFor("the lists", () -> filter.arrayCategoryList.size() > 0);
        filter.findViewById(R.id.btnNext).performClick();
        assertTrue(next(filter) instanceof MyDashBaordDetailActivity);
        // Next stores the profile's continent, country, category and type under the Dash keys,
        // with the user's id.
        assertEquals("Europe", AccountTest.prefs().getString("DashContinent", null));
        assertEquals("France", AccountTest.prefs().getString("DashCountry", null));
        assertEquals("food", AccountTest.prefs().getString("DashCategory", null));
        assertEquals("Seller", AccountTest.prefs().getString("DashType", null));
        assertEquals(me.getObjectId(), AccountTest.prefs().getString("DashUserId", null));
    }
}
