/*
 * Replaces the download step with a single portal request and records the stamp under the portal
 * key. The base class's worker thread, stop check and error handling are kept.
 */
package iptv.player.pro.service;

import iptv.player.pro.apps.BaseActivity;
import iptv.player.pro.helper.SharedPreferenceHelper;
import iptv.player.pro.models.EpgModel;
import iptv.player.pro.models.PlayListModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** The portal's EPG (get_epg_info, a week from now), by channel id; otherwise as EpgDownloadService. */
public class StalkerEpgDownloadService extends EpgDownloadService {

    @Override
    List<EpgModel> download(SharedPreferenceHelper helper, PlayListModel model) throws Exception {
        // period=168 asks for 168 hours, one week. The data object maps each channel id to an
        // array of programmes.
        JSONObject data = ((JSONObject) BaseActivity.portal(helper, "type=itv&action=get_epg_info&period=168")).getJSONObject("data");
        List<EpgModel> programmes = new ArrayList<>();
        for (Iterator<String> channels = data.keys(); channels.hasNext(); ) {
            String channel = channels.next();
            JSONArray list = data.getJSONArray(channel);
            for (int i = 0; i < list.length(); i++) {
                JSONObject programme = list.getJSONObject(i);
                // The portal gives seconds, so multiplying by 1000 gives milliseconds; 1,000 s
                // becomes 1,000,000 ms. getString and getLong throw on a missing field, which
                // aborts the whole download.
                programmes.add(new EpgModel(channel, programme.getString("name"),
                        programme.getLong("start_timestamp") * 1000, programme.getLong("stop_timestamp") * 1000));
            }
        }
        return programmes;
    }

    @Override
    void saveEpgTime(SharedPreferenceHelper helper) {
        // The portal key, which is the one checkLastStalkerEpgData is meant to judge.
        helper.setSharedPreferenceEpgDateMils(System.currentTimeMillis());
    }
}
