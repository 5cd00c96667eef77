/*
 * Home screen of the player. onCreate reads the last saved playlist from Realm and fills the
 * expiration and login labels according to its type (portal, xc or other). For portal or xc it may
 * also clear the stored EPG data and start an EPG download service. Clicking a tile records the
 * target in focusStatus and calls goToHomeNextPage. When playlist data is already marked loaded,
 * that method opens ItemActivity (portal), ItemXCActivity (xc, m3u, browser) or CatchUpActivity;
 * otherwise it shows a progress dialog and starts the loader for the playlist type. sendProgress
 * updates that dialog, and doNextTask closes it, stores the loaded flag and opens the screen that
 * focusStatus still names.
 */
package iptv.player.pro.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import iptv.player.pro.R;
import iptv.player.pro.apps.BaseActivity;
import iptv.player.pro.apps.FocusStatus;
import iptv.player.pro.dialogfragment.AccountInfoDlgFragment;
import iptv.player.pro.dialogfragment.CustomProgressDlgFragment;
import iptv.player.pro.dialogfragment.PremiumDlgFragment;
import iptv.player.pro.helper.GetSharedAppInfo;
import iptv.player.pro.helper.RealmController;
import iptv.player.pro.helper.SharedPreferenceHelper;
import iptv.player.pro.models.PlayListModel;
import iptv.player.pro.service.EpgDownloadService;
import iptv.player.pro.service.StalkerEpgDownloadService;
import iptv.player.pro.utils.Utils;

import java.util.Objects;

/**
 * Acts as its own click and focus listener for every tile, so both handlers switch on the clicked
 * or focused view id.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener {

    private AdView mAdView;
    /**
     * Gate for the EPG download start in onCreate; with its initial value true, the decision rests
     * only on the playlist type and the GetSharedAppInfo timestamp check.
     */
    boolean is_epg_update = true;

    ConstraintLayout ly_settings, ly_change_user, ly_user_info, ly_notifications, ly_install;
    ConstraintLayout ly_catch_up, ly_recording, ly_live, ly_movie, ly_series, ly_expiration, ly_logged;
    TextView txt_live_update, txt_vod_update, txt_series_update, txt_expiration, txt_logged, txt_vod;

    SharedPreferenceHelper sharedPreferenceHelper;
    /**
     * Last playlist read in onCreate; its type string (portal, xc, m3u, browser, compared ignoring
     * case) selects the branch in onCreate, goToHomeNextPage, onClick and doNextTask, and onResume
     * skips its work while this is null.
     */
    PlayListModel currentModel;
    /**
     * Shared by showCustomProgressDlg, sendProgress and doNextTask; the latter two touch it only
     * when it is non-null and added, so a dialog that was never shown or is already dismissed is
     * left alone.
     */
    CustomProgressDlgFragment customProgressDlgFragment;
    AccountInfoDlgFragment accountInfoDlgFragment;
    PremiumDlgFragment premiumDlgFragment;
    /**
     * Destination of the next navigation: first is live, second movie, third series, fourth
     * catch-up. onClick sets it, not onFocusChange, and it must hold across an asynchronous load
     * because doNextTask reads it to pick the screen once data arrives. Starts at first to match
     * the live tile that initView focuses.
     */
    FocusStatus focusStatus = FocusStatus.first;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Utils.FullScreen(this);

        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        // initView must run before the labels below are written, since it assigns txt_expiration,
        // txt_logged, txt_vod and ly_series.
        initView();

        currentModel = RealmController.with().getLastPlayListModel();
        // A playlist with a null type gets neither account labels nor an EPG download, and the
        // literal-first type checks in goToHomeNextPage then open nothing for the live, movie and
        // series tiles.
        if (currentModel.getType() != null) {
            if (currentModel.getType().equalsIgnoreCase("portal")) {
                // Portal expiration comes from the playlist model and is skipped when absent; the
                // XC branch below instead reads exp_date from the stored login model and formats
                // it as day, month name and year.
                if (currentModel.getExpire_date() != null) {
                    txt_expiration.setText(" " + Utils.getExpireDate(currentModel.getExpire_date()));
                }
                txt_logged.setText(" " + sharedPreferenceHelper.getSharedPreferenceMacAddress());
            } else if (currentModel.getType().equalsIgnoreCase("xc")) {
                txt_expiration.setText(" " + Utils.getDate("dd MMMM, yyyy", sharedPreferenceHelper.getSharedPreferenceLoginModel().getExp_date()));
                txt_logged.setText(" " + sharedPreferenceHelper.getSharedPreferenceUsername());
            } else {
                txt_expiration.setText("Expiration: Unlimited");
                txt_logged.setText(" " + sharedPreferenceHelper.getSharedPreferenceMacAddress());
            }

            // A download starts only for portal or xc playlists, and only when the matching
            // GetSharedAppInfo check on the stored last-download time returns true; m3u and
            // browser playlists never start one here.
            if (currentModel.getType().equalsIgnoreCase("portal") && is_epg_update && GetSharedAppInfo.checkLastStalkerEpgData(sharedPreferenceHelper.getSharedPreferenceEpgDateMils())) {
                startStalkerEpgDownloadService();
            } else if (currentModel.getType().equalsIgnoreCase("xc") && is_epg_update && GetSharedAppInfo.checkLastXCEpgData(sharedPreferenceHelper.getSharedPreferenceLastXCEpgDateMils())) {
                startXCEpgDownloadService();
            }
        }

        // A stored Stalker HTML flag merges movies and series: the series tile is hidden
        // (INVISIBLE keeps its space in the layout) and the VOD label changes; otherwise the
        // series tile is shown.
        if (sharedPreferenceHelper.getSharedPreferenceIsStalkerHtml()) {
            ly_series.setVisibility(View.INVISIBLE);
            txt_vod.setText("Movies & Series");
        } else {
            ly_series.setVisibility(View.VISIBLE);
            txt_vod.setText("Filmes");
        }

        // Starts the Mobile Ads SDK; the completion callback is empty, so nothing waits on it, and
        // loadAd in onResume issues its request whether or not initialization has finished.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Copies the stored trial start date into trial_Date.
        trial_Date = sharedPreferenceHelper.getSharedPreferenceStartTrialDate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any exception from this block, for example from the preference reads or the ad view, is
        // printed and the remaining label updates are skipped.
        try {
            if (currentModel != null) {

                // Unpurchased users get a banner request on every resume; purchased users have the
                // ad view set to GONE, so it also gives up its layout space.
                if (!sharedPreferenceHelper.getSharedPreferenceIsPurchased()) {
                    loadAd();
                } else {
                    mAdView.setVisibility(View.GONE);
                }

                // All three labels show the same value, the last playlist reload time stored for
                // this user ID, formatted by Utils.getReloadedTimeAgo; doing it in onResume
                // refreshes the text after returning from another screen.
                txt_live_update.setText(Utils.getReloadedTimeAgo(sharedPreferenceHelper.getSharedPreferenceLastPlaylistDate(currentModel.getUserID())));
                txt_vod_update.setText(Utils.getReloadedTimeAgo(sharedPreferenceHelper.getSharedPreferenceLastPlaylistDate(currentModel.getUserID())));
                txt_series_update.setText(Utils.getReloadedTimeAgo(sharedPreferenceHelper.getSharedPreferenceLastPlaylistDate(currentModel.getUserID())));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears every stored EPG model from Realm and then starts the Stalker EPG service, so the
     * service begins on an empty EPG store; the XC variant below follows the same order with
     * EpgDownloadService.
     */
    private void startStalkerEpgDownloadService() {
        Log.e("startEpgService", "startEpgService");
        RealmController.with().deleteEpgModelsFromRealm();
        Intent intent = new Intent(HomeActivity.this, StalkerEpgDownloadService.class);
        startService(intent);
    }

    /**
     * Stops the Stalker EPG service; onClick calls it before switching user on a portal playlist.
     */
    public void stopStalkerEpgDownloadService() {
        Intent intent = new Intent(HomeActivity.this, StalkerEpgDownloadService.class);
        stopService(intent);
    }

    private void startXCEpgDownloadService() {
        Log.e("startEpgService", "startEpgService");
        RealmController.with().deleteEpgModelsFromRealm();
        Intent intent = new Intent(HomeActivity.this, EpgDownloadService.class);
        startService(intent);
    }

    private void stopXCEpgDownloadService() {
        Intent intent = new Intent(HomeActivity.this, EpgDownloadService.class);
        stopService(intent);
    }

    /**
     * Binds all tiles and labels, then registers this activity as click listener on eleven tiles
     * and as focus listener on all twelve; ly_install gets only the focus listener. Clicks on
     * tiles without a case in onClick, such as notifications, recording, expiration or logged,
     * reach its default branch.
     */
    private void initView() {
        ly_settings = findViewById(R.id.ly_settings);
        ly_change_user = findViewById(R.id.ly_change_user);
        ly_user_info = findViewById(R.id.ly_user_info);
        ly_notifications = findViewById(R.id.ly_notifications);
        ly_install = findViewById(R.id.ly_install);
        ly_catch_up = findViewById(R.id.ly_catch_up);
        ly_recording = findViewById(R.id.ly_recording);
        ly_live = findViewById(R.id.ly_live);
        ly_movie = findViewById(R.id.ly_movie);
        ly_series = findViewById(R.id.ly_series);
        ly_expiration = findViewById(R.id.ly_expiration);
        ly_logged = findViewById(R.id.ly_logged);
        txt_live_update = findViewById(R.id.txt_live_update);
        txt_vod_update = findViewById(R.id.txt_vod_update);
        txt_series_update = findViewById(R.id.txt_seriesupdate);
        txt_expiration = findViewById(R.id.txt_expiration);
        txt_logged = findViewById(R.id.txt_logged);
        txt_vod = findViewById(R.id.txt_vod);
        mAdView = findViewById(R.id.adView);

        ly_settings.setOnClickListener(this);
        ly_change_user.setOnClickListener(this);
        ly_user_info.setOnClickListener(this);
        ly_notifications.setOnClickListener(this);
        ly_catch_up.setOnClickListener(this);
        ly_recording.setOnClickListener(this);
        ly_live.setOnClickListener(this);
        ly_movie.setOnClickListener(this);
        ly_series.setOnClickListener(this);
        ly_expiration.setOnClickListener(this);
        ly_logged.setOnClickListener(this);

        ly_settings.setOnFocusChangeListener(this);
        ly_change_user.setOnFocusChangeListener(this);
        ly_user_info.setOnFocusChangeListener(this);
        ly_notifications.setOnFocusChangeListener(this);
        ly_install.setOnFocusChangeListener(this);
        ly_catch_up.setOnFocusChangeListener(this);
        ly_recording.setOnFocusChangeListener(this);
        ly_live.setOnFocusChangeListener(this);
        ly_movie.setOnFocusChangeListener(this);
        ly_series.setOnFocusChangeListener(this);
        ly_expiration.setOnFocusChangeListener(this);
        ly_logged.setOnFocusChangeListener(this);

        // Gives the live tile initial focus for remote navigation, matching focusStatus first.
        ly_live.requestFocus();
    }

    /**
     * When the data-loaded flag is set, the target activity starts at once with main_type live,
     * movie or series. Otherwise the progress dialog is shown and the loader for the type runs:
     * getLiveData for portal (for all three tiles), getXCPlaylistData for xc, getM3UData with the
     * domain for m3u, getM3UDataFromFile for browser. A type matching none of these does nothing,
     * and the literal-first equalsIgnoreCase calls tolerate a null type.
     */
    private void goToHomeNextPage() {
        Log.e("focusStatus", focusStatus + "");
        Intent intent;
        switch (focusStatus) {
            case first:
                // Portal playlists use ItemActivity; the other three types share ItemXCActivity.
                if ("portal".equalsIgnoreCase(currentModel.getType())) {
                    if (sharedPreferenceHelper.getSharedPreferenceIsDataLoaded()) {
                        intent = new Intent(HomeActivity.this, ItemActivity.class);
                        intent.putExtra("main_type", "live");
                        startActivity(intent);
                    } else {
                        showCustomProgressDlg();
                        getLiveData(currentModel.getUserID());
                    }
                } else if ("xc".equalsIgnoreCase(currentModel.getType())) {
                    if (sharedPreferenceHelper.getSharedPreferenceIsDataLoaded()) {
                        intent = new Intent(HomeActivity.this, ItemXCActivity.class);
                        intent.putExtra("main_type", "live");
                        startActivity(intent);
                    } else {
                        showCustomProgressDlg();
                        getXCPlaylistData(currentModel.getUsername(), currentModel.getPassword(), currentModel.getUserID());
                    }
                } else if ("m3u".equalsIgnoreCase(currentModel.getType())) {
                    if (sharedPreferenceHelper.getSharedPreferenceIsDataLoaded()) {
                        intent = new Intent(HomeActivity.this, ItemXCActivity.class);
                        intent.putExtra("main_type", "live");
                        startActivity(intent);
                    } else {
                        showCustomProgressDlg();
                        getM3UData(currentModel.getUserID(), currentModel.getDomain());
                    }
                } else if ("browser".equalsIgnoreCase(currentModel.getType())) {
                    if (sharedPreferenceHelper.getSharedPreferenceIsDataLoaded()) {
                        intent = new Intent(HomeActivity.this, ItemXCActivity.class);
                        intent.putExtra("main_type", "live");
                        startActivity(intent);
                    } else {
                        showCustomProgressDlg();
                        getM3UDataFromFile(currentModel.getUserID(), currentModel.getDomain());
                    }
                }
                break;
            // Example: an xc playlist with data not loaded and the movie tile clicked; focusStatus
            // is second, showCustomProgressDlg runs and getXCPlaylistData starts; later
            // doNextTask(true) sets the flag and opens ItemXCActivity with main_type movie.
            case second:
                if ("portal".equalsIgnoreCase(currentModel.getType())) {
                    if (sharedPreferenceHelper.getSharedPreferenceIsDataLoaded()) {
                        intent = new Intent(HomeActivity.this, ItemActivity.class);
                        intent.putExtra("main_type", "movie");
                        startActivity(intent);
                    } else {
                        showCustomProgressDlg();
                        getLiveData(currentModel.getUserID());
                    }
                } else if ("xc".equalsIgnoreCase(currentModel.getType())) {
                    if (sharedPreferenceHelper.getSharedPreferenceIsDataLoaded()) {
                        intent = new Intent(HomeActivity.this, ItemXCActivity.class);
                        intent.putExtra("main_type", "movie");
                        startActivity(intent);
                    } else {
                        showCustomProgressDlg();
                        getXCPlaylistData(currentModel.getUsername(), currentModel.getPassword(), currentModel.getUserID());
                    }
                } else if ("m3u".equalsIgnoreCase(currentModel.getType())) {
                    if (sharedPreferenceHelper.getSharedPreferenceIsDataLoaded()) {
                        intent = new Intent(HomeActivity.this, ItemXCActivity.class);
                        intent.putExtra("main_type", "movie");
                        startActivity(intent);
                    } else {
                        showCustomProgressDlg();
                        getM3UData(currentModel.getUserID(), currentModel.getDomain());
                    }
                } else if ("browser".equalsIgnoreCase(currentModel.getType())) {
                    if (sharedPreferenceHelper.getSharedPreferenceIsDataLoaded()) {
                        intent = new Intent(HomeActivity.this, ItemXCActivity.class);
                        intent.putExtra("main_type", "movie");
                        startActivity(intent);
                    } else {
                        showCustomProgressDlg();
                        getM3UDataFromFile(currentModel.getUserID(), currentModel.getDomain());
                    }
                }
                break;
            case third:
                if ("portal".equalsIgnoreCase(currentModel.getType())) {
                    if (sharedPreferenceHelper.getSharedPreferenceIsDataLoaded()) {
                        intent = new Intent(HomeActivity.this, ItemActivity.class);
                        intent.putExtra("main_type", "series");
                        startActivity(intent);
                    } else {
                        showCustomProgressDlg();
                        getLiveData(currentModel.getUserID());
                    }
                } else if ("xc".equalsIgnoreCase(currentModel.getType())) {
                    if (sharedPreferenceHelper.getSharedPreferenceIsDataLoaded()) {
                        intent = new Intent(HomeActivity.this, ItemXCActivity.class);
                        intent.putExtra("main_type", "series");
                        startActivity(intent);
                    } else {
                        showCustomProgressDlg();
                        getXCPlaylistData(currentModel.getUsername(), currentModel.getPassword(), currentModel.getUserID());
                    }
                } else if ("m3u".equalsIgnoreCase(currentModel.getType())) {
                    if (sharedPreferenceHelper.getSharedPreferenceIsDataLoaded()) {
                        intent = new Intent(HomeActivity.this, ItemXCActivity.class);
                        intent.putExtra("main_type", "series");
                        startActivity(intent);
                    } else {
                        showCustomProgressDlg();
                        getM3UData(currentModel.getUserID(), currentModel.getDomain());
                    }
                } else if ("browser".equalsIgnoreCase(currentModel.getType())) {
                    if (sharedPreferenceHelper.getSharedPreferenceIsDataLoaded()) {
                        intent = new Intent(HomeActivity.this, ItemXCActivity.class);
                        intent.putExtra("main_type", "series");
                        startActivity(intent);
                    } else {
                        showCustomProgressDlg();
                        getM3UDataFromFile(currentModel.getUserID(), currentModel.getDomain());
                    }
                }
                break;
            // Catch-up depends on the stored M3U flag rather than the playlist type: with the flag
            // set only a toast appears. Without it and with data loaded, CatchUpActivity opens;
            // with data not loaded, a load starts through getLiveData only when the Stalker flag
            // is set, and nothing happens otherwise.
            case fourth:
                if (!sharedPreferenceHelper.getSharedPreferenceIsM3U()) {
                    if (sharedPreferenceHelper.getSharedPreferenceIsDataLoaded()) {
                        startActivity(new Intent(HomeActivity.this, CatchUpActivity.class));
                    } else {
                        // Already fourth when reached from onClick; setting it again keeps
                        // doNextTask opening CatchUpActivity after the load.
                        focusStatus = FocusStatus.fourth;
                        if (sharedPreferenceHelper.getSharedPreferenceIsStalker()) {
                            showCustomProgressDlg();
                            getLiveData(currentModel.getUserID());
                        }
                    }
                } else {
                    Toast.makeText(HomeActivity.this, "No Catch Up Channels", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Live, movie, series and catch-up set focusStatus before calling showAd, since
     * goToHomeNextPage and a later doNextTask both read it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_catch_up:
                focusStatus = FocusStatus.fourth;
                showAd();
                break;
            case R.id.ly_change_user:
                // Stops the EPG service matching the current type before the user list opens; m3u
                // and browser playlists have none to stop.
                if ("portal".equalsIgnoreCase(currentModel.getType())) {
                    stopStalkerEpgDownloadService();
                } else if ("xc".equalsIgnoreCase(currentModel.getType())) {
                    stopXCEpgDownloadService();
                }
                Intent intent = new Intent(HomeActivity.this, UserListActivity.class);
                intent.putExtra("is_home", true);
                // Request code 2 is the one onActivityResult checks; is_home true is passed along
                // to UserListActivity.
                startActivityForResult(intent, 2);
                break;
            case R.id.ly_live:
                focusStatus = FocusStatus.first;
                this.showAd();
                break;
            case R.id.ly_movie:
                focusStatus = FocusStatus.second;
                this.showAd();
                break;
            case R.id.ly_series:
                focusStatus = FocusStatus.third;
                this.showAd();
                break;
            case R.id.ly_settings:
                startActivity(new Intent(HomeActivity.this, SettingActivity.class));
                break;
            case R.id.ly_user_info:
                showAccountDlgFragment();
                break;
            default:
                break;
        }
    }

    /**
     * Shows the premium dialog under the tag fragment_premium; when a fragment with that tag is
     * already present, the method returns before show, leaving the existing dialog in place.
     */
    private void showPremiumDlgFragment() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction fts = manager.beginTransaction();
        Fragment prev = manager.findFragmentByTag("fragment_premium");
        if (prev != null) {
            fts.remove(prev);
            fts.addToBackStack(null);
            return;
        }
        premiumDlgFragment = new PremiumDlgFragment();
        premiumDlgFragment.show(manager, "fragment_premium");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A "PLAYLIST" extra equal to "empty" closes this screen. Objects.equals also handles a
        // missing string value, and leaving with the back key gives no Intent; both keep the
        // screen open.
        if (requestCode == 2 && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                String value = bundle.getString("PLAYLIST");
                if (Objects.equals(value, "empty")) {
                    finish();
                }
            }
        }
    }

    /**
     * Same pattern for the account dialog under fragment_account: an existing one is left in
     * place, otherwise a new one is created and shown.
     */
    private void showAccountDlgFragment() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction fts = manager.beginTransaction();
        Fragment prev = manager.findFragmentByTag("fragment_account");
        if (prev != null) {
            fts.remove(prev);
            fts.addToBackStack(null);
            return;
        }
        accountInfoDlgFragment = new AccountInfoDlgFragment();
        accountInfoDlgFragment.show(manager, "fragment_account");

    }

    /**
     * Shows the progress dialog for currentModel under fragment_progress and stores it for
     * sendProgress and doNextTask. If one with that tag is already present, no new dialog is made
     * and the field keeps its earlier value.
     */
    private void showCustomProgressDlg() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction fts = manager.beginTransaction();
        Fragment prev = manager.findFragmentByTag("fragment_progress");
        if (prev != null) {
            fts.remove(prev);
            fts.addToBackStack(null);
            return;
        }
        customProgressDlgFragment = CustomProgressDlgFragment.newInstance(currentModel);
        customProgressDlgFragment.show(manager, "fragment_progress");
    }

    /**
     * Restores the focused tile to full size and shrinks it when focus leaves: the five large
     * tiles (live, movie, series, expiration, logged) drop to 0.9, the seven small ones to 0.85.
     * Example: a large tile losing focus goes from scale 1 to 0.9, drawn at nine tenths of its
     * width and height about its pivot. focusStatus is not touched here.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.ly_catch_up:
                if (hasFocus) {
                    ly_catch_up.setScaleX(1);
                    ly_catch_up.setScaleY(1);
                } else {
                    ly_catch_up.setScaleX(.85f);
                    ly_catch_up.setScaleY(.85f);
                }
                break;
            case R.id.ly_change_user:
                if (hasFocus) {
                    ly_change_user.setScaleX(1);
                    ly_change_user.setScaleY(1);
                } else {
                    ly_change_user.setScaleX(.85f);
                    ly_change_user.setScaleY(.85f);
                }
                break;
            case R.id.ly_expiration:
                if (hasFocus) {
                    ly_expiration.setScaleX(1);
                    ly_expiration.setScaleY(1);
                } else {
                    ly_expiration.setScaleX(.9f);
                    ly_expiration.setScaleY(.9f);
                }
                break;
            case R.id.ly_install:
                if (hasFocus) {
                    ly_install.setScaleX(1);
                    ly_install.setScaleY(1);
                } else {
                    ly_install.setScaleX(.85f);
                    ly_install.setScaleY(.85f);
                }
                break;
            case R.id.ly_live:
                if (hasFocus) {
                    ly_live.setScaleX(1);
                    ly_live.setScaleY(1);
                } else {
                    ly_live.setScaleX(.9f);
                    ly_live.setScaleY(.9f);
                }
                break;
            case R.id.ly_logged:
                if (hasFocus) {
                    ly_logged.setScaleX(1);
                    ly_logged.setScaleY(1);
                } else {
                    ly_logged.setScaleX(.9f);
                    ly_logged.setScaleY(.9f);
                }
                break;
            case R.id.ly_movie:
                if (hasFocus) {
                    ly_movie.setScaleX(1);
                    ly_movie.setScaleY(1);
                } else {
                    ly_movie.setScaleX(.9f);
                    ly_movie.setScaleY(.9f);
                }
                break;
            case R.id.ly_notifications:
                if (hasFocus) {
                    ly_notifications.setScaleX(1);
                    ly_notifications.setScaleY(1);
                } else {
                    ly_notifications.setScaleX(.85f);
                    ly_notifications.setScaleY(.85f);
                }
                break;
            case R.id.ly_recording:
                if (hasFocus) {
                    ly_recording.setScaleX(1);
                    ly_recording.setScaleY(1);
                } else {
                    ly_recording.setScaleY(.85f);
                    ly_recording.setScaleX(.85f);
                }
                break;
            case R.id.ly_series:
                if (hasFocus) {
                    ly_series.setScaleX(1);
                    ly_series.setScaleY(1);
                } else {
                    ly_series.setScaleX(.9f);
                    ly_series.setScaleY(.9f);
                }
                break;
            case R.id.ly_settings:
                if (hasFocus) {
                    ly_settings.setScaleX(1);
                    ly_settings.setScaleY(1);
                } else {
                    ly_settings.setScaleX(.85f);
                    ly_settings.setScaleY(.85f);
                }
                break;
            case R.id.ly_user_info:
                if (hasFocus) {
                    ly_user_info.setScaleX(1);
                    ly_user_info.setScaleY(1);
                } else {
                    ly_user_info.setScaleX(.85f);
                    ly_user_info.setScaleY(.85f);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Forwards load progress to the dialog only while it is attached; values that arrive before
     * the dialog exists or after it is dismissed are dropped.
     */
    @Override
    public void sendProgress(int i) {
        if (customProgressDlgFragment != null && customProgressDlgFragment.isAdded()) {
            customProgressDlgFragment.setProgress(i);
        }
    }

    /**
     * Receives the outcome of a load started in goToHomeNextPage. On success the dialog is set to
     * 100 and dismissed, the data-loaded flag is stored so later tile clicks open screens
     * directly, and the screen for focusStatus opens: ItemActivity for portal, ItemXCActivity for
     * every other type, CatchUpActivity for fourth. On failure the flag is cleared and the dialog
     * closed, so the next click loads again.
     */
    @Override
    public void doNextTask(boolean isDataLoaded) {
        if (isDataLoaded) {

            Toast.makeText(HomeActivity.this, R.string.text_login_successfully, Toast.LENGTH_SHORT).show();

            if (customProgressDlgFragment != null && customProgressDlgFragment.isAdded()) {
                customProgressDlgFragment.setProgress(100);
                customProgressDlgFragment.dismiss();
            }

            // Stored before the activity starts, so returning here and clicking another tile skips
            // the load.
            sharedPreferenceHelper.setSharedPreferenceIsDataLoaded(true);
            switch (focusStatus) {
                case first:
                    Intent intent;
                    if (currentModel.getType().equalsIgnoreCase("portal")) {
                        intent = new Intent(HomeActivity.this, ItemActivity.class);
                    } else {
                        intent = new Intent(HomeActivity.this, ItemXCActivity.class);
                    }
                    intent.putExtra("main_type", "live");
                    startActivity(intent);
                    break;
                case second:
                    Intent intent1;
                    if (currentModel.getType().equalsIgnoreCase("portal")) {
                        intent1 = new Intent(HomeActivity.this, ItemActivity.class);
                    } else {
                        intent1 = new Intent(HomeActivity.this, ItemXCActivity.class);
                    }
                    intent1.putExtra("main_type", "movie");
                    startActivity(intent1);
                    break;
                case third:
                    Intent intent2;
                    if (currentModel.getType().equalsIgnoreCase("portal")) {
                        intent2 = new Intent(HomeActivity.this, ItemActivity.class);
                    } else {
                        intent2 = new Intent(HomeActivity.this, ItemXCActivity.class);
                    }
                    intent2.putExtra("main_type", "series");
                    startActivity(intent2);
                    break;
                case fourth:
                    startActivity(new Intent(HomeActivity.this, CatchUpActivity.class));
                    break;
                default:
                    break;
            }
        } else {
            Toast.makeText(HomeActivity.this, R.string.text_no_live_found, Toast.LENGTH_SHORT).show();
            sharedPreferenceHelper.setSharedPreferenceIsDataLoaded(false);
            if (customProgressDlgFragment != null && customProgressDlgFragment.isAdded()) {
                customProgressDlgFragment.dismiss();
            }
        }
    }

    /**
     * Builds a default AdRequest and loads it into the banner; the listener attached after the
     * request has only empty callbacks, so load success or failure changes nothing on screen.
     */
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
            }

            @Override
            public void onAdImpression() {
            }

            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onAdOpened() {
            }
        });
    }

    private void showProTrialDlgFragment() {
    }

    /**
     * Runs navigation for the current focusStatus straight away; no ad is shown in this method.
     */
    private void showAd() {
        goToHomeNextPage();
    }

    /**
     * Reads the key code on key-down without using it and passes every event, down or up, to the
     * default dispatch, so focus movement and tile clicks follow the standard view handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            event.getKeyCode();
        }
        return super.dispatchKeyEvent(event);
    }

    BillingClient billingClient;
    private String PRODUCT_ID = "vu_player_subscription";
    /**
     * Set in onCreate from the stored trial start date; holds 0 before that.
     */
    private long trial_Date = 0;
}
