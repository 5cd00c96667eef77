/*
 * A dialog that cannot be cancelled, wrapping a horizontal ProgressBar built in code. The owner
 * creates it with newInstance and then feeds it values through setProgress, such as the 0 to 100
 * values a load reports.
 */
package iptv.player.pro.dialogfragment;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import iptv.player.pro.models.PlayListModel;

/** Shown while a playlist loads: its name and a bar that setProgress moves. */
public class CustomProgressDlgFragment extends DialogFragment {
    private ProgressBar progressBar;
    private String name;

    public static CustomProgressDlgFragment newInstance(PlayListModel model) {
        CustomProgressDlgFragment fragment = new CustomProgressDlgFragment();
        fragment.name = model.getName();
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The horizontal style draws a determinate bar whose default maximum is 100, which matches
        // the load progress scale.
        progressBar = new ProgressBar(requireContext(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setPadding(48, 24, 48, 24);
        // Back presses and outside taps cannot close it, so the caller must dismiss it when the
        // load ends.
        setCancelable(false);
        return new AlertDialog.Builder(requireContext())
                .setTitle("Loading " + name)
                .setView(progressBar)
                .create();
    }

    public void setProgress(int progress) {
        // Values that arrive before onCreateDialog has built the bar are dropped.
        if (progressBar != null)
            progressBar.setProgress(progress);
    }
}
