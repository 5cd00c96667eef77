/*
 * Fills a full-screen ListView with one text row for each item of the requested type, read from
 * RealmController once in onCreate; the rows have no click handling.
 */
package iptv.player.pro.activities;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import iptv.player.pro.helper.RealmController;
import iptv.player.pro.models.ItemModel;
import iptv.player.pro.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/** The loaded items of the main_type extra (live, movie or series): name and category. */
public class ItemXCActivity extends AppCompatActivity {
    ListView list_item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list_item = new ListView(this);
        setContentView(list_item);
        Utils.FullScreen(this);

        List<String> rows = new ArrayList<>();
        // Each row reads Name (Category); an item with no category shows as Name (null) through
        // string concatenation.
        for (ItemModel item : RealmController.with().getItemModels(getIntent().getStringExtra("main_type")))
            rows.add(item.getName() + " (" + item.getCategory() + ")");
        list_item.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }
}
