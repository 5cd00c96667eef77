/*
 * Builds two side-by-side lists in code: the catch-up channels from RealmController on the left
 * and, once one is tapped, that channel's finished programmes on the right. The channels field
 * maps a tapped row position back to its model. Programmes are then looked up by the channel's EPG
 * channel id. They are filtered and formatted against the current clock on each tap.
 */
package iptv.player.pro.activities;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import iptv.player.pro.helper.RealmController;
import iptv.player.pro.helper.SharedPreferenceHelper;
import iptv.player.pro.models.EpgModel;
import iptv.player.pro.models.ItemModel;
import iptv.player.pro.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The live channels that offer catch-up; picking one lists its programmes that have ended, in the
 * time format setting and shifted by the EPG time line setting.
 */
public class CatchUpActivity extends AppCompatActivity {
    ListView list_channel, list_program;
    List<ItemModel> channels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        list_channel = new ListView(this);
        list_program = new ListView(this);
        // Zero width with weights 1 and 2 gives the channel list a third of the screen and the
        // programme list two thirds.
        layout.addView(list_channel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        layout.addView(list_program, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 2));
        setContentView(layout);
        Utils.FullScreen(this);

        channels = RealmController.with().getCatchUpModels();
        List<String> names = new ArrayList<>();
        for (ItemModel channel : channels)
            names.add(channel.getName());
        // Names are added in the same order as channels, so a row position indexes channels
        // directly.
        list_channel.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list_channel.setOnItemClickListener((parent, view, position, id) -> showPrograms(channels.get(position)));
    }

    private void showPrograms(ItemModel channel) {
        SharedPreferenceHelper helper = new SharedPreferenceHelper(this);
        // Locale.US keeps the AM/PM marker in English whatever the device language is.
        SimpleDateFormat format = new SimpleDateFormat(helper.getSharedPreferenceTimeFormat() == 12 ? "dd/MM hh:mm a" : "dd/MM HH:mm", Locale.US);
        // Converts hours to milliseconds; a setting of +2 gives 7,200,000 ms, which is added to
        // both the start and the end.
        long shift = helper.getSharedPreferenceEpgTimeline() * 3600000L;
        List<String> programs = new ArrayList<>();
        // A programme is listed only once its shifted end is before now; with a -1 shift, a
        // programme ending at 20:00 counts as finished from 19:00.
        for (EpgModel program : RealmController.with().getEpgModels(channel.getEpg_channel_id()))
            if (program.getEnd() + shift < System.currentTimeMillis())
                programs.add(format.format(new Date(program.getStart() + shift)) + "  " + program.getTitle());
        list_program.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, programs));
    }
}
