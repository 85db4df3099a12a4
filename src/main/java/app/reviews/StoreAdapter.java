/*
 * Feeds a paged list of stores into a RecyclerView. A null entry is a loading row, and with native
 * ads on, every fifth row after the first also carries an ad above its store. The constructor
 * hooks a StoresScrollListener that calls loadMoreListener with a page number when the last row
 * shows. addLoadingItem, appendItems and removeLoadingItem keep the loading row and the isLoading
 * flag that this listener checks. Taps on a store's name or image go to itemClickListener.
 */
package app.reviews;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.online.shoppingchina.R;
import com.calbetor.nativeAd.TemplateView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.util.AppUtils;

import app.model.Store;
import app.nativead.TemplateStyle;
import app.tracking.AppConfig;
import app.tracking.Tracker;

import java.util.ArrayList;

public class StoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public ArrayList<Store> stores;

    /**
     * Set by the scroll listener and by addLoadingItem, cleared by removeLoadingItem. While it is
     * true, no further page is requested.
     */
    public boolean isLoading;

    public LoadMoreListener loadMoreListener;
    public ItemClickListener itemClickListener;

    /**
     * Keeps the caller's list, not a copy. The context must be a AppCompatActivity; any other Context fails
     * the cast with ClassCastException.
     */
    public StoreAdapter(Context context, RecyclerView recyclerView, ArrayList<Store> stores) {
        this.context    = context;
        this.stores     = stores;
        // Paging is wired only for LinearLayoutManager or a subclass such as GridLayoutManager;
        // other layouts get no scroll listener.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
                    .getLayoutManager();
            recyclerView.addOnScrollListener(new StoresScrollListener(this, linearLayoutManager));
        }
        ((AppCompatActivity) context).getSupportFragmentManager();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is loading, 1 an ad and 2 a store. With nativeAdsEnabled "1", positions 5, 10 and
        // 15 show an ad above the store held there. Position 0 never does.
        return stores.get(position) != null ? (position % 5 == 0 && position != 0 && AppConfig.nativeAdsEnabled.equals("1")) ? 1 : 2 : 0;
    }

    @Override
    public int getItemCount() {
        return stores != null ? stores.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        // These numbers must match getItemViewType: 1 is the ad, 2 the store and anything else the
        // loading row.
        if (viewType == 1) {
            view    = AppUtils.inflate(parent, R.layout.lsv_native_ads, parent, false);
            // The ad row also shows the item held at its position, below the ad.
            ((ViewGroup) view).addView(AppUtils.inflate(parent, R.layout.lsv_item_all_store, parent, false));
            holder  = new NativeAdViewHolder(view);
        } else if (viewType == 2)  {
            view    = AppUtils.inflate(parent, R.layout.lsv_item_all_store, parent, false);
            holder  = new StoreViewHolder(view);
        } else {
            view    = AppUtils.inflate(parent, R.layout.row_load_more, parent, false);
            holder  = new LoadingViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The ad is requested asynchronously; this method returns at once, and the loaded listener
        // fills the template later, only if the holder still sits at the same position.
        if (holder instanceof NativeAdViewHolder) {
            final NativeAdViewHolder adViewHolder = (NativeAdViewHolder) holder;

            // Build the native ad loader, attach its listeners and request an ad
            Context context = this.context;
            String adUnitId = context.getString(R.string.admob_native_id);

            AdListener adListener = new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    Log.d("", "Error Laod Native Ad: " + adError.getMessage());
                }
                @Override
                public void onAdClicked() {
                    String id = "ADMOB_ALL_STORES_NATIVE";
                    // Store-list ad clicks are logged under their own id, apart from the reviews
                    // list.
                    Tracker.logClick(StoreAdapter.this.context, id, "NATIVE");
                }
            };

            UnifiedNativeAd.OnUnifiedNativeAdLoadedListener adLoadedListener = new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    if (adViewHolder.getAdapterPosition() != position) {
                        return; // the holder shows another row by now
                    }
                    ColorDrawable background = new ColorDrawable(StoreAdapter.this.context.getResources().getColor(R.color.colorPrimary));
                    TemplateStyle styles = new TemplateStyle();
                    styles.backgroundColor = background;
                    adViewHolder.templateView.setStyles(styles);
                    adViewHolder.templateView.setNativeAd(unifiedNativeAd);
                }
            };

            AdLoader adLoader = new AdLoader.Builder(context, adUnitId)
                    .withAdListener(adListener)
                    .forUnifiedNativeAd(adLoadedListener)
                    .build();

            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .build();

            // This starts the request; the result comes back only through the two listeners above.
            adLoader.loadAd(adRequest);

        }
        // NativeAdViewHolder extends StoreViewHolder, so ad rows also take this branch and show
        // their store. Any other holder falls to the else and is the loading row.
        if (holder instanceof StoreViewHolder) {
            // A null image field would throw NullPointerException at the isEmpty check below.
            final Store store   = stores.get(position);
            StoreViewHolder storeViewHolder	= (StoreViewHolder) holder;
            // An empty image shows the launcher icon. Otherwise the launcher icon is set on the
            // request before loading.
            if(!store.image.isEmpty()) {
                RequestCreator request = Picasso.with(context).load(store.image);
                request.placeholder(R.mipmap.ic_launcher);
                request.into(storeViewHolder
                        .storeImage, null);
            } else {
                Picasso.with(context).load(R.mipmap.ic_launcher).into(storeViewHolder.storeImage, null);
            }
            // The name is parsed as HTML inside underline tags so it shows underlined; markup
            // already in the name is parsed too.
            storeViewHolder.storeName.setText(Html.fromHtml(AppUtils.newBuilder("<u>").append(
                    store
                    .name)
                    .append("</u>").toString()));
            // The description is parsed as HTML, so its tags are rendered as formatting, not shown
            // as text.
            storeViewHolder.storeDescription.setText(Html.fromHtml(store.description));
            // Example: rating 4 shows as "4 / 5", and 12 total reviews show as "12 /PERS".
            storeViewHolder.storeRating.setText(store.rating + " / 5");
            storeViewHolder.totalReviews.setText(store.totalReviews + " /PERS");

            // The name and the image run the same action. position is captured at this bind, and
            // itemClickListener is read at click time, so it may be set after binding.
            storeViewHolder.storeName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null){
                        itemClickListener.onStoreClick(v, store, position);
                    }
                }
            });

            storeViewHolder.storeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null){
                        itemClickListener.onStoreClick(v, store, position);
                    }
                }
            });

        } else {
            ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    public void removeLoadingItem() {
        isLoading = false;
        // Removes every null entry, reading the size again on each pass as it shrinks. isLoading
        // is cleared even when no loading row is found.
        for (int i = 0; i < getItemCount(); i++) {
            if (stores.get(i) == null) {
                stores.remove(i);
                notifyItemRemoved(i);
                i--; // the next item moved into i
            }
        }
    }

    public void clear() {
        // Swaps in a new list, so the caller's list keeps its items and is no longer shared with
        // this adapter.
        this.stores = new ArrayList<>();
        notifyDataSetChanged();
    }

    public void addLoadingItem() {
        // An empty list gets no loading row and leaves isLoading unchanged. The null entry is what
        // getItemViewType maps to type 0.
        if (getItemCount() != 0) {
            stores.add(null);
            notifyItemInserted(getItemCount() - 1);
            isLoading = true;
        }
    }

    /**
     * Adds a loaded page at the end. The loading row goes first, which also lets paging start
     * again.
     */
    public void appendItems(ArrayList<Store> items) {
        removeLoadingItem();
        // start is read after the loading row is gone. Example: 30 stores plus a loading row
        // become 30, then a page of 15 is inserted at positions 30 to 44.
        int start = stores.size();
        stores.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    /**
     * Holds the spinner of the row_load_more row shown at the end while a page loads.
     */
    public static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar6);
        }
    }

    /**
     * Its layout is the ad template with a store row appended, so the superclass constructor finds
     * every store view and this one finds the template.
     */
    public static class NativeAdViewHolder extends StoreViewHolder {
        public TemplateView templateView;
        public NativeAdViewHolder(View view) {
            super(view);
            templateView    = view.findViewById(R.id.native_ad_template);
        }
    }

    /**
     * Caches the views of one store row; the lookups run once per created holder.
     */
    public static class StoreViewHolder extends RecyclerView.ViewHolder {
        public TextView storeName;
        public TextView storeDescription;
        public TextView storeRating;
        public TextView totalReviews;
        public ImageView storeImage;

        public StoreViewHolder(View v) {
            super(v);
            storeImage           = v.findViewById(R.id.user_image);
            storeName           = v.findViewById(R.id.store_name);
            storeDescription    = v.findViewById(R.id.store_description);
            storeRating         = v.findViewById(R.id.store_rating);
            totalReviews        = v.findViewById(R.id.store_total_reviews);
        }
    }

    /**
     * Receives the page to fetch: the row count divided by 15, counted from zero.
     */
    public interface LoadMoreListener {
        void onLoadMore(int page);
    }

    /**
     * pos is the adapter position at the time the row was bound.
     */
    public interface ItemClickListener {
        void onStoreClick(View view, Store store, int pos);
    }
}
