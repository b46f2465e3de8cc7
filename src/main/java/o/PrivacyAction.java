package o;

import com.sysalor.rushuisleepbook.SplashActivity;

import kotlin.jvm.functions.Function0;

/**
 * The launch-flow step { callShowPrivacyDialog } of a SplashActivity.
 */
public final class PrivacyAction implements Function0<EmptyResult> {
    private final SplashActivity activity;

    public PrivacyAction(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public EmptyResult invoke() {
        return SplashActivity.callShowPrivacyDialog(activity);
    }
}
