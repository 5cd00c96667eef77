/*
 * Shows the shifts as a single-choice list, saves the picked shift at once and closes the dialog.
 */
package iptv.player.pro.dialogfragment;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import iptv.player.pro.R;
import iptv.player.pro.helper.SharedPreferenceHelper;

/** The shift of EPG times, from -12 to +12 whole hours. */
public class EpgTimelineDlgFragment extends DialogFragment {
    static final int MAX_SHIFT = 12;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        SharedPreferenceHelper helper = new SharedPreferenceHelper(requireContext());
        // Builds twenty-five labels from -12 to +12, where index minus MAX_SHIFT is the shift:
        // index 14 is "+2 hours" and "+0 hours" sits at 12.
        String[] shifts = new String[2 * MAX_SHIFT + 1];
        for (int i = 0; i < shifts.length; i++)
            shifts[i] = String.format("%+d hours", i - MAX_SHIFT);
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.epg_time_line)
                .setSingleChoiceItems(shifts, helper.getSharedPreferenceEpgTimeline() + MAX_SHIFT, (dialog, which) -> {
                    // Reverses the preselection, which adds MAX_SHIFT; a stored -3 preselects
                    // index 9, and picking index 9 stores -3 again.
                    helper.setSharedPreferenceEpgTimeline(which - MAX_SHIFT);
                    dialog.dismiss();
                })
                .create();
    }
}
