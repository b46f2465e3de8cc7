/*
 * Click handler that passes each click, with the SplashActivity it was built for, to
 * SplashActivity.onAgreeClicked.
 */
package o;

import android.view.View;

import com.sysalor.rushuisleepbook.SplashActivity;

public final class AgreeClickListener implements View.OnClickListener {
    private final SplashActivity activity;

    public AgreeClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        SplashActivity.onAgreeClicked(activity, view);
    }
}
