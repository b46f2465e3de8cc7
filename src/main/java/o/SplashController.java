/*
 * Drives the splash screen as a small state machine on the main thread. start posts a check of the
 * saved consent flag, then either shows the consent sheet or calls agree. agree runs the progress
 * and attach steps; after two delayed posts it marks the session done and tries to open the main
 * activity. Pausing or leaving blocks that opening until resume tries again, and destroy drops any
 * pending posts. The main activity class comes from the ad SDK's config and receives the extras of
 * the latest launch intent.
 */
package o;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.wbyazta.sdk.core.JuheAdSdk;

import kotlin.jvm.functions.Function0;

/**
 * Runs the launch flow: consent first when needed, then the progress bar and the SDK's splash view,
 * then the main activity.
 */
public final class SplashController {
    public static final SplashController INSTANCE = new SplashController();

    private SplashController() {
    }

    /**
     * True for a launcher start on top of a running task (the app is already open): that start
     * only closes, and the running task comes to the front as it was.
     */
    public final boolean redirectIfNeeded(Activity activity, Intent intent) {
        // A null intent, a missing launcher category or an action other than MAIN returns false,
        // and so does a task-root activity.
        return !activity.isTaskRoot() && intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                && Intent.ACTION_MAIN.equals(intent.getAction());
    }

    public final Session start(Activity activity, Function0<?> animateFull, Function0<?> showPrivacy,
            Function0<?> startProgress, Function0<?> attachView) {
        Session session = new Session(activity, animateFull, startProgress, attachView);
        // Posted, because the callbacks reach the session through the activity, which holds it only
        // once start has returned. Consent is read where SplashActivity writes it ("privacy_agreed"
        // in "app_prefs").
        session.handler.post(() -> {
            if (!Prefs.INSTANCE.getBoolean("privacy_agreed", false)) {
                showPrivacy.invoke();
            } else {
                session.agree();
            }
        });
        return session;
    }

    public static final class Session {
        /** The progress bar reaches 95 in this time; then it fills and the main activity opens. */
        private static final long SPLASH_MILLIS = 2000L;
        private static final long FILL_MILLIS = 200L;
        private final Activity activity;
        private final Function0<?> animateFull;
        private final Function0<?> startProgress;
        private final Function0<?> attachView;
        /**
         * The handler is bound to the main looper, so every posted step runs on the UI thread in
         * posting order.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        private Intent intent;
        private boolean paused;
        private boolean done;

        Session(Activity activity, Function0<?> animateFull, Function0<?> startProgress, Function0<?> attachView) {
            this.activity = activity;
            this.animateFull = animateFull;
            this.startProgress = startProgress;
            this.attachView = attachView;
            this.intent = activity.getIntent();
        }

        public final void agree() {
            startProgress.invoke();
            attachView.invoke();
            // Timeline: progress and attach run at 0 ms, the fill at 2000 ms, and done plus
            // openMain at 2200 ms.
            handler.postDelayed(() -> {
                animateFull.invoke();
                handler.postDelayed(() -> {
                    // done is set only here, so a resume before 2200 ms opens nothing. A session
                    // paused at 2200 ms opens the main activity on its next resume.
                    done = true;
                    openMain();
                }, FILL_MILLIS);
            }, SPLASH_MILLIS);
        }

        /** Without consent the app does not start. */
        public final void exit() {
            activity.finish();
        }

        public final void attachTo(ViewGroup container) {
            container.addView(JuheAdSdk.Companion.getInstance().createSplashView(activity),
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        /** The newest launch intent; its extras go on to the main activity. */
        public final void handleIntent(Intent intent) {
            this.intent = intent;
        }

        public final void resume() {
            paused = false;
            openMain();
        }

        /** While the screen is left or paused the main activity is not opened; resume does it. */
        public final void userLeave() {
            paused = true;
        }

        public final void pause() {
            paused = true;
        }

        public final void destroy() {
            // Removes both delayed steps and the consent post, so no step runs on a destroyed
            // activity.
            handler.removeCallbacksAndMessages(null);
        }

        private void openMain() {
            // isFinishing stops a second start once openMain or exit has finished the activity,
            // for example a resume after the main activity was already opened.
            if (!done || paused || activity.isFinishing()) {
                return;
            }
            Intent main = new Intent(activity, JuheAdSdk.Companion.getInstance().getConfig().getMainActivityClass());
            // Only the extras are carried over; the launch intent's action and data stay behind.
            if (intent != null && intent.getExtras() != null) {
                main.putExtras(intent.getExtras());
            }
            activity.startActivity(main);
            activity.finish();
        }
    }
}
