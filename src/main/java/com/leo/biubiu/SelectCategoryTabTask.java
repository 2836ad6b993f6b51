/*
 * Runnable that switches MainActivity to tab 1 when run, so a tab change can be deferred by
 * posting it.
 */
package com.leo.biubiu;

final class SelectCategoryTabTask implements Runnable {
    final MainActivity activity;

    SelectCategoryTabTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Passes 1 and false to the activity's selectTab; SelectLoginTabTask passes 2.
        this.activity.selectTab(1, false);
    }
}
