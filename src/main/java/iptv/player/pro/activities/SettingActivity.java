/*
 * Shows the settings screen as a grid of six entries and opens a dialog for the one the user
 * picks. onCreate builds the menu list and hands that same list to SettingGridAdapter. The click
 * listener uses it again to map the clicked position to the entry's id string, and the id decides
 * which show method runs. Each show method looks up its dialog by a fixed tag and creates and
 * shows a new one only when no fragment with that tag is found. The premium entry first checks the
 * purchase flag in shared preferences, and if the flag is set it shows a toast instead of the
 * dialog.
 */
package iptv.player.pro.activities;

import android.os.Bundle;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.billingclient.api.BillingClient;
import com.player.giobox.view.SideMenu;

import iptv.player.pro.R;
import iptv.player.pro.adapter.SettingGridAdapter;
import iptv.player.pro.dialogfragment.CheckUpdateDlgFragment;
import iptv.player.pro.dialogfragment.EpgTimelineDlgFragment;
import iptv.player.pro.dialogfragment.GeneralSettingDlgFragment;
import iptv.player.pro.dialogfragment.ParentPasswordDlgFragment;
import iptv.player.pro.dialogfragment.PremiumDlgFragment;
import iptv.player.pro.dialogfragment.RateUsDlgFragment;
import iptv.player.pro.dialogfragment.TimeFormatDlgFragment;
import iptv.player.pro.helper.SharedPreferenceHelper;
import iptv.player.pro.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends AppCompatActivity {

    LinearLayout ly_back;
    GridView setting_grid;
    /**
     * Built once in onCreate and shared by the adapter and the click listener, so a grid position
     * points to the same entry in both.
     */
    List<SideMenu> settingMenuLists;
    SettingGridAdapter adapter;

    //Dialog
    GeneralSettingDlgFragment settingDlgFragment;
    PremiumDlgFragment premiumDlgFragment;
    ParentPasswordDlgFragment parentPasswordDlgFragment;
    RateUsDlgFragment rateUsDlgFragment;
    CheckUpdateDlgFragment checkUpdateDlgFragment;
    TimeFormatDlgFragment timeFormatDlgFragment;
    EpgTimelineDlgFragment epgTimelineDlgFragment;
    BillingClient billingClient;
    private String PRODUCT_ID = "vu_player_subscription";

    SharedPreferenceHelper sharedPreferenceHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        Utils.FullScreen(this);

        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        ly_back = findViewById(R.id.ly_back);
        setting_grid = findViewById(R.id.setting_grid);

        settingMenuLists = getSettingMenuModels();
        adapter = new SettingGridAdapter(this, settingMenuLists);
        setting_grid.setAdapter(adapter);

        // Focus starts on the grid, so D-pad input goes to the settings rather than to the back
        // control.
        setting_grid.requestFocus();

        // Scales the back control down to 90% while it lacks focus and back to full size when it
        // gains focus, giving a visible focus cue on a TV remote.
        ly_back.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                ly_back.setScaleX(1.0f);
                ly_back.setScaleY(1.0f);
            } else {
                ly_back.setScaleX(0.9f);
                ly_back.setScaleY(0.9f);
            }
        });

        setting_grid.setOnItemClickListener((parent, view, position, rowId) -> {
            // The switch keys on this id, not on the position, so reordering getSettingMenuModels
            // does not change which dialog a tile opens. An id with no matching case is ignored.
            final String id = settingMenuLists.get(position).getId();

            switch (id) {
                case "general_setting":
                    showGeneralSettingDlgFragment();
                    break;
                case "time_format":
                    showTimeFormatDlgFragment();
                    break;
                case "epg_time_line":
                    showEpgTimelineDlgFragment();
                    break;
                case "parental_control":
                    showParentalPasswordDlgFragment();
                    break;
                case "rate_us":
                    showRateUsDlgFragment();
                    break;
                case "premium_version":
                    // Read on every click rather than cached in onCreate, so the flag currently
                    // stored decides between the toast and the dialog.
                    if (sharedPreferenceHelper.getSharedPreferenceIsPurchased()) {
                        Toast.makeText(SettingActivity.this, "You are already using the premium version.", Toast.LENGTH_SHORT).show();
                    } else {
                        showPremiumDlgFragment();
                    }
                    break;
            }
        });
        // Finishing returns the user to whichever activity started this screen.
        ly_back.setOnClickListener(v -> finish());
    }

    /**
     * Every show method follows this pattern: look up the fragment by its tag, and only when none
     * is found create the dialog and show it under that tag. A repeated click while the dialog is
     * attached therefore does not open a second copy.
     */
    private void showGeneralSettingDlgFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag("fragment_general_setting");
        if (fragment != null) {
            fragmentTransaction.remove(fragment);
            fragmentTransaction.addToBackStack(null);
        } else {
            // The field keeps the newest instance, but the tag lookup, not this field, decides
            // whether a new one is made.
            settingDlgFragment = new GeneralSettingDlgFragment();
            settingDlgFragment.show(fragmentManager, "fragment_general_setting");
        }
    }

    /**
     * Same lookup-then-show pattern as showGeneralSettingDlgFragment, keyed by
     * fragment_time_format.
     */
    private void showTimeFormatDlgFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag("fragment_time_format");
        if (fragment != null) {
            fragmentTransaction.remove(fragment);
            fragmentTransaction.addToBackStack(null);
        } else {
            timeFormatDlgFragment = new TimeFormatDlgFragment();
            timeFormatDlgFragment.show(fragmentManager, "fragment_time_format");
        }
    }

    /**
     * Same pattern, keyed by fragment_epg_time_line.
     */
    private void showEpgTimelineDlgFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag("fragment_epg_time_line");
        if (fragment != null) {
            fragmentTransaction.remove(fragment);
            fragmentTransaction.addToBackStack(null);
        } else {
            epgTimelineDlgFragment = new EpgTimelineDlgFragment();
            epgTimelineDlgFragment.show(fragmentManager, "fragment_epg_time_line");
        }
    }

    /**
     * Same pattern, keyed by fragment_parental_password.
     */
    private void showParentalPasswordDlgFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag("fragment_parental_password");
        if (fragment != null) {
            fragmentTransaction.remove(fragment);
            fragmentTransaction.addToBackStack(null);
        } else {
            parentPasswordDlgFragment = new ParentPasswordDlgFragment();
            parentPasswordDlgFragment.show(fragmentManager, "fragment_parental_password");
        }
    }

    /**
     * Same pattern, keyed by fragment_rate_us.
     */
    private void showRateUsDlgFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag("fragment_rate_us");
        if (fragment != null) {
            fragmentTransaction.remove(fragment);
            fragmentTransaction.addToBackStack(null);
        } else {
            rateUsDlgFragment = new RateUsDlgFragment();
            rateUsDlgFragment.show(fragmentManager, "fragment_rate_us");
        }
    }

    /**
     * Same pattern, keyed by fragment_check_update.
     */
    private void showCheckUpdateDlgFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment fragment = fragmentManager.findFragmentByTag("fragment_check_update");
        if (fragment != null) {
            fragmentTransaction.remove(fragment);
            fragmentTransaction.addToBackStack(null);
        } else {
            checkUpdateDlgFragment = new CheckUpdateDlgFragment();
            checkUpdateDlgFragment.show(fragmentManager, "fragment_check_update");
        }
    }

    /**
     * Within this class it is reached only from the premium_version case, when the purchase flag
     * is false.
     */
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
     * Returns a new list of six entries, each with a localized title, an icon and an id. The ids
     * must match the case labels in the click listener in onCreate, or a click on that tile does
     * nothing.
     */
    private List<SideMenu> getSettingMenuModels() {
        List<SideMenu> settingMenuLists = new ArrayList<>();
        settingMenuLists.add(new SideMenu(getString(R.string.general_settings), R.drawable.image_general_setting, "general_setting"));
        settingMenuLists.add(new SideMenu(getString(R.string.time_format), R.drawable.image_time_format, "time_format"));
        settingMenuLists.add(new SideMenu(getString(R.string.epg_time_line), R.drawable.image_epg_timeline, "epg_time_line"));
        settingMenuLists.add(new SideMenu(getString(R.string.parental_control), R.drawable.image_parent, "parental_control"));
        settingMenuLists.add(new SideMenu(getString(R.string.rate_us), R.drawable.image_rate, "rate_us"));
        settingMenuLists.add(new SideMenu(getString(R.string.premium_version), R.drawable.image_rate, "premium_version"));
        return settingMenuLists;
    }


}
