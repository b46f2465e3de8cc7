package o;

import com.sysalor.rushuisleepbook.SplashActivity;

import kotlin.jvm.functions.Function0;

/**
 * The launch-flow step { callStartProgressAnimation } of a SplashActivity.
 */
public final class StartProgressAction implements Function0<EmptyResult> {
    private final SplashActivity activity;

    public StartProgressAction(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public EmptyResult invoke() {
        return SplashActivity.callStartProgressAnimation(activity);
    }
}
