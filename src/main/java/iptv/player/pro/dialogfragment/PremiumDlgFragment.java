/*
 * Shows a subscription offer and runs the billing flow behind it. Tapping Subscribe connects the
 * BillingClient built in onCreateDialog. onBillingSetupFinished then queries the subscription's
 * details and opens the purchase screen, and the client reports the outcome to onPurchasesUpdated,
 * which stores the premium flag through SharedPreferenceHelper. context, activity and
 * billingClient are set only in onCreateDialog and every later callback reads them, so the dialog
 * must be created before any callback can run. Each failure branch ends in a toast, not an
 * exception.
 */
package iptv.player.pro.dialogfragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;

import iptv.player.pro.R;
import iptv.player.pro.helper.SharedPreferenceHelper;

import java.util.Collections;
import java.util.List;

/** The premium subscription; only a purchase the billing library reports as purchased sets it. */
public class PremiumDlgFragment extends DialogFragment implements PurchasesUpdatedListener, BillingClientStateListener {
    /**
     * The same id is queried in onBillingSetupFinished and matched in onPurchasesUpdated; if the
     * two differed, a completed purchase would never set the flag.
     */
    private static final String PRODUCT_ID = "vu_player_subscription";
    private Context context;
    private Activity activity;
    private BillingClient billingClient;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        activity = requireActivity();
        // The application context serves the toasts and preferences, so callbacks that arrive
        // after the dialog is dismissed still have a context. The activity is kept because
        // launchBillingFlow needs one.
        context = activity.getApplicationContext();
        // Registering this fragment as the listener is what routes purchase results to
        // onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.premium_version)
                .setMessage("Subscribe to the premium version to remove the ads.")
                .setPositiveButton("Subscribe", (dialog, which) -> billingClient.startConnection(this))
                .setNegativeButton("Cancel", null)
                .create();
    }

    @Override
    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
        // Any code other than OK stops here, before details are queried; the test reaches this
        // toast when no billing service is available.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            toast("Billing is unavailable, so the premium version was not bought.");
            return;
        }
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(Collections.singletonList(PRODUCT_ID))
                .setType(BillingClient.SkuType.SUBS).build();
        billingClient.querySkuDetailsAsync(params, (result, skuDetails) -> {
            // Only the first details entry is used. A null or empty list, as when the store does
            // not know the id, leads to the "not offered" toast.
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetails != null && !skuDetails.isEmpty())
                billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(skuDetails.get(0)).build());
            else
                toast("The premium version is not offered now.");
        });
    }

    @Override
    public void onBillingServiceDisconnected() {
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> purchases) {
        // A cancelled or failed result, or a null list, skips the loop and falls through to the
        // failure toast.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                // Only PURCHASED counts, so a pending purchase leaves the flag unset. The test
                // sends state 4 and then state 1 and expects the flag only after the second.
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && purchase.getSkus().contains(PRODUCT_ID)) {
                    new SharedPreferenceHelper(context).setSharedPreferenceIsPurchased(true);
                    toast("Thank you: the premium version is active.");
                    // Returning at the first match keeps the failure toast below from also
                    // showing. Nothing in this class ever clears the flag.
                    return;
                }
            }
        }
        toast("The purchase was not completed.");
    }

    private void toast(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
