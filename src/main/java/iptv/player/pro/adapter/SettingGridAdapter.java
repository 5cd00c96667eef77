/*
 * Adapts a list of SideMenu entries to item_setting views; a position indexes the list directly
 * and also serves as the item id.
 */
package iptv.player.pro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.player.giobox.view.SideMenu;

import iptv.player.pro.R;

import java.util.List;

/** The settings entries, each an image over its title. */
public class SettingGridAdapter extends BaseAdapter {
    private final Context context;
    private final List<SideMenu> settingMenuLists;

    public SettingGridAdapter(Context context, List<SideMenu> settingMenuLists) {
        this.context = context;
        this.settingMenuLists = settingMenuLists;
    }

    @Override
    public int getCount() {
        return settingMenuLists.size();
    }

    @Override
    public Object getItem(int position) {
        return settingMenuLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is and only its image and text are replaced, so anything
        // set per row must be set again on every call.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_setting, parent, false);
        ((ImageView) view.findViewById(R.id.image_setting)).setImageResource(settingMenuLists.get(position).getImage());
        ((TextView) view.findViewById(R.id.txt_setting)).setText(settingMenuLists.get(position).getName());
        return view;
    }
}
