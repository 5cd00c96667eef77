package iptv.player.pro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import iptv.player.pro.R;
import iptv.player.pro.helper.SharedPreferenceHelper;
import iptv.player.pro.models.PlayListModel;

import java.util.List;

/** The saved playlists, each a tile with its name, its type and edit and delete buttons. */
public class UserRecyclerAdapter extends RecyclerView.Adapter<UserRecyclerAdapter.ViewHolder> {

    /** A click (isMain), a long press (isLong), or neither when the item gains focus. */
    public interface OnItemListener {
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
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PlayListModel model = playListModels.get(position);
        holder.txt_name.setText(model.getName());
        holder.txt_type.setText(model.getType());
        holder.itemView.setSelected(position == selected_position);
        holder.itemView.setOnClickListener(v -> {
            // The connected item is the one selected when the list opens again.
            sharedPreferenceHelper.setSharedPreferencePlaylistPosition(position);
            listener.onItem(model, position, true, false);
        });
        holder.itemView.setOnLongClickListener(v -> {
            listener.onItem(model, position, false, true);
            return true;
        });
        holder.itemView.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus)
                listener.onItem(model, position, false, false);
        });
        holder.btn_edit.setOnClickListener(v -> buttonsClickListener.onEditButtonClick(position, model.getType()));
        holder.btn_delete.setOnClickListener(v -> buttonsClickListener.onDeleteButtonClick(model, position));
        if (position == selected_position)
            holder.itemView.requestFocus();
    }

    @Override
    public int getItemCount() {
        return playListModels.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txt_name, txt_type;
        final Button btn_edit, btn_delete;

        ViewHolder(View itemView) {
            super(itemView);
            txt_name = itemView.findViewById(R.id.txt_name);
            txt_type = itemView.findViewById(R.id.txt_type);
            btn_edit = itemView.findViewById(R.id.btn_edit);
            btn_delete = itemView.findViewById(R.id.btn_delete);
        }
    }
}
