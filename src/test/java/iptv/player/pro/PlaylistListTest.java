package iptv.player.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import iptv.player.pro.activities.EditPortalActivity;
import iptv.player.pro.activities.UserListActivity;
import iptv.player.pro.helper.RealmController;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The playlist list screen and its add and edit screen (J1 to J4, J6, J7). */
public class PlaylistListTest extends AppTest {

    @Test
    public void listsPlaylistsWithTheStoredOneSelected() {
        playlist("xc", host, "demo", "secret");
        playlist("m3u", m3uUrl(), "", "");
        preferences().setSharedPreferencePlaylistPosition(1);
        UserListActivity list = open(UserListActivity.class, new Intent());
        assertFalse(item(list, 0).itemView.isSelected());
        assertTrue(item(list, 1).itemView.isSelected());
    }

    @Test
    public void addsAPortalAndRefusesAnEmptyField() {
        ActivityController<UserListActivity> controller = Robolectric.buildActivity(UserListActivity.class, new Intent()).setup();
        click(controller.get(), R.id.ly_add_user);
        Intent add = nextActivity();
        assertEquals("xc", add.getStringExtra("type"));
        EditPortalActivity editor = open(EditPortalActivity.class, add);
        editor.findViewById(R.id.radio_portal).performClick();
        ((EditText) editor.findViewById(R.id.edit_name)).setText("Home portal");
        ((EditText) editor.findViewById(R.id.edit_address)).setText(host);
        click(editor, R.id.btn_save);
        assertEquals("Please fill in MAC address.", ShadowToast.getTextOfLatestToast());
        assertTrue(RealmController.with().getPlaylistModels().isEmpty());

        ((EditText) editor.findViewById(R.id.edit_mac)).setText(MAC);
        click(editor, R.id.btn_save);
        assertTrue(editor.isFinishing());
        controller.pause().stop().restart().start().resume();
        assertEquals("Home portal", ((android.widget.TextView) item(controller.get(), 0).itemView.findViewById(R.id.txt_name)).getText().toString());
        assertEquals(MAC, RealmController.with().getPlaylistModels().get(0).getUsername());
    }

    @Test
    public void editsThePlaylistInPlace() {
        playlist("xc", host, "demo", "secret");
        playlist("xc", host, "other", "secret");
        UserListActivity list = open(UserListActivity.class, new Intent());
        item(list, 1).itemView.findViewById(R.id.btn_edit).performClick();
        EditPortalActivity editor = open(EditPortalActivity.class, nextActivity());
        EditText username = editor.findViewById(R.id.edit_username);
        assertEquals("other", username.getText().toString());
        username.setText("renamed");
        click(editor, R.id.btn_save);
        assertEquals("renamed", RealmController.with().getPlaylistModels().get(1).getUsername());
        assertEquals(2, RealmController.with().getPlaylistModels().size());
    }

    @Test
    public void deletesFromTheLongPressDialog() {
        playlist("xc", host, "demo", "secret");
        playlist("m3u", m3uUrl(), "", "");
        UserListActivity list = open(UserListActivity.class, new Intent());
        item(list, 0).itemView.performLongClick();
        ((AlertDialog) dialog(list, "fragment_alert")).getListView().performItemClick(null, 1, 1);
        assertEquals("m3u", RealmController.with().getPlaylistModels().get(0).getType());
        assertEquals(1, ((androidx.recyclerview.widget.RecyclerView) list.findViewById(R.id.recycler_user)).getAdapter().getItemCount());
    }

    @Test
    public void backTellsHomeWhetherPlaylistsAreLeftAndDpadMovesFocus() {
        playlist("xc", host, "demo", "secret");
        UserListActivity list = open(UserListActivity.class, new Intent().putExtra("is_home", true));
        item(list, 0).itemView.requestFocus();
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        assertTrue(list.findViewById(R.id.ly_add_user).hasFocus());
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertTrue(list.findViewById(R.id.recycler_user).hasFocus());

        item(list, 0).itemView.findViewById(R.id.btn_delete).performClick();
        click(list, R.id.ly_back);
        assertEquals(2, shadowOf(list).getResultCode());
        assertEquals("empty", shadowOf(list).getResultIntent().getStringExtra("PLAYLIST"));
    }

    @Test
    public void bannerShowsUnlessPurchased() {
        assertEquals(View.VISIBLE, open(UserListActivity.class, new Intent()).findViewById(R.id.adView).getVisibility());
        preferences().setSharedPreferenceIsPurchased(true);
        assertEquals(View.GONE, open(UserListActivity.class, new Intent()).findViewById(R.id.adView).getVisibility());
    }
}
