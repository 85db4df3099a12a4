package app.comment;

import android.view.View;

import app.tracking.Tracker;
import d.f.b.b.a.c_2;

public class HomeAdListener extends c_2 {

    public final HomeFragment fragment;

    public HomeAdListener(HomeFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void g(int i) {

        fragment.adLayout.setVisibility(View.GONE);

    }

    @Override
    public void t() {

        Tracker.logClick(fragment.getActivity(), "ADMOB_BANNER_STORE_VIEW", "BANNER");
    }

    @Override
    public void n() {

    }

    @Override
    public void w() {

        fragment.adLayout.setVisibility(View.VISIBLE);

    }
}
