package com.leo.biubiu;

final class MainFirstRefreshTask implements Runnable {
    final MainActivity activity;

    MainFirstRefreshTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Passes 1 and false to the activity's selectTab; MainSecondRefreshTask passes 2.
        this.activity.selectTab(1, false);
    }
}
