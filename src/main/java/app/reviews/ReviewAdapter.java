/*
 * Feeds a paged list of reviews into a RecyclerView. A null entry stands for a loading row, and
 * when native ads are on, every fifth row after the first also carries an ad above its review. The
 * constructor hooks a ReviewsScrollListener to the view, which calls loadMoreListener with a page
 * number when the last row shows. addLoadingItem, appendItems and removeLoadingItem keep the
 * loading row and the isLoading flag that this listener checks. The list is shared with the caller
 * until clear swaps in a fresh one.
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

import app.util.AppUtils;

import app.model.ReviewItem;
import app.nativead.TemplateStyle;
import app.tracking.AppConfig;
import app.tracking.Tracker;

import java.util.ArrayList;

public class ReviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    /**
     * Starts empty, but the constructor replaces it with the caller's list, which may be null;
     * getItemCount treats null as empty.
     */
    public ArrayList<ReviewItem> reviews = new ArrayList<>();

    /**
     * Set by the scroll listener and by addLoadingItem, cleared by removeLoadingItem. While it is
     * true, no further page is requested.
     */
    public boolean isLoading;

    public OnLoadMoreListener loadMoreListener;
    public OnReviewClickListener itemClickListener;

    public ReviewAdapter(Context context, RecyclerView recyclerView, ArrayList<ReviewItem> reviews) {
        this.reviews    = reviews;
        this.context    = context;

        // Only linear layouts get paging; GridLayoutManager counts, being a subclass. With any
        // other layout manager no scroll listener is added, and loadMoreListener is never called
        // from here.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
                    .getLayoutManager();
            recyclerView.addOnScrollListener(new ReviewsScrollListener(this, linearLayoutManager));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // 0 is the loading row for a null entry, 1 an ad row and 2 a plain review. With
        // nativeAdsEnabled "1", position 0 gives 2, 5 gives 1 and 7 gives 2. With any other value
        // every non-null entry gives 2.
        return reviews.get(position) != null ? position % 5 == 0 && position != 0 && AppConfig.nativeAdsEnabled.equals("1")  ? 1 : 2 : 0;
    }

    @Override
    public int getItemCount() {
        return reviews != null ? reviews.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        // These numbers must match getItemViewType: 1 is the ad, 2 the review and anything else
        // the loading row.
        if (viewType == 1) {
            view    = AppUtils.inflate(parent, R.layout.lsv_native_ads, parent, false);
            // The ad row also shows the item held at its position, below the ad.
            ((ViewGroup) view).addView(AppUtils.inflate(parent, R.layout.lsv_item_all_reviews, parent, false));
            holder  = new NativeAdViewHolder(view);
        } else if (viewType == 2)  {
            view    = AppUtils.inflate(parent, R.layout.lsv_item_all_reviews, parent, false);
            holder  = new ReviewViewHolder(view);
        } else {
            view    = AppUtils.inflate(parent, R.layout.row_load_more, parent, false);
            holder  = new LoadingViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The ad arrives asynchronously. This method returns before it does, and the loaded
        // listener fills the template later.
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
                    String id = "ADMOB_ALL_REVIEWS_NATIVE";
                    // Clicks on this list's ads are logged under an id of their own, apart from
                    // the stores list's id.
                    Tracker.logClick(ReviewAdapter.this.context, id, "NATIVE");
                }
            };

            UnifiedNativeAd.OnUnifiedNativeAdLoadedListener adLoadedListener = new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                    if (adViewHolder.getAdapterPosition() != position) {
                        return; // the holder shows another row by now
                    }
                    ColorDrawable background = new ColorDrawable(ReviewAdapter.this.context.getResources().getColor(R.color.colorPrimary));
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
        // NativeAdViewHolder extends ReviewViewHolder, so ad rows also take this branch and show
        // the review held at their position. Any other holder falls to the else and is the loading
        // row, whose spinner is set indeterminate.
        if (holder instanceof ReviewViewHolder) {
            final ReviewItem item = reviews.get(position);
            ReviewViewHolder viewHolder	= (ReviewViewHolder) holder;

            // An empty user image, or a review with no store name, falls back to the ic_people
            // drawable. A null userImage would throw NullPointerException here.
            if(item.userImage.equals("") || item.storeName.isEmpty()) {
                Picasso.with(context).load(R.drawable.ic_people).into(viewHolder.userImage, null);
            } else {
                Picasso.with(context).load(item.userImage).into(viewHolder.userImage, null);
            }

            viewHolder.totalComments.setText(item.totalComments);
            viewHolder.createdAt.setText(item.createdAt);
            viewHolder.storeName.setText(AppUtils.newBuilder("Reviewed: ").append(item.storeName).toString());
            // The name is wrapped in underline tags and parsed as HTML so it shows underlined; any
            // other markup inside the name is parsed as well.
            viewHolder.userName.setText(Html.fromHtml(AppUtils.newBuilder("<u>").append(item.userName).append("</u>").toString()));
            viewHolder.detail.setText(item.detail);
            viewHolder.rating.setText(item.star );
            // The name and the image run the same action. position is the one captured at this
            // bind, and itemClickListener is read at click time, so it may be set after binding.
            viewHolder.userName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null){
                        itemClickListener.onReviewClick(v, item, position);
                    }
                }
            });
            viewHolder.userImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null){
                        itemClickListener.onReviewClick(v, item, position);
                    }
                }
            });

        } else {
            ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    public void clear() {
        // Replaces the list rather than emptying it, so the caller's list keeps its items and is
        // no longer shared with this adapter.
        this.reviews = new ArrayList<>();
        notifyDataSetChanged();
    }

    public void removeLoadingItem() {
        isLoading = false;
        // Removes every null entry, not only the last, and reads the size again on each pass as it
        // shrinks. isLoading is cleared even when no loading row was present, so the scroll
        // listener can request again.
        for (int i = 0; i < getItemCount(); i++) {
            if (reviews.get(i) == null) {
                reviews.remove(i);
                notifyItemRemoved(i);
                i--; // the next item moved into i
            }
        }
    }

    public void addLoadingItem() {
        // An empty list gets no loading row and leaves isLoading unchanged. The null entry is what
        // getItemViewType maps to type 0.
        if (getItemCount() != 0) {
            reviews.add(null);
            notifyItemInserted(getItemCount() - 1);
            isLoading = true;
        }
    }

    /**
     * Adds a loaded page at the end. The loading row goes first, which also lets paging start
     * again.
     */
    public void appendItems(ArrayList<ReviewItem> items) {
        removeLoadingItem();
        // start is read after the loading row is gone. Example: 15 reviews plus a loading row
        // become 15, then a page of 15 is inserted at positions 15 to 29.
        int start = reviews.size();
        reviews.addAll(items);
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
     * Its layout is the ad template with a review row appended, so the superclass constructor
     * finds every review view and this one finds the template.
     */
    public static class NativeAdViewHolder extends ReviewViewHolder {
        public TemplateView templateView;
        public NativeAdViewHolder(View view) {
            super(view);
            templateView    = view.findViewById(R.id.native_ad_template);
        }
    }

    /**
     * Caches the views of one review row, so the lookups run once per created holder rather than
     * on every bind.
     */
    public static class ReviewViewHolder extends RecyclerView.ViewHolder {
        public TextView totalComments;
        public TextView createdAt;
        public TextView storeName;
        public TextView rating;
        public TextView detail;
        public TextView userName;
        public ImageView userImage;

        public ReviewViewHolder(View v) {
            super(v);
            totalComments       = v.findViewById(R.id.txt_revi_total_comment);
            createdAt           = v.findViewById(R.id.txt_revi_created_at);
            storeName           = v.findViewById(R.id.txt_revi_store_name);
            userName            = v.findViewById(R.id.txt_revi_user_name);
            userImage           = v.findViewById(R.id.revi_user_image);
            detail              = v.findViewById(R.id.txt_revi_detail);
            rating              = v.findViewById(R.id.txt_revi_rating);

        }
    }

    /**
     * Receives the page to fetch: the row count divided by 15, counted from zero.
     */
    public interface OnLoadMoreListener {
        void onLoadMore(int page);
    }

    /**
     * pos is the adapter position at the time the row was bound.
     */
    public interface OnReviewClickListener {
        void onReviewClick(View view, ReviewItem review, int pos);
    }
}
