// Stand-in for the Baidu map/location/search SDK, written from this app's callers.
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {
    void onGetSuggestionResult(SuggestionResult result);
}
