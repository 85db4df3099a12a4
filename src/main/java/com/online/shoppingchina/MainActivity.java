/*
 * Hosts the store screens in one fragment container under a toolbar and navigation drawer,
 * choosing the first fragment from the launch intent's extras. onCreate reads the extras, picks a
 * review, add-store or home fragment on first creation, wires the drawer menu, hides menu items by
 * login state and fills the drawer header from the application object. The options menu adds a
 * search view that swaps in a search fragment. Back press asks the current fragment whether to
 * return to HomeActivity. fetchAppDetail is a static entry that sends a GET request for app
 * details and passes the reply to a handler bound to the given activity.
 */
package com.online.shoppingchina;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import http.request.HttpRequest;
import app.tracking.AppConfig;
import app.comment.AddStoreFragment;
import app.comment.SearchFragment;
import app.comment.HomeFragment;
import app.comment.ReviewViewFragment;
import app.model.NotificationUser;
import app.shopping.ui.callbacks.MainSettingsResponseHandler;
import app.shopping.ui.callbacks.OnBackPressListener;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.gavinliu.android.lib.shapedimageview.ShapedImageView;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.Objects;

public class MainActivity extends AppCompatActivity {

    public DrawerLayout drawerLayout;
    public Toolbar toolbar;
    public NavigationView navigationView;
    public FragmentManager fragmentManager;
    /**
     * Empty when the extra is absent; HomeActivity's add-store button sets it to
     * "home_activity_extra".
     */
    public String asExtra;

    public MyApplication app;
    /**
     * 0 when the extra is absent, and left null if there is no intent.
     */
    public Long reviId;
    /**
     * onCreate replaces this list with the intent's list, or with null when that extra is absent.
     */
    public ArrayList<NotificationUser> notificationExtras = new ArrayList<NotificationUser>();

    public final String tag = MainActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Intent intent = getIntent();

        if (intent != null) {
            asExtra = intent.hasExtra("as_extra") ?
                    intent.getStringExtra("as_extra") : "";
            // A missing review id becomes 0, which the fragment choice below treats as no review.
            reviId = intent.hasExtra("extra_revi_id") ?
                    intent.getLongExtra("extra_revi_id", 0) : 0;
            // Unchecked cast: the extra must have been put as an ArrayList of NotificationUser.
            notificationExtras = intent.hasExtra("notification_extras") ?
                    (ArrayList<NotificationUser>) intent.getSerializableExtra("notification_extras") :
                    null;

            Log.d(tag, " Revi ID: " + reviId + " NOTIFICATION EXTRA: " + notificationExtras);
        }

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        app = MyApplication.getInstance();
        fragmentManager = getSupportFragmentManager();
        navigationView = findViewById(R.id.navigation_view);
        drawerLayout = findViewById(R.id.drawer_layout);

        // Replaces this thread's StrictMode policy with one that permits all operations, so
        // network or disk work on the main thread raises no StrictMode violation.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);


        toolbar.setTitle(getString(R.string.default_title));

        // The first fragment is added only on first creation; on recreation the fragment manager
        // restores the previous fragments, so adding one again would duplicate it.
        if (savedInstanceState == null) {
            // A review opens only with a positive id, a non-null list and no HomeActivity extra.
            // For example, id 42 with a list and asExtra "" gives ReviewViewFragment with revi_id
            // "42".
            if (reviId > 0 && notificationExtras != null && !asExtra.equals("home_activity_extra")) {
                Log.e(tag, "notification condition true");
                Fragment fragment = new ReviewViewFragment();
                Bundle bundle = new Bundle();
                bundle.putString("revi_id", String.valueOf(reviId));
                bundle.putSerializable("notification_extras", notificationExtras);
                fragment.setArguments(bundle);
                FragmentTransaction fragTransaction = fragmentManager.beginTransaction();
                fragTransaction.replace(R.id.Container, fragment, "notification_fragment");
                fragTransaction.addToBackStack("notification_fragment");
                fragTransaction.commit();
            } else if (reviId == 0 && asExtra.equals("home_activity_extra")) {
                Fragment fragment = new AddStoreFragment();
                Bundle bundle = new Bundle();
                // The extra is forwarded so the fragment knows it was opened from HomeActivity.
                bundle.putString("as_extra", "home_activity_extra");
                fragment.setArguments(bundle);
                FragmentTransaction fragTransaction = fragmentManager.beginTransaction();
                fragTransaction.replace(R.id.Container, fragment);
                fragTransaction.addToBackStack(null);
                fragTransaction.commit();
            } else {
                Fragment fragment = new HomeFragment();
                FragmentTransaction fragTransaction = fragmentManager.beginTransaction();
                fragTransaction.replace(R.id.Container, fragment);
                fragTransaction.addToBackStack(null);
                fragTransaction.commit();
            }
        }

        navigationView.setNavigationItemSelectedListener(
                new NavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {
                        // The tapped item is marked checked and the drawer closed before the
                        // chosen screen is handled.
                        item.setChecked(true);

                        drawerLayout.closeDrawers();

                        Intent intent;

                        switch (item.getItemId()) {
                            case R.id.menu_go_home:         // Open the HomeFragment
                                HomeFragment home = new HomeFragment();
                                FragmentTransaction homeTransaction = fragmentManager.beginTransaction();
                                homeTransaction.replace(R.id.Container, home);
                                // Home replaces the container without a back stack entry, unlike
                                // category below, which records the entry "home".
                                homeTransaction.commit();

                                break;
                            case R.id.menu_go_category:     // Open the CategoryFragment
                                CategoryFragment categoryFragment = new CategoryFragment();
                                FragmentTransaction categoryTransaction = fragmentManager.beginTransaction();
                                categoryTransaction.replace(R.id.Container, categoryFragment);
                                categoryTransaction.addToBackStack("home");
                                categoryTransaction.commit();

                                break;
                            case R.id.menu_go_profile:      // Open the ProfileActivity
                                intent = new Intent(MainActivity.this, ProfileActivity.class);
                                startActivity(intent);

                                break;
                            case R.id.menu_go_add_store:    // Open the AddStoreFragment
                                AddStoreFragment addStoreFragment = new AddStoreFragment();

                                FragmentTransaction addStoreTransaction = fragmentManager.beginTransaction();
                                addStoreTransaction.replace(R.id.Container, addStoreFragment);
                                addStoreTransaction.addToBackStack(null);
                                addStoreTransaction.commit();
                                break;
                            case R.id.menu_go_signin:       // Send to SignIn Activity
                                intent = new Intent(MainActivity.this, SignInActivity.class);
                                startActivity(intent);

                                // finish removes this activity from the stack, so back from
                                // sign-in does not return here.
                                finish();

                                break;
                            case R.id.menu_go_logout:       // Sign Out from the app
                                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                                //set title
                                builder.setTitle("Logout");

                                //set message
                                builder.setMessage("Are you sure you want to Logout?");

                                //set positive button
                                builder.setPositiveButton(
                                        android.R.string.yes,
                                        new
                                                DialogInterface.OnClickListener() {
                                                    // The sign-in flag is cleared first, then
                                                    // MainActivity is restarted with CLEAR_TOP, NEW_TASK
                                                    // and TASK_ON_HOME. The new instance's onCreate sees
                                                    // the logged-out state and hides the profile, logout
                                                    // and add-store items.
                                                    public void onClick(DialogInterface dialog, int whichButton) {
                                                        // clear the sign-in flag and restart
                                                        app.setIsLogin(false);

                                                        Intent restartIntent = new Intent(MainActivity.this, MainActivity.class);
                                                        restartIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
                                                        startActivity(restartIntent);
                                                    }
                                                });

                                //set negative button
                                builder.setNegativeButton(
                                        android.R.string.no,
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                dialog.dismiss();
                                            }
                                        });
                                builder.show();
                        }

                        // Returning true keeps the tapped item shown as selected.
                        return true;
                    }
                }
        );

        // The toggle links the toolbar's navigation icon to opening and closing the drawer.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);

        // Logged-out users lose profile, logout and add-store; logged-in users lose only sign-in.
        if (!app.isLoggedIn()) {
            Menu menu = navigationView.getMenu();
            menu.findItem(R.id.menu_go_profile).setVisible(false);
            menu.findItem(R.id.menu_go_logout).setVisible(false);
            menu.findItem(R.id.menu_go_add_store).setVisible(false);
        } else {
            Menu menu = navigationView.getMenu();
            menu.findItem(R.id.menu_go_signin).setVisible(false);
        }

        if (app.isLoggedIn()) {
            // The header is filled only when logged in; index 0 is the drawer's first header view.
            View header = navigationView.getHeaderView(0);

            TextView userName = header.findViewById(R.id.header_name);
            TextView userEmail = header.findViewById(R.id.header_email);
            ShapedImageView userProfilePic = header.findViewById(R.id.header_image);
            userName.setText(app.formatText(app.getUserName()));
            // Side effect: app.preferences is reassigned (opened in private mode).
            userEmail.setText((app.preferences = app.getSharedPreferences(app.prefName, Context.MODE_PRIVATE)).getString("email", ""));
            // The picture loads only for a non-empty image path. The launcher icon is shown while
            // it loads, and no callback is attached.
            if (!app.getUserImage().isEmpty()) {
                RequestCreator imageRequest = Picasso.with(this).load(app.getUserImage());
                imageRequest.placeholder(R.mipmap.ic_launcher);
                imageRequest.into(userProfilePic, null);
            }
        }

        // Registering the toggle as drawer listener lets its icon follow the drawer's open and
        // close state.
        drawerLayout.setDrawerListener(drawerToggle);

        // Sync the toggle indicator with the drawer state
        drawerToggle.syncState();

        // Called only for its side effect; the returned analytics instance is not kept.
        FirebaseAnalytics.getInstance(this);
    }

    /**
     * requireNonNull throws NullPointerException for a null activity before any request is built.
     * The device id is appended to the query string, the timeout is 120000 ms (two minutes), and
     * the reply goes to MainSettingsResponseHandler bound to the given activity.
     */
    public static void fetchAppDetail(final MainActivity activity) {
        Objects.requireNonNull(activity);

        HttpRequest httpRequest = HttpRequest.create("http://api.example/apps/get/app-detail&app_id=YOUR_APP_ID&devi_id=" + AppConfig.deviceId);
        httpRequest.setMethod("GET");
        httpRequest.timeout = 120000;

        httpRequest.responseHandler = new MainSettingsResponseHandler(activity);
        httpRequest.execute();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu
        getMenuInflater().inflate(R.menu.menu_main, menu);
        final MenuItem searchItem = menu.findItem(R.id.search);
        final SearchView searchView = (SearchView) searchItem.getActionView();
        searchItem.setIcon(getResources().getDrawable(R.drawable.ic_search));

        searchView.setQueryHint(getResources().getString(R.string.menu_search));
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // Losing focus collapses the search item and clears the query without submitting
                // it.
                if (!hasFocus) {
                    searchItem.collapseActionView();
                    searchView.setQuery("", false);
                }
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {

                // The submitted text is passed under "query". The container is replaced without a
                // back stack entry, so back does not undo this swap.
                SearchFragment frag = new SearchFragment();
                Bundle bundle = new Bundle();
                bundle.putString("query", query);
                frag.setArguments(bundle);

                FragmentTransaction fTrans = fragmentManager.beginTransaction();
                fTrans.replace(R.id.Container, frag);
                fTrans.commit();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves typing to the view's default handling; nothing searches
                // until submit.
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // This local manager is the same support fragment manager held in the field.
        FragmentManager fragmentManager = getSupportFragmentManager();

        androidx.fragment.app.Fragment current = fragmentManager.findFragmentById(R.id.Container);

        // A fragment that implements OnBackPressListener and returns true sends the user to
        // HomeActivity while this activity stays on the stack. Any other case falls back to
        // default back handling, which pops the back stack or finishes.
        if (current instanceof OnBackPressListener && ((OnBackPressListener) current).onBackPressed()) {
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
