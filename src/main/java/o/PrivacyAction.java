/*
 * Lets SplashController.start show the consent sheet through a Function0; start invokes it only
 * when the stored privacy_agreed flag is false.
 */
package o;

import com.sysalor.rushuisleepbook.SplashActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The launch-flow step {@link SplashActivity#callShowPrivacyDialog} of a SplashActivity.
 */
public final class PrivacyAction implements Function0<Unit> {
    private final SplashActivity activity;

    public PrivacyAction(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public Unit invoke() {
        return SplashActivity.callShowPrivacyDialog(activity);
    }
}
