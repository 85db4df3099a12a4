/*
 * Shows one product's details. onCreateView reads the product id from the arguments and, when
 * online, starts ProductFetchTask. The task shows a progress bar, downloads the product JSON on a
 * worker thread, copies it into the fragment's product object and fills the views. The action
 * button reads that same product object on click, so what it does depends on the action type the
 * fetch stored. The fragment hides the activity's action bar from onResume until onStop.
 */
package app.comment;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.online.shoppingchina.MyApplication;
import com.online.shoppingchina.R;
import com.online.shoppingchina.WaitActivity;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.model.ProductItem;
import app.shopping.ui.callbacks.OnBackPressListener;
import app.tracking.NetworkUtils;

public class ProductDetailFragment extends Fragment implements OnBackPressListener, View.OnClickListener {

    /**
     * Text views filled from the fetched product in ProductFetchTask.onPostExecute.
     */
    public TextView nameView, storeView, categoryView, priceView, createdView;

    public WebView descriptionView;
    public Button actionButton;

    public ProgressBar progressBar;
    public CoordinatorLayout contentLayout;
    public ImageView productImage;


    /**
     * Read from the "prod_id" argument; it stays null when no arguments were set and is then
     * appended to the request URL as null.
     */
    public String productId;
    /**
     * Created in onCreateView and filled in place by the fetch task; onClick reads the same
     * instance, so before a fetch completes it carries only the id.
     */
    public ProductItem product;
    /**
     * Application singleton, used here only for the sign-in check before calling or emailing.
     */
    public MyApplication app;


    public ProductDetailFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.activity_product_detail, container, false);


        app = MyApplication.getInstance();

        product = new ProductItem();

        progressBar = v.findViewById(R.id.progressData);
        contentLayout = v.findViewById(R.id.ContentView);
        productImage = v.findViewById(R.id.product_image);
        nameView = v.findViewById(R.id.txt_product_name);
        storeView = v.findViewById(R.id.txt_product_store_name);
        createdView = v.findViewById(R.id.txt_product_created_at);
        priceView = v.findViewById(R.id.txt_product_price);
        descriptionView = v.findViewById(R.id.txt_product_desc);
        categoryView = v.findViewById(R.id.txt_product_cate_name);
        actionButton = v.findViewById(R.id.btn_product_action);

        Bundle bundle = this.getArguments();
        if (bundle != null) {
            productId = bundle.getString("prod_id");
            product.id = productId;

        }
        Log.e("ProductDetailFragment", "ID: " + productId);


        // Offline, nothing is fetched: a toast is shown and the progress and content views keep
        // the visibility the layout gives them.
        if (NetworkUtils.isConnected(getActivity())) {
            String url = "http://shop-api.example/apps/get/product-view&prod_id=" + productId;
            new ProductFetchTask().execute(url);
        } else {
            Toast.makeText(getActivity(), getString(R.string.conne_msg1), Toast.LENGTH_SHORT).show();
        }

        actionButton.setOnClickListener(this);


        return v;
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        // The action bar stays hidden while this screen is resumed and is shown again in onStop;
        // the cast requires an AppCompatActivity host with a support action bar.
        super.onResume();

        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
    }

    @Override
    public void onStop() {
        super.onStop();
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }


    /**
     * The request runs off the main thread; onPreExecute and onPostExecute run on the main thread,
     * so only they touch views. As an inner class it writes straight into the fragment's product
     * and views.
     */
    @SuppressLint("StaticFieldLeak")
    public class ProductFetchTask extends AsyncTask<String, Void, String> {
        /**
         * Holds the last response body, which is also the value passed on to onPostExecute.
         */
        String requestResult = "";

        @Override
        public String doInBackground(String... params) {
            String urlString = params[0]; // URL to call

            requestResult = NetworkUtils.getResponse(urlString);
            return requestResult;
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            // The loading state ends for every result, before any parsing.
            progressBar.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);


            // A null or empty body skips parsing and view filling and only shows a toast.
            if (result != null && result.length() != 0) {
                try {

                    JSONObject jObj = new JSONObject(result);
                    // The response holds an array under "SHOPPING_APP"; each element without "msg"
                    // overwrites all product fields, so with several such elements the last one
                    // wins.
                    JSONArray jArray = jObj.getJSONArray("SHOPPING_APP");
                    for (int i = 0; i < jArray.length(); i++) {

                        JSONObject jsonObj = jArray.getJSONObject(i);
                        // Elements carrying a "msg" key are skipped and leave product unchanged.
                        if (!jsonObj.has("msg")) {

                            // getString throws JSONException when a key is missing; product then
                            // keeps the fields set before that key, and later keys are not read.
                            String categoryId = jsonObj.getString("prod_cate_id");
                            product.setCategoryID(categoryId);
                            String categoryName = jsonObj.getString("prod_cate_name");
                            product.setCategoryName(categoryName);
                            String prodName = jsonObj.getString("prod_name");
                            product.setName(prodName);
                            String prodStore = jsonObj.getString("prod_store_name");
                            product.setStoreName(prodStore);
                            String prodCreated = jsonObj.getString("prod_created_at");
                            product.setCreatedAt(prodCreated);
                            String prodMinPrice = jsonObj.getString("prod_min_price");
                            product.setMinPrice(prodMinPrice);
                            String prodMaxPrice = jsonObj.getString("prod_max_price");
                            product.setMaxPrice(prodMaxPrice);
                            String prodAction = jsonObj.getString("prod_action_type");
                            product.setAction(prodAction);
                            String prodActionLink = jsonObj.getString("prod_action");
                            product.setActionLink(prodActionLink);
                            String prodDescription = jsonObj.getString("prod_description");
                            product.setDescription(prodDescription);
                            String prodUserEmail = jsonObj.getString("prod_user_email");
                            product.setEmail(prodUserEmail);
                            String prodUserPhone = jsonObj.getString("prod_user_phone");
                            product.setPhone(prodUserPhone);
                            String prodImage = jsonObj.getString("prod_image");
                            product.setImage(prodImage);

                        }

                    }
                } catch (JSONException e) {
                    // Parse errors are only printed; the views below are still filled from
                    // whatever product holds.
                    e.printStackTrace();
                }


                nameView.setText(product.getName());
                storeView.setText(product.getStoreName());
                createdView.setText(product.getCreatedAt());
                categoryView.setText(product.getCategoryName());

                // Set Price here
                String minPrice = product.getMinPrice();
                String maxPrice = product.getMaxPrice();

                // Price text: with a symbol such as "$", min "10" and max "0" give "$10", and max
                // "25" gives "$10-$25"; with an empty symbol the same inputs give "10" and
                // "10-25". Only a max of exactly "0" selects the single-price form.
                String currencySign = getResources().getString(R.string.app_currency_symbol);
                if (!currencySign.equals("")) {
                    if (maxPrice.equals("0")) {
                        minPrice = currencySign + minPrice;
                    } else {
                        minPrice = currencySign + minPrice + "-" + currencySign + maxPrice;
                    }

                } else {
                    if (!maxPrice.equals("0")) {
                        minPrice = minPrice + "-" + maxPrice;
                    }
                }

                priceView.setText(minPrice);


                // The description is HTML, wrapped in a page whose style loads a font from the
                // app's assets and sets its colour, size and alignment.
                String headString = "<html><head><style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/custom.ttf\")}body{font-family: MyFont;color: #9E9E9E;text-align:left;font-size:14px;margin-left:0px}</style></head><body>";
                String footString = "</body></html>";


                String htmlText = headString + product.getDescription() + footString;
                descriptionView.loadDataWithBaseURL(null, htmlText, "text/html", "utf-8", null);

                // Set Image here
                if (!product.getImage().isEmpty()) {
                    // Picasso loads the image asynchronously into productImage, with no callback,
                    // and only when an image URL was parsed.
                    Picasso.with(getActivity()).load(product.getImage()).into(productImage, null);
                }

                // Label by action type: "call" and "email" get their own text; any other value,
                // including an empty one, falls back to Buy Now.
                if (product.getAction().equals("call")) {
                    actionButton.setText("Call Now");
                } else if (product.getAction().equals("email")) {
                    actionButton.setText("Email Now");
                } else {
                    actionButton.setText("Buy Now");
                }


            } else {
                Toast.makeText(getActivity(), "no data found", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);

        }
    }

    /**
     * Only the action button is handled. Call and email each need a signed-in user and a non-empty
     * contact; any other action type opens the action link without a sign-in check.
     */
    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (id == R.id.btn_product_action) {

            if (product.getAction().equals("call")) {
                if (!app.isLoggedIn()) {
                    Toast.makeText(getActivity(), "Please Sign-in for write review!", Toast.LENGTH_LONG).show();
                } else {
                    if (!product.getPhone().equals("")) {
                        // ACTION_CALL places the call directly rather than opening the dialer with
                        // the number.
                        Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + product.getPhone()));
                        startActivity(callIntent);
                    }
                }

            } else if (product.getAction().equals("email")) {
                if (!app.isLoggedIn()) {
                    Toast.makeText(getActivity(), "Please Sign-in for write review!", Toast.LENGTH_LONG).show();
                } else {
                    if (!product.getEmail().equals("")) {
                        // ACTION_SENDTO with a mailto URI targets email apps; the subject and body
                        // carry the product id and name.
                        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                        emailIntent.setData(Uri.parse("mailto:" + product.getEmail()));
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Request for Buy Product # " + product.getId());
                        emailIntent.putExtra(Intent.EXTRA_TEXT, "I am interesting to buy this Product # " + product.getId() + " and Product Name: " + product.getName());
                        // ActivityNotFoundException from starting the chooser is caught and
                        // reported with a toast.
                        try {
                            startActivity(Intent.createChooser(emailIntent, "Send email using..."));
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(getActivity(), "No email clients installed.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

            } else {
                if (!product.getActionLink().equals("")) {
                    // WaitActivity receives the action link and the launcher icon's resource id as
                    // extras.
                    Intent websiteIntent = new Intent(getActivity(), WaitActivity.class);
                    websiteIntent.putExtra("store_website", product.getActionLink());
                    websiteIntent.putExtra("store_image", R.mipmap.ic_launcher);
                    startActivity(websiteIntent);
                }
            }
        }
    }
}
