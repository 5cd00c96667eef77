/*
 * Keeps the app's settings and session state as typed values under fixed keys in one private
 * preferences file. Each getter returns a default when its key is absent. Every setter goes
 * through put, which picks the editor method from the value's runtime type and saves with apply.
 * Any context can make a helper, and all helpers read the same file, so a value set through one is
 * seen through another.
 */
package iptv.player.pro.helper;

import android.content.Context;
import android.content.SharedPreferences;

import iptv.player.pro.models.LoginModel;

import org.json.JSONException;
import org.json.JSONObject;

/** The app's settings and session state, kept in one SharedPreferences file. */
public class SharedPreferenceHelper {
    private final SharedPreferences preferences;

    public SharedPreferenceHelper(Context context) {
        // Every instance opens this same file name; changing it would lose every stored setting.
        preferences = context.getSharedPreferences("iptv_player_pro", Context.MODE_PRIVATE);
    }

    /**
     * Only Boolean, Integer and Long get their own branches. Any other type is cast to String, so
     * passing a different type throws ClassCastException.
     */
    private void put(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value instanceof Boolean) editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Integer) editor.putInt(key, (Integer) value);
        else if (value instanceof Long) editor.putLong(key, (Long) value);
        else editor.putString(key, (String) value);
        // apply updates the in-memory values at once and writes to disk later, so a get that
        // follows a set already sees the new value.
        editor.apply();
    }

    /**
     * Defaults to 0, the first playlist.
     */
    public int getSharedPreferencePlaylistPosition() { return preferences.getInt("playlist_position", 0); }
    public void setSharedPreferencePlaylistPosition(int position) { put("playlist_position", position); }

    /**
     * Defaults to false; PremiumDlgFragment writes true after a completed purchase.
     */
    public boolean getSharedPreferenceIsPurchased() { return preferences.getBoolean("is_purchased", false); }
    public void setSharedPreferenceIsPurchased(boolean purchased) { put("is_purchased", purchased); }

    public long getSharedPreferenceStartTrialDate() { return preferences.getLong("start_trial_date", 0); }

    /**
     * Empty when unset. EpgDownloadService builds its request URL from this host.
     */
    public String getSharedPreferenceHostUrl() { return preferences.getString("host_url", ""); }
    public void setSharedPreferenceHostUrl(String url) { put("host_url", url); }

    public boolean getSharedPreferenceIsStalker() { return preferences.getBoolean("is_stalker", false); }
    public void setSharedPreferenceIsStalker(boolean stalker) { put("is_stalker", stalker); }

    public boolean getSharedPreferenceIsM3U() { return preferences.getBoolean("is_m3u", false); }
    public void setSharedPreferenceIsM3U(boolean m3u) { put("is_m3u", m3u); }

    public boolean getSharedPreferenceIsStalkerHtml() { return preferences.getBoolean("is_stalker_html", false); }
    public void setSharedPreferenceIsStalkerHtml(boolean html) { put("is_stalker_html", html); }

    public boolean getSharedPreferenceIsDataLoaded() { return preferences.getBoolean("is_data_loaded", false); }
    public void setSharedPreferenceIsDataLoaded(boolean loaded) { put("is_data_loaded", loaded); }

    /**
     * For a portal playlist this holds the MAC address.
     */
    public String getSharedPreferenceMacAddress() { return preferences.getString("mac_address", ""); }
    public void setSharedPreferenceMacAddress(String mac) { put("mac_address", mac); }

    public String getSharedPreferenceToken() { return preferences.getString("token", ""); }
    public void setSharedPreferenceToken(String token) { put("token", token); }

    public String getSharedPreferenceUsername() { return preferences.getString("username", ""); }
    public void setSharedPreferenceUsername(String username) { put("username", username); }

    /**
     * Only exp_date is kept. An unset key reads as "{}", so exp_date comes out null; text that is
     * not JSON also gives LoginModel(null). Callers therefore always get a model and never an
     * exception; for example {"exp_date":"42"} gives "42".
     */
    public LoginModel getSharedPreferenceLoginModel() {
        try {
            return new LoginModel(new JSONObject(preferences.getString("login_model", "{}")).optString("exp_date", null));
        } catch (JSONException e) {
            return new LoginModel(null);
        }
    }

    /** An Xtream Codes login's user_info, as JSON. */
    public void setSharedPreferenceLoginModel(String userInfo) { put("login_model", userInfo); }

    /**
     * The key includes the userID, so each playlist keeps its own reload stamp; for example, id
     * "xcdemo" uses key playlist_date_xcdemo.
     */
    public long getSharedPreferenceLastPlaylistDate(String userID) { return preferences.getLong("playlist_date_" + userID, 0); }
    public void setSharedPreferenceLastPlaylistDate(String userID, long mils) { put("playlist_date_" + userID, mils); }

    /**
     * Written by StalkerEpgDownloadService. The default 0 counts as stale in GetSharedAppInfo.
     */
    public long getSharedPreferenceEpgDateMils() { return preferences.getLong("epg_date", 0); }
    public void setSharedPreferenceEpgDateMils(long mils) { put("epg_date", mils); }

    /**
     * Written by EpgDownloadService; a value of 0 means no xc EPG has been downloaded yet.
     */
    public long getSharedPreferenceLastXCEpgDateMils() { return preferences.getLong("xc_epg_date", 0); }
    public void setSharedPreferenceLastXCEpgDateMils(long mils) { put("xc_epg_date", mils); }

    /**
     * Defaults to 24; TimeFormatDlgFragment writes only 12 or 24.
     */
    public int getSharedPreferenceTimeFormat() { return preferences.getInt("time_format", 24); }
    public void setSharedPreferenceTimeFormat(int hours) { put("time_format", hours); }

    public int getSharedPreferenceEpgTimeline() { return preferences.getInt("epg_time_line", 0); }
    public void setSharedPreferenceEpgTimeline(int hours) { put("epg_time_line", hours); }

    /**
     * An empty string means no parental password is set.
     */
    public String getSharedPreferenceParentPassword() { return preferences.getString("parent_password", ""); }
    public void setSharedPreferenceParentPassword(String password) { put("parent_password", password); }
}
