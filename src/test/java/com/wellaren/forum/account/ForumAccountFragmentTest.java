/*
 * Robolectric tests of the forum account screen. Each test starts a ForumServer from
 * forum.properties and then launches MainActivity through start(), which points a new AccountStore
 * at that server and waits until the fragment in the container hides its progress view. Tests
 * change server.data, the theme fields or the saved session, call start() again for a fresh
 * activity, and read the result back through card(), row() and the started intents. Sessions are
 * saved in SessionStore before a start, so that load picks them up.
 */
package com.wellaren.forum.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.coloros.oneplus.forum.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.manager.AccountStore;
import com.wellaren.model.forum.ForumAccount;

import com.facebook.soloader.SoLoader;

import forum.server.ForumServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The forum account screen as the app joins it: MainActivity started by its launcher intent, the
 * real stores, and the stand-in forum server on a free loopback port.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ForumAccountFragmentTest {
    /**
     * A new server for each test; server.data changes take effect on the next request and last to
     * the end of the test.
     */
    private ForumServer server;
    private ApplicationContext app;
    private MainActivity activity;
    /**
     * Set by awaitLoad to the loaded fragment it found.
     */
    private ForumAccountFragment fragment;

    @Before
    public void startServer() throws Exception {
        // The relative data path is resolved against the test run's working directory.
        server = new ForumServer("stubs/forum/server/forum.properties");
        // The app starts only here (LazyApplication), after SoLoader is told that this host has no
        // native library folder, which Fresco.initialize would otherwise look for.
        SoLoader.setInTestMode();
        app = (ApplicationContext) RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts the app as its launcher does, with a new store on the stand-in server, and waits for the load. */
    private void start() throws InterruptedException {
        // Only the account store is replaced, so theme changes made earlier in a test carry into
        // this start. The session comes from SessionStore, not from an earlier store.
        app.accountStore = new AccountStore(server.address());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Checks that the manifest's launcher entry is MainActivity before building it from that
        // intent.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // null accepts whatever fragment is shown first.
        awaitLoad(null);
    }

    /** Runs the UI thread until a fragment other than old has ended its load. */
    private void awaitLoad(Fragment old) throws InterruptedException {
        // Each round advances the main looper 50 ms and sleeps 10 ms of real time, so requests on
        // background threads can finish. This gives up after 500 rounds, about 5 s of real sleep.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.container);
            // Comparing with old lets a caller wait for the fragment that replaces it, since the
            // old one's progress view may already be GONE.
            if (shown != old && shown.getView().findViewById(R.id.progress).getVisibility() == View.GONE) {
                fragment = (ForumAccountFragment) shown;
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("the load did not end");
    }

    private void saveSession(String cookie, String sessionId) {
        // Module 1 is the id that opens() expects in ARG_MODULE_ID and the prefix of the server's
        // data keys.
        app.sessionStore.setCookie(new ForumAccount(1), cookie);
        app.sessionStore.setSessionId(new ForumAccount(1), sessionId);
    }

    /** A card's header title, then its row labels. */
    private List<String> card(int id) {
        ViewGroup card = activity.findViewById(id);
        List<String> texts = new ArrayList<>();
        // Child 0 is the header and later children are rows, so list indexes match child indexes.
        texts.add(((TextView) card.getChildAt(0).findViewById(R.id.card_header_title)).getText().toString());
        for (int i = 1; i < card.getChildCount(); i++) {
            texts.add(((TextView) card.getChildAt(i).findViewById(R.id.row_label)).getText().toString());
        }
        return texts;
    }

    private View row(int cardId, String label) {
        int index = card(cardId).indexOf(label);
        // index > 0 rejects the header title, e.g. asking for a row named after the signed-in
        // user.
        assertTrue("no row " + label, index > 0);
        return ((ViewGroup) activity.findViewById(cardId)).getChildAt(index);
    }

    /** Taps a row and gives the screen it started from the application, with ARG_MODULE_ID checked. */
    private Intent tap(int cardId, String label, Class<?> screen) {
        row(cardId, label).performClick();
        // Reads the application's record of started screens, which is where these rows' intents
        // are found.
        return opens(shadowOf(app).getNextStartedActivity(), screen);
    }

    private Intent opens(Intent intent, Class<?> screen) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The 0 default makes a missing extra fail instead of passing silently.
        assertEquals(1L, intent.getLongExtra("ARG_MODULE_ID", 0));
        return intent;
    }

    private Menu menu() {
        return ((Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
    }

    private boolean loading() {
        return fragment.getView().findViewById(R.id.progress).getVisibility() == View.VISIBLE;
    }

    @Test
    public void startShowsBothCardsOnceLoadedInTheThemesLayout() throws Exception {
        // The default theme and "DARK" must give these two background colours; the dark layout
        // also expects white row labels.
        start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.card_account).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.card_forum).getVisibility());
        assertEquals(0xFFFAFAFA, ((ColorDrawable) fragment.getView().getBackground()).getColor());

        app.themeManager.theme.PrimaryBgColor = "DARK";
        start();
        assertEquals(0xFF212121, ((ColorDrawable) fragment.getView().getBackground()).getColor());
        assertEquals(0xFFFFFFFF, ((TextView) row(R.id.card_forum, "Statistics").findViewById(R.id.row_label)).getCurrentTextColor());
    }

    @Test
    public void signedOutCardsFollowTheForumsFlags() throws Exception {
        // With the default data a signed-out user gets Sign in and Sign up, and the forum card has
        // only Statistics.
        start();
        assertEquals(Arrays.asList("Account", "Sign in", "Sign up"), card(R.id.card_account));
        assertEquals(Arrays.asList("Forum", "Statistics"), card(R.id.card_forum));

        // Turning sign-up off drops its row, and allowing guestPeople adds People for a signed-out
        // user.
        server.data.setProperty("1.signUpEnabled", "0");
        server.data.setProperty("1.guestPeople", "1");
        start();
        assertEquals(Arrays.asList("Account", "Sign in"), card(R.id.card_account));
        assertEquals(Arrays.asList("Forum", "People", "Statistics"), card(R.id.card_forum));
    }

    @Test
    public void signedInCardsShowTheUserAndTheForumsFeatures() throws Exception {
        // The server accepts cookie c7 with session s7 and answers with user "alice", whose name
        // becomes the account card's title.
        saveSession("c7", "s7");
        start();
        assertEquals(Arrays.asList("alice", "Messages", "Profile", "Sign out"), card(R.id.card_account));
        assertEquals(Arrays.asList("Forum", "People", "Statistics"), card(R.id.card_forum));

        // With messages off and conversations on, the Conversations row takes the place of
        // Messages.
        server.data.setProperty("1.messages", "0");
        server.data.setProperty("1.conversations", "1");
        start();
        assertEquals(Arrays.asList("alice", "Conversations", "Profile", "Sign out"), card(R.id.card_account));
    }

    @Test
    public void rowsOpenTheirScreens() throws Exception {
        start();
        // Sign in and Sign up are started for a result from the activity, with request codes 3 and
        // 7.
        row(R.id.card_account, "Sign in").performClick();
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(3, signIn.requestCode);
        opens(signIn.intent, ForumSignInActivity.class);
        row(R.id.card_account, "Sign up").performClick();
        ShadowActivity.IntentForResult signUp = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(7, signUp.requestCode);
        opens(signUp.intent, ForumSignUpActivity.class);
        // Empties the application's record so the tap() checks below read only their own intents.
        shadowOf(app).clearNextStartedActivities();

        saveSession("c7", "s7");
        // Messages stays on from the default data, so both Messages and Conversations rows exist.
        server.data.setProperty("1.conversations", "1");
        start();
        tap(R.id.card_account, "Messages", ForumMessageActivity.class);
        tap(R.id.card_account, "Conversations", ForumConversationActivity.class);
        Intent profile = tap(R.id.card_account, "Profile", ForumProfileActivity.class);
        assertEquals("alice", profile.getStringExtra("ARG_USER_NAME"));
        // The profile intent carries the user name and the user id 7 from the server's profile
        // answer.
        assertEquals(7L, profile.getLongExtra("ARG_USER_ID", 0));
        tap(R.id.card_forum, "People", ForumPeopleActivity.class);
        tap(R.id.card_forum, "Statistics", ForumStatisticsActivity.class);
    }

    @Test
    public void signOutAsksThenShowsTheSignedOutCard() throws Exception {
        saveSession("c7", "s7");
        start();
        row(R.id.card_account, "Sign out").performClick();
        // Cancelling must leave the saved cookie and the signed-in card as they were; idle() runs
        // whatever the click posted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("c7", app.sessionStore.getCookie(new ForumAccount(1)));
        assertEquals("alice", card(R.id.card_account).get(0));

        row(R.id.card_account, "Sign out").performClick();
        // Confirming replaces the fragment, so awaitLoad waits for one other than the current one.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitLoad(fragment);
        // Both saved values are removed, not just the in-memory session.
        assertNull(app.sessionStore.getCookie(new ForumAccount(1)));
        assertNull(app.sessionStore.getSessionId(new ForumAccount(1)));
        assertEquals(Arrays.asList("Account", "Sign in", "Sign up"), card(R.id.card_account));
    }

    @Test
    public void searchShowsWhenAllowedWithIconsForTheActionBar() throws Exception {
        // With the default theme and data, search is shown and both icons are the black ones.
        start();
        MenuItem search = menu().findItem(R.id.menu_search);
        assertTrue(search.isVisible());
        assertEquals(R.drawable.ic_search_black_24dp, shadowOf(search.getIcon()).getCreatedFromResId());
        assertEquals(R.drawable.ic_refresh_black_24dp, shadowOf(menu().findItem(R.id.menu_refresh).getIcon()).getCreatedFromResId());

        // With guestSearch off, a signed-out user gets no search item.
        server.data.setProperty("1.guestSearch", "0");
        start();
        assertFalse(menu().findItem(R.id.menu_search).isVisible());

        // For #202020, ColorUtils.getContrastColor gives a brightness of (299·32 + 587·32 +
        // 114·32)/1000 = 32, under 128, so white; the white icons expected below match that.
        app.themeManager.theme.ActionBarBgColor = "#202020";
        saveSession("c7", "s7");
        start();
        search = menu().findItem(R.id.menu_search);
        // guestSearch is still "0" here, yet the signed-in user sees search.
        assertTrue(search.isVisible());
        assertEquals(R.drawable.ic_search_white_24dp, shadowOf(search.getIcon()).getCreatedFromResId());
        assertEquals(R.drawable.ic_refresh_white_24dp, shadowOf(menu().findItem(R.id.menu_refresh).getIcon()).getCreatedFromResId());
    }

    @Test
    public void searchOpensTheSearchScreenWithTheQuery() throws Exception {
        start();
        MenuItem search = menu().findItem(R.id.menu_search);
        // The item must be expanded before submitting; after the submit the search screen opens
        // with the query and the item is collapsed again.
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("cats", true);
        Intent intent = opens(shadowOf(app).getNextStartedActivity(), ForumSearchActivity.class);
        assertEquals("cats", intent.getStringExtra("ARG_SEARCH_QUERY"));
        assertFalse(search.isActionViewExpanded());
    }

    @Test
    public void refreshLoadsAgainButNotWhileALoadRuns() throws Exception {
        start();
        MenuItem refresh = menu().findItem(R.id.menu_refresh);
        // The first refresh starts a load and shows progress.
        fragment.onOptionsItemSelected(refresh);
        assertTrue(loading());
        // Progress is hidden by hand while that load still runs, so a second refresh that started
        // another load would show it again.
        fragment.getView().findViewById(R.id.progress).setVisibility(View.GONE);
        fragment.onOptionsItemSelected(refresh);
        assertFalse(loading());
        // Restored so awaitLoad can wait for the real end of the first load.
        fragment.getView().findViewById(R.id.progress).setVisibility(View.VISIBLE);
        awaitLoad(null);

        // A session saved after the screen has loaded takes effect only on the next load.
        saveSession("c7", "s7");
        fragment.onOptionsItemSelected(refresh);
        awaitLoad(null);
        assertEquals("alice", card(R.id.card_account).get(0));

        // An activity result with request code 111 and result code 0 also starts a load.
        fragment.onActivityResult(111, 0, null);
        assertTrue(loading());
    }

    @Test
    public void failedLoadsAreReportedAndTheCardsStillBuilt() throws Exception {
        // With no data every module is unknown, so the info request gets 404 and getInputStream
        // throws, which is logged once. The cards are still built without info, so Sign up is
        // gone.
        server.data.clear();
        start();
        assertEquals(1, ShadowLog.getLogsForTag("ErrorReporter").size());
        assertEquals(Arrays.asList("Account", "Sign in"), card(R.id.card_account));
        assertEquals(Arrays.asList("Forum", "Statistics"), card(R.id.card_forum));

        // A stopped server refuses the connection; the ErrorReporter log count keeps rising within
        // the test, reaching 2.
        server.stop();
        start();
        assertEquals(2, ShadowLog.getLogsForTag("ErrorReporter").size());
        assertEquals(Arrays.asList("Forum", "Statistics"), card(R.id.card_forum));
    }

    @Test
    public void refusedSessionStaysSignedOutAndRestrictedUserSeesNoPeople() throws Exception {
        // The server keeps one cookie per session, and s7 goes with c7, so c8 gets 401. get then
        // returns null, no profile is stored and the user stays signed out.
        saveSession("c8", "s7");
        start();
        assertEquals(Arrays.asList("Account", "Sign in", "Sign up"), card(R.id.card_account));

        // c8 with s8 signs in as "bob", a restricted user, so the forum card loses People.
        saveSession("c8", "s8");
        start();
        assertEquals("bob", card(R.id.card_account).get(0));
        assertEquals(Arrays.asList("Forum", "Statistics"), card(R.id.card_forum));
    }
}
