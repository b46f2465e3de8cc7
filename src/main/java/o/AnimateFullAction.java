package o;

import com.sysalor.rushuisleepbook.SplashActivity;

import kotlin.jvm.functions.Function0;

/**
 * The launch-flow step { callAnimateProgressToFull } of a SplashActivity.
 */
public final class AnimateFullAction implements Function0<EmptyResult> {
    private final SplashActivity activity;

    public AnimateFullAction(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public EmptyResult invoke() {
        return SplashActivity.callAnimateProgressToFull(activity);
    }
}
