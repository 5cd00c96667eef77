/*
 * Shows a rating prompt whose positive button opens the store page for this app's own package;
 * Later only dismisses.
 */
package iptv.player.pro.dialogfragment;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import iptv.player.pro.R;

/** Opens the app's page in the store. */
public class RateUsDlgFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.rate_us)
                .setMessage("Enjoying the app? Please rate it in the store.")
                .setPositiveButton("Rate", (dialog, which) -> startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + requireContext().getPackageName()))))
                .setNegativeButton("Later", null)
                .create();
    }
}
