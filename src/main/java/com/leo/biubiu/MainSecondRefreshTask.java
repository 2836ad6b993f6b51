package com.leo.biubiu;

final class MainSecondRefreshTask implements Runnable {
    final MainActivity activity;

    MainSecondRefreshTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Passes 2 and false to the activity's access$3000; MainFirstRefreshTask passes 1.
        MainActivity.access$3000(this.activity, 2, false);
    }
}
