/*
 * Gives SplashController.Session a Function0 for starting the progress bar, which agree runs
 * first, before the attach step and the delayed fill.
 */
package o;

import com.sysalor.rushuisleepbook.SplashActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The launch-flow step {@link SplashActivity#callStartProgressAnimation} of a SplashActivity.
 */
public final class StartProgressAction implements Function0<Unit> {
    private final SplashActivity activity;

    public StartProgressAction(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public Unit invoke() {
        return SplashActivity.callStartProgressAnimation(activity);
    }
}
