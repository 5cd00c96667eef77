/*
 * Drives the app's real activities, dialogs and services under Robolectric against a local
 * PlaylistServer, checking both the screens and what ends up in Realm and the preferences. The
 * server starts once for the class on a free port, and every test begins by emptying the three
 * Realm tables. The helpers at the end chain the user's steps: playlist stores a model, connect
 * taps it, and home reaches the home screen. waitFor runs the main looper while worker threads
 * finish.
 */
package iptv.player.pro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import io.realm.Realm;
import iptv.player.pro.activities.*;
import iptv.player.pro.dialogfragment.PremiumDlgFragment;
import iptv.player.pro.helper.RealmController;
import iptv.player.pro.helper.SharedPreferenceHelper;
import iptv.player.pro.models.*;
import iptv.player.pro.service.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.*;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.BooleanSupplier;

import server.PlaylistServer;

/** The jobs of the three screens, run from the real screens against the playlist server of stubs/. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * MAC is the username of the portal playlists. NOT_WORKING is the toast expected whenever a
     * connection is refused.
     */
    static final String MAC = "00:1A:79:00:00:01", NOT_WORKING = "This portal is not working. Please try another portal.";
    /**
     * The expected xc expiry text: a leading space, then a fixed instant formatted the way the
     * home screen shows it. The formatting uses the same default zone the app uses in this run.
     */
    static final String XC_EXPIRY = " " + new SimpleDateFormat("dd MMMM, yyyy", Locale.US).format(new Date(1893456000000L));
    static PlaylistServer server;
    static String host, m3uUrl;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the server choose a free port, which port() then reports.
        server = new PlaylistServer(0);
        host = "http://127.0.0.1:" + server.port();
        // The same m3u URL serves the m3u cases and the file written for the browser case.
        m3uUrl = host + "/get.php?username=demo&password=secret&type=m3u_plus";
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void clearStore() {
        // Realm keeps data between tests, so the three tables are cleared before each one.
        Realm.getDefaultInstance().executeTransaction(r -> {
            r.delete(PlayListModel.class);
            r.delete(ItemModel.class);
            r.delete(EpgModel.class);
        });
    }

    // The playlist list (J1 to J4, J6, J7).

    @Test
    public void addsAPortalOnceEveryFieldIsFilled() {
        ActivityController<UserListActivity> controller = Robolectric.buildActivity(UserListActivity.class, new Intent()).setup();
        click(controller.get(), R.id.ly_add_user);
        EditPortalActivity editor = open(EditPortalActivity.class, nextActivity());
        editor.findViewById(R.id.radio_portal).performClick();
        type(editor, R.id.edit_name, "Home portal");
        type(editor, R.id.edit_address, host);
        // The first save lacks a MAC and must be refused with a toast; the second save, after
        // typing one, goes through.
        click(editor, R.id.btn_save);
        assertEquals("Please fill in MAC address.", ShadowToast.getTextOfLatestToast());
        type(editor, R.id.edit_mac, MAC);
        click(editor, R.id.btn_save);
        // Cycling the list through stop and restart checks that it shows the new portal when it
        // comes back.
        controller.pause().stop().restart().start().resume();
        idle();
        assertEquals("Home portal", text(controller.get(), R.id.txt_name));
        // The MAC is stored in the username field, as PlayListModel describes.
        assertEquals(MAC, RealmController.with().getPlaylistModels().get(0).getUsername());
    }

    @Test
    public void listsWithTheStoredOneSelectedAndEditsInPlace() {
        playlist("xc", host, "demo", "secret");
        playlist("xc", host, "other", "secret");
        // Position 1 is stored, so the second row must open selected and the first must not.
        preferences().setSharedPreferencePlaylistPosition(1);
        UserListActivity list = open(UserListActivity.class, new Intent());
        assertTrue(item(list, 1).isSelected() && !item(list, 0).isSelected());
        item(list, 1).findViewById(R.id.btn_edit).performClick();
        EditPortalActivity editor = open(EditPortalActivity.class, nextActivity());
        EditText username = editor.findViewById(R.id.edit_username);
        assertEquals("other", username.getText().toString());
        username.setText("renamed");
        click(editor, R.id.btn_save);
        List<PlayListModel> stored = RealmController.with().getPlaylistModels();
        // The edited playlist keeps its second place and the first is left untouched.
        assertEquals(List.of("demo", "renamed"), List.of(stored.get(0).getUsername(), stored.get(1).getUsername()));
    }

    @Test
    public void deletesThenBackTellsHomeTheListIsEmptyAndDpadReachesTheAddTile() {
        playlist("xc", host, "demo", "secret");
        playlist("m3u", m3uUrl, "", "");
        UserListActivity list = open(UserListActivity.class, new Intent().putExtra("is_home", true));
        item(list, 0).requestFocus();
        // DPAD up from the first row must move focus to the add tile, and DPAD down must bring it
        // back to the list.
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        assertTrue(list.findViewById(R.id.ly_add_user).hasFocus());
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertTrue(list.findViewById(R.id.recycler_user).hasFocus());

        item(list, 0).performLongClick();
        // Choosing row 1 of the long-click menu must leave the m3u playlist first in the store.
        dialog(list, "fragment_alert").getListView().performItemClick(null, 1, 1);
        assertEquals("m3u", RealmController.with().getPlaylistModels().get(0).getType());
        // Deleting the remaining row empties the list. Back on a list opened with is_home must
        // then return result code 2 with PLAYLIST set to "empty".
        item(list, 0).findViewById(R.id.btn_delete).performClick();
        click(list, R.id.ly_back);
        assertEquals(2, shadowOf(list).getResultCode());
        assertEquals("empty", shadowOf(list).getResultIntent().getStringExtra("PLAYLIST"));
    }

    @Test
    public void bannersShowUnlessPurchased() {
        // Marking the playlist as last lets HomeActivity open from a null intent.
        RealmController.with().checkLastModelInRealm(playlist("xc", host, "demo", "secret"));
        // For both flag values, the banner must be visible on both screens only while premium is
        // not purchased.
        for (boolean purchased : new boolean[]{false, true}) {
            preferences().setSharedPreferenceIsPurchased(purchased);
            int visibility = purchased ? View.GONE : View.VISIBLE;
            assertEquals(visibility, open(UserListActivity.class, new Intent()).findViewById(R.id.adView).getVisibility());
            assertEquals(visibility, open(HomeActivity.class, null).findViewById(R.id.adView).getVisibility());
        }
    }

    // Connecting, home and its tiles, EPG and catch-up (J5, J8 to J15).

    @Test
    public void eachTypeConnectsAndHomeShowsItsExpiryAndLogin() throws Exception {
        // Saves the server's m3u text to a temporary file, so the browser type can be tested with
        // a local path.
        Path file = Files.writeString(Files.createTempFile("playlist", ".m3u"), iptv.player.pro.utils.Utils.getUrlContent(m3uUrl));
        // Each row holds a type, domain, username, the expected expiry text and, for xc and portal
        // only, the expected login text.
        String[][] cases = {{"xc", host, "demo", XC_EXPIRY, " demo"}, {"portal", host, MAC, " 31 December, 2027", " " + MAC},
                {"m3u", m3uUrl, "", "Expiration: Unlimited"}, {"browser", file.toString(), "", "Expiration: Unlimited"}};
        for (String[] c : cases) {
            clearStore();
            HomeActivity home = home(c[0], c[1], c[2]);
            assertEquals(c[3], text(home, R.id.txt_expiration));
            if (c.length > 4)
                assertEquals(c[4], text(home, R.id.txt_logged));
        }
        // Marks a playlist on a closed port as last. Tapping it must finish the list at once,
        // proving the last playlist goes home without reconnecting.
        RealmController.with().checkLastModelInRealm(playlist("xc", "http://127.0.0.1:1", "demo", "secret"));
        UserListActivity list = open(UserListActivity.class, new Intent());
        item(list, 1).performClick();
        assertTrue("the last playlist goes straight home", list.isFinishing());
    }

    @Test
    public void wrongLoginDeadServerAndMissingFileAreRefused() throws Exception {
        // Each row holds a playlist that must be refused: the list stays open and the not-working
        // toast appears.
        String[][] cases = {{"xc", host, "demo", "wrong"}, {"portal", host, "00:00:00:00:00:00", ""},
                {"m3u", "http://127.0.0.1:1/list.m3u", "", ""}, {"browser", "/no/such/playlist.m3u", "", ""}};
        for (String[] c : cases) {
            clearStore();
            playlist(c[0], c[1], c[2], c[3]);
            assertFalse(c[0], connect().isFinishing());
            assertEquals(NOT_WORKING, ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void tilesLoadThePlaylistThenOpenItsLists() throws Exception {
        // Each row holds a type, username, tile id, expected list activity, main_type extra and
        // the expected first row.
        Object[][] cases = {{"portal", MAC, R.id.ly_series, ItemActivity.class, "series", "Office Days (Comedy)"},
                {"xc", "demo", R.id.ly_live, ItemXCActivity.class, "live", "News One (News)"},
                {"m3u", "", R.id.ly_movie, ItemXCActivity.class, "movie", "The Long Road (Action)"}};
        for (Object[] c : cases) {
            clearStore();
            HomeActivity home = home((String) c[0], c[0].equals("m3u") ? m3uUrl : host, (String) c[1]);
            click(home, (Integer) c[2]);
            Intent list = started();
            assertEquals(((Class<?>) c[3]).getName(), list.getComponent().getClassName());
            assertEquals(c[4], list.getStringExtra("main_type"));
            ListView items = (ListView) content(open(ItemXCActivity.class, list));
            assertEquals(c[5], items.getItemAtPosition(0));
        }
        // After these loads, home must show a reload age of 0 minutes.
        assertEquals("Reloaded 0 minutes ago", text(open(HomeActivity.class, null), R.id.txt_vod_update));
        clearStore();
        // A file with only the header line holds no entries, so the live tile must answer with a
        // toast.
        Path empty = Files.writeString(Files.createTempFile("empty", ".m3u"), "#EXTM3U\n");
        click(home("browser", empty.toString(), ""), R.id.ly_live);
        waitFor(() -> "No live channels found.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void homeTilesShowInfoOpenSettingsAndChangeUser() throws Exception {
        HomeActivity home = home("xc", host, "demo");
        // The account dialog must list name, type, server, login and expiry on separate lines.
        click(home, R.id.ly_user_info);
        assertEquals("Name: xc list\nType: xc\nServer: " + host + "\nLogin: demo\nExpiration:" + XC_EXPIRY,
                ((TextView) dialog(home, "fragment_account").findViewById(android.R.id.message)).getText().toString());
        click(home, R.id.ly_settings);
        SettingActivity settings = open(SettingActivity.class, nextActivity());
        click(settings, R.id.ly_back);
        assertTrue(settings.isFinishing());

        click(home, R.id.ly_change_user);
        Intent users = nextActivity();
        assertTrue(users.getBooleanExtra("is_home", false));
        // Changing user must stop the xc EPG service.
        assertEquals(EpgDownloadService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        // A cancelled result keeps home open, while result code 2 with "empty" must finish it.
        shadowOf(home).receiveResult(users, Activity.RESULT_CANCELED, null);
        assertFalse(home.isFinishing());
        shadowOf(home).receiveResult(users, 2, new Intent().putExtra("PLAYLIST", "empty"));
        assertTrue(home.isFinishing());
        // No assertions follow: these clicks on a home for a playlist with a null type must simply
        // not throw.
        playlist(null, host, "", "");
        item(open(UserListActivity.class, new Intent()), 1).performClick();
        click(home = open(HomeActivity.class, null), R.id.ly_live);
        click(home, R.id.ly_user_info);
        click(home, R.id.ly_change_user);
    }

    @Test
    public void xcHomeDownloadsAStaleEpgOnly() throws Exception {
        home("xc", host, "demo");
        // Robolectric records started services without running them, so the test builds the
        // service from the recorded intent and runs one start command itself.
        Robolectric.buildService(EpgDownloadService.class, startedService()).create().startCommand(0, 1);
        waitFor(() -> preferences().getSharedPreferenceLastXCEpgDateMils() > 0);
        // The stub's EPG has three programmes for channel news.one.
        assertEquals(3, RealmController.with().getEpgModels("news.one").size());
        open(HomeActivity.class, null);
        // The stamp is now fresh, so reopening home must start no download.
        assertNull(startedService());
    }

    @Test
    public void catchUpListsEndedProgrammesOfCatchUpChannels() throws Exception {
        click(home("m3u", m3uUrl, ""), R.id.ly_catch_up);
        // The m3u stub has no catch-up channels, so the tile answers with this toast.
        assertEquals("No Catch Up Channels", ShadowToast.getTextOfLatestToast());
        clearStore();
        // 12-hour format and timeline 1 are set before the portal home opens, so the catch-up
        // screen uses them.
        preferences().setSharedPreferenceTimeFormat(12);
        preferences().setSharedPreferenceEpgTimeline(1);
        HomeActivity home = home("portal", host, MAC);
        Robolectric.buildService(StalkerEpgDownloadService.class, startedService()).create().startCommand(0, 1);
        waitFor(() -> preferences().getSharedPreferenceEpgDateMils() > 0);
        click(home, R.id.ly_catch_up);
        ViewGroup screen = content(open(CatchUpActivity.class, started()));
        ListView channels = (ListView) screen.getChildAt(0), programmes = (ListView) screen.getChildAt(1);
        assertEquals(List.of("News One", "Sport One"), List.of(channels.getItemAtPosition(0), channels.getItemAtPosition(1)));
        channels.performItemClick(null, 0, 0);
        assertEquals(2, programmes.getCount());
        // The first programme must read as its start in day/month 12-hour form, two spaces, then
        // its title.
        assertEquals(new SimpleDateFormat("dd/MM hh:mm a", Locale.US).format(new Date(1796115600000L)) + "  Morning News",
                programmes.getItemAtPosition(0));
    }

    // Settings (J16 to J22).

    @Test
    public void generalTimeFormatAndShiftSettingsAreSavedAndUsed() {
        SettingActivity settings = open(SettingActivity.class, null);
        // Row 0 of the general dialog, then row 0 (12 hours) of the time-format dialog, then row
        // 14 of the timeline dialog, which must store 2.
        entry(settings, 0, "fragment_general_setting").getListView().performItemClick(null, 0, 0);
        entry(settings, 1, "fragment_time_format").getListView().performItemClick(null, 0, 0);
        entry(settings, 2, "fragment_epg_time_line").getListView().performItemClick(null, 14, 14);
        assertEquals(12, preferences().getSharedPreferenceTimeFormat());
        assertEquals(2, preferences().getSharedPreferenceEpgTimeline());
        // Reopening the time-format dialog must show row 0 checked, read back from the stored 12.
        assertEquals(0, entry(settings, 1, "fragment_time_format").getListView().getCheckedItemPosition());
        RealmController.with().checkLastModelInRealm(playlist("xc", host, "demo", "secret"));
        HomeActivity home = open(HomeActivity.class, null);
        // The general setting chosen above must hide the series tile and relabel the VOD tile on
        // home.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.ly_series).getVisibility());
        assertEquals("Movies & Series", text(home, R.id.txt_vod));
    }

    @Test
    public void parentalPasswordRefusesBadEntriesAndAsksTheOldOneOnceSet() {
        SettingActivity settings = open(SettingActivity.class, null);
        // Each row holds the old, new and confirm entries and the expected toast. The old field
        // stays hidden until a password exists, and a wrong old one is refused.
        String[][] cases = {{"", "", "", "Please enter a password."}, {"", "1234", "4321", "The passwords do not match."},
                {"", "1234", "1234", "The parental password is saved."}, {"0000", "5678", "5678", "The old password is wrong."}};
        AlertDialog dialog = null;
        for (int i = 0; i < cases.length; i++) {
            // The dialog is reopened only for the first and fourth rows, so after a refused entry
            // it must stay open for the next row.
            if (i == 0 || i == 3)
                dialog = entry(settings, 3, "fragment_parental_password");
            // The custom view's first child holds the old, new and confirm fields in that order.
            ViewGroup fields = (ViewGroup) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
            assertEquals(i < 3 ? View.GONE : View.VISIBLE, fields.getChildAt(0).getVisibility());
            for (int f = 0; f < 3; f++)
                ((EditText) fields.getChildAt(f)).setText(cases[i][f]);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals(cases[i][3], ShadowToast.getTextOfLatestToast());
        }
        // The refused change leaves the first saved password in place.
        assertEquals("1234", preferences().getSharedPreferenceParentPassword());
    }

    @Test
    public void rateUsOpensTheStoreAndOnlyACompletedPurchaseMakesPremium() throws Exception {
        SettingActivity settings = open(SettingActivity.class, null);
        entry(settings, 4, "fragment_rate_us").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=iptv.player.pro", nextActivity().getDataString());

        AlertDialog offer = entry(settings, 5, "fragment_premium");
        PremiumDlgFragment premium = (PremiumDlgFragment) settings.getSupportFragmentManager().findFragmentByTag("fragment_premium");
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // No billing service is available in the test, so setup fails and the first toast appears.
        waitFor(() -> "Billing is unavailable, so the premium version was not bought.".equals(ShadowToast.getTextOfLatestToast()));
        // Response code 0 is BillingResponseCode.OK.
        BillingResult ok = BillingResult.newBuilder().setResponseCode(0).build();
        for (int state : new int[]{4, 1}) {
            // The Purchase is built from JSON with an empty signature. The assertion expects only
            // state 1 to set the flag; its message calls the other state pending.
            premium.onPurchasesUpdated(ok, List.of(new Purchase("{\"productId\":\"vu_player_subscription\",\"purchaseState\":" + state + "}", "")));
            assertEquals("pending is not bought", state == 1, preferences().getSharedPreferenceIsPurchased());
        }
        ((GridView) settings.findViewById(R.id.setting_grid)).performItemClick(null, 5, 5);
        assertEquals("You are already using the premium version.", ShadowToast.getTextOfLatestToast());
    }

    // Steps shared by the tests.

    static PlayListModel playlist(String type, String domain, String username, String password) {
        PlayListModel model = new PlayListModel();
        // The id joins type, domain and username, so saving the same three values replaces the
        // earlier playlist.
        model.setUserID(type + domain + username);
        model.setName(type + " list");
        model.setType(type);
        model.setDomain(domain);
        model.setUsername(username);
        model.setPassword(password);
        RealmController.with().savePlayListModel(model);
        return model;
    }

    static SharedPreferenceHelper preferences() {
        return new SharedPreferenceHelper(RuntimeEnvironment.getApplication());
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static Intent nextActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static Intent startedService() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static ViewGroup content(Activity activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, where worker threads post results, until condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        boolean met = condition.getAsBoolean();
        // Runs up to 500 rounds of 10 ms, about 5 s, before the assertion fails.
        for (int i = 0; i < 500 && !met; i++) {
            Thread.sleep(10);
            idle();
            met = condition.getAsBoolean();
        }
        assertTrue(met);
    }

    static Intent started() throws InterruptedException {
        Intent[] next = new Intent[1];
        // The lambda cannot assign a local variable, so a one-slot array carries the intent out.
        waitFor(() -> (next[0] = nextActivity()) != null);
        return next[0];
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static AlertDialog dialog(FragmentActivity activity, String tag) {
        idle();
        // Idling first lets the fragment transaction commit, so findFragmentByTag finds the
        // dialog.
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    static AlertDialog entry(SettingActivity settings, int position, String tag) {
        ((GridView) settings.findViewById(R.id.setting_grid)).performItemClick(null, position, position);
        return dialog(settings, tag);
    }

    static View item(UserListActivity list, int position) {
        idle();
        // Idling first lets the RecyclerView lay out its rows; a row that was not laid out has no
        // view holder, and the call then throws.
        return ((RecyclerView) list.findViewById(R.id.recycler_user)).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Clicks the first playlist on a new list screen and runs until the app answers. */
    static UserListActivity connect() throws InterruptedException {
        // Resetting keeps a toast from an earlier step from being taken as this connection's
        // answer.
        ShadowToast.reset();
        UserListActivity list = open(UserListActivity.class, new Intent());
        item(list, 0).performClick();
        // A successful connection finishes the list, and a refused one shows a toast.
        waitFor(() -> list.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        return list;
    }

    /** Adds the playlist, connects it and opens home as the list screen does. */
    static HomeActivity home(String type, String domain, String username) throws InterruptedException {
        playlist(type, domain, username, "secret");
        assertTrue(type, connect().isFinishing());
        // Opens home with the intent the list started, as the app itself would.
        return open(HomeActivity.class, nextActivity());
    }
}
