/*
 * Loads the backend's country list into a RecyclerView and hands each row to CountryAdapter.
 * onCreate wires the views and calls loadCountries only when connected. The request's two
 * listeners share the countries list: the JSON handler fills it and tells the adapter, and
 * ListProgress uses it to pick the empty message. The nested ListProgress is also used by the
 * category page.
 */
package com.online.shoppingchina;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.Country;
import app.shopping.ui.callbacks.CountryListCallback;
import app.reviews.CountryAdapter;
import app.tracking.NetworkUtils;

import androidx.appcompat.app.AppCompatActivity;

import http.request.HttpRequest;
import http.request.RequestListener;
import http.response.JsonResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Country picker, the first step of signing up (opened from sign-in and sign-up): lists the
 * backend's countries; tapping one (CountryClickListener) opens SignUpActivity with that country
 * and closes this screen.
 */
public class CountryActivity extends AppCompatActivity {

    public static final String TAG = CountryActivity.class.getSimpleName();

    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public TextView emptyText;
    public CountryAdapter adapter;
    /** id = coun_id, name = coun_name, code = coun_code. */
    public ArrayList<Country> countries = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country);

        recyclerView = findViewById(R.id.recycler_country);
        progressBar = findViewById(R.id.progress_country);
        emptyText = findViewById(R.id.txt_country_empty);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter keeps this same list object, so loadCountries must fill it in place for the
        // rows to appear.
        adapter = new CountryAdapter(this, countries);
        recyclerView.setAdapter(adapter);

        // Without a network only a toast is shown; there is no retry, so the screen stays empty
        // until it is reopened.
        if (NetworkUtils.isConnected(this)) {
            loadCountries();
        } else {
            Toast.makeText(this, getString(R.string.conne_msg1), Toast.LENGTH_LONG).show();
        }
    }

    /** GETs the country list; the rows are shown when it arrives. */
    public void loadCountries() {
        HttpRequest request = HttpRequest.create("http://api.example/apps/get/all-country-list");
        request.setMethod("GET");
        request.timeout = 120000;
        // Passing the list itself, not a copy, lets ListProgress see the rows the handler adds.
        request.progressListener = new ListProgress(progressBar, emptyText, countries);
        request.responseHandler = new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                JSONArray data = response.getJSONArray("SHOPPING_APP");
                // Clearing first makes a repeat load replace the rows. Each record is turned into
                // a Country by CountryListCallback.country; if one record fails, the exception
                // skips notifyDataSetChanged.
                countries.clear();
                for (int i = 0; i < data.length(); i++) {
                    countries.add(CountryListCallback.country(data.getJSONObject(i)));
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(JSONException error) {
                error.printStackTrace();
            }
        };
        request.execute();
    }

    /**
     * Shows progressBar while a list loads, then emptyText if the list is still empty; the
     * category page (CategoryFragment) uses it too.
     */
    public static class ListProgress implements RequestListener {
        public final ProgressBar progressBar;
        public final TextView emptyText;
        /**
         * Typed as List<?> so one class serves both the Country list and the category name list;
         * it only asks whether the list is empty.
         */
        public final List<?> list;

        public ListProgress(ProgressBar progressBar, TextView emptyText, List<?> list) {
            this.progressBar = progressBar;
            this.emptyText = emptyText;
            this.list = list;
        }

        @Override
        public void onStart() {
            progressBar.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        }

        @Override
        public void onFinish() {
            progressBar.setVisibility(View.GONE);
            // The list is checked at the moment onFinish runs. If the handler has added nothing by
            // then, the empty text shows; otherwise it stays hidden.
            emptyText.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onError(Exception e) {
            e.printStackTrace();
        }
    }
}
