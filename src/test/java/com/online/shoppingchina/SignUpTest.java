/*
 * Covers registration: picking a country in CountryActivity and returning to a new sign-up screen,
 * the form's rules, an accepted sign-up whose user can then log in through the backend URL, and a
 * refused one. fill is the one way the tests submit the form. It clears all three field errors
 * first, so each submission is judged only on its own messages. Backend rows are read only after
 * waiting for the screen to finish or for a toast.
 */
package com.online.shoppingchina;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignUpTest extends AppTestBase {

    @Test
    public void pickedCountryReturnsToSignUpAndTheNewUserCanSignIn() throws Exception {
        // This screen only serves to start the picker; the test goes on with the new screen the
        // pick returns to.
        SignUpActivity first = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        first.countryText.performClick();
        CountryActivity picker = Robolectric.buildActivity(CountryActivity.class,
                shadowOf(first).getNextStartedActivity()).setup().get();
        RecyclerView list = picker.recyclerView;
        // The list is filled from the backend's four countries, so the wait on the count comes
        // before any row is looked up.
        waitUntil("the countries", () -> list.getAdapter().getItemCount() == 4);
        // The list has no size by itself in the test, so it is measured and laid out at 480x800.
        // Without this, findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        // Row 1 is the second country. Its row reads "Hong Kong, HK", while the sign-up field
        // later shows only "Hong Kong".
        assertEquals("Hong Kong, HK", ((TextView) row.findViewById(R.id.text)).getText().toString());
        row.performClick();

        // The pick goes back to a sign-up screen that replaces the one that opened the picker.
        Intent back = shadowOf(picker).getNextStartedActivity();
        assertEquals(SignUpActivity.class.getName(), back.getComponent().getClassName());
        // Masking with FLAG_ACTIVITY_CLEAR_TOP and comparing to 0 checks that one bit, whatever
        // other flags are set.
        assertNotEquals(0, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertTrue(picker.isFinishing());
        // Building from the returned intent carries the picked country's extras into the new
        // screen.
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class, back).setup().get();
        assertEquals("Hong Kong", signUp.countryText.getText().toString());

        fill(signUp, "Carol Wu", "carol@shop.example", "carol789");
        waitUntil("the sign-up answer", signUp::isFinishing);
        assertEquals("Your account has been created, please sign in", ShadowToast.getTextOfLatestToast());
        assertEquals(SignInActivity.class.getName(),
                shadowOf(signUp).getNextStartedActivity().getComponent().getClassName());
        // Index 2 is the third users row; the backend starts with two, as the other test asserts.
        // user_coun_id "2" is the id of the picked Hong Kong row.
        JSONObject carol = backend.rows("users").get(2);
        assertEquals("Carol Wu", carol.getString("user_name"));
        assertEquals("2", carol.getString("user_coun_id"));

        // Logs in through the backend's URL directly rather than through the app, which proves the
        // stored password matches. try-with-resources closes the stream.
        try (InputStream in = new URL(backend.url()
                + "/apps/get/user-login&user_e=carol@shop.example&user_p=carol789").openStream()) {
            // The answer is a JSON object whose SHOPPING_APP array holds the signed-in user at
            // index 0.
            JSONObject answer = new JSONObject(new String(in.readAllBytes(), UTF_8))
                    .getJSONArray("SHOPPING_APP").getJSONObject(0);
            assertEquals(carol.getString("user_id"), answer.getString("user_id"));
        }
    }

    @Test
    public void rulesAndARefusedSignUp() {
        SignUpActivity noCountry = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        fill(noCountry, "Carol Wu", "carol@shop.example", "carol789");
        // With no country chosen, submitting shows a toast and opens the picker.
        assertEquals("Please select the country!", ShadowToast.getTextOfLatestToast());
        assertEquals(CountryActivity.class.getName(),
                shadowOf(noCountry).getNextStartedActivity().getComponent().getClassName());

        // The extra holds "china" in lower case while the field shows "China", so the screen
        // capitalises the passed name.
        Intent withCountry = new Intent().putExtra("coun_id", "1").putExtra("coun_name", "china");
        SignUpActivity a = Robolectric.buildActivity(SignUpActivity.class, withCountry).setup().get();
        assertEquals("China", a.countryText.getText().toString());
        // Each row is name, e-mail, password and the one expected message. Only one rule is broken
        // per row, and the same screen is reused for all three.
        String[][] cases = {
                {"Al", "carol@shop.example", "carol789", "Enter Valid Full Name"},
                {"Carol Wu", "carol-at-shop", "carol789", "Please Check and Enter a valid Email Address"},
                {"Carol Wu", "carol@shop.example", "12345", "Enter a Password Correctly"}};
        for (String[] c : cases) {
            fill(a, c[0], c[1], c[2]);
            assertEquals(c[3], ProfileTest.firstError(a.nameEdit, a.emailEdit, a.passwordEdit));
        }

        // The stand-in refuses a second account for an e-mail: its message is shown, the form stays.
        fill(a, "Alice Again", "alice@shop.example", "secret99");
        // Waits on this exact text rather than on any toast, because the earlier "select the
        // country" toast may still be the latest.
        waitUntil("the refusal", () -> "This e-mail address is already registered"
                .equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        // Still two users: the refused e-mail added no row.
        assertEquals(2, backend.rows("users").size());
    }

    /** Fills the form and taps "sign up". */
    private static void fill(SignUpActivity a, String name, String email, String password) {
        // Clearing errors before setting text keeps a message from the previous submission from
        // being read as this one's.
        a.nameEdit.setError(null);
        a.emailEdit.setError(null);
        a.passwordEdit.setError(null);
        a.nameEdit.setText(name);
        a.emailEdit.setText(email);
        a.passwordEdit.setText(password);
        a.signUpButton.performClick();
    }
}
