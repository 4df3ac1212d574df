package com.talvetor.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's house-ads service. There is no service here, so loadAds answers an
 * empty list to the listener.
 */
public class AdManager {

    public interface AdLoadListener {
        void onAdsLoaded(List<AdItem> items);
    }

    private static AdManager instance;
    private AdLoadListener listener;

    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public void setAdLoadListener(AdLoadListener listener) {
        this.listener = listener;
    }

    public void loadAds() {
        listener.onAdsLoaded(new ArrayList<AdItem>());
    }
}
