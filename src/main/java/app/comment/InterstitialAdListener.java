package app.comment;

import app.tracking.Tracker;

public class InterstitialAdListener extends d.f.b.b.a.c_2 {

    public final StoreViewFragment host;

    public InterstitialAdListener(StoreViewFragment host) {
        this.host = host;
    }

    @Override
    public void e() {
        host.fragmentManager.popBackStack();
    }

    @Override
    public void g(int errorCode) {
        host.fragmentManager.popBackStack();
    }

    @Override
    public void t() {
        Tracker.logClick(host.getActivity(), "SV_ADMOB_INTERSTITIAL", "INTERSTITIAL");
    }
}
