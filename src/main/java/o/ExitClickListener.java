/*
 * Click handler that passes each click, with the SplashActivity it was built for, to
 * SplashActivity.onExitClicked.
 */
package o;

import android.view.View;

import com.sysalor.rushuisleepbook.SplashActivity;

public final class ExitClickListener implements View.OnClickListener {
    private final SplashActivity activity;

    public ExitClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        SplashActivity.onExitClicked(activity, view);
    }
}
