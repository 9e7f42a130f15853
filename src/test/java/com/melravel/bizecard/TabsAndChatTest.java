/*
 * Drives the logged-in tab screen and the chat flow against the Parse backend. The static helpers
 * build on one another: tabsOfNewUser signs up a user, saves a profile and logs in; chatFilter
 * pulls the chat filter out of the tab host's local activity manager; subscribe and chatRoom tap
 * Next on that filter; message writes ChatMessage rows straight to the backend. Saves finish in
 * the background, so tests poll with waitFor and read ShadowLog tags ("LOG", "installation",
 * "push", "strUserId") as evidence of that background work. Tests that count messages use a
 * category from unique(...), so their counts depend on that category holding only rows the test
 * wrote.
 */
package com.melravel.bizecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TabsAndChatTest extends AppTestCase {

    /** A user whose profile has a category of its own, logged in to the tabs. */
    static BizECardActivity tabsOfNewUser(String name, String category) throws Exception {
        ParseUser user = signUp(name);
        profile(user, "Acme", "Pens", "Asia", "India", category, "Buyer");
        return logIn(user);
    }

    static ChatMainActivity chatFilter(BizECardActivity tabs) {
        // "Chat Room" is the tag the tab was registered under; the cast holds only while that tab
        // hosts ChatMainActivity.
        return (ChatMainActivity) tabs.getLocalActivityManager().getActivity("Chat Room");
    }

    @Test
    public void theTabsHostTheirScreensAndBackAsksBeforeExiting() throws Exception {
        BizECardActivity tabs = tabsOfNewUser("Tab User", "Textiles");
        TabHost host = tabs.getTabHost();
        // Three tabs are expected, and the chat tab at index 0 is the one selected and running
        // after login.
        assertEquals(3, host.getTabWidget().getTabCount());
        View chatTab = host.getTabWidget().getChildAt(0);
        assertTrue(chatTab.isSelected());
        // The drawable state shown while selected is kept so that, after switching tabs, the chat
        // tab's indicator can be shown to have changed.
        Object chatSelected = chatTab.getBackground().getCurrent();
        assertTrue(tabs.getLocalActivityManager().getCurrentActivity() instanceof ChatMainActivity);
        host.setCurrentTab(1);
        assertNotEquals(chatSelected, chatTab.getBackground().getCurrent());
        assertTrue(tabs.getLocalActivityManager().getCurrentActivity() instanceof BizEcardMainActivity);
        host.setCurrentTab(2);
        assertTrue(tabs.getLocalActivityManager().getCurrentActivity() instanceof MyDashBaordDetailActivity);
        // Keys other than Back return false, so they pass on to the system.
        assertFalse(tabs.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));

        // Back does not finish the screen at once; it opens a confirmation dialog.
        tabs.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to exit?", text(exit, R.id.txt_dialog_message));
        // Cancelling closes the dialog and keeps the tabs running.
        exit.findViewById(R.id.btn_cancel).performClick();
        assertFalse(exit.isShowing());
        assertFalse(tabs.isFinishing());
        tabs.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // On a second Back, the button with this id confirms and finishes the tab activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_open_browser).performClick();
        assertTrue(tabs.isFinishing());
    }

    /** Taps Next with the type button given, and waits until the installation holds the combination. */
    static void subscribe(ChatMainActivity filter, int type, final String combination) throws Exception {
        ((RadioGroup) filter.findViewById(R.id.myRadioGroup)).check(type);
        // After the tap, the installation's chatMixedUp must equal the combination, for example
        // Asia + India + food + Buyer giving "AsiaIndiafoodBuyer". It must also no longer be
        // dirty, meaning its save completed, and a preference flag keyed by that same string must
        // be true.
        filter.findViewById(R.id.btnNext).performClick();
        final ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        waitFor(combination + " subscribed", () -> combination.equals(installation.getString("chatMixedUp"))
                && !installation.isDirty() && AccountTest.prefs().getBoolean(combination, false));
    }

    @Test
    public void chatFilterStartsFromTheProfileAndSubscribesOncePerCombination() throws Exception {
        // The profile's category "food", with Asia and India, should fill the filter's labels.
        ChatMainActivity filter = chatFilter(tabsOfNewUser("Chat User", "food"));
        assertEquals("Asia", text(filter, R.id.tvcontinent));
        assertEquals("India", text(filter, R.id.tvcountry));
        assertEquals("food", text(filter, R.id.tvcategory));
        // The profile's type "Buyer" preselects the buyer radio button.
        assertEquals(R.id.rbbuyer, ((RadioGroup) filter.findViewById(R.id.myRadioGroup)).getCheckedRadioButtonId());

        subscribe(filter, R.id.rbbuyer, "AsiaIndiafoodBuyer");
        assertTrue(next(filter) instanceof ChatDetailActivity);
        assertEquals("food", AccountTest.prefs().getString("chatCategory", null));
        assertEquals("Buyer", AccountTest.prefs().getString("chatType", null));
        // Subscribing also stores the current user's id on the installation.
        assertEquals(ParseUser.getCurrentUser().getObjectId(), ParseInstallation.getCurrentInstallation().getString("userid"));

        // Each subscription writes a "LOG" entry, so an unchanged count after a second tap on the
        // same combination shows it was not subscribed again.
        int subscriptions = ShadowLog.getLogsForTag("LOG").size();
        filter.findViewById(R.id.btnNext).performClick();
        assertTrue(next(filter) instanceof ChatDetailActivity);
        assertEquals(subscriptions, ShadowLog.getLogsForTag("LOG").size());

        // Going to Seller and back to Buyer must write chatMixedUp again, so an earlier flag for
        // Buyer alone does not skip the save.
        subscribe(filter, R.id.rbseller, "AsiaIndiafoodSeller");
        subscribe(filter, R.id.rbbuyer, "AsiaIndiafoodBuyer");

        // With the session ended on the server, the installation save is refused. That is seen
        // only through the "installation" error log, and afterwards the Seller combination is not
        // marked as subscribed.
        endSessionOnServer();
        ((RadioGroup) filter.findViewById(R.id.myRadioGroup)).check(R.id.rbseller);
        filter.findViewById(R.id.btnNext).performClick();
        waitFor("the save refused", () -> ShadowLog.getLogsForTag("installation").stream()
                .anyMatch(log -> log.msg.startsWith("Error sending installation:")));
        assertFalse(AccountTest.prefs().getBoolean("AsiaIndiafoodSeller", false));
    }

    /** Opens the chat room of the user's combination, and lets its first 8 s go by. */
    static ChatDetailActivity chatRoom(BizECardActivity tabs) throws Exception {
        ChatMainActivity filter = chatFilter(tabs);
        filter.findViewById(R.id.btnNext).performClick();
        final ChatDetailActivity room = next(filter);
        // Advances the main looper's clock by 8 s so that delayed tasks the room schedules in that
        // time run. The enabled send button then marks the end of the first load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        waitFor("the first load", () -> room.findViewById(R.id.chatSendButton).isEnabled());
        return room;
    }

    static void message(ParseUser from, String category, String text) throws Exception {
        ParseObject row = new ParseObject("ChatMessage");
        row.put("chatmessage", text);
        row.put("sendername", from.getString("name"));
        // Continent, country and type are fixed to match the profiles these tests save, so only
        // the category decides which room a row belongs to.
        row.put("continent", "Asia");
        row.put("country", "India");
        row.put("category", category);
        row.put("type", "Buyer");
        row.put("userid", from.getObjectId());
        row.save();
    }

    @Test
    public void chatRoomListsTheCombinationsMessagesAndSendsOne() throws Exception {
        String category = unique("Chat");
        ParseUser other = signUp("Other Sender");
        // The other user's row is written first, so it comes before this user's own row in the
        // list.
        message(other, category, "hello from other");
        ParseUser me = signUp("Me Sender");
        profile(me, "Acme", "Pens", "Asia", "India", category, "Buyer");
        message(me, category, "hello from me");
        ChatDetailActivity room = chatRoom(logIn(me));

        ListView messages = (ListView) room.findViewById(R.id.messagesContainer);
        ListAdapter adapter = messages.getAdapter();
        assertEquals(2, adapter.getCount());
        LinearLayout others = (LinearLayout) adapter.getView(0, null, messages);
        LinearLayout own = (LinearLayout) adapter.getView(1, null, messages);
        assertEquals("Other Sender", ((TextView) others.findViewById(R.id.sendername)).getText().toString());
        assertEquals("hello from me", ((TextView) own.findViewById(R.id.chatmessage)).getText().toString());
        // Own messages and other users' messages are laid out with different gravity.
        assertNotEquals(others.getGravity(), own.getGravity());

        room.findViewById(R.id.chatSendButton).performClick();
        // An empty message is refused with a toast and nothing is sent.
        assertEquals("Please enter text", toast());
        type(room, R.id.messageEdit, "new message");
        room.findViewById(R.id.chatSendButton).performClick();
        // The cleared edit box marks the send as done; the list then holds the two earlier rows
        // plus the new one.
        waitFor("the message sent", () -> text(room, R.id.messageEdit).isEmpty());
        assertEquals(3, adapter.getCount());
        ParseObject sent = ParseQuery.getQuery("ChatMessage").whereEqualTo("chatmessage", "new message")
                .whereEqualTo("category", category).getFirst();
        assertEquals("Me Sender", sent.getString("sendername"));
        assertEquals(me.getObjectId(), sent.getString("userid"));
        waitFor("the push answered", () -> ShadowLog.getLogsForTag("push").size() > 0);
        // The push attempt after sending is expected to log an error against this backend.
        assertTrue(ShadowLog.getLogsForTag("push").get(0).msg.startsWith("Error sending push:"));
    }

    @Test
    public void aBusyChatRoomShowsItsNewestMessagesWithTheLastOneLast() throws Exception {
        String category = unique("Busy");
        ParseUser me = signUp("Busy Sender");
        profile(me, "Acme", "Pens", "Asia", "India", category, "Buyer");
        for (int i = 0; i < 1000; i++) {
            message(me, category, "message " + i);
        }
        // The pause gives "newest" a creation time after every row from the loop.
        Thread.sleep(5);
        message(me, category, "newest");
        ChatDetailActivity room = chatRoom(logIn(me));

        ListAdapter adapter = ((ListView) room.findViewById(R.id.messagesContainer)).getAdapter();
        // With 1001 rows in the category, the list shows 1000, and the newest, "newest", is the
        // last item at index 999.
        assertEquals(1000, adapter.getCount());
        assertEquals("newest", adapter.getItem(999));
    }

    @Test
    public void leavingTheChatRoomStopsItsReloads() throws Exception {
        ChatMainActivity filter = chatFilter(tabsOfNewUser("Leaving User", unique("Leave")));
        filter.findViewById(R.id.btnNext).performClick();
        // The room is built from the intent Next started, and is then set up and at once
        // destroyed.
        Robolectric.buildActivity(ChatDetailActivity.class, shadowOf(filter).getNextStartedActivity())
                .setup().destroy();
        int logged = ShadowLog.getLogsForTag("strUserId").size();
        // No new "strUserId" entries over 20 s of looper time show that destroying the room
        // cancelled its timed reloads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(logged, ShadowLog.getLogsForTag("strUserId").size());
    }

    @Test
    public void aChatRoomWithoutMessagesSaysSo() throws Exception {
        ChatDetailActivity room = chatRoom(tabsOfNewUser("Quiet User", unique("Quiet")));
        // An empty category shows "No record found" and leaves the list without an adapter.
        assertEquals(View.VISIBLE, room.findViewById(R.id.text).getVisibility());
        assertEquals("No record found", text(room, R.id.text));
        assertNull(((ListView) room.findViewById(R.id.messagesContainer)).getAdapter());
    }
}
