/*
 * Checks the product screens inside MainActivity against the backend. It covers a store's product
 * list, the product detail, and the detail's action button, which buys through WaitActivity,
 * emails or calls depending on the product. The open helper builds a fresh MainActivity each time,
 * puts the fragment with its string arguments into the container, and runs the main looper. The
 * activity field then points at that newest activity, so container() and every intent check read
 * from it.
 */
package com.online.shoppingchina;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import app.comment.ProductDetailFragment;
import app.comment.ProductListFragment;
import app.comment.StoreViewFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProductsTest extends AppTestBase {
    /**
     * Replaced on each open() call. A test that opens twice checks intents only on the second
     * activity.
     */
    private MainActivity activity;

    /** Puts the fragment into MainActivity's container as the app's taps do. */
    private <T extends Fragment> T open(T fragment, String... args) {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Bundle bundle = new Bundle();
        // Arguments come as key, value pairs; an odd count makes args[i + 1] throw.
        for (int i = 0; i < args.length; i += 2) bundle.putString(args[i], args[i + 1]);
        fragment.setArguments(bundle);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.Container, fragment)
                .addToBackStack(null).commitAllowingStateLoss();
        // Idling runs the committed transaction, so the fragment is in the container and started
        // before it is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    private Fragment container() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.Container);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void storeProductsOpenTheDetailAndBuyGoesThroughWaitActivity() {
        StoreViewFragment store = open(new StoreViewFragment(), "store_id", "1", "store_name", "Lantern Market");
        // The store's product count of "3" shows its info has loaded before the products button is
        // used.
        waitUntil("the store", () -> "3".equals(store.storeInfo.totalProducts));
        store.productsButton.performClick();
        // The click replaces the container fragment; idling runs that transaction before
        // container() reads it.
        shadowOf(Looper.getMainLooper()).idle();
        ProductListFragment list = (ProductListFragment) container();
        waitUntil("the products", () -> list.adapter != null && list.adapter.getItemCount() == 3);
        assertEquals("Top Products of Lantern Market", activity.getSupportActionBar().getTitle().toString());
        View first = list.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Bamboo Lamp", text(first, R.id.text_product_title));
        assertEquals("$25", text(first, R.id.text_product_price));
        // A single price shows as "$25"; a low and high price show as a range, "$40-$55".
        assertEquals("$40-$55", text(list.recyclerView.findViewHolderForAdapterPosition(1).itemView, R.id.text_product_price));

        first.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ProductDetailFragment detail = (ProductDetailFragment) container();
        waitUntil("the product", () -> "Bamboo Lamp".equals(detail.nameView.getText().toString()));
        assertEquals("$25", detail.priceView.getText().toString());
        assertEquals("Buy Now", detail.actionButton.getText().toString());

        // Buy Now starts WaitActivity. After 3000 ms of clock, WaitActivity opens the product's
        // web page and finishes.
        detail.actionButton.performClick();
        Intent wait = shadowOf(activity).getNextStartedActivity();
        assertEquals(WaitActivity.class.getName(), wait.getComponent().getClassName());
        WaitActivity waitActivity = Robolectric.buildActivity(WaitActivity.class, wait).setup().get();
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        Intent view = shadowOf(waitActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://lantern-market.example/lamp", view.getDataString());
        assertTrue(waitActivity.isFinishing());
    }

    @Test
    public void emailAndCallNeedSignInAndCarryTheProduct() {
        ProductDetailFragment email = open(new ProductDetailFragment(), "prod_id", "2", "prod_name", "Tea Set");
        waitUntil("the product", () -> "Email Now".equals(email.actionButton.getText().toString()));
        assertEquals("$40-$55", email.priceView.getText().toString());
        // Without a sign-in the email action only shows a toast and starts nothing.
        email.actionButton.performClick();
        assertEquals("Please Sign-in for write review!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        MyApplication.getInstance().saveLogin("1", "Alice", "alice@shop.example", "");
        MyApplication.getInstance().setIsLogin(true);
        email.actionButton.performClick();
        // The started intent carries the mail intent in EXTRA_INTENT, with the store's address and
        // the product id in the subject.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:sales@lantern-market.example", mail.getDataString());
        assertEquals("Request for Buy Product # 2", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // open() builds a new MainActivity, so the call intent is read from that activity. The
        // sign-in from above still holds.
        ProductDetailFragment call = open(new ProductDetailFragment(), "prod_id", "3", "prod_name", "Paper Lanterns (10)");
        waitUntil("the product", () -> "Call Now".equals(call.actionButton.getText().toString()));
        call.actionButton.performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:+86 21 5555 0101", dial.getDataString());
    }
}
