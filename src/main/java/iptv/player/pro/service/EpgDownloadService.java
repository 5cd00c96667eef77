/*
 * Runs one EPG download per start command on a background thread. The last playlist and the
 * preferences are read on the calling thread; the worker fetches and parses programmes, stores
 * them, records the time stamp and then stops the service. download and saveEpgTime are the two
 * steps a subclass replaces, while the thread, the stop check and stopping stay here. Any error is
 * logged and the service still stops.
 */
package iptv.player.pro.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.util.Xml;

import iptv.player.pro.apps.BaseActivity;
import iptv.player.pro.helper.RealmController;
import iptv.player.pro.helper.SharedPreferenceHelper;
import iptv.player.pro.models.EpgModel;
import iptv.player.pro.models.PlayListModel;
import iptv.player.pro.utils.Utils;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Downloads the last playlist's EPG (Xtream Codes: xmltv.php), stores its programmes and the EPG
 * time stamp, then stops itself. Nothing is stored once stopService has ended it.
 */
public class EpgDownloadService extends Service {
    /**
     * volatile because onDestroy writes it on the main thread and the worker thread reads it.
     */
    private volatile boolean stopped;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SharedPreferenceHelper helper = new SharedPreferenceHelper(this);
        // Null when no playlist is marked last.
        PlayListModel model = RealmController.with().getLastPlayListModel();
        new Thread(() -> {
            try {
                List<EpgModel> programmes = download(helper, model);
                // If onDestroy ran while the download was in progress, the downloaded programmes
                // are dropped and no stamp is written.
                if (!stopped) {
                    // The worker makes its own controller, because a Realm instance belongs to the
                    // thread that opened it.
                    RealmController.with().addEpgModels(programmes);
                    saveEpgTime(helper);
                }
            } catch (Exception e) {
                // A failed download stores nothing and leaves the old stamp in place, so the EPG
                // still counts as stale afterwards.
                Log.e("EpgDownloadService", "EPG download failed", e);
            }
            // stopSelf with this startId stops the service only if no later start has arrived, so
            // a newer download is not cut short.
            stopSelf(startId);
        }).start();
        // If the process is killed, the system does not restart the service; the download waits
        // for the next start.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        stopped = true;
        super.onDestroy();
    }

    List<EpgModel> download(SharedPreferenceHelper helper, PlayListModel model) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(Utils.getUrlContent(BaseActivity.xcUrl(helper.getSharedPreferenceHostUrl(),
                "xmltv.php", model.getUsername(), model.getPassword()))));
        // Parses 14 digits of date and time followed by a space and a zone offset such as +0200,
        // giving epoch milliseconds.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US);
        List<EpgModel> programmes = new ArrayList<>();
        String channel = null, start = null, stop = null;
        // Only start tags matter; text, end tags and other events are skipped.
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) continue;
            if (parser.getName().equals("programme")) {
                // The attributes are kept until a title tag appears inside this programme.
                channel = parser.getAttributeValue(null, "channel");
                start = parser.getAttributeValue(null, "start");
                stop = parser.getAttributeValue(null, "stop");
            } else if (parser.getName().equals("title") && channel != null) {
                // nextText reads the title's text. A missing or malformed start or stop throws,
                // which aborts the whole download so that nothing is stored.
                programmes.add(new EpgModel(channel, parser.nextText(), format.parse(start).getTime(), format.parse(stop).getTime()));
                // Clearing the channel makes only the first title of each programme count.
                channel = null;
            }
        }
        return programmes;
    }

    /**
     * Uses the xc key; StalkerEpgDownloadService writes the portal key instead.
     */
    void saveEpgTime(SharedPreferenceHelper helper) {
        helper.setSharedPreferenceLastXCEpgDateMils(System.currentTimeMillis());
    }
}
