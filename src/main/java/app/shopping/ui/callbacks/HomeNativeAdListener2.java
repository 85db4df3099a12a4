package app.shopping.ui.callbacks;

import android.view.View;

import com.online.shoppingchina.HomeActivity;

import app.tracking.Tracker;
import d.f.b.b.a.c_2;

/**
 * Ad listener of the home screen's native ad loader: when the ad fails to load, the loading text
 * goes and the home buttons show (NativeAdBuilderHome shows them when an ad arrives).
 */
public class HomeNativeAdListener2 extends c_2 {
    public final HomeActivity activity;

    public HomeNativeAdListener2(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void g(int errorCode) {
        activity.loadingText.setVisibility(View.GONE);
        activity.mainLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void t() {
        Tracker.logClick(activity, "ADMOB_HOME_NATIVE", "NATIVE");
    }
}
