/*
 * Binds a SplashActivity to a Function0 so SplashController.Session.agree can run its attach step
 * right after starting the progress, before any delay is posted.
 */
package o;

import com.sysalor.rushuisleepbook.SplashActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The launch-flow step {@link SplashActivity#attachSplashView} of a SplashActivity.
 */
public final class AttachViewAction implements Function0<Unit> {
    private final SplashActivity activity;

    public AttachViewAction(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public Unit invoke() {
        return SplashActivity.attachSplashView(activity);
    }
}
