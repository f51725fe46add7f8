/*
 * Offers six donation cards that each start an in-app purchase through the platform's billing
 * service, and stores in preferences whether the user has bought anything. initViews binds the
 * billing service, and once onServiceConnected delivers the binder, owned purchases are queried
 * unless the stored flag is already true. A card click goes through onClick to startPurchase,
 * which asks the service for a buy intent and launches it with request code 1001. onActivityResult
 * handles that same code by setting the purchase flag and showing a thank-you dialog, and
 * onDestroy unbinds the service if a binder is held.
 */
package com.prilavex.neonclock.donate;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.android.vending.billing.IInAppBillingService;
import com.prilavex.neonclock.R;
import com.prilavex.neonclock.activity.MainActivity;
import com.prilavex.neonclock.fragment.BaseFragment;
import com.prilavex.neonclock.util.PrefManager;
import com.prilavex.neonclock.widget.CustomTextview;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description This class is use for take donation from user
 * User can donate us by selecting one of 6 options
 */
public class DonateFragment extends BaseFragment {
    /**
     * Cards for the six donation options; startPurchase compares the clicked view against each one
     * by reference to pick its product id.
     */
    private CardView twoDollarCard;
    private CardView fourDollarCard;
    private CardView sixDollarCard;
    private CardView eightDollarCard;
    private CardView tenDollarCard;
    private CardView richCard;
    //service variable
    private IInAppBillingService billingService;
    /**
     * Connection callbacks for the billing bind. billingService stays null until
     * onServiceConnected runs and is set back to null on disconnect, so any billing call made
     * outside that window throws.
     */
    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            billingService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {

            billingService = IInAppBillingService.Stub.asInterface(service);

            // The flag defaults to false, so on a first run the owned purchases are always
            // queried.
            boolean isAlreadyPurchased = PrefManager.getInstance().
                    get(getString(R.string.prefKeyPurchase), false);

            if (!isAlreadyPurchased) {
                // The boolean result is ignored because restorePurchases writes the preference
                // itself.
                restorePurchases();
            }
        }
    };
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_donate, container, false);
    }

    @Override
    public void initViews(View view) {

        ((MainActivity)getActivity()).setToolbarTitle(R.string.label_donate, true);
        twoDollarCard = findView(R.id.fragment_donate_twodoller, view);
        fourDollarCard = findView(R.id.fragment_donate_fordoller, view);
        sixDollarCard = findView(R.id.fragment_donate_sixdoller, view);
        eightDollarCard = findView(R.id.fragment_donate_eightdoller, view);
        tenDollarCard = findView(R.id.fragment_donate_tendoller, view);
        richCard = findView(R.id.fragment_donate_rich, view);

        twoDollarCard.setOnClickListener(this);
        fourDollarCard.setOnClickListener(this);
        sixDollarCard.setOnClickListener(this);
        eightDollarCard.setOnClickListener(this);
        tenDollarCard.setOnClickListener(this);
        richCard.setOnClickListener(this);

        //bind billing service
        bindBillingService();
    }

    /**
     * Queries owned in-app items with billing API version 3 and a null continuation token, so only
     * the first page is read. A non-empty purchase data list stores true and returns true, and an
     * empty one stores false. A non-zero response code, or any exception (only logged), leaves the
     * flag unchanged and returns false.
     */
    private boolean restorePurchases() {
        try {
            Bundle ownedItems = billingService.getPurchases(3, getActivity().getPackageName(), "inapp", null);
            int response = ownedItems.getInt("RESPONSE_CODE");
            if (response == 0) {
                ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                String continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
                if (purchaseDataList.size() > 0) {
                    // Only the first owned SKU is logged; any single owned item is enough to count
                    // as a donation.
                    Log.e("Item", ownedSkus.get(0) + "----" + continuationToken);
                    PrefManager.getInstance().put(getString(R.string.prefKeyPurchase), true);
                    return true;
                } else {
                    PrefManager.getInstance().put(getString(R.string.prefKeyPurchase), false);
                }
            }
        } catch (Exception e) {
            Log.e("Errorget", e.getMessage());
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results from the purchase flow launched with 1001 in startPurchase are handled. A
        // null data intent or a result other than RESULT_OK, for example a cancelled purchase,
        // does nothing.
        if (requestCode == 1001) {
            if (data != null) {
                int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
                String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // Both productId and purchaseToken must be present, or getString throws.
                        // On a parse failure the flag is left unchanged and no dialog appears.
                        JSONObject jo = new JSONObject(purchaseData);
                        String sku = jo.getString("productId");
                        String token = jo.getString("purchaseToken");
                        Log.e("MainActivity", "You have bought the " + sku + ". Excellent choice,adventurer!");
                        PrefManager.getInstance().put(getString(R.string.prefKeyPurchase), true);
                        showThankYouDialog();

                    } catch (JSONException e) {
                        Log.e("MainActivity Error", "Failed to parse purchase data.");
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * Binding is asynchronous: the binder arrives later in serviceConnection, so billingService
     * cannot be used as soon as this returns.
     */
    private void bindBillingService() {
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Setting an explicit package is required because the platform rejects implicit service
        // intents from Android 5.0 onward.
        serviceIntent.setPackage("com.android.vending");
        getActivity().bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * isRealPurchase chooses between the card's own product id and the test product id. onClick
     * always passes true. The package name is sent as the developer payload.
     */
    private void startPurchase(boolean isRealPurchase, View v) {

        PendingIntent pendingIntent = null;
        try {
            if (isRealPurchase) {

                Bundle buyIntentBundle = null;
                // If the view matches none of the six cards, buyIntentBundle stays null and the
                // getParcelable call below throws into the catch.
                if (v == twoDollarCard) {
                    buyIntentBundle = billingService.getBuyIntent(3, getActivity().getPackageName(), "com.prilavex.neonclock.twodoller", "inapp", getActivity().getPackageName());
                } else if (v == fourDollarCard) {
                    buyIntentBundle = billingService.getBuyIntent(3, getActivity().getPackageName(), "com.prilavex.neonclock.fordoller", "inapp", getActivity().getPackageName());
                } else if (v == sixDollarCard) {
                    buyIntentBundle = billingService.getBuyIntent(3, getActivity().getPackageName(), "com.prilavex.neonclock.sixdoller", "inapp", getActivity().getPackageName());
                } else if (v == eightDollarCard) {
                    buyIntentBundle = billingService.getBuyIntent(3, getActivity().getPackageName(), "com.prilavex.neonclock.eightdoller", "inapp", getActivity().getPackageName());
                } else if (v == tenDollarCard) {
                    buyIntentBundle = billingService.getBuyIntent(3, getActivity().getPackageName(), "com.prilavex.neonclock.tendoller", "inapp", getActivity().getPackageName());
                } else if (v == richCard) {
                    buyIntentBundle = billingService.getBuyIntent(3, getActivity().getPackageName(), "com.prilavex.neonclock.rich", "inapp", getActivity().getPackageName());
                }
                pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");

            } else {
                //  buy/purchase for test
                Bundle buyIntentBundle = billingService.getBuyIntent(3, getActivity().getPackageName(),
                        "android.test.purchased", "inapp", getActivity().getPackageName());
                pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            }
            // Request code 1001 must match the check in onActivityResult, which receives the
            // result for this fragment.
            startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(),
                    0, 0, 0, null);

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as billingService still null before the connection arrives, is
            // printed and the service is bound again.
            bindBillingService();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Unbinds only while a binder is held; exceptions thrown by unbinding are printed and
            // swallowed.
            if (billingService != null) {
                getActivity().unbindService(serviceConnection);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a full-width dialog that cannot be cancelled, so only its OK button closes it.
     */
    public void showThankYouDialog() {
        //inflate view
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.dialog_thankyou, null);
        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            // The current attributes are copied first so that only width and height change when
            // they are reapplied.
            lp.copyFrom(window.getAttributes());
        }
        //This makes the dialog take up the full width
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        if (window != null) {
            window.setAttributes(lp);
        }
        // Replaces the default dialog background with a transparent one, so only the inflated
        // layout is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);
        CustomTextview ok = dialogView.findViewById(R.id.dialog_thanks_tvOk);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Dismisses the dialog, then starts MainActivity with clear-top and clear-task
                // flags so it starts again instead of returning to this screen.
                Intent i = new Intent(getActivity(), MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        // The base handling runs first. The only views given this listener are the six cards, so
        // every click starts a real purchase.
        super.onClick(v);
        startPurchase(true, v);
    }



}
