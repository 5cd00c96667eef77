/*
 * A single checkbox bound to the Stalker HTML preference; each toggle is written at once, so OK
 * only closes the dialog and there is no cancel.
 */
package iptv.player.pro.dialogfragment;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import iptv.player.pro.R;
import iptv.player.pro.helper.SharedPreferenceHelper;

/** The Stalker HTML switch: movies and series in one home tile. */
public class GeneralSettingDlgFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        SharedPreferenceHelper helper = new SharedPreferenceHelper(requireContext());
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.general_settings)
                .setMultiChoiceItems(new String[]{"Stalker HTML (movies and series together)"},
                        new boolean[]{helper.getSharedPreferenceIsStalkerHtml()},
                        (dialog, which, checked) -> helper.setSharedPreferenceIsStalkerHtml(checked))
                .setPositiveButton("OK", null)
                .create();
    }
}
