/*
 * Fills the shared favorite-category cache from the server reply, falling back to locally stored
 * favorites on failure.
 */
package com.leo.biubiu;

import com.leo.biubiu.callback.ResultCallback;
import com.leo.biubiu.util.JsonStore;
import com.leo.biubiu.util.Logger;

import java.util.List;

final class MainFavoriteCategoryCallback implements ResultCallback {
    final MainActivity activity;

    MainFavoriteCategoryCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Object object) {
        if (object != null) {
            // Both branches amount to storing the result as is, so a null reply clears any cached
            // list.
            AppConstants.cachedList = (List) object;
        } else {
            AppConstants.cachedList = null;
        }
        Logger.info("mainactivity", "  Success  getUserFavoriteCategory");
    }

    @Override
    public final void onFailed(String msg, int code) {
        // The local copy is loaded only when no cached entries exist, so a non-empty list from
        // earlier is kept.
        if (AppConstants.cachedList == null || AppConstants.cachedList.size() == 0) {
            AppConstants.cachedList = JsonStore.getInstance().loadMyFavorites();
        }
        Logger.info("mainactivity", "   Error  getUserFavoriteCategory");
    }
}
