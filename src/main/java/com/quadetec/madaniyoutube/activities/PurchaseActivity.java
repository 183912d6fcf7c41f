/*
 * Shows a list of donation packages and sells them as consumable in-app products through the
 * billing library. onCreate opens a billing connection and fills the list. When setup succeeds,
 * purchases the account already owns are processed again. Tapping a package reaches
 * purchaseDonation through the SettingListener callback. That method queries the product's details
 * and launches the purchase flow, reconnecting first when the client is not ready. Results come
 * back in onPurchasesUpdated, where handlePurchases checks each signature, consumes accepted
 * donations and records success in donationCompleted, which onBackPressed turns into the activity
 * result.
 */
package com.quadetec.madaniyoutube.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.NoDataAdapter;
import app.adapter.PurchaseAdapter;
import app.callback.FavoriteListener;
import app.callback.SettingListener;
import app.database.AppDatabase;
import app.model.BaseItem;
import app.model.IconItem;
import app.model.ProductItem;
import app.util.AppUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.bumptech.glide.Glide;
import com.google.android.material.appbar.SubtitleCollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.quadetec.madaniyoutube.R;
import com.quadetec.madaniyoutube.components.NetworkUtils;
import com.quadetec.madaniyoutube.components.SignatureVerifier;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Simple activity with collapsing toolbar and a FAB
 */
public class PurchaseActivity extends AppCompatActivity implements FavoriteListener, SettingListener, PurchasesUpdatedListener {

    /**
     * Set only when a consume call reports OK; onBackPressed reads it to return RESULT_OK instead
     * of RESULT_CANCELED, and onCreate resets it on every creation.
     */
    private boolean donationCompleted;

    // toolbar's collapsing layout
    private SubtitleCollapsingToolbarLayout collapsingToolbar;
    /**
     * Holds the donation list adapter while online; set to null whenever the no-connection
     * placeholder is shown instead.
     */
    private PurchaseAdapter adapter;

    private CoordinatorLayout coordinatorLayout;
    private RecyclerView recyclerView;
    private FloatingActionButton fab;

    /**
     * Built in startBillingConnection and replaced in purchaseDonation when it is not ready; every
     * details query, consume and purchase flow goes through whichever instance the field holds at
     * that moment, and onDestroy ends that one.
     */
    private BillingClient billingClient;

    /**
     * Reads the saved keep-awake setting on each call; any value other than awake_yes clears the
     * flag, so an earlier add is undone. onCreate calls this only after AppDatabase is
     * initialised, since the setting is read from it.
     */
    private void applyKeepScreenAwake() {
        if (AppDatabase.getSettings().getAwake().equals("awake_yes")) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Called both with purchases the store reports as already owned and with fresh ones from
     * onPurchasesUpdated. Only the four donation product ids are handled and anything else is
     * skipped. A purchased item is consumed rather than kept, which lets the same package be
     * bought again later.
     */
    private void handlePurchases(List<Purchase> purchases) {
        for (Purchase purchase : purchases) {
            // check for valid donation item
            String product = purchase.getSkus().isEmpty() ? "" : purchase.getSkus().get(0);
            if (!(TextUtils.equals(product, "madani_youtube_donation_01")
                    || TextUtils.equals(product, "madani_youtube_donation_02")
                    || TextUtils.equals(product, "madani_youtube_donation_03")
                    || TextUtils.equals(product, "madani_youtube_donation_04")
            )) {
                continue;
            }

            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                // Check if purchase is valid
                if (!verifySignature(purchase.getOriginalJson(), purchase.getSignature())) {
                    showSnackbar("Error : Invalid Transaction");
                    // A return rather than continue: one failed signature ends the whole loop, so
                    // purchases later in the list are not processed in this call.
                    return;
                }

                // Consumption is keyed by the purchase token alone; the same token identifies the
                // purchase the store reported.
                ConsumeParams.Builder productBuilder = ConsumeParams.newBuilder();
                productBuilder.setPurchaseToken(purchase.getPurchaseToken());
                ConsumeParams productParams = productBuilder.build();

                ConsumeResponseListener consumeListener = new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult purchaseToken, String s) {
                        // The thank-you dialog appears only on OK, and it finishes the activity
                        // when dismissed; any other consume result shows nothing and leaves
                        // donationCompleted false.
                        if (purchaseToken.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            donationCompleted = true;
                            // success
                            showDialog("Transaction Completed!", "Thanks a lot for your donation. May Almighty ALLAH bless your (+ our) heart with Madina! (Ameen)", true);
                        }
                    }
                };
                // Asynchronous: the listener above runs later, so this loop moves on to the next
                // purchase before the consume result is known.
                billingClient.consumeAsync(productParams, consumeListener);

            } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                // A pending purchase is neither verified nor consumed here; it is picked up by a
                // later call, such as the owned-purchases query made when the activity next
                // connects.
                showSnackbar("Donation is pending... please complete transaction.");
            } else if (purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                // nothing
            }
        }
    }

    /**
     * Looks up the one product id as an in-app item, then starts the purchase flow with the first
     * details returned. The outcome arrives in onPurchasesUpdated, because this activity is the
     * client's purchase listener. An OK reply with a null or empty details list is reported as a
     * connection error, and any other response code shows its debug message.
     */
    private void launchBillingFlow(String productId) {
        List<String> skuList = new ArrayList<>();
        skuList.add(productId);
        SkuDetailsParams.Builder skuDetailsParamsBuilder = SkuDetailsParams.newBuilder();
        skuDetailsParamsBuilder.setSkusList(skuList);
        skuDetailsParamsBuilder.setType(BillingClient.SkuType.INAPP);

        billingClient.querySkuDetailsAsync(skuDetailsParamsBuilder.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult skuBillingResponseCode, List<SkuDetails> skuDetailsList) {
                if (skuBillingResponseCode.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (skuDetailsList != null && skuDetailsList.size() > 0) {
                        BillingFlowParams.Builder pdBuilder = BillingFlowParams.newBuilder();
                        pdBuilder.setSkuDetails(skuDetailsList.get(0));
                        BillingFlowParams pd = pdBuilder.build();
                        billingClient.launchBillingFlow(PurchaseActivity.this, pd);
                    } else {
                        showSnackbar("Error: could not connect to server.");
                    }
                } else {
                    showSnackbar("Error: " + skuBillingResponseCode.getDebugMessage());
                }
            }
        });
    }

    /**
     * Creates the client with pending purchases enabled and this activity as the purchase
     * listener, then connects. On a successful setup it asks for purchases the account already
     * owns, so a donation bought but not consumed earlier is verified and consumed now. A
     * disconnect is ignored here; purchaseDonation reconnects on demand when the client is not
     * ready.
     */
    private void startBillingConnection() {
        BillingClient.Builder billingClientBuilder = BillingClient.newBuilder(this);
        billingClientBuilder.enablePendingPurchases();
        billingClientBuilder.setListener(this);
        billingClient = billingClientBuilder.build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResponse) {

                if (billingResponse.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                    // Owned in-app items are read only after setup has reported OK, and an empty
                    // or null list skips processing.
                    List<Purchase> purchases = billingClient.queryPurchases("inapp").getPurchasesList();
                    if (purchases != null && purchases.size() > 0) {
                        handlePurchases(purchases);
                    }

                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // do nothing
            }
        });
    }

    /**
     * Not cancelable, so the user must press OK; when completed is true that press also finishes
     * the activity, as after a successful donation.
     */
    private void showDialog(String title, String message, boolean completed) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int id) {
                dialogInterface.dismiss();
                if (completed) {
                    finish();
                }
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Anchored on the coordinator layout, so it can only be used after onCreate has found that
     * view. The action label is set without a click handler.
     */
    private void showSnackbar(String msg) {
        Snackbar snackbar = Snackbar.make(coordinatorLayout, msg, Snackbar.LENGTH_LONG);
        snackbar.setAction("Action", null);
        snackbar.show();
    }

    /**
     * Builds the list from a fixed catalog while the network is available, and otherwise shows a
     * single no-connection row whose taps come back to onActionClick. The FAB runs this again
     * after its animation, which is how the user retries once connected. Each call replaces the
     * layout manager and adapter with new ones.
     */
    private void loadDonationItems() {
        if (!NetworkUtils.isNetworkAvailable(this, false, false)) {
            // no internet connection

            ArrayList<IconItem> menuList = new ArrayList<>();
            IconItem iconItem = new IconItem(1, "No Internet Connection!", "Try again?", R.mipmap.ic_crop_din_black_48dp);
            menuList.add(iconItem);
            NoDataAdapter noDataAdapter = new NoDataAdapter(this, this, menuList);

            LinearLayoutManager llm = new LinearLayoutManager(recyclerView.getContext());
            llm.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(llm);
            recyclerView.setAdapter(noDataAdapter);

            adapter = null;

        } else {

            ArrayList<Object> productsList = new ArrayList<>();
            // The first row is a header, not a product. The ProductItem rows carry the product ids
            // that handlePurchases accepts, so the catalog and that check must list the same ids.
            productsList.add(new BaseItem(1, "", getString(R.string.support_us)));
            productsList.add(new ProductItem(2, "Donation: Small Package", "Tap here to proceed.", "madani_youtube_donation_01"));
            productsList.add(new ProductItem(3, "Donation: Medium Package", "Tap here to proceed.", "madani_youtube_donation_02"));
            productsList.add(new ProductItem(4, "Donation: Large Package", "Tap here to proceed.", "madani_youtube_donation_03"));
            productsList.add(new ProductItem(5, "Donation: Extra Large Package", "Tap here to proceed.", "madani_youtube_donation_04"));

            adapter = new PurchaseAdapter(this, this, productsList);

            LinearLayoutManager llm = new LinearLayoutManager(recyclerView.getContext());
            llm.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(llm);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Any IOException from the verifier yields false, so handlePurchases treats a verification
     * error the same as a bad signature.
     */
    private boolean verifySignature(String signedData, String signature) {
        try {
            String googlePlayPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
            return SignatureVerifier.verifyPurchase(googlePlayPublicKey, signedData, signature);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Entry point for a tapped package. Offline, it only shows a message. With a ready client it
     * launches the flow at once. Otherwise it builds and connects a fresh client, replacing the
     * field, and launches only after setup succeeds. Here a disconnect is reported to the user,
     * unlike the silent handler in startBillingConnection.
     */
    public void purchaseDonation(final View view, final ProductItem productItem) {
        if (NetworkUtils.isNetworkAvailable(this, false, false)) {
            final String productId = productItem.getSkuItem();
            if (billingClient.isReady()) {
                launchBillingFlow(productId);
            } else {
                BillingClient.Builder billingClientBuilder = BillingClient.newBuilder(this);
                billingClientBuilder.enablePendingPurchases();
                billingClientBuilder.setListener(this);
                billingClient = billingClientBuilder.build();

                billingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(BillingResult responseCode) {
                        if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            launchBillingFlow(productId);
                        } else {
                            showSnackbar("Error: " + responseCode.getDebugMessage());
                        }
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                        showSnackbar("Error: could not connect to server");
                    }
                });
            }
        } else {
            showSnackbar("No Internet Connection!");
        }
    }

    /**
     * Tap on the no-connection row; it only repeats the row's title in a snackbar.
     */
    @Override
    public void onActionClick(View view, IconItem item) {
        showSnackbar(item.getTitle());
    }

    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        // The result tells the caller whether a donation was consumed during this visit; the empty
        // intent carries no data.
        setResult(donationCompleted ? RESULT_OK : RESULT_CANCELED, returnIntent);
        super.onBackPressed();
        androidx.core.app.ActivityCompat.finishAfterTransition(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: views must be found before loadDonationItems and showSnackbar use
        // them, and AppDatabase must be initialised before applyKeepScreenAwake reads its
        // settings. The billing connection starts before the list is shown but finishes
        // asynchronously.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_fab);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.main_content);
        collapsingToolbar = (SubtitleCollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);

        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spins the FAB a full turn in two 100 ms halves of -180 degrees, growing to 1.1
                // and back to 1.0, and reloads the list only when the second half ends.
                fab.animate()
                        .rotationBy(-180f)
                        .setDuration(100)
                        .scaleX(1.1f)
                        .scaleY(1.1f)
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                fab.animate()
                                        .rotationBy(-180f)
                                        .setDuration(100)
                                        .scaleX(1.0f)
                                        .scaleY(1.0f)
                                        .withEndAction(new Runnable() {
                                            @Override
                                            public void run() {
                                                loadDonationItems();
                                            }
                                        })
                                        .start();
                            }
                        })
                        .start();
            }
        });

        ImageView backdrop = (ImageView) findViewById(R.id.backdrop);
        // The backdrop view is optional in the layout, so the header image is loaded only when it
        // exists.
        if (backdrop != null) {
            Glide.with(this)
                    .load(AppUtils.randomHeaderImage())
                    .into(backdrop);
        }

        if (!AppDatabase.isInitialized()) {
            AppDatabase.init(this);
        }

        this.donationCompleted = false;

        //initialise toolbar
        if (collapsingToolbar != null) {
            collapsingToolbar.setTitle("Support Us");
            collapsingToolbar.setSubtitle("");
        } else {
            setTitle("Support Us");
        }

        startBillingConnection();
        loadDonationItems();

        applyKeepScreenAwake();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (billingClient != null) {
            // Ends whichever client the field holds at this point, including one rebuilt by
            // purchaseDonation.
            billingClient.endConnection();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar up arrow goes through onBackPressed so the donation result is set the
            // same way as with the back key.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Purchase-flow outcome. OK with a list goes to handlePurchases, while OK with a null list
     * falls through to the generic error message. ITEM_ALREADY_OWNED means an earlier purchase of
     * that package was never consumed, so the owned list is fetched and processed, which consumes
     * it.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResponse, List<Purchase> purchases) {

        if (billingResponse.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            handlePurchases(purchases);
        } else if (billingResponse.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            // Handle an error caused by a user trying to purchase an item they already own.
            List<Purchase> purchases2 = billingClient.queryPurchases("inapp").getPurchasesList();
            if (purchases2 != null) {
                handlePurchases(purchases2);
            }
        } else if (billingResponse.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Handle an error caused by a user cancelling the purchase flow.
            showSnackbar("Transaction Canceled");
        } else {
            showSnackbar("Error: " + billingResponse.getDebugMessage());
        }
    }

    /**
     * Package rows report taps here, because the adapter was given this activity as its listener.
     */
    @Override
    public void onSettingClick(View view, ProductItem productItem) {

        purchaseDonation(view, productItem);
    }
}
