/*
 * Binds Store rows into a RecyclerView using a single row type. Each row loads the picture through
 * Picasso with the launcher icon as placeholder, then shows the name underlined, the rating out of
 * 5, the review count and the description rendered as HTML. A tap on the row builds a
 * StoreClickListener from this adapter, the store and its position. The list is kept by reference,
 * so changes made by the owner show up after a notify call.
 */
package app.reviews;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.online.shoppingchina.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.model.Store;

import java.util.ArrayList;

public class FavouriteStoreAdapter extends RecyclerView.Adapter {

    public ArrayList<Store> stores;
    public Context context;
    public OnStoreClickListener clickListener;

    /**
     * ctx must be a FragmentActivity, because the cast below throws ClassCastException for any
     * other Context.
     */
    public FavouriteStoreAdapter(Context ctx, ArrayList<Store> stores) {
        this.stores = stores;
        this.context = ctx;
        ((FragmentActivity) this.context).getSupportFragmentManager();
    }

    public interface OnStoreClickListener {
        void onStoreClick(View view, Store store, int pos);
    }

    public class StoreViewHolder extends RecyclerView.ViewHolder {

        public TextView storeName;
        public TextView storeDescription;
        public TextView totalReviews;
        public TextView storeRating;
        public ImageView storeImage;
        public LinearLayout layout;

        public StoreViewHolder(View v) {
            super(v);
            //initialize
            layout = v.findViewById(R.id.lyt_parent);
            storeImage = v.findViewById(R.id.user_image);
            storeName = v.findViewById(R.id.store_name);
            storeDescription = v.findViewById(R.id.store_description);
            storeRating = v.findViewById(R.id.store_rating);
            totalReviews = v.findViewById(R.id.store_total_reviews);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is bound until a list is supplied.
        return (stores != null) ? stores.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
        //inflate view
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lsv_item_latest_store, parent,false);
        return new StoreViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // This cast is safe because onCreateViewHolder only ever returns StoreViewHolder.
        final StoreViewHolder h = (StoreViewHolder)holder;
        final Store store = stores.get(position);

        // image must not be null. When it is empty, the placeholder is shown.
        if (!store.image.isEmpty()) {
            RequestCreator req = Picasso.with(context).load(store.image);
            req.placeholder(R.mipmap.ic_launcher);
            req.into(h.storeImage, null);
        } else {
            Picasso.with(context).load(R.mipmap.ic_launcher).into(h.storeImage, null);
        }
        // Wrapping the name in <u> makes Html.fromHtml render it underlined; any markup already in
        // the name is parsed as well.
        h.storeName.setText(Html.fromHtml("<u>" + store.name + "</u>"));

        // For example, a rating of "4.5" shows as "4.5 / 5" and a totalReviews of "12" shows as
        // "12 /PERS".
        h.storeRating.setText(store.rating + " / 5");
        h.totalReviews.setText(store.totalReviews + " /PERS");
        // The description is parsed as HTML, so its tags render as formatting instead of appearing
        // as text.
        h.storeDescription.setText(Html.fromHtml(store.description));
        // A new listener is created on every bind, carrying this row's store and the position it
        // was bound at.
        h.layout.setOnClickListener(new StoreClickListener(this, store, position));
    }
}
