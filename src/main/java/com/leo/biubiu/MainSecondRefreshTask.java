package com.leo.biubiu;

final class MainSecondRefreshTask implements Runnable {
    final MainActivity activity;

    MainSecondRefreshTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Passes 2 and false to the activity's selectTab; MainFirstRefreshTask passes 1.
        this.activity.selectTab(2, false);
    }
}
