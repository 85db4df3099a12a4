/*
 * Lists the favourite stores kept in the local SQLite table favourite. onCreateView builds the
 * recycler view, an adapter with its own empty list and the empty placeholder. Each time the
 * fragment returns, onResume reads every row into Store objects, refills the adapter with them and
 * switches between the list and the placeholder. Back presses while the fragment is started open
 * MainActivity instead of the default back behaviour.
 */
package app.comment;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.online.shoppingchina.MainActivity;

import app.reviews.FavouriteStoreAdapter;
import app.database.ShoppingDbHelper;
import app.model.Store;
import app.tracking.SpacingItemDecoration;

import java.util.ArrayList;

// shows the favourite stores saved in the local database
public class FavouriteStoresFragment extends Fragment {

    public static final int defaultCode = 0;
    public FragmentManager fm;


    // variables
    public ArrayList<Store> stores;
    public ShoppingDbHelper dbHelper;

    // recyclerview
    public RecyclerView recyclerView;

    // recyclerview adapter
    public FavouriteStoreAdapter adapter;

    public SwipeRefreshLayout swipeRefresh;

    // empty layout when no stores found
    public LinearLayout emptyLayout;

    public FavouriteStoresFragment() { }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Handle Back Pressed

        OnBackPressedCallback callback = new OnBackPressedCallback(true) {

            @Override
            public void handleOnBackPressed() {
                // Each back press starts a new MainActivity rather than popping this fragment or
                // finishing the activity.
                FavouriteStoresFragment.this.startActivity(new Intent(FavouriteStoresFragment.this.getActivity(), MainActivity.class));
            }
        };
        // Registered against this fragment's lifecycle, so the callback takes effect only between
        // the fragment's start and stop and is dropped when it is destroyed.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(com.online.shoppingchina.R.layout.row_recyclerview, container, false);

        // initialize stores
        stores = new ArrayList<>();

        // The helper is kept in a field because onResume opens the database through it on every
        // resume.
        dbHelper = new ShoppingDbHelper(getActivity());

        fm = getActivity().getSupportFragmentManager();


        emptyLayout = rootView.findViewById(com.online.shoppingchina.R.id.lyt_not_found);

        swipeRefresh = rootView.findViewById(com.online.shoppingchina.R.id.swipe_refresh_layout_home);


        // initializing  recyclerview
        recyclerView = rootView.findViewById(com.online.shoppingchina.R.id.vertical_courses_list);
        recyclerView.setHasFixedSize(true);
        // vertical list
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        recyclerView.addItemDecoration(new SpacingItemDecoration(getActivity(), com.online.shoppingchina.R.dimen.item_offset));

        // specify an adapter
        adapter = new FavouriteStoreAdapter(getActivity(), new ArrayList<Store>());
        // The adapter starts with a separate empty list, not the stores field; rows appear only
        // once onResume fills adapter.stores.
        recyclerView.setAdapter(adapter);

        // adapter listener
        adapter.clickListener = new StoreClickHandler() {
            @Override
            public void onStoreClick(View view, Store store, int pos) {
            }
        };


    return  rootView;
    }

    /**
     * Runs on every resume. It reads all favourites and then puts them in the adapter in place of the old rows.
     */
    @Override
    public void onResume() {
        super.onResume();

        // fetch favourite stores from local db
        ArrayList<Store> list = new ArrayList<>();
        // A fresh connection is opened and closed on each resume; the cursor is closed before the
        // database.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT *  FROM favourite", null);
        // An empty table makes moveToFirst false, so the list stays empty and the placeholder is
        // shown below.
        if (cursor.moveToFirst()) {
            do {
                Store store = new Store();
                // getColumnIndexOrThrow throws IllegalArgumentException if the table lacks a named
                // column, so a column renamed in the table must be renamed here too.
                store.id = cursor.getString(cursor.getColumnIndexOrThrow("stor_id"));
                store.name = cursor.getString(cursor.getColumnIndexOrThrow("stor_name"));
                store.description = cursor.getString(cursor.getColumnIndexOrThrow("stor_description"));
                store.image = cursor.getString(cursor.getColumnIndexOrThrow("image"));
                store.rating = cursor.getString(cursor.getColumnIndexOrThrow("stor_rating"));
                store.totalReviews = cursor.getString(cursor.getColumnIndexOrThrow("stor_total_reviews"));
                store.totalProducts = cursor.getString(cursor.getColumnIndexOrThrow("stor_total_products"));
                store.createdAt = cursor.getString(cursor.getColumnIndexOrThrow("stor_created_at"));
                list.add(store);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        stores = list;

        // replace the adapter's rows with the stores, so a resume does not repeat them
        adapter.stores.clear();
        adapter.notifyDataSetChanged();
        // After the clear this is always 0, so the insert covers the whole list; with three
        // favourites it notifies positions 0 to 2.
        int start = adapter.getItemCount();
        int size = list.size();
        adapter.stores.addAll(list);
        adapter.notifyItemRangeInserted(start, size);

        // Zero favourites hides the swipe layout and shows the not found layout; any favourite
        // reverses that.
        if ( adapter.getItemCount() == 0 ) {
            emptyLayout.setVisibility(View.VISIBLE);
            swipeRefresh.setVisibility(View.GONE);
        }else {
            emptyLayout.setVisibility(View.GONE);
            swipeRefresh.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The adapter's click listener; StoreClickListener opens the tapped store through owner.
     */
    public abstract class StoreClickHandler implements FavouriteStoreAdapter.OnStoreClickListener {
        public final FavouriteStoresFragment owner = FavouriteStoresFragment.this;
    }

}
