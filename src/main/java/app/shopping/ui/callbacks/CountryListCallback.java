package app.shopping.ui.callbacks;

import android.widget.ArrayAdapter;

import com.online.shoppingchina.EditProfileActivity;

import app.model.Country;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import http.response.JsonResponseHandler;

/**
 * Handles EditProfileActivity's country list: fills its countries (id = coun_id,
 * name = coun_name, code = coun_code, as the sign-up country picker reads them) and countryNames,
 * shows the names in the country spinner and selects the user's country (countryId).
 */
public class CountryListCallback extends JsonResponseHandler {
    public final EditProfileActivity activity;

    public CountryListCallback(EditProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        JSONArray data = response.getJSONArray("SHOPPING_APP");
        // Both lists are cleared first so a repeated answer doesn't add duplicates. They stay
        // index-aligned, so spinner position i is countries.get(i).
        activity.countries.clear();
        activity.countryNames.clear();
        int selected = 0;
        for (int i = 0; i < data.length(); i++) {
            Country country = country(data.getJSONObject(i));
            activity.countries.add(country);
            activity.countryNames.add(country.name);
            // countryId is compared as a string. With no match the first country stays selected,
            // and if several match the last one wins.
            if (country.id.equals(String.valueOf(activity.countryId))) {
                selected = i;
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity,
                android.R.layout.simple_spinner_dropdown_item, activity.countryNames);
        activity.countrySpinner.setAdapter(adapter);
        // setSelection is skipped for an empty list, where no position exists.
        if (!activity.countries.isEmpty()) {
            activity.countrySpinner.setSelection(selected);
        }
    }

    @Override
    public void onNext(JSONObject response) {

    }

    @Override
    public void onError(JSONException error) {
        error.printStackTrace();
    }

    /** Reads one row of the all-country-list answer: id = coun_id, name = coun_name, code = coun_code. */
    public static Country country(JSONObject object) throws JSONException {
        Country country = new Country();
        country.id = object.getString("coun_id");
        country.name = object.getString("coun_name");
        // A missing coun_code gives an empty code, while a missing coun_id or coun_name throws.
        country.code = object.optString("coun_code");
        return country;
    }
}
