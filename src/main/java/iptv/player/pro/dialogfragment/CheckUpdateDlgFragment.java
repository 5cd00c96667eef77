package iptv.player.pro.dialogfragment;

import androidx.fragment.app.DialogFragment;

/** Nothing opens it. */
public class CheckUpdateDlgFragment extends DialogFragment {
}
