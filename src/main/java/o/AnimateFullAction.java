/*
 * Wraps one SplashActivity as a Function0, so SplashController can run that activity's
 * progress-fill step without referring to SplashActivity; invoke passes on the Unit the static
 * call returns.
 */
package o;

import com.sysalor.rushuisleepbook.SplashActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The launch-flow step {@link SplashActivity#callAnimateProgressToFull} of a SplashActivity.
 */
public final class AnimateFullAction implements Function0<Unit> {
    private final SplashActivity activity;

    public AnimateFullAction(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public Unit invoke() {
        return SplashActivity.callAnimateProgressToFull(activity);
    }
}
