/*
 * Edits one playlist record through a form whose visible fields follow the checked radio button.
 * The three static arrays run in parallel, so one index picks the type string, the address hint
 * and the extra fields to show. In edit mode the stored record is loaded and its values filled in
 * first. Saving checks the visible fields and writes them onto that record or a new one. It then
 * stores the record through RealmController and closes the screen.
 */
package iptv.player.pro.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import iptv.player.pro.R;
import iptv.player.pro.helper.RealmController;
import iptv.player.pro.models.PlayListModel;
import iptv.player.pro.utils.Utils;

import java.util.UUID;

/**
 * Adds a playlist, or with is_edit changes the one at position. The type extra preselects the
 * type; name and address are always required, username and password for xc, the MAC for a portal.
 */
public class EditPortalActivity extends AppCompatActivity {
    /**
     * Index order must match TYPE_IDS and ADDRESS_HINTS; index 0 shows the username and password,
     * index 1 the MAC.
     */
    private static final String[] TYPES = {"xc", "portal", "m3u", "browser"};
    private static final int[] TYPE_IDS = {R.id.radio_xc, R.id.radio_portal, R.id.radio_m3u, R.id.radio_browser};
    private static final String[] ADDRESS_HINTS = {"Server URL", "Portal URL", "M3U URL", "M3U file path"};

    RadioGroup radio_type;
    EditText edit_name, edit_address, edit_username, edit_password, edit_mac;
    PlayListModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_portal);
        Utils.FullScreen(this);

        radio_type = findViewById(R.id.radio_type);
        edit_name = findViewById(R.id.edit_name);
        edit_address = findViewById(R.id.edit_address);
        edit_username = findViewById(R.id.edit_username);
        edit_password = findViewById(R.id.edit_password);
        edit_mac = findViewById(R.id.edit_mac);

        // Field visibility changes only through this listener, when the checked button changes.
        radio_type.setOnCheckedChangeListener((group, checkedId) -> showFields(typeIndex()));
        if (getIntent().getBooleanExtra("is_edit", false)) {
            // The position extra indexes the list returned by getPlaylistModels and defaults to 0.
            model = RealmController.with().getPlaylistModels().get(getIntent().getIntExtra("position", 0));
            edit_name.setText(model.getName());
            // After the address, the stored username goes to the MAC field for a portal record,
            // because save stores a portal's MAC as its username.
            edit_address.setText(model.getDomain());
            ("portal".equals(model.getType()) ? edit_mac : edit_username).setText(model.getUsername());
            edit_password.setText(model.getPassword());
        }
        // Checking a button fires the listener above, which shows that type's fields; a type extra
        // that matches none of TYPES checks nothing.
        String type = getIntent().getStringExtra("type");
        for (int i = 0; i < TYPES.length; i++)
            if (TYPES[i].equals(type))
                radio_type.check(TYPE_IDS[i]);
        findViewById(R.id.btn_save).setOnClickListener(v -> save());
    }

    /**
     * Maps the checked button back to its index in TYPE_IDS; when no button is checked it falls
     * back to 0, the xc type.
     */
    private int typeIndex() {
        for (int i = 0; i < TYPE_IDS.length; i++)
            if (TYPE_IDS[i] == radio_type.getCheckedRadioButtonId())
                return i;
        return 0;
    }

    private void showFields(int index) {
        edit_address.setHint(ADDRESS_HINTS[index]);
        edit_username.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        edit_password.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        edit_mac.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
    }

    private void save() {
        int index = typeIndex();
        // Only visible fields are required, and whitespace alone counts as empty. The first empty
        // one is named by its hint, so an empty address for xc gives "Please fill in Server URL.".
        for (EditText field : new EditText[]{edit_name, edit_address, edit_username, edit_password, edit_mac}) {
            if (field.getVisibility() == View.VISIBLE && field.getText().toString().trim().isEmpty()) {
                Toast.makeText(this, "Please fill in " + field.getHint() + ".", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // A new record gets a random UUID as its user id; an edited record keeps its existing id.
        if (model == null) {
            model = new PlayListModel();
            model.setUserID(UUID.randomUUID().toString());
        }
        model.setName(edit_name.getText().toString().trim());
        model.setType(TYPES[index]);
        model.setDomain(edit_address.getText().toString().trim());
        // A portal's MAC is stored as the username. The password is kept untrimmed and only for
        // xc, and is cleared for every other type.
        model.setUsername((index == 1 ? edit_mac : edit_username).getText().toString().trim());
        model.setPassword(index == 0 ? edit_password.getText().toString() : "");
        RealmController.with().savePlayListModel(model);
        finish();
    }
}
