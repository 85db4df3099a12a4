/*
 * Fetches the backend's category list and shows the names on a drawer page. onCreateView builds
 * the views and, when a network is up, calls loadCategories. That request shares one list,
 * categoryNames, with the adapter and with CountryActivity.ListProgress: the response handler
 * refills it, the adapter redraws from it, and the progress listener picks the empty text from it.
 */
package com.online.shoppingchina;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.tracking.NetworkUtils;

import http.request.HttpRequest;
import http.response.JsonResponseHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import androidx.fragment.app.Fragment;

/**
 * The drawer's "category" page in MainActivity: the product categories the backend holds, shown
 * as a plain list of names.
 */
public class CategoryFragment extends Fragment {

    public ListView listView;
    public ProgressBar progressBar;
    public TextView emptyText;
    /**
     * Belongs to the fragment, not its view, so it outlives a rebuilt view. The adapter, the
     * progress listener and the handler all hold this same object, so it must be changed in place
     * and never reassigned.
     */
    public ArrayList<String> categoryNames = new ArrayList<>();
    public ArrayAdapter<String> adapter;

    public CategoryFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_category, container, false);

        listView = rootView.findViewById(R.id.list_category);
        progressBar = rootView.findViewById(R.id.progress_category);
        emptyText = rootView.findViewById(R.id.txt_category_empty);

        // The ArrayAdapter reads categoryNames itself, so notifyDataSetChanged is enough to redraw
        // after it changes.
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, categoryNames);
        listView.setAdapter(adapter);

        // Offline, nothing is requested and no retry is set up; on a first open the list stays
        // empty.
        if (NetworkUtils.isConnected(getActivity())) {
            loadCategories();
        } else {
            Toast.makeText(getActivity(), getString(R.string.conne_msg1), Toast.LENGTH_LONG).show();
        }
        return rootView;
    }

    /** GETs the category list; the names are shown when it arrives. */
    public void loadCategories() {
        HttpRequest request = HttpRequest.create("http://api.example/apps/get/all-category-list");
        request.setMethod("GET");
        request.timeout = 120000;
        request.progressListener = new CountryActivity.ListProgress(progressBar, emptyText, categoryNames);
        request.responseHandler = new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                JSONArray data = response.getJSONArray("SHOPPING_APP");
                // Clearing first makes a reload replace the names instead of appending. A record
                // without cate_name throws, which keeps the names read so far but skips the redraw
                // below.
                categoryNames.clear();
                for (int i = 0; i < data.length(); i++) {
                    categoryNames.add(data.getJSONObject(i).getString("cate_name"));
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
}
