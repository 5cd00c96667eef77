package iptv.player.pro.activities;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.appcompat.app.AppCompatActivity;

import iptv.player.pro.helper.RealmController;
import iptv.player.pro.models.ItemModel;
import iptv.player.pro.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The loaded items of the main_type extra (live, movie or series): name and category. */
public class ItemXCActivity extends AppCompatActivity {
    ListView list_item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list_item = new ListView(this);
        setContentView(list_item);
        Utils.FullScreen(this);

        List<Map<String, String>> rows = new ArrayList<>();
        for (ItemModel item : RealmController.with().getItemModels(getIntent().getStringExtra("main_type"))) {
            Map<String, String> row = new HashMap<>();
            row.put("name", item.getName());
            row.put("category", item.getCategory());
            rows.add(row);
        }
        list_item.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "category"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }
}
