/*
 * Robolectric tests of the add-store form, reached both from HomeActivity's add-store button and
 * from MainActivity's drawer. Each test signs in through MyApplication's preferences and drives
 * the AddStoreFragment shown in R.id.Container by filling its three fields and clicking add. It
 * then checks either the row the backend records in store_requests, or the field error and toast
 * that stop the request. Back navigation is checked too: after the HomeActivity route, back starts
 * HomeActivity again; after the drawer route, it puts HomeFragment in the container.
 */
package com.online.shoppingchina;

import android.content.Intent;
import android.os.Looper;

import com.google.android.material.navigation.NavigationView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import app.comment.AddStoreFragment;
import app.comment.HomeFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddStoreTest extends AppTestBase {
    private MainActivity activity;

    /**
     * Stores user id 1 and the signed-in flag in MyApplication's preferences; that id is what the
     * first test expects back as requ_user_id.
     */
    private void signIn() {
        MyApplication app = MyApplication.getInstance();
        app.saveLogin("1", "Alice", "alice@shop.example", "");
        app.setIsLogin(true);
    }

    /**
     * Looked up in the container on every call, so each submit acts on whatever fragment is
     * currently shown there.
     */
    private AddStoreFragment form() {
        return (AddStoreFragment) activity.getSupportFragmentManager().findFragmentById(R.id.Container);
    }

    private void submit(String name, String website, String detail) {
        AddStoreFragment f = form();
        f.storeNameEdit.setText(name);
        f.websiteEdit.setText(website);
        f.detailEdit.setText(detail);
        f.addButton.performClick();
        // Idling the main looper runs the click's posted work before the caller asserts; a network
        // answer can still be pending, which is why the first test also uses waitUntil.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void homeAddStoreSendsTheRequestAndBackGoesHome() throws Exception {
        signIn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btn_add_store).performClick();
        // The intent HomeActivity started is handed to a new MainActivity, so the test sees the
        // screen that intent selects, titled ADD YOUR STORE.
        Intent next = shadowOf(home).getNextStartedActivity();
        activity = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ADD YOUR STORE", activity.getSupportActionBar().getTitle().toString());

        submit("Golden Kite Crafts", "https://kite.example", "Handmade kites and paper toys.");
        // The thank-you toast marks the backend's answer; only after it are the stored row's four
        // fields compared with what was typed.
        waitUntil("the backend's answer", () -> "Thank you! Your store request has been sent".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject row = backend.rows("store_requests").get(0);
        assertEquals("1", row.getString("requ_user_id"));
        assertEquals("Golden Kite Crafts", row.getString("requ_store_name"));
        assertEquals("https://kite.example", row.getString("requ_store_website"));
        assertEquals("Handmade kites and paper toys.", row.getString("requ_store_description"));

        activity.onBackPressed();
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void formRulesAndBackFromTheDrawer() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btn_add_store).performClick();
        // Signed out, the button only toasts and starts no activity.
        assertEquals("Please sign-up for add store", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        signIn();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) activity.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.menu_go_add_store, 0);
        shadowOf(Looper.getMainLooper()).idle();

        // Three rejected submissions: all fields empty sets an error on the store name, "Kite" is
        // refused as a store name while "Golden Kite Crafts" passes, and a website without a
        // scheme only toasts; none reaches store_requests.
        submit("", "", "");
        assertNotNull(form().storeNameEdit.getError());
        submit("Kite", "https://kite.example", "Handmade kites");
        assertEquals("Please write valid store name", form().storeNameEdit.getError().toString());
        submit("Golden Kite Crafts", "kite.example", "Handmade kites");
        assertEquals("Please put valid URL with http://", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.rows("store_requests").isEmpty());

        // Back from the drawer route swaps the container to HomeFragment instead of starting
        // another activity.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.Container) instanceof HomeFragment);
    }
}
