/*
 * Collects static helpers: immersive full screen, date and age text for display, and a blocking
 * HTTP GET that returns the body as UTF-8 text. getUrlContent waits on the network, so it belongs
 * off the main thread; EpgDownloadService calls it from its worker.
 */
package iptv.player.pro.utils;

import android.app.Activity;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

    public static void FullScreen(Activity activity) {
        // These flags replace any UI flags already set on the decor view.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /** A portal's end date, "yyyy-MM-dd HH:mm:ss", as "dd MMMM, yyyy"; other text stays as it is. */
    public static String getExpireDate(String endDate) {
        try {
            // Locale.US keeps the month names in English whatever the device language.
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(endDate);
            return new SimpleDateFormat("dd MMMM, yyyy", Locale.US).format(date);
        } catch (ParseException e) {
            return endDate;
        }
    }

    /** Unix seconds in the given pattern; no date means an unlimited account. */
    public static String getDate(String pattern, String seconds) {
        try {
            // The seconds are multiplied by 1000 to get milliseconds, so "60" means 60,000 ms past
            // the epoch. Empty, null and non-numeric text all make parseLong throw
            // NumberFormatException, which gives "Unlimited".
            return new SimpleDateFormat(pattern, Locale.US).format(new Date(Long.parseLong(seconds) * 1000));
        } catch (NumberFormatException e) {
            return "Unlimited";
        }
    }

    public static String getReloadedTimeAgo(long mils) {
        if (mils == 0)
            return "Not loaded yet";
        // Integer division rounds down: 59 minutes gives "59 minutes ago", 90 gives "1 hours ago"
        // and 1,500 (25 hours) gives "1 days ago". A stamp in the future gives negative minutes
        // and takes the first branch.
        long minutes = (System.currentTimeMillis() - mils) / 60000;
        if (minutes < 60)
            return "Reloaded " + minutes + " minutes ago";
        if (minutes < 24 * 60)
            return "Reloaded " + minutes / 60 + " hours ago";
        return "Reloaded " + minutes / (24 * 60) + " days ago";
    }

    /** The body of a GET answered with 200; headers come as name, value pairs. */
    public static String getUrlContent(String url, String... headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Connecting may take up to 10 s and each read up to 30 s before a timeout exception.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(30000);
        // Headers are read in pairs, so an odd trailing name is ignored: ("A", "1", "B") sets only
        // A.
        for (int i = 0; i + 1 < headers.length; i += 2)
            connection.setRequestProperty(headers[i], headers[i + 1]);
        try {
            // Any status other than 200 throws, with the URL and the code in the message.
            if (connection.getResponseCode() != 200)
                throw new IOException(url + ": HTTP " + connection.getResponseCode());
            return read(connection.getInputStream());
        } finally {
            // The connection is released in finally, on failure as well as on success.
            connection.disconnect();
        }
    }

    public static String read(InputStream in) throws IOException {
        // try-with-resources closes the caller's stream even when a read fails.
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) > 0; )
                out.write(buffer, 0, n);
            // All the bytes are decoded together, so a multibyte character split across two
            // buffers still comes out whole.
            return out.toString("UTF-8");
        }
    }
}
