/*
 * Shows store search results in a RecyclerView. Non-null entries are store rows, with position 0
 * handled separately, and null entries render as a loading spinner. The constructor attaches an
 * EndlessScrollListener, which reads the loading flag and loadMoreListener to ask the search
 * fragment for more. showLoading appends a null row and sets loading. insert strips null rows,
 * which clears loading, and then appends a page. Taps on a row's name or image go to
 * rowClickListener, cast to StoreRowClickHandler.
 */
package app.reviews;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.online.shoppingchina.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.comment.SearchFragment.StoreRowClickHandler;
import app.model.Store;

import java.util.ArrayList;

public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * A null entry stands for a loading row, not a store. Every method that reads a Store must
     * first check the view type.
     */
    public ArrayList<Store> items;
    public Context context;
    /**
     * The scroll listener requests pages only when this is set, and casts it to
     * SearchFragment.LoadMoreHandler.
     */
    public OnSearchLoadMoreListener loadMoreListener;
    /**
     * Taps are ignored while this is null. When set, it must be a StoreRowClickHandler, or the tap
     * handlers throw.
     */
    public OnSearchClickListener rowClickListener;
    /**
     * This is shared with EndlessScrollListener: while true, reaching the end requests nothing.
     * showLoading sets it, and removeNullItems clears it.
     */
    public boolean loading;
    public interface OnSearchClickListener {
        void onStoreClick(View view, Store store, int position);
    }
    public class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;
        public LoadingViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar6);
        }
    }

    public class StoreItemViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public TextView rating;
        public TextView name;
        public TextView reviews;
        public TextView description;

        public StoreItemViewHolder(View v) {
            super(v);
            //initialize
            image = v.findViewById(R.id.user_image);
            name = v.findViewById(R.id.store_name);
            description = v.findViewById(R.id.store_description);
            rating = v.findViewById(R.id.store_rating);
            reviews = v.findViewById(R.id.store_total_reviews);
        }

    }
    /**
     * This has the same fields and lookups as StoreItemViewHolder. It exists so position 0 gets
     * its own view type and holder pool.
     */
    public class FirstStoreViewHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public TextView rating;
        public TextView name;
        public TextView reviews;
        public TextView description;

        public FirstStoreViewHolder(View v) {
            super(v);
            //initialize
            image = v.findViewById(R.id.user_image);
            name = v.findViewById(R.id.store_name);
            description = v.findViewById(R.id.store_description);
            rating = v.findViewById(R.id.store_rating);
            reviews = v.findViewById(R.id.store_total_reviews);
        }
    }

    public interface OnSearchLoadMoreListener {
    }

    /**
     * The scroll listener is added only for a LinearLayoutManager or a subclass of it. Otherwise
     * nothing loads more on scroll.
     */
    public SearchAdapter(Context ctx, RecyclerView recyclerView, ArrayList<Store> items) {
        this.context = ctx;
        this.items = items;
        if(recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new EndlessScrollListener(this,linLayoutManager));
        }
        ((AppCompatActivity) context).getSupportFragmentManager();
    }


    @Override
    public int getItemViewType(int position) {
        // The types are 0 for a loading row, 1 for a store at position 0 and 2 for any other
        // store. For example, [A, B, null] gives 1, 2, 0, and a null at position 0 is type 0.
        if (items.get(position) != null) {
            if (position == 0) {
                return 1;
            }
            return 2;
        }
        return 0;
    }

    @Override
    public int getItemCount() {
        return (items != null) ? items.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        RecyclerView.ViewHolder vh;
        View v;
        // Types 1 and 2 inflate the same layout and differ only in holder class. Anything else
        // gets the row_load_more spinner.
        if (viewType == 2) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lsv_item_all_store, parent, false);
            vh = new StoreItemViewHolder(v);
        } else if (viewType == 1) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lsv_item_all_store, parent, false);
            vh = new FirstStoreViewHolder(v);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_load_more, parent, false);
            vh = new LoadingViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

        // First row. An empty image loads the launcher icon, so a recycled holder never keeps
        // an older image.
        if (viewHolder instanceof FirstStoreViewHolder) {
            final FirstStoreViewHolder h = (FirstStoreViewHolder) viewHolder;
            final Store item = items.get(position);

            if (!item.image.isEmpty()) {
                RequestCreator req = Picasso.with(context).load(item.image);
                req.placeholder(R.mipmap.ic_launcher);
                req.into(h.image, null);
            }
            else
            {
                Picasso.with(context).load(R.mipmap.ic_launcher).into(h.image, null);
            }
            // Html.fromHtml renders the name underlined. A name containing markup is parsed as
            // HTML too.
            h.name.setText(Html.fromHtml("<u>" + item.name + "</u>"));



            // Rating 4.5 shows as "4.5 / 5", and totalReviews 12 shows as "12 /PERS".
            h.rating.setText(item.rating + " / 5");
            h.reviews.setText(item.totalReviews + " /PERS");
            // The description is parsed as HTML, so its tags become styling.
            h.description.setText(Html.fromHtml(item.description));
            // Name and image both report the same store and bind-time position to the row click
            // handler.
            h.name.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                        if(rowClickListener != null){
                            ((StoreRowClickHandler) rowClickListener).onStoreClick(v, item,position);
                        }
                   }
                });
            h.image.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    if(rowClickListener != null){
                        ((StoreRowClickHandler) rowClickListener).onStoreClick(v, item,position);
                    }
                }
            });
        } else if (viewHolder instanceof StoreItemViewHolder) {
            // Other rows. An empty image shows the placeholder, as in the first row.
            final Store item = items.get(position);
            final StoreItemViewHolder h = (StoreItemViewHolder) viewHolder;
            if (!item.image.isEmpty()) {
                RequestCreator req = Picasso.with(context).load(item.image);
                req.placeholder(R.mipmap.ic_launcher);
                req.into(h.image, null);
            }
            else
            {
                Picasso.with(context).load(R.mipmap.ic_launcher).into(h.image, null);
            }

            h.name.setText(Html.fromHtml("<u>" + item.name + "</u>"));



            h.rating.setText(item.rating + " / 5");
            h.reviews.setText(item.totalReviews + " /PERS");
            h.description.setText(Html.fromHtml(item.description));
            h.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(rowClickListener != null){
                        ((StoreRowClickHandler) rowClickListener).onStoreClick(v, item,position);
                    }
                }
            });
            h.image.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v) {
                    if(rowClickListener != null){
                        ((StoreRowClickHandler) rowClickListener).onStoreClick(v, item,position);
                    }
                }
            });
        } else {
            LoadingViewHolder h = (LoadingViewHolder) viewHolder;
            // The spinner has no set progress and animates until the row is removed.
            h.progressBar.setIndeterminate(true);
        }
    }

    /**
     * Clearing loading first lets the next scroll to the end request a page again.
     */
    public void removeNullItems(){
        loading = false;
        // getItemCount is re-read on each pass, so the bound shrinks as rows go. For example, [A,
        // null, null] removes index 1, steps back, then removes the new index 1, which leaves [A].
        for(int i = 0;i<getItemCount();i++)
        {

            if(items.get(i)== null) {
                items.remove(i);
                notifyItemRemoved(i);
                i--; // the next item moved into i
            }
        }
    }

    /**
     * Adds the loading row (a null item) at the end while the next page loads.
     */
    public void showLoading() {
        // An empty list gets no loading row, and its loading flag stays as it was.
        if (getItemCount() != 0) {
            items.add(null);
            // For example, with 15 stores the null goes to index 15 and notifyItemInserted(15) is
            // called.
            notifyItemInserted(items.size() - 1);
            loading = true;
        }
    }

    /**
     * Swaps in an empty list; the list given to the constructor keeps its contents.
     */
    public void clear() {
        // The loading flag is left as it was.
        items = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Adds a loaded page at the end, after removing the loading row.
     */
    public void insert(ArrayList<Store> stores) {
        // Removing null rows first puts the page after the last real store, not after the spinner.
        // It also clears loading.
        removeNullItems();
        int start = items.size();
        items.addAll(stores);
        // For example, 15 stores plus a loading row become 15, then adding 15 more notifies
        // insertion of 15 items from index 15.
        notifyItemRangeInserted(start, stores.size());
    }
}
