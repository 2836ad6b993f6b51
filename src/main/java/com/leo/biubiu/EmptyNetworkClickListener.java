/*
 * On click, shows the loading animation and refreshes the adapter. showNoNetworkView sets it on
 * the empty-view icon.
 */
package com.leo.biubiu;

import android.view.View;

final class EmptyNetworkClickListener implements View.OnClickListener{
    private final MainListFragment fragment;

    EmptyNetworkClickListener(final MainListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.showLoading(true);
        fragment.listAdapter.refresh();
    }
}
