// Stand-in for the AMap search SDK (com.amap.api:search): the served package answers every query from
// the vendor's servers, which this machine cannot reach.
// Without a place database, a keyword search finds nothing; a search around a point (a SearchBound)
// finds the one place it knows there, the point itself, named by its coordinates
// "longitude,latitude", the form GeocodeSearch resolves. The answer comes on the main thread with
// code 1000, as the servers' answers do.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Locale;

public class PoiSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Query query;
    private OnPoiSearchListener listener;
    private SearchBound bound;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String keyword;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum;

        public Query(String keyword, String category, String city) {
            this.keyword = keyword;
            this.category = category;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radiusInMeters;
        private final boolean distanceSort;

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean distanceSort) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
            this.distanceSort = distanceSort;
        }
    }

    public PoiSearch(Context context, Query query) throws AMapException {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        ArrayList<PoiItem> pois = new ArrayList<>();
        if (bound != null && query.pageNum == 0 && query.pageSize > 0) {
            LatLonPoint c = bound.center;
            String name = String.format(Locale.US, "%.6f,%.6f", c.getLongitude(), c.getLatitude());
            pois.add(new PoiItem(c, name, "", "", "", "", ""));
        }
        handler.post(() -> {
            if (listener != null) {
                listener.onPoiSearched(new PoiResult(query, pois), 1000);
            }
        });
    }
}
