/*
 * Robolectric test of MainActivity's navigation drawer, first for a signed-in user and then for a
 * signed-out one. It checks which menu items are visible and the header's name and email. It
 * checks that each item shows its fragment or starts its activity. It also checks that logout asks
 * for confirmation and, once confirmed, clears the session and restarts MainActivity with
 * FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.online.shoppingchina;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import app.comment.AddStoreFragment;
import app.comment.HomeFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DrawerTest extends AppTestBase {

    @Test
    public void signedInDrawerOpensEachPageAndLogsOut() {
        MyApplication app = MyApplication.getInstance();
        // The name is saved in lower case so that the header check proves each word is capitalised
        // for display.
        app.saveLogin("1", "alice tan", "alice@shop.example", "");
        app.setIsLogin(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Menu menu = main.navigationView.getMenu();
        // Visibility by menu position, in order: signed in, only the fifth item is hidden; signed
        // out, the fifth shows and the third, fourth and sixth are hidden.
        assertEquals("[true, true, true, true, false, true]", visible(menu));
        View header = main.navigationView.getHeaderView(0);
        assertEquals("Alice Tan", ((TextView) header.findViewById(R.id.header_name)).getText().toString());
        assertEquals("alice@shop.example", ((TextView) header.findViewById(R.id.header_email)).getText().toString());

        menu.performIdentifierAction(R.id.menu_go_category, 0);
        // The categories come from the backend, so the wait covers both the fragment swap and all
        // four loaded categories, with Electronics first.
        waitUntil("the categories", () -> container(main) instanceof CategoryFragment
                && ((CategoryFragment) container(main)).listView.getCount() == 4);
        assertEquals("Electronics", ((CategoryFragment) container(main)).listView.getItemAtPosition(0));
        menu.performIdentifierAction(R.id.menu_go_add_store, 0);
        waitUntil("add store", () -> container(main) instanceof AddStoreFragment);
        menu.performIdentifierAction(R.id.menu_go_home, 0);
        waitUntil("home", () -> container(main) instanceof HomeFragment);
        // Profile opens as a separate activity, not as a fragment in the container.
        menu.performIdentifierAction(R.id.menu_go_profile, 0);
        assertEquals(ProfileActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        menu.performIdentifierAction(R.id.menu_go_logout, 0);
        // Cancelling the logout dialog keeps the session; confirming it clears the signed-in flag.
        ProfileTest.press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(app.isLoggedIn());
        menu.performIdentifierAction(R.id.menu_go_logout, 0);
        ProfileTest.press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(app.isLoggedIn());
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        // Logout restarts MainActivity itself with CLEAR_TOP set, and that same intent is used to
        // build the signed-out screen.
        assertNotEquals(0, restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);

        MainActivity signedOut = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        Menu outMenu = signedOut.navigationView.getMenu();
        assertEquals("[true, true, false, false, true, false]", visible(outMenu));
        outMenu.performIdentifierAction(R.id.menu_go_signin, 0);
        assertEquals(SignInActivity.class.getName(),
                shadowOf(signedOut).getNextStartedActivity().getComponent().getClassName());
        // Choosing sign in starts SignInActivity and also finishes this MainActivity.
        assertTrue(signedOut.isFinishing());
    }

    private static Fragment container(MainActivity main) {
        return main.fragmentManager.findFragmentById(R.id.Container);
    }

    /**
     * Joins each item's visibility in menu order, for example "[true, true, false, false, true,
     * false]", so a single string compare covers the whole menu.
     */
    private static String visible(Menu menu) {
        Boolean[] shown = new Boolean[menu.size()];
        for (int i = 0; i < shown.length; i++) shown[i] = menu.getItem(i).isVisible();
        return Arrays.toString(shown);
    }
}
