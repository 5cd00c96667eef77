/*
 * Lets the user pick 12-hour or 24-hour EPG times, saves the choice as soon as a row is tapped and
 * closes the dialog.
 */
package iptv.player.pro.dialogfragment;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import iptv.player.pro.R;
import iptv.player.pro.helper.SharedPreferenceHelper;

/** 12 or 24 hours for the EPG times. */
public class TimeFormatDlgFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        SharedPreferenceHelper helper = new SharedPreferenceHelper(requireContext());
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.time_format)
                .setSingleChoiceItems(new String[]{"12 hours", "24 hours"}, helper.getSharedPreferenceTimeFormat() == 12 ? 0 : 1,
                        (dialog, which) -> {
                            // Row 0 maps to 12 and any other row to 24, so only those two values
                            // are ever written.
                            helper.setSharedPreferenceTimeFormat(which == 0 ? 12 : 24);
                            dialog.dismiss();
                        })
                .create();
    }
}
