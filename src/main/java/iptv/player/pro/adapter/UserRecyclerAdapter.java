/*
 * Binds each saved playlist to an item_user tile and routes its gestures. A tap, a long press and
 * gaining focus go to OnItemListener, while the edit and delete buttons go to
 * onButtonsClickListener. The highlighted row is selected_position, which setPlayListModels
 * replaces together with the list before redrawing. A tap also stores its position in preferences.
 */
package iptv.player.pro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import iptv.player.pro.R;
import iptv.player.pro.helper.SharedPreferenceHelper;
import iptv.player.pro.models.PlayListModel;

import java.util.List;

/** The saved playlists, each a tile with its name, its type and edit and delete buttons. */
public class UserRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** A click (isMain), a long press (isLong), or neither when the item gains focus. */
    public interface OnItemListener {
        /**
         * The adapter ignores the returned value.
         */
        Void onItem(PlayListModel model, int position, boolean isMain, boolean isLong);
    }

    public interface onButtonsClickListener {
        void onEditButtonClick(int position, String type);

        void onDeleteButtonClick(PlayListModel model, int position);
    }

    private final SharedPreferenceHelper sharedPreferenceHelper;
    private final OnItemListener listener;
    private onButtonsClickListener buttonsClickListener;
    private List<PlayListModel> playListModels;
    /**
     * The row marked selected and asked for focus when it is bound; setPlayListModels changes it.
     */
    private int selected_position;

    public UserRecyclerAdapter(Context context, List<PlayListModel> playListModels, int selected_position, OnItemListener listener) {
        this.sharedPreferenceHelper = new SharedPreferenceHelper(context);
        this.playListModels = playListModels;
        this.selected_position = selected_position;
        this.listener = listener;
    }

    public void setOnButtonsClickListener(onButtonsClickListener buttonsClickListener) {
        this.buttonsClickListener = buttonsClickListener;
    }

    public void setPlayListModels(List<PlayListModel> playListModels, int position) {
        this.playListModels = playListModels;
        this.selected_position = position;
        // Redraws every row, since the new list may differ in any way.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is used, and the
        // views are looked up on itemView at each bind.
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PlayListModel model = playListModels.get(position);
        View view = holder.itemView;
        ((TextView) view.findViewById(R.id.txt_name)).setText(model.getName());
        ((TextView) view.findViewById(R.id.txt_type)).setText(model.getType());
        // Listeners are set again on every bind, so a recycled view never keeps the previous row's
        // handlers.
        view.setSelected(position == selected_position);
        view.setOnClickListener(v -> {
            // The connected item is the one selected when the list opens again.
            sharedPreferenceHelper.setSharedPreferencePlaylistPosition(position);
            listener.onItem(model, position, true, false);
        });
        view.setOnLongClickListener(v -> {
            listener.onItem(model, position, false, true);
            return true;
        });
        view.setOnFocusChangeListener((v, hasFocus) -> {
            // Losing focus is ignored; only gaining focus reports the row, with both flags false.
            if (hasFocus)
                listener.onItem(model, position, false, false);
        });
        // setOnButtonsClickListener must be called before these buttons are tapped, because the
        // listener is used without a check.
        view.findViewById(R.id.btn_edit).setOnClickListener(v -> buttonsClickListener.onEditButtonClick(position, model.getType()));
        view.findViewById(R.id.btn_delete).setOnClickListener(v -> buttonsClickListener.onDeleteButtonClick(model, position));
        // The selected row asks for focus as it is bound.
        if (position == selected_position)
            view.requestFocus();
    }

    @Override
    public int getItemCount() {
        return playListModels.size();
    }
}
