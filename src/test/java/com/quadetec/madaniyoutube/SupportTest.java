/*
 * Robolectric tests for UpgradeActivity and PurchaseActivity while Play Billing finds no store,
 * and for SignatureVerifier against an RSA key made in the test. Every test seeds the default
 * content first. texts() runs the queued main-thread work and then collects the visible text, so
 * assertions see what has been posted. The tall-screen qualifier gives the donation list room to
 * lay out its rows as child views, which getChildAt reads.
 */
package com.quadetec.madaniyoutube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.Base64;

import androidx.recyclerview.widget.RecyclerView;

import app.database.AppDatabase;
import app.model.IconItem;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.quadetec.madaniyoutube.activities.PurchaseActivity;
import com.quadetec.madaniyoutube.activities.UpgradeActivity;
import com.quadetec.madaniyoutube.components.SignatureVerifier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.time.Duration;
import java.util.List;

/** The support screens: Upgrade, and donations through Play Billing with no store on the device. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h1200dp")
public class SupportTest {

    @Before
    public void setUp() throws Exception {
        // A fresh database holding the default content, as the first splash would leave it.
        TestSupport.seed();
    }

    private static List<String> texts(Activity activity) {
        // Posted UI updates only land once the main looper runs, so it is drained before the text
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        return TestSupport.texts(activity.getWindow().getDecorView());
    }

    @Test
    public void upgradeShowsThatItIsConnectingAndTryAgainShowsItAgain() {
        UpgradeActivity upgrade = Robolectric.buildActivity(UpgradeActivity.class).setup().get();
        assertTrue(texts(upgrade).contains("Connecting to server, please wait!"));

        // Delivers the offline row's "Try again?" item as if it had been tapped; the screen goes
        // back to its connecting message.
        upgrade.onActionClick(null, new IconItem(1, "No Internet Connection!", "Try again?", R.mipmap.ic_crop_din_black_48dp));
        assertTrue(texts(upgrade).contains("Connecting to server, please wait!"));
    }

    @Test
    public void donateListsTheItemsAndATapShowsBillingsAnswer() throws Exception {
        PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        assertTrue(texts(purchase).containsAll(List.of("Support us", "Donation: Small Package", "Donation: Medium Package",
                "Donation: Large Package", "Donation: Extra Large Package")));

        RecyclerView list = purchase.findViewById(R.id.recyclerView);
        // Taps the purchase area of the second laid-out row. With no store, billing answers with
        // an error, which the screen shows as text starting with "Error".
        list.getChildAt(1).findViewById(R.id.viewClickPurchase).performClick();
        // The billing answer may arrive from another thread, so the test polls for up to 3000 ms
        // instead of reading once.
        assertTrue(TestSupport.waitFor(() -> texts(purchase).stream().anyMatch(t -> t.startsWith("Error")), 3000));
        // Leaving after a failed or refused donation reports RESULT_CANCELED to the caller.
        purchase.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(purchase).getResultCode());
    }

    @Test
    public void offlineTheRowSaysSoAndTheButtonReloads() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored. Setting a null active network makes
        // the app see no connection while it builds the screen.
        NetworkInfo network = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        assertTrue(texts(purchase).containsAll(List.of("No Internet Connection!", "Try again?")));

        // With the network back, the floating button reloads the list; 500 ms of device time lets
        // its delayed main-thread work run.
        shadowOf(manager).setActiveNetworkInfo(network);
        purchase.findViewById(R.id.fab).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(texts(purchase).contains("Donation: Small Package"));
    }

    @Test
    public void aPurchaseWhoseSignatureDoesNotVerifyIsRefused() throws Exception {
        PurchaseActivity purchase = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        // A purchase carrying a signature the app's key did not make; the JSON carries the
        // purchase token and purchase state 0.
        Purchase bought = new Purchase("{\"productId\":\"madani_youtube_donation_01\",\"purchaseState\":0,"
                + "\"purchaseToken\":\"token-1\"}", "c2lnbmF0dXJl");
        // Hands the purchase straight to the listener with an OK code, as Billing would after a
        // buy, so only the signature check can refuse it.
        purchase.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                List.of(bought));

        assertTrue(texts(purchase).contains("Error : Invalid Transaction"));
        assertFalse(texts(purchase).contains("Transaction Completed!"));
        purchase.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(purchase).getResultCode());
    }

    @Test
    public void signaturesVerifyOnlyForTheDataTheKeySigned() throws Exception {
        // A fresh 1024-bit pair lets the test make a real SHA1withRSA signature over known data.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update("{\"orderId\":\"1\"}".getBytes());
        // Base64.DEFAULT breaks long output into lines, so verifyPurchase must accept a key and
        // signature that contain line breaks.
        String signature = Base64.encodeToString(signer.sign(), Base64.DEFAULT);
        String publicKey = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.DEFAULT);

        assertTrue(SignatureVerifier.verifyPurchase(publicKey, "{\"orderId\":\"1\"}", signature));
        // The same signature over different data must fail, which shows that the check covers the
        // data and not just the key.
        assertFalse(SignatureVerifier.verifyPurchase(publicKey, "{\"orderId\":\"2\"}", signature));
        try {
            // A key that cannot be decoded raises IOException instead of returning false.
            SignatureVerifier.verifyPurchase("not a key!", "{}", signature);
            fail();
        } catch (IOException expected) {
        }
    }
}
