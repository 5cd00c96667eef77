/*
 * Lists the stored playlists in a three-column grid and lets the user add, edit, delete or connect
 * one. Playlists come from RealmController in onCreate and are fetched again in onRestart and
 * after a delete, and the adapter receives each new list through setPlayListModels. Picking a
 * playlist goes through connectPlaylist, which writes the login mode to shared preferences and
 * calls the login or URL check that matches the playlist type. doNextTask, given an availability
 * flag, either opens HomeActivity or shows an error toast. dispatchKeyEvent moves D-pad focus
 * between the grid's top row and the add control, and a banner ad loads only when the purchase
 * flag is false.
 */
package iptv.player.pro.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import iptv.player.pro.R;
import iptv.player.pro.adapter.UserRecyclerAdapter;
import iptv.player.pro.apps.BaseActivity;
import iptv.player.pro.dialogfragment.EditOrDeleteDlgFragment;
import iptv.player.pro.dialogfragment.PremiumDlgFragment;
import iptv.player.pro.helper.RealmController;
import iptv.player.pro.helper.SharedPreferenceHelper;
import iptv.player.pro.models.PlayListModel;
import iptv.player.pro.utils.Utils;

import java.util.List;

public class UserListActivity extends BaseActivity {

    ConstraintLayout ly_add_user;
    LinearLayout ly_back;
    TextView txt_user;
    ImageView image_user;
    RecyclerView recycler_user;
    UserRecyclerAdapter adapter;
    EditOrDeleteDlgFragment dlgFragment;

    /**
     * Grid index reported by the adapter callback when neither isMain nor isLong is set.
     * dispatchKeyEvent reads it to tell whether focus is in the top row.
     */
    int focused_position = 0;
    /**
     * Saved position read from preferences in onCreate and used to highlight and scroll to that
     * item. onRestart reuses it unchanged.
     */
    int selected_position;
    List<PlayListModel> playList;
    /**
     * lastModel is the stored last-used playlist, loaded once in onCreate. currentModel is set by
     * connectPlaylist and read later by doNextTask.
     */
    PlayListModel lastModel, currentModel;
    /**
     * Set from the is_home extra. When true, the back control returns a result that says whether
     * any playlist remains.
     */
    Boolean isHome = false;
    SharedPreferenceHelper sharedPreferenceHelper;
    PremiumDlgFragment premiumDlgFragment;
    String user_id, real_portal, redirected_url;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);
        Utils.FullScreen(this);

        sharedPreferenceHelper = new SharedPreferenceHelper(this);

        initView();

        selected_position = sharedPreferenceHelper.getSharedPreferencePlaylistPosition();
        playList = RealmController.with().getPlaylistModels();
        lastModel = RealmController.with().getLastPlayListModel();

        Bundle extras = getIntent().getExtras();
        if (extras != null)
            isHome = extras.getBoolean("is_home");


        // isMain means connect and isLong means open the edit/delete dialog. Any other callback is
        // taken as a focus change, and its position feeds the D-pad check in dispatchKeyEvent.
        adapter = new UserRecyclerAdapter(this, playList, selected_position, (model, position, isMain, isLong) -> {
            if (isMain)
                connectPlaylist(model);
            else if (isLong)
                showEditDlgFragment(model, position);
            else
                focused_position = position;

            return null;
        });
        adapter.setOnButtonsClickListener(new UserRecyclerAdapter.onButtonsClickListener() {
            @Override
            public void onEditButtonClick(int position, final String type) {
                    Intent intent = new Intent(UserListActivity.this, EditPortalActivity.class);
                    intent.putExtra("is_edit", true);
                    intent.putExtra("position", position);
                    intent.putExtra("type", type);
                    startActivity(intent);
            }

            @Override
            public void onDeleteButtonClick(PlayListModel model, int position) {
                RealmController.with().deleteModelFromRealm(model);
                playList.remove(position);
                playList = RealmController.with().getPlaylistModels();
                adapter.setPlayListModels(playList, position);

                Toast.makeText(UserListActivity.this, "This portal is removed successfully.", Toast.LENGTH_SHORT).show();
            }
        });

        // The add control starts outside focus search so D-pad moves stay in the grid.
        // dispatchKeyEvent makes it focusable only when the user presses up from the top row, and
        // turns that off again when the user presses down.
        ly_add_user.setFocusable(false);
        recycler_user.setLayoutManager(new GridLayoutManager(this, 3));
        recycler_user.setAdapter(adapter);
        recycler_user.scrollToPosition(selected_position);
        recycler_user.requestFocus();

        ly_add_user.setOnFocusChangeListener((view, b) -> {
            if (b) {
                txt_user.setTextColor(getResources().getColor(R.color.text_color));
                image_user.setColorFilter(getResources().getColor(R.color.text_color));
            } else {
                txt_user.setTextColor(getResources().getColor(R.color.text_tint_color));
                image_user.setColorFilter(getResources().getColor(R.color.text_tint_color));
            }
        });

        // Every branch opens EditPortalActivity with type xc and no is_edit extra, whatever the
        // purchase flag or list size.
        ly_add_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!sharedPreferenceHelper.getSharedPreferenceIsPurchased()) {
                    if (playList.size() == 1) {
                        Intent intent = new Intent(UserListActivity.this, EditPortalActivity.class);
                        intent.putExtra("type", "xc");
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(UserListActivity.this, EditPortalActivity.class);
                        intent.putExtra("type", "xc");
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(UserListActivity.this, EditPortalActivity.class);
                    intent.putExtra("type", "xc");
                    startActivity(intent);
                }
            }
        });

        // When the purchase flag is set, the banner is hidden with GONE, so it takes no layout
        // space.
        if (!sharedPreferenceHelper.getSharedPreferenceIsPurchased())
            loadAd();
        else
            adView.setVisibility(View.GONE);
    }

    /** Back from the add or edit screen: the grid shows the stored playlists. */
    @Override
    protected void onRestart() {
        super.onRestart();
        playList = RealmController.with().getPlaylistModels();
        // selected_position still holds the value read in onCreate, so the highlight returns to
        // the saved position rather than the last focused one.
        adapter.setPlayListModels(playList, selected_position);
    }

    private void showPremiumDlgFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag("fragment_premium");
        if (fragment != null) {
            fragmentTransaction.remove(fragment);
            fragmentTransaction.addToBackStack(null);
        } else {
            premiumDlgFragment = new PremiumDlgFragment();
            premiumDlgFragment.show(fragmentManager, "fragment_premium");
        }
    }

    /**
     * The request is sent before the listener is attached, and every callback is empty, so a load
     * success or failure changes nothing on this screen.
     */
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdImpression() {

            }
        });
    }

    private void connectPlaylist(PlayListModel model) {

        // If the picked playlist has the same user id as the last used one, ignoring case,
        // HomeActivity opens at once with no login or URL check and this screen closes.
        if (lastModel != null && lastModel.getUserID().equalsIgnoreCase(model.getUserID())) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        } else {
            RealmController.with().checkLastModelInRealm(model);
            currentModel = model;
            user_id = currentModel.getUserID();
            real_portal = currentModel.getDomain();

            // String.valueOf turns a null type into the text "null", which matches no case, so
            // nothing is stored or started. Portal and xc save the domain as the host URL, while
            // m3u and browser leave the stored host URL as it was.
            switch (String.valueOf(currentModel.getType())) {
                case "portal":
                    sharedPreferenceHelper.setSharedPreferenceHostUrl(real_portal);
                    sharedPreferenceHelper.setSharedPreferenceIsStalker(true);
                    sharedPreferenceHelper.setSharedPreferenceIsM3U(false);
                    mac_login(user_id, currentModel.getUsername());
                    break;
                case "m3u":
                    sharedPreferenceHelper.setSharedPreferenceIsStalker(false);
                    sharedPreferenceHelper.setSharedPreferenceIsM3U(true);
                    checkM3UUrl(user_id, real_portal);
                    break;
                case "browser":
                    sharedPreferenceHelper.setSharedPreferenceIsStalker(false);
                    sharedPreferenceHelper.setSharedPreferenceIsM3U(true);
                    checkFileUrl(user_id, real_portal);
                    break;
                case "xc":
                    sharedPreferenceHelper.setSharedPreferenceHostUrl(real_portal);
                    sharedPreferenceHelper.setSharedPreferenceIsStalker(false);
                    sharedPreferenceHelper.setSharedPreferenceIsM3U(false);
                    loginToXCPlaylist(user_id, currentModel.getUsername(), currentModel.getPassword());
                    break;
            }
        }
    }

    /**
     * Opens EditPortalActivity in edit mode with the list position and type. onRestart reloads the
     * grid when the user comes back.
     */
    private void editPlaylist(final String type, final int position) {
        Intent intent = new Intent(this, EditPortalActivity.class);
        intent.putExtra("is_edit", true);
        intent.putExtra("position", position);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    /**
     * Deletes the playlist from Realm first, then fetches the list again from RealmController and
     * passes it to the adapter together with the deleted position.
     */
    private void deletePlaylist(final PlayListModel model, final int position) {
        RealmController.with().deleteModelFromRealm(model);
        playList.remove(position);
        playList = RealmController.with().getPlaylistModels();
        adapter.setPlayListModels(playList, position);

        Toast.makeText(this, "This portal is removed successfully.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Shown under the tag fragment_alert only when no such fragment is found. Choice 0 edits and
     * choice 1 deletes the playlist captured here, using the position from the long press.
     */
    private void showEditDlgFragment(final PlayListModel model, final int position) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag("fragment_alert");
        if (fragment != null) {
            fragmentTransaction.remove(fragment);
            fragmentTransaction.addToBackStack(null);
        } else {
            dlgFragment = EditOrDeleteDlgFragment.newInstance(this, model.getName());
            dlgFragment.setSelectListener(which -> {
                switch (which) {
                    case 0:
                        editPlaylist(model.getType(), position);
                        break;
                    case 1:
                        deletePlaylist(model, position);
                        break;
                }
            });
            dlgFragment.show(fragmentManager, "fragment_alert");
        }
    }

    private void initView() {
        ly_add_user = findViewById(R.id.ly_add_user);
        ly_back = findViewById(R.id.ly_back);
        txt_user = findViewById(R.id.txt_user);
        image_user = findViewById(R.id.image_user);
        recycler_user = findViewById(R.id.recycler_user);
        adView = findViewById(R.id.adView);

        // When the screen was started with is_home, it finishes with result code 2 and a PLAYLIST
        // extra of empty or notempty. For example, after the only playlist is deleted the caller
        // receives empty. Otherwise the screen just finishes.
        ly_back.setOnClickListener(v -> {
            if (isHome) {
                Intent intent = new Intent();
                if (playList.size() == 0) {
                    intent.putExtra("PLAYLIST", "empty");
                } else {
                    intent.putExtra("PLAYLIST", "notempty");
                }
                setResult(2, intent);
                finish();
            } else {
                finish();
            }
        });

        ly_back.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                ly_back.setScaleX(1.0f);
                ly_back.setScaleY(1.0f);
            } else {
                ly_back.setScaleX(0.9f);
                ly_back.setScaleY(0.9f);
            }
        });
    }

    /**
     * Reads currentModel, so connectPlaylist must have run first. On success, a portal playlist
     * also stores its username as the MAC address before HomeActivity opens. On failure the user
     * stays on this screen and sees a toast.
     */
    @Override
    public void doNextTask(boolean isAvailable) {
        if (isAvailable) {
            if (currentModel.getType().equalsIgnoreCase("portal"))
                sharedPreferenceHelper.setSharedPreferenceMacAddress(currentModel.getUsername());

            startActivity(new Intent(this, HomeActivity.class));
            finish();
        } else {
            Toast.makeText(this, "This portal is not working. Please try another portal.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key-down events are inspected. Every other event, and any key not handled below,
        // goes to the default dispatch.
        switch (event.getAction()) {
            case KeyEvent.ACTION_DOWN:
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        // With the grid's three columns, positions 0 to 2 form the top row.
                        // Pressing up from position 1 moves focus to the add control and consumes
                        // the event, while pressing up from position 4 falls through to normal
                        // grid navigation.
                        if (recycler_user.hasFocus() && focused_position < 3) {
                            ly_add_user.setFocusable(true);
                            ly_add_user.requestFocus();
                            return true;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        // Pressing down from the add control sends focus back to the grid and
                        // makes the control unfocusable again, restoring the state set in
                        // onCreate.
                        if (ly_add_user.hasFocus()) {
                            ly_add_user.setFocusable(false);
                            recycler_user.requestFocus();
                            return true;
                        }
                        break;
                }
                break;
        }

        return super.dispatchKeyEvent(event);
    }
}
