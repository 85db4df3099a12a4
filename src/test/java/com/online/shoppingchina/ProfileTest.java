/*
 * Checks the profile screens against the backend. ProfileActivity shows the signed-in user, and
 * its menu opens EditProfileActivity or logs out after a confirm. EditProfileActivity loads the
 * user, checks name, email and phone, takes a picked image and saves. Saving before the user has
 * loaded is refused. Each test stores the sign-in on the MyApplication instance before any
 * activity is built; firstError and press are package-visible static helpers.
 */
package com.online.shoppingchina;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTestBase {

    @Test
    public void profileShowsTheUserAndItsMenuEditsOrLogsOut() {
        MyApplication app = signIn("2", "Bob Lee", "bob@shop.example");
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // The profile loads after a delay, so the name is polled before the other fields are read.
        waitUntil("the profile", () -> profile.nameText.getText().toString().equals("Bob Lee"));
        assertEquals("Hong Kong", profile.countryText.getText().toString());
        assertEquals("Male", profile.genderText.getText().toString());
        // User 2 has no phone on record, so the field shows the prompt text instead.
        assertEquals("Update Mobile Number", profile.phoneText.getText().toString());

        shadowOf(profile).clickMenuItem(R.id.menu_edit);
        assertEquals(EditProfileActivity.class.getName(),
                shadowOf(profile).getNextStartedActivity().getComponent().getClassName());

        shadowOf(profile).clickMenuItem(R.id.menu_logout);
        // Cancelling the logout dialog keeps the user logged in. Confirming logs out, finishes the
        // profile and starts MainActivity.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(app.isLoggedIn());
        shadowOf(profile).clickMenuItem(R.id.menu_logout);
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(app.isLoggedIn());
        assertTrue(profile.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editedProfileIsSavedWithItsPhoneAndShownByTheProfileScreen() throws Exception {
        MyApplication app = signIn("1", "Alice Tan", "alice@shop.example");
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        // Four entries in the country spinner show the country list has loaded along with the
        // user's fields.
        waitUntil("the countries", () -> edit.countrySpinner.getCount() == 4);
        assertEquals("Alice Tan", edit.nameField.getText().toString());
        assertEquals("+8613800000001", edit.phoneField.getText().toString());
        assertEquals("China", edit.countrySpinner.getSelectedItem());
        assertEquals("Female", edit.genderSpinner.getSelectedItem());

        EditText[] fields = {edit.nameField, edit.emailField, edit.phoneField};
        // Each case breaks one of name, email or phone. The expected message is the first error in
        // that field order.
        String[][] cases = {
                {"Al", "alice@shop.example", "+8613800000001", "Enter Valid Full Name"},
                {"Alice Tan", "alice-at-shop", "+8613800000001", "Please Check and Enter a valid Email Address"},
                {"Alice Tan", "alice@shop.example", "+86138000000012", "Enter valid Phone Number"}};
        for (String[] c : cases) {
            for (int i = 0; i < 3; i++) {
                // Clearing old errors first keeps an error from an earlier case from being read as
                // this case's.
                fields[i].setError(null);
                fields[i].setText(c[i]);
            }
            shadowOf(edit).clickMenuItem(R.id.menu_edit);
            assertEquals(c[3], firstError(fields));
        }
        // Restores a valid phone so the save below passes validation.
        edit.phoneField.setText("+8613800000001");

        File picked = new File(edit.getCacheDir(), "me.png");
        // Writes a small file named me.png in the cache dir for the picker result to point at.
        Files.write(picked.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        edit.chooseImageButton.performClick();
        Intent chooser = shadowOf(edit).getNextStartedActivityForResult().intent;
        // The picker is answered with RESULT_OK and the file's Uri, as an image picker would
        // reply.
        shadowOf(edit).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        edit.nameField.setText("Alice Tang");
        // Index 2 of the country list is Singapore, as the profile later shows.
        edit.countrySpinner.setSelection(2);
        shadowOf(edit).clickMenuItem(R.id.menu_edit);
        waitUntil("the update", () -> "Profile updated successfully".equals(ShadowToast.getTextOfLatestToast()));

        // The backend row keeps the phone and the picked file's name. The app also holds the new
        // name.
        JSONObject alice = backend.row("users", "1");
        assertEquals("+8613800000001", alice.getString("user_phone"));
        assertEquals("me.png", alice.getString("user_image_file"));
        assertEquals("Alice Tang", app.getUserName());
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        waitUntil("the new profile", () -> profile.nameText.getText().toString().equals("Alice Tang"));
        assertEquals("Singapore", profile.countryText.getText().toString());
        assertEquals("+8613800000001", profile.phoneText.getText().toString());
    }

    @Test
    public void savingBeforeTheProfileHasLoadedSaysSo() throws Exception {
        signIn("1", "Alice Tan", "alice@shop.example");
        // Building the editor offline means the user's data never loads.
        network(false);
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        network(true);
        edit.nameField.setText("Alice Tang");
        edit.emailField.setText("alice@shop.example");
        shadowOf(edit).clickMenuItem(R.id.menu_edit);
        assertEquals("No data found.", ShadowToast.getTextOfLatestToast());
        // Even after pending work has had time, the backend name must still be the old one.
        drain(300);
        assertEquals("Alice Tan", backend.row("users", "1").getString("user_name"));
    }

    static String firstError(EditText... fields) {
        // Returns the first non-null error in argument order, or null when no field has one.
        for (EditText f : fields) if (f.getError() != null) return f.getError().toString();
        return null;
    }

    /** Taps a button of the latest dialog and runs the click it posts. */
    static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Checks made right after press would otherwise see the state from before the handler ran.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MyApplication signIn(String id, String name, String email) {
        // Marks the user as logged in on the shared application instance; later activities read it
        // from there.
        MyApplication app = MyApplication.getInstance();
        app.saveLogin(id, name, email, "");
        app.setIsLogin(true);
        return app;
    }
}
