/*
 * A list dialog titled with a playlist name; tapping a row passes the row's index to the
 * SelectListener, which must be set before the dialog is shown.
 */
package iptv.player.pro.dialogfragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/** Offers Edit (0) and Delete (1) for the named playlist. */
public class EditOrDeleteDlgFragment extends DialogFragment {

    public interface SelectListener {
        void onSelect(int which);
    }

    private SelectListener selectListener;
    private String name;

    public static EditOrDeleteDlgFragment newInstance(Context context, String name) {
        EditOrDeleteDlgFragment fragment = new EditOrDeleteDlgFragment();
        fragment.name = name;
        return fragment;
    }

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The row index is the choice code, so reordering the item array changes what the listener
        // receives.
        return new AlertDialog.Builder(requireContext())
                .setTitle(name)
                .setItems(new String[]{"Edit", "Delete"}, (dialog, which) -> selectListener.onSelect(which))
                .create();
    }
}
