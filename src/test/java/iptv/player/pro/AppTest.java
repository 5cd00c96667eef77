package iptv.player.pro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import io.realm.Realm;
import iptv.player.pro.activities.UserListActivity;
import iptv.player.pro.helper.RealmController;
import iptv.player.pro.helper.SharedPreferenceHelper;
import iptv.player.pro.models.EpgModel;
import iptv.player.pro.models.ItemModel;
import iptv.player.pro.models.PlayListModel;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import server.PlaylistServer;

/** The playlist server of stubs/ on a free port, an empty store, and steps shared by the tests. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final String MAC = "00:1A:79:00:00:01";
    static PlaylistServer server;
    static String host;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new PlaylistServer(0);
        host = "http://127.0.0.1:" + server.port();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void clearStore() {
        Realm.getDefaultInstance().executeTransaction(r -> {
            r.delete(PlayListModel.class);
            r.delete(ItemModel.class);
            r.delete(EpgModel.class);
        });
    }

    static PlayListModel playlist(String type, String domain, String username, String password) {
        PlayListModel model = new PlayListModel();
        model.setUserID(type + domain + username);
        model.setName(type + " list");
        model.setType(type);
        model.setDomain(domain);
        model.setUsername(username);
        model.setPassword(password);
        RealmController.with().savePlayListModel(model);
        return model;
    }

    static String m3uUrl() {
        return host + "/get.php?username=demo&password=secret&type=m3u_plus";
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

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, where worker threads post their results, until condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static Dialog dialog(FragmentActivity activity, String tag) {
        idle();
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    static RecyclerView.ViewHolder item(UserListActivity list, int position) {
        idle();
        return ((RecyclerView) list.findViewById(R.id.recycler_user)).findViewHolderForAdapterPosition(position);
    }

    /** Clicks the playlist at position on a new list screen and runs until the app answers. */
    static UserListActivity connect(int position) throws InterruptedException {
        ShadowToast.reset();
        UserListActivity list = open(UserListActivity.class, new Intent());
        item(list, position).itemView.performClick();
        waitFor(() -> list.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
        return list;
    }
}
