package app.comment;

import android.view.View;

import app.tracking.Tracker;

public class BannerAdListener2 extends d.f.b.b.a.c_2 {

    public final StoreViewFragment host;

    public BannerAdListener2(StoreViewFragment host) {
        this.host = host;
    }

    @Override
    public void g(int errorCode) {
        host.adLayout.setVisibility(View.GONE);
    }

    @Override
    public void w() {
        host.adLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void t() {
        Tracker.logClick(host.getActivity(), "ADMOB_BANNER_STORE_VIEW", "BANNER");
    }

    @Override
    public void n() {

    }
}
