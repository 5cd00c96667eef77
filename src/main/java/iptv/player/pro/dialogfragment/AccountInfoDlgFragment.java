/*
 * Builds a one-shot alert whose message is put together, when the dialog is created, from the last
 * playlist record and the stored login preferences. Portal and xc types are matched ignoring case.
 * For any other type the login stays empty and the expiry reads Unlimited.
 */
package iptv.player.pro.dialogfragment;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import iptv.player.pro.helper.RealmController;
import iptv.player.pro.helper.SharedPreferenceHelper;
import iptv.player.pro.models.PlayListModel;
import iptv.player.pro.utils.Utils;

/** The current playlist's name, type, server, login and expiry, the last two as home shows them. */
public class AccountInfoDlgFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        SharedPreferenceHelper helper = new SharedPreferenceHelper(requireContext());
        // A playlist must already be connected, because the record is used without a null check.
        PlayListModel model = RealmController.with().getLastPlayListModel();
        String login = "", expiration = "Unlimited";
        if ("portal".equalsIgnoreCase(model.getType())) {
            login = helper.getSharedPreferenceMacAddress();
            // A portal with no stored expire date keeps Unlimited.
            if (model.getExpire_date() != null)
                expiration = Utils.getExpireDate(model.getExpire_date());
        } else if ("xc".equalsIgnoreCase(model.getType())) {
            login = helper.getSharedPreferenceUsername();
            // The xc expiry uses the pattern dd MMMM, yyyy: a two-digit day, the full month name
            // and the year.
            expiration = Utils.getDate("dd MMMM, yyyy", helper.getSharedPreferenceLoginModel().getExp_date());
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle("User Info")
                .setMessage("Name: " + model.getName() + "\nType: " + model.getType() + "\nServer: " + model.getDomain()
                        + "\nLogin: " + login + "\nExpiration: " + expiration)
                .setPositiveButton("OK", null)
                .create();
    }
}
