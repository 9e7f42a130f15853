/*
 * Checks start-up under Robolectric: launching the app lands on the login screen with Parse able
 * to read Continent rows from its backend, and the boot-completed broadcast resolves to exactly
 * one receiver.
 */
package com.melravel.bizecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestCase {

    @Test
    public void launcherOpensLoginWithParseSetUpAgainstTheBackend() throws Exception {
        assertTrue(launch() instanceof LoginActivity);
        List<String> continents = new ArrayList<>();
        for (ParseObject row : ParseQuery.getQuery("Continent").find()) {
            continents.add(row.getString("continentname"));
        }
        // The whole list is the failure message, so a backend lacking either continent shows what
        // it returned instead.
        assertTrue(continents.toString(), continents.contains("Asia") && continents.contains("Europe"));
    }

    @Test
    public void bootCompletedReachesBootReceiver() {
        List<ResolveInfo> receivers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryBroadcastReceivers(new Intent(Intent.ACTION_BOOT_COMPLETED), 0);
        // Exactly one manifest receiver may match the boot intent, and it must be BootReceiver.
        assertEquals(1, receivers.size());
        assertEquals("com.melravel.bizecard.support.BootReceiver", receivers.get(0).activityInfo.name);
    }
}
