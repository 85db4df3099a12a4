/*
 * Shows one store's details and lets the user act on them. onCreate registers a back-press
 * callback that counts presses in AppConfig; on the press matching the configured frequency it
 * loads an interstitial behind a progress dialog and, after a fixed wait, either shows the ad or
 * pops the back stack, while every other press pops the back stack at once. onCreateView wires the
 * views, optionally loads an adaptive banner and starts StoreLoadTask, which fills the shared
 * storeInfo from the SHOPPING_APP array and renders it. onClick then reads storeInfo to open the
 * review dialog, the product or review lists, the store website, the add-store screen or an email
 * chooser, or to toggle the store in the local favourite table.
 */
package app.comment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.online.shoppingchina.MyApplication;
import com.online.shoppingchina.R;
import com.online.shoppingchina.WaitActivity;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import app.model.Store;
import app.database.ShoppingDbHelper;
import app.tracking.AppConfig;
import app.tracking.NetworkUtils;
import app.tracking.Tracker;
import app.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreViewFragment extends Fragment implements View.OnClickListener{
    public static final int DEFAULT_VALUE=0;
    public final String logTag = StoreViewFragment.class.getSimpleName();

    /**
     * ratingText is the rating as displayed, set to 0 when the loaded rating is empty or the text
     * null.
     */
    public String storeId,ratingText;
    public TextView storeNameView,locationView,reviewCountView,ratingView,createdView,claimView;
    public Button writeReviewButton,productsButton,visitButton,saveButton,addStoreButton;
    public WebView descriptionView;
    public CircleImageView storeImage;

    public FrameLayout adContainer;
    public LinearLayout adLayout;
    /**
     * Created anew on each qualifying back press and dropped in onDestroy.
     */
    public InterstitialAd interstitialAd;
    /**
     * Created in onCreateView, used as the wait dialog while an interstitial loads, and dismissed
     * in onStop and onDestroy.
     */
    public ProgressDialog pDialog;
    public AdView bannerAd;
    /**
     * Filled field by field by StoreLoadTask and read by every click handler, so a click before
     * loading finishes sees a freshly constructed Store.
     */
    public Store storeInfo;
    public ScrollView contentView;
    public ProgressBar progressBar;
    public FragmentManager fragmentManager;
    /**
     * Opened with the application context and used only by the save button for the favourite
     * table.
     */
    public ShoppingDbHelper dbHelper;
    /**
     * The application object supplies login state, shared preferences and text formatting to this
     * screen.
     */
    public MyApplication app;




    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // Enabled from the start; addCallback below binds it to this fragment's lifecycle, so it
        // handles back presses only while the fragment is started and is removed when it is
        // destroyed.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // The counter is static state on AppConfig, so it is not reset when a new
                // StoreViewFragment is created.
                AppConfig.backPressCount++;

                // An interstitial is tried only when interstitials are enabled, the count equals
                // interstitialFrequency exactly and Tracker allows an impression; e.g. with
                // frequency 3 the third press qualifies while the second and fourth do not.
                // parseInt throws NumberFormatException if the configured frequency is not a
                // number.
                if (AppConfig.interstitialEnabled.equals("1") && AppConfig.backPressCount == Integer.parseInt(AppConfig.interstitialFrequency) && Tracker.shouldShowImpression()) {

                    interstitialAd = new InterstitialAd(getActivity());
                    interstitialAd.setAdUnitId(getResources().getString(R.string.admob_interstitial_id));
                    interstitialAd.setAdListener(new StoreViewInterstitialListener(StoreViewFragment.this));
                    if (interstitialAd != null) {
                        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
                            interstitialAd.loadAd(new AdRequest.Builder().build());
                        }
                    }
                    // The dialog is shown through AppUtils.showAndGetHandler, and the runnable
                    // posted on the returned handler runs after 6000 ms, giving the ad that long
                    // to load.
                    pDialog.setTitle("Please wait");
                    pDialog.setMessage("Ad Loading.....");
                    pDialog.setCancelable(false);
                    AppUtils.showAndGetHandler(pDialog).postDelayed(new Runnable() {
                        public void run() {
                                // The impression time is reset whether or not the ad finished
                                // loading.
                                Tracker.resetImpressionTime();
                                // If the ad loaded within the wait it is shown in place of
                                // navigating back; otherwise the press falls back to popping the
                                // back stack.
                                if (interstitialAd != null && interstitialAd.isLoaded()) {
                                    pDialog.dismiss();
                                    interstitialAd.show();
                                    // Wraps the count back to 1 only if it has reached
                                    // interstitialResetCount by the time the ad is shown.
                                    AppConfig.backPressCount = (AppConfig.backPressCount == Integer.parseInt(AppConfig.interstitialResetCount)) ? 1 : AppConfig.backPressCount;
                                } else {
                                    fragmentManager.popBackStack();
                                }
                            }
                    }, 6000L);

                } else {
                    fragmentManager.popBackStack();
                }

                // Checked on every press, right away rather than after the wait; e.g. with
                // frequency 3 and reset count 5, presses 1, 2, 4 and 5 pop, press 3 tries an ad,
                // and press 5 also sets the count back to 1 so the next press counts as 2.
                if (AppConfig.backPressCount == Integer.parseInt(AppConfig.interstitialResetCount)) {
                    AppConfig.backPressCount = 1;
                }
            }
        };

        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(com.online.shoppingchina.R.layout.activity_store_view, container, false);
        fragmentManager = getActivity().getSupportFragmentManager();
        dbHelper = new ShoppingDbHelper(getActivity().getApplicationContext());
        pDialog = new ProgressDialog(getActivity());
        app = MyApplication.getInstance();

        storeInfo = new Store();
        progressBar = rootView.findViewById(R.id.progressData);
        contentView = rootView.findViewById(R.id.ContentView);
        storeNameView = rootView.findViewById(R.id.txt_store_name);
        locationView = rootView.findViewById(R.id.txt_location);
        reviewCountView = rootView.findViewById(R.id.txt_store_total_review);
        ratingView=rootView.findViewById(R.id.txt_store_rating);
        createdView=rootView.findViewById(R.id.txt_store_created_at);
        descriptionView=rootView.findViewById(R.id.txt_store_description);
        storeImage=rootView.findViewById(R.id.store_image);
        writeReviewButton = rootView.findViewById(R.id.btn_write_review);
        productsButton = rootView.findViewById(R.id.btn_store_product);
        visitButton = rootView.findViewById(R.id.btn_visit_store);
        saveButton = rootView.findViewById(R.id.saveButton);
        addStoreButton = rootView.findViewById(R.id.btn_add_store);
        claimView = rootView.findViewById(R.id.btn_cr);
        // Html.fromHtml renders the underline tag, so the label appears underlined like a link.
        claimView.setText(Html.fromHtml("<u>Claim or Report</u>"));

        adLayout = rootView.findViewById(R.id.ad_layout);
        adContainer=rootView.findViewById(R.id.adView);

        // Only the exact string 1 enables the banner; any other value hides the whole ad row.
        if (AppConfig.bannerEnabled.equals("1")) {

            bannerAd = new AdView(getActivity());
            bannerAd.setAdUnitId(getResources().getString(R.string.admob_banner_id));
            adContainer.addView(bannerAd);

            AdRequest adRequest = new AdRequest.Builder().build();

            DisplayMetrics adMetrics = AppUtils.getDisplayMetrics(getActivity().getWindowManager().getDefaultDisplay());
            // The adaptive banner size takes a width in dp, so pixels are divided by the density;
            // e.g. 1080 px at density 3.0 gives 360.
            int adWidth = (int) (adMetrics.widthPixels / adMetrics.density);

            AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getActivity(), adWidth);

            bannerAd.setAdSize(adSize);
            bannerAd.loadAd(adRequest);

            bannerAd.setAdListener(new StoreViewBannerAdListener(this));
        } else {
            adLayout.setVisibility(View.GONE);
        }


        Bundle bundle = getArguments();
        if (bundle != null) {
            storeId = bundle.getString("store_id");
        }
        // storeId stays null when no arguments were passed, and the request URL then carries the
        // text null.
        Log.e(logTag, "ID: " + storeId);
        // Offline, only a toast appears, storeInfo stays unfilled and the progress bar and content
        // keep their layout visibility.
        if (NetworkUtils.isConnected(getActivity())) {
            new StoreLoadTask().execute("http://store-api.example/apps/get/store-view&app_id=YOUR_APP_ID&stor_id=" + storeId);
        } else {
            Toast.makeText(getActivity(), getString(R.string.conne_msg1), Toast.LENGTH_SHORT).show();
        }
        // This fragment is the single listener for every clickable view; onClick dispatches on the
        // view id.
        writeReviewButton.setOnClickListener(this);
        productsButton.setOnClickListener(this);
        reviewCountView.setOnClickListener(this);
        visitButton.setOnClickListener(this);
        addStoreButton.setOnClickListener(this);
        claimView.setOnClickListener(this);

        saveButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Drops the interstitial reference and closes the dialog in case it is still showing when
        // the fragment is destroyed.
        if (interstitialAd != null) {
            interstitialAd = null;
        }
        pDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onResume()
    {
        // The action bar is hidden while this screen is resumed and shown again in onStop.
        super.onResume();

        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();
    }

    @Override
    public void onStop()
    {
        // Dismissing here keeps the ad wait dialog from staying up once the screen stops.
        pDialog.dismiss();
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        super.onStop();

    }

    /**
     * Non-static inner task that writes into storeInfo and the views of the enclosing fragment.
     */
    @SuppressLint("StaticFieldLeak")
    public class StoreLoadTask extends AsyncTask<String, Void, String> {

        @Override
        public String doInBackground(String... params) {
            // Runs on a background thread; a null response is passed on to onPostExecute
            // unchanged.
            return NetworkUtils.getResponse(params[0]);
        }


        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The scroll content stays hidden behind the progress bar until the response has been
            // handled.
            progressBar.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
        }

        @Override
        public void onPostExecute(String response) {
            super.onPostExecute(response);
            // The screen may have been left while the store loaded.
            if (getActivity() == null) {
                return;
            }

            // Content is revealed before parsing, so a failed parse still shows the screen with
            // whatever storeInfo holds.
            progressBar.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            if (response != null && response.length() != 0) {
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    JSONArray jsonArray = jsonResponse.getJSONArray("SHOPPING_APP");
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // Entries with a msg key are skipped; every other entry overwrites
                        // storeInfo, so with several store entries the last one wins.
                        if (jsonObject.has("msg")) {
                            continue;
                        }
                        // getString throws JSONException for a missing key, jumping to the catch;
                        // fields assigned before that key keep their new values.
                        storeInfo.id = jsonObject.getString("stor_id");
                        storeInfo.name = jsonObject.getString("stor_name");
                        storeInfo.description = jsonObject.getString("stor_description");
                        storeInfo.website = jsonObject.getString("stor_website");
                        storeInfo.rating = jsonObject.getString("stor_rating");
                        storeInfo.totalReviews = jsonObject.getString("stor_total_reviews");
                        storeInfo.totalProducts = jsonObject.getString("stor_total_products");
                        storeInfo.image = jsonObject.getString("stor_image");
                        storeInfo.createdAt = jsonObject.getString("stor_created_at");

                    }
                } catch (JSONException je) {
                    je.printStackTrace();
                }
                // Rendering below runs even after a JSONException, using the fields assigned so
                // far.
                storeNameView.setText(storeInfo.name);

                // A rating equal to the text null or to the empty string shows as 0; e.g. null
                // gives 0 / 5 and 4.5 gives 4.5 / 5.
                if (storeInfo.rating.equals("null") || storeInfo.rating.equals("")) {
                    ratingText = "0";
                }
                else
                {
                    ratingText = storeInfo.rating;
                }

                ratingView.setText(ratingText +" / 5");
                // Preferences are reopened on each load; the location shown is the saved coun_name
                // preference passed through app.formatText, not a field of the loaded store.
                app.preferences = app.getSharedPreferences(app.prefName, Context.MODE_PRIVATE);
                locationView.setText(app.formatText(app.preferences.getString("coun_name","")));

                createdView.setText(storeInfo.createdAt);
                // An empty total shows 0 Reviews; any other value is shown as received inside bold
                // underlined text.
                if(storeInfo.totalReviews.length()>0) {

                    reviewCountView.setText(Html.fromHtml("<b><u>" + storeInfo.totalReviews + " Reviews</u></b>"));
                }
                else
                {
                    reviewCountView.setText(Html.fromHtml("<b><u>" + "0" + " Reviews</u></b>"));
                }
                String mimeType = "text/html";
                String encoding = "utf-8";
                // Wraps the description in a page whose CSS loads custom.ttf from the app's assets
                // as MyFont and sets the body font, colour, alignment and size.
                String descriptionHtml = "<html><head>"
                        + "<style type=\"text/css\">@font-face {"
                        + "font-family: MyFont;"
                        + "src: url(\"file:///android_asset/fonts/custom.ttf\")}"
                        + "body{font-family: MyFont;color: #9E9E9E;text-align:left;font-size:14px;margin-left:0px}</style>"
                        + "</head><body>"
                        + storeInfo.description
                        + "</body></html>";


                // The description is inserted as raw HTML, so any markup it contains is rendered
                // by the WebView.
                descriptionView.loadDataWithBaseURL(null, descriptionHtml, mimeType, encoding, null);
                // Skips the image request when stor_image is empty.
                if (!storeInfo.image.isEmpty()) {
                    Picasso.with(getActivity()).load(storeInfo.image).into(storeImage, null);

                }
            } else {
                // For a null or empty response the content is visible but unfilled and only this
                // toast is shown.
                Toast.makeText(getActivity(), "no data found", Toast.LENGTH_SHORT).show();
            }
        }

    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case com.online.shoppingchina.R.id.btn_write_review:
                // Writing a review needs a signed-in user; otherwise only a toast is shown.
                if (!app.isLoggedIn()){
                    Toast.makeText(getActivity(), "Please Sign-in for write review!", Toast.LENGTH_LONG).show();

                }else {
                    // The dialog receives the store's id and name and is given this fragment as
                    // its target with the request code below.
                    WriteReviewDialog dialog = new WriteReviewDialog();
                    Bundle bundle = new Bundle();
                    bundle.putString("store_id", storeInfo.id);

                    bundle.putString("store_name", storeInfo.name);
                    dialog.setArguments(bundle);
                    int REQUEST_ADD_REVIEW = 74000;
                    dialog.setTargetFragment(this, REQUEST_ADD_REVIEW);
                    dialog.show(fragmentManager, getClass().getName());
                }
                break;
            case com.online.shoppingchina.R.id.btn_store_product: {
                // totalProducts is compared as a string, so only the exact text 0 blocks
                // navigation to the product list.
                if (!storeInfo.totalProducts.equals("0")) {
                    ProductListFragment productListFragment = new ProductListFragment();
                    Bundle arguments = new Bundle();
                    arguments.putString("store_id", storeInfo.id);
                    arguments.putString("store_name", storeInfo.name);
                    productListFragment.setArguments(arguments);
                    // Replacing the Container and adding the transaction to the back stack lets a
                    // back press return to this store view.
                    final FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.replace(R.id.Container, productListFragment);
                    ft.addToBackStack(null);
                    ft.commit();
                } else {
                    Toast.makeText(getActivity(), "This store not updated product list so far!", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case com.online.shoppingchina.R.id.txt_store_total_review: {
                // Same pattern as the product list: only a review total of exactly 0 blocks
                // opening the review list.
                if (!storeInfo.totalReviews.equals("0")) {
                    StoreReviewListFragment storeReviewsFragment = new StoreReviewListFragment();
                    Bundle arguments = new Bundle();
                    arguments.putString("store_id", storeInfo.id);
                    arguments.putString("store_name", storeInfo.name);
                    storeReviewsFragment.setArguments(arguments);
                    final FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.replace(R.id.Container, storeReviewsFragment);
                    ft.addToBackStack(null);
                    ft.commit();
                } else {
                    Toast.makeText(getActivity(), "This store has not reviews!", Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case com.online.shoppingchina.R.id.btn_visit_store:
                // Website and image go to WaitActivity as extras; the website is not opened from
                // this fragment.
                Intent visitStoreIntent = new Intent(getActivity(), WaitActivity.class);
                visitStoreIntent.putExtra("store_website", storeInfo.website);
                visitStoreIntent.putExtra("store_image", storeInfo.image);
                startActivity(visitStoreIntent);
                break;
            case com.online.shoppingchina.R.id.saveButton:
                // Each tap toggles the favourite: an existing row with this storeId is deleted,
                // otherwise one is inserted, e.g. two taps add and then remove the store.
                ContentValues values = new ContentValues();
                SQLiteDatabase readDb = dbHelper.getWritableDatabase();
                Cursor cursor = readDb.rawQuery("SELECT stor_id FROM favourite WHERE stor_id=? ", new String[]{storeId});
                boolean isExist = cursor.moveToFirst();
                // The cursor and this database handle are closed before the delete or insert,
                // which each fetch a writable database again.
                cursor.close();
                readDb.close();
                if (isExist) {
                    //JUST DELETE FROM DB
                    SQLiteDatabase writeDb = dbHelper.getWritableDatabase();
                    writeDb.execSQL("DELETE FROM  favourite  WHERE stor_id = ?", new Object[]{storeId});
                    writeDb.close();
                    saveButton.setText(getString(R.string.save_store));
                    Toast.makeText(getActivity(), getString(R.string.favourite_remove), Toast.LENGTH_SHORT).show();
                } else {

                    // The row is keyed by storeId from the arguments, stored alongside the fields
                    // loaded into storeInfo.
                    values.put("stor_id",storeId);
                    values.put("stor_name",storeInfo.name);
                    values.put("stor_description", storeInfo.description);
                    values.put("image", storeInfo.image);
                    values.put("stor_rating", storeInfo.rating);
                    values.put("stor_total_reviews", storeInfo.totalReviews);
                    values.put("stor_total_products", storeInfo.totalProducts);
                    values.put("stor_created_at", storeInfo.createdAt);

                    // Insert Row
                    dbHelper.getWritableDatabase().insert("favourite", null, values);
                    // The button text switches to the saved label right after the insert.
                    saveButton.setText(getString(R.string.save_store_already));
                    Toast.makeText(getActivity(), getString(R.string.favourite_add), Toast.LENGTH_SHORT).show();

                }


                break;
            case com.online.shoppingchina.R.id.btn_add_store: {
                // Adding a store needs a signed-in user; otherwise only a toast is shown.
                if (app.isLoggedIn()){
                    AddStoreFragment addStoreFragment = new AddStoreFragment();
                    final FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.replace(R.id.Container, addStoreFragment);
                    ft.addToBackStack(null);
                    ft.commit();
                }else {
                    Toast.makeText(getActivity(), "Please Sign-in for add store.", Toast.LENGTH_LONG).show();
                }

                break;
            }

            case com.online.shoppingchina.R.id.btn_cr:
                {

                // ACTION_SENDTO with a mailto URI offers only apps that handle email; the address
                // comes from the support_email string resource.
                Intent email = new Intent(Intent.ACTION_SENDTO);
                email.setData(Uri.parse("mailto:" + getResources().getString(R.string.support_email)));
                email.putExtra(Intent.EXTRA_SUBJECT, "Claim or Report");
                email.putExtra(Intent.EXTRA_TEXT, "My email's body");
                try {
                    // startActivity throws ActivityNotFoundException when no app can handle the
                    // intent, and that is turned into a toast here.
                    startActivity(Intent.createChooser(email, "Send email using..."));
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(getActivity(), "No email clients installed.", Toast.LENGTH_SHORT).show();
                }
            }
            default:
                break;
        }
    }
}
