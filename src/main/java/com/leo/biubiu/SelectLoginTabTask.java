/*
 * Runnable that switches MainActivity to tab 2 when run, so the switch can be deferred by posting
 * it.
 */
package com.leo.biubiu;

final class SelectLoginTabTask implements Runnable {
    final MainActivity activity;

    SelectLoginTabTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Passes 2 and false to the activity's selectTab; SelectCategoryTabTask passes 1.
        this.activity.selectTab(2, false);
    }
}
