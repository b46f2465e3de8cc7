package o;

import com.sysalor.rushuisleepbook.SplashActivity;

import kotlin.jvm.functions.Function0;

/**
 * The launch-flow step { attachSplashView } of a SplashActivity.
 */
public final class AttachViewAction implements Function0<EmptyResult> {
    private final SplashActivity activity;

    public AttachViewAction(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public EmptyResult invoke() {
        return SplashActivity.attachSplashView(activity);
    }
}
