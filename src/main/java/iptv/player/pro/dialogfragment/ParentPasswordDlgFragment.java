/*
 * Builds three password fields in code and shows them in an alert whose Save button runs save.
 * save reads the stored password and checks the entries against it. It stores the new password
 * only when every check passes. While no password is stored, the old-password field is hidden and
 * its text is never checked.
 */
package iptv.player.pro.dialogfragment;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import iptv.player.pro.R;
import iptv.player.pro.helper.SharedPreferenceHelper;

/** Sets the parental password; once one is set, the old one is asked first. */
public class ParentPasswordDlgFragment extends DialogFragment {
    EditText edit_old, edit_new, edit_confirm;
    private SharedPreferenceHelper helper;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        helper = new SharedPreferenceHelper(requireContext());
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        edit_old = addField(layout, "Old password");
        edit_new = addField(layout, "New password");
        edit_confirm = addField(layout, "Confirm password");
        // An empty stored password counts as none set.
        edit_old.setVisibility(helper.getSharedPreferenceParentPassword().isEmpty() ? View.GONE : View.VISIBLE);
        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setTitle(R.string.parental_control)
                .setView(layout)
                .setPositiveButton("Save", null)
                .setNegativeButton("Cancel", null)
                .create();
        // Replacing the button's listener keeps the dialog open when an entry is refused.
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> save()));
        return dialog;
    }

    private EditText addField(LinearLayout layout, String hint) {
        EditText field = new EditText(requireContext());
        field.setHint(hint);
        // The text class with the password variation masks the typed characters.
        field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        layout.addView(field);
        return field;
    }

    private void save() {
        String old = helper.getSharedPreferenceParentPassword();
        String password = edit_new.getText().toString();
        // Checks run in order: the old password when one is stored, then a non-empty new one, then
        // the confirmation. With none stored, "1234" confirmed as "1243" gives the mismatch
        // message.
        String error = !old.isEmpty() && !old.equals(edit_old.getText().toString()) ? "The old password is wrong."
                : password.isEmpty() ? "Please enter a password."
                : !password.equals(edit_confirm.getText().toString()) ? "The passwords do not match." : null;
        // Returning here leaves the dialog open with the entries kept for another try.
        if (error != null) {
            Toast.makeText(requireContext(), error, Toast.LENGTH_SHORT).show();
            return;
        }
        helper.setSharedPreferenceParentPassword(password);
        Toast.makeText(requireContext(), "The parental password is saved.", Toast.LENGTH_SHORT).show();
        dismiss();
    }
}
