package com.leo.biubiu;

final class MainFirstRefreshTask implements Runnable {
    final MainActivity activity;

    MainFirstRefreshTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Passes 1 and false to the activity's access$3000; MainSecondRefreshTask passes 2.
        MainActivity.access$3000(this.activity, 1, false);
    }
}
