/*
 * Reacts to emoticon panel events on behalf of MainListFragment. Closing the keyboard on tab 0
 * leaves small mode or clear mode. A closed panel hides the keyboard on back, while an open one
 * acts as the fragment's back press.
 */
package com.leo.biubiu;

import android.view.View;

import com.leo.biubiu.util.AppUtils;
import com.leo.biubiu.widget.EmoticonPanelCallback;

/**
 * Emoticon panel listener that propagates close/back to the video player.
 */
final class PanelStateListener implements EmoticonPanelCallback {
    private final MainListFragment fragment;

    PanelStateListener(final MainListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onKeyboardOpened() {
        // Nothing to do.
    }

    @Override
    public void onKeyboardClosed() {
        // Acts only on tab 0 and only once the controller exists.
        if ((MainActivity.getCurrentTab() == 0) && (fragment.playerController != null)) {
            if (fragment.playerController.mode == 1) {
                // The pager, tabs, control bar and list are restored only when exitSmallMode
                // returns true.
                if (fragment.playerController.exitSmallMode()) {
                    fragment.mainFragment.setViewPagerCanscroll(true);
                    fragment.mainFragment.setPagerTabVisibility(View.VISIBLE);
                    fragment.controlBar.setVisibility(View.VISIBLE);
                    if (fragment.listAdapter.getListView().getVisibility() != View.VISIBLE) {
                        fragment.listAdapter.getListView().setVisibility(View.VISIBLE);
                    }
                }
            } else if (fragment.playerController.mode == 3) {
                fragment.playerController.exitClearMode();
            }
        }
    }

    @Override
    public void onPanelBack() {
        // Same rule as small_back_button in onClick. A null panel is treated as open, so back goes
        // to handleBackPressed.
        if ((fragment.inputPanel == null) || !fragment.inputPanel.isPanelClosed()) {
            fragment.handleBackPressed();
        } else {
            AppUtils.hideSoftKeyboardQuietly(fragment.mainActivity);
        }
    }
}
