/*
 * Handles a tap on a country row by starting the sign-up screen with the country's id and name as
 * extras, then finishing the picker activity.
 */
package app.reviews;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.online.shoppingchina.SignUpActivity;

import app.model.Country;

public class CountryClickListener implements View.OnClickListener {
    public final CountryAdapter adapter;
    public final Country country;

    public CountryClickListener(CountryAdapter adapter, Country country) {
        this.adapter = adapter;
        this.country = country;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, SignUpActivity.class);
        // A sign-up screen that opened the picker is closed and made anew with the country.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("coun_id", country.id);
        intent.putExtra("coun_name", country.name);
        adapter.context.startActivity(intent);
        ((Activity)adapter.context).finish();
    }
}
