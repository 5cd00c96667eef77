/*
 * Base for screens that connect to a playlist. Each public login or load method starts a worker
 * thread through runInBackground. Its true or false outcome reaches doNextTask on the main thread,
 * and loads also push progress through sendProgress; both hooks do nothing here. Server and login
 * values go through SharedPreferenceHelper, so the host URL, and for a portal the MAC and token,
 * must be stored before a call. Items of all three kinds are collected into one list, which
 * reaches RealmController only when it is non-empty.
 */
package iptv.player.pro.apps;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import iptv.player.pro.helper.RealmController;
import iptv.player.pro.helper.SharedPreferenceHelper;
import iptv.player.pro.models.ItemModel;
import iptv.player.pro.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Logins and loads of the four playlist types, off the main thread; their results come back on it. */
public class BaseActivity extends AppCompatActivity {
    /**
     * Created in onCreate, so every login and load method must be called after it.
     */
    private SharedPreferenceHelper helper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper = new SharedPreferenceHelper(this);
    }

    /** The end of a login or load: true when it worked. */
    public void doNextTask(boolean isAvailable) {
    }

    /** Load progress from 0 to 100. */
    public void sendProgress(int progress) {
    }

    private interface Task {
        boolean run() throws Exception;
    }

    private interface Loader {
        List<ItemModel> load() throws Exception;
    }

    /**
     * Any exception from the task is logged and reported as false, so doNextTask runs once per
     * call, on the main thread. The result sits in a one-element array because the main-thread
     * lambda can only capture an effectively final variable.
     */
    private void runInBackground(Task task) {
        new Thread(() -> {
            boolean[] isAvailable = {false};
            try {
                isAvailable[0] = task.run();
            } catch (Exception e) {
                Log.e("BaseActivity", "task failed", e);
            }
            runOnUiThread(() -> doNextTask(isAvailable[0]));
        }).start();
    }

    /** A new playlist's data is not loaded yet. */
    private boolean loggedIn() {
        // Returns true, so a login lambda can end with this call and report success once the flag
        // is cleared.
        helper.setSharedPreferenceIsDataLoaded(false);
        return true;
    }

    /**
     * Load steps run on the worker thread, so progress is posted to the main thread before
     * sendProgress sees it.
     */
    private void progress(int progress) {
        runOnUiThread(() -> sendProgress(progress));
    }

    /** An Xtream Codes script's address with the login in its query. */
    public static String xcUrl(String host, String script, String username, String password) {
        return host.replaceAll("/+$", "") + "/" + script + "?username=" + Uri.encode(username) + "&password=" + Uri.encode(password);
    }

    /** The "js" part of a Stalker portal answer; every call carries the MAC cookie and the token. */
    public static Object portal(SharedPreferenceHelper helper, String query) throws Exception {
        // The cookie and the token are read from preferences when the call is made, so the
        // handshake must store its token before the next portal call.
        String url = helper.getSharedPreferenceHostUrl().replaceAll("/+$", "") + "/portal.php?" + query;
        // Throws when the answer is not JSON or has no js field, and runInBackground turns that
        // into false.
        return new JSONObject(Utils.getUrlContent(url, "Cookie", "mac=" + helper.getSharedPreferenceMacAddress(),
                "Authorization", "Bearer " + helper.getSharedPreferenceToken())).get("js");
    }

    public void mac_login(String userID, String mac) {
        // Stored before the worker starts, because portal reads the MAC from preferences for every
        // request.
        helper.setSharedPreferenceMacAddress(mac);
        runInBackground(() -> {
            // The handshake comes first because its token is sent as the Bearer value of the
            // account info request.
            helper.setSharedPreferenceToken(((JSONObject) portal(helper, "type=stb&action=handshake")).getString("token"));
            JSONObject info = (JSONObject) portal(helper, "type=account_info&action=get_main_info");
            // A missing end_date throws, so the login reports failure.
            RealmController.with().setExpireDate(userID, info.getString("end_date"));
            return loggedIn();
        });
    }

    public void loginToXCPlaylist(String userID, String username, String password) {
        String api = xcUrl(helper.getSharedPreferenceHostUrl(), "player_api.php", username, password);
        runInBackground(() -> {
            JSONObject userInfo = new JSONObject(Utils.getUrlContent(api)).getJSONObject("user_info");
            // Only an auth value of 1 counts as a login; a missing auth reads as 0 and fails.
            if (userInfo.optInt("auth") != 1)
                return false;
            helper.setSharedPreferenceLoginModel(userInfo.toString());
            helper.setSharedPreferenceUsername(username);
            return loggedIn();
        });
    }

    public void checkM3UUrl(String userID, String url) {
        // Because of the &&, the loaded flag is cleared only when the body starts with the #EXTM3U
        // header; any other answer reports false.
        runInBackground(() -> Utils.getUrlContent(url).startsWith("#EXTM3U") && loggedIn());
    }

    public void checkFileUrl(String userID, String path) {
        // Applies the same header test to a local file; a missing file throws and reports false.
        runInBackground(() -> Utils.read(new FileInputStream(path)).startsWith("#EXTM3U") && loggedIn());
    }

    /** Stores what loader gives and the playlist date; no items is a failed load. */
    private void load(String userID, Loader loader) {
        runInBackground(() -> {
            // Runs on the worker thread; an exception from any request abandons the whole load,
            // and nothing is stored.
            List<ItemModel> items = loader.load();
            if (items.isEmpty())
                return false;
            RealmController.with().setItemModels(items);
            // The date is written only after the items are stored.
            helper.setSharedPreferenceLastPlaylistDate(userID, System.currentTimeMillis());
            return true;
        });
    }

    /** Portal: channels, movies and series with their genres and categories. */
    public void getLiveData(String userID) {
        // Each row holds the item kind, the portal type, the genre action, the list action and the
        // stream field that carries the genre id.
        String[][] kinds = {{"live", "itv", "get_genres", "get_all_channels", "tv_genre_id"},
                {"movie", "vod", "get_categories", "get_ordered_list", "category_id"},
                {"series", "series", "get_categories", "get_ordered_list", "category_id"}};
        load(userID, () -> {
            List<ItemModel> items = new ArrayList<>();
            for (int k = 0; k < kinds.length; k++) {
                String[] kind = kinds[k];
                // Genres come back as an array directly in js, while the list answer wraps its
                // array in a data field.
                JSONArray genres = (JSONArray) portal(helper, "type=" + kind[1] + "&action=" + kind[2]);
                JSONArray list = ((JSONObject) portal(helper, "type=" + kind[1] + "&action=" + kind[3])).getJSONArray("data");
                // Portal items take the cmd field as their stream value and the id field as their
                // EPG key.
                addItems(items, kind[0], names(genres, "id", "title"), list, kind[4], "cmd", "id");
                // Progress reaches 30, 60 and 90 after the three kinds; nothing here sends 100.
                progress(30 * (k + 1));
            }
            return items;
        });
    }

    /** Xtream Codes: the live, vod and series categories and streams. */
    public void getXCPlaylistData(String username, String password, String userID) {
        String api = xcUrl(helper.getSharedPreferenceHostUrl(), "player_api.php", username, password);
        // Each row holds the item kind, the category action part, the stream action and the
        // stream's id field; series use series_id.
        String[][] kinds = {{"live", "live", "get_live_streams", "stream_id"}, {"movie", "vod", "get_vod_streams", "stream_id"},
                {"series", "series", "get_series", "series_id"}};
        load(userID, () -> {
            List<ItemModel> items = new ArrayList<>();
            for (int k = 0; k < kinds.length; k++) {
                String[] kind = kinds[k];
                // For the live row this appends action=get_live_categories to the login URL.
                JSONArray categories = new JSONArray(Utils.getUrlContent(api + "&action=get_" + kind[1] + "_categories"));
                JSONArray streams = new JSONArray(Utils.getUrlContent(api + "&action=" + kind[2]));
                addItems(items, kind[0], names(categories, "category_id", "category_name"), streams, "category_id", kind[3], "epg_channel_id");
                progress(30 * (k + 1));
            }
            return items;
        });
    }

    public void getM3UData(String userID, String url) {
        load(userID, () -> parseM3U(Utils.getUrlContent(url)));
    }

    public void getM3UDataFromFile(String userID, String path) {
        load(userID, () -> parseM3U(Utils.read(new FileInputStream(path))));
    }

    /**
     * Builds an id-to-name map from an array of objects; a later duplicate id replaces the earlier
     * name.
     */
    private static Map<String, String> names(JSONArray array, String idKey, String nameKey) {
        Map<String, String> names = new HashMap<>();
        for (int i = 0; i < array.length(); i++)
            names.put(array.optJSONObject(i).optString(idKey), array.optJSONObject(i).optString(nameKey));
        return names;
    }

    /**
     * Appends one ItemModel for each stream. A category id missing from categories gives a null
     * category, and only a tv_archive of 1 sets the last flag.
     */
    private static void addItems(List<ItemModel> items, String kind, Map<String, String> categories, JSONArray streams,
                                 String categoryKey, String streamKey, String epgKey) {
        for (int i = 0; i < streams.length(); i++) {
            JSONObject stream = streams.optJSONObject(i);
            items.add(new ItemModel(kind, stream.optString("name"), categories.get(stream.optString(categoryKey)),
                    stream.optString(streamKey), stream.optString(epgKey), stream.optInt("tv_archive") == 1));
        }
    }

    /** An entry whose URL path holds /movie/ is a movie, /series/ a series, any other a live channel. */
    public static List<ItemModel> parseM3U(String text) {
        List<ItemModel> items = new ArrayList<>();
        String info = null;
        // An #EXTINF line waits for the next line that is neither blank nor a comment, and that
        // line becomes its URL. A URL with no pending #EXTINF is skipped, and a second #EXTINF
        // replaces an unused one.
        for (String line : text.split("\r?\n")) {
            line = line.trim();
            if (line.startsWith("#EXTINF")) {
                info = line;
            } else if (info != null && !line.isEmpty() && !line.startsWith("#")) {
                // A URL without a path gives null, which String.valueOf turns into "null", so the
                // entry counts as live.
                String path = String.valueOf(Uri.parse(line).getPath());
                String kind = path.contains("/movie/") ? "movie" : path.contains("/series/") ? "series" : "live";
                // The name is the text after the first comma that follows the last double quote.
                // For example, #EXTINF:-1 tvg-id="x" group-title="News",Channel One gives "Channel
                // One". With no quotes the first comma is used, and with no comma the whole line
                // is the name.
                items.add(new ItemModel(kind, info.substring(info.indexOf(',', info.lastIndexOf('"')) + 1).trim(), attribute(info, "group-title"),
                        line, attribute(info, "tvg-id"), !attribute(info, "catchup").isEmpty()));
                // Cleared so that one #EXTINF pairs with exactly one URL.
                info = null;
            }
        }
        return items;
    }

    private static String attribute(String info, String name) {
        // Needs whitespace before the name and a quoted value right after "=", so tvg-id does not
        // match inside x-tvg-id and catchup does not match catchup-days; a missing attribute gives
        // an empty string.
        Matcher matcher = Pattern.compile("\\s" + name + "=\"([^\"]*)\"").matcher(info);
        return matcher.find() ? matcher.group(1) : "";
    }
}
