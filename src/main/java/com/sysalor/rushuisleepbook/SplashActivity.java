/*
 * Splash screen that hands its flow to a SplashController session. onCreate either redirects and
 * finishes at once, or sets up the window and layout and starts a session with four actions built
 * on this activity. The lifecycle methods forward resume, user leave, new intent, pause and
 * destroy to that session. The static helpers at the end let it start the progress bar, fill it,
 * show the privacy dialog and attach its own view. The dialog's agree and exit buttons report back
 * to the session.
 */
package com.sysalor.rushuisleepbook;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.compose.runtime.internal.StabilityInferred;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import o.AgreeClickListener;
import o.AnimateFullAction;
import o.AttachViewAction;
import o.DialogHelper;
import o.ExitClickListener;
import o.Layouts;
import o.PrivacyAction;
import o.SplashController;
import o.StartProgressAction;
import o.Strings;
import o.Styles;
import o.ViewIds;
import o.WindowHelper;

@StabilityInferred(parameters = 0)
public final class SplashActivity extends AppCompatActivity {

    /**
     * Set only by the non-redirect path of onCreate; the lifecycle methods check it for null, the
     * button and attach helpers throw when it is null.
     */
    public SplashController.Session splashController;
    /**
     * Current privacy dialog; showPrivacyDialog uses it to avoid opening a second one, and
     * onDestroy dismisses and clears it.
     */
    public AlertDialog dialog;
    /**
     * The 0-to-95 animator started by startProgressAnimation; it is cancelled before a new one
     * starts and in onDestroy.
     */
    public ObjectAnimator progressAnimator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        SplashController splash = SplashController.INSTANCE;
        // When the controller redirects, super.onCreate is still called before finish, because an
        // activity must call it, and no session is created.
        if (splash.redirectIfNeeded(this, getIntent())) {
            super.onCreate(savedInstanceState);
            finish();
            // Passing 0 for both animations removes the exit transition, so the redirect does not
            // flash on screen.
            overridePendingTransition(0, 0);
            return;
        }
        super.onCreate(savedInstanceState);
        WindowHelper.INSTANCE.setup(this);
        setContentView(Layouts.activitySplash);
        // The session is stored so the lifecycle overrides and the static callbacks can reach it.
        splashController = SplashController.INSTANCE.start(
            this,
            new AnimateFullAction(this),
            new PrivacyAction(this),
            new StartProgressAction(this),
            new AttachViewAction(this)
        );
    }

    @Override
    public void onResume() {
        super.onResume();
        // The field stays null when onCreate left early through the redirect, so lifecycle calls
        // are not forwarded then.
        if (splashController != null) {
            splashController.resume();
        }
    }

    @Override
    public void onUserLeaveHint() {
        if (splashController != null) {
            // User leave is forwarded before super so the session sees it while the activity is
            // still in its current state.
            splashController.userLeave();
        }
        super.onUserLeaveHint();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent before the session handles
        // it.
        setIntent(intent);
        if (splashController != null) {
            splashController.handleIntent(intent);
        }
    }

    @Override
    public void onPause() {
        if (splashController != null) {
            // The session is paused before super.onPause runs.
            splashController.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Teardown order: stop the animator, dismiss the dialog so its window is not left
        // attached, clear the field, then destroy the session.
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        dialog = null;
        if (splashController != null) {
            splashController.destroy();
        }
        super.onDestroy();
    }

    /**
     * Shows the progress container and moves the bar linearly from 0 to 95 over 2000 ms, so it
     * stops short of 100 until animateProgressToFull runs. Any running animator is cancelled
     * first so two never drive the bar at once.
     */
    public final void startProgressAnimation() {
        View progressContainer = findViewById(ViewIds.progressContainer);
        if (progressContainer != null) {
            progressContainer.setVisibility(View.VISIBLE);
        }
        ProgressBar progressBar = findViewById(ViewIds.progressBar);
        if (progressBar == null) {
            return;
        }
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        progressBar.setProgress(0);
        ObjectAnimator animator = ObjectAnimator.ofInt(progressBar, "progress", 0, 95);
        animator.setDuration(2000L);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
        progressAnimator = animator;
    }

    /**
     * Cancels the running 0-to-95 animation and animates from the bar's current value to 100 over
     * 200 ms, e.g. at 60 it runs 60 to 100. The new animator is not kept in progressAnimator.
     */
    public final void animateProgressToFull() {
        ProgressBar progressBar = findViewById(ViewIds.progressBar);
        if (progressBar == null) {
            return;
        }
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        int progress = progressBar.getProgress();
        ObjectAnimator animator = ObjectAnimator.ofInt(progressBar, "progress", progress, 100);
        animator.setDuration(200L);
        animator.start();
    }

    public final void showPrivacyDialog() {
        // Returns early while a dialog is showing, so repeated calls never stack dialogs.
        if (dialog != null && dialog.isShowing()) return;

        View dialogView = getLayoutInflater().inflate(Layouts.privacyDialog, null);
        TextView messageView = dialogView.findViewById(ViewIds.dialogMessage);
        String message = getString(Strings.privacyMessage);
        String action = getString(Strings.privacyAction);
        // DialogHelper fills the message view from the title resource, message and action text,
        // with links in DialogHelper.LINK_COLOR.
        DialogHelper.INSTANCE.bind(messageView, this, Strings.privacyTitle, message, action, DialogHelper.LINK_COLOR);
        dialogView.findViewById(ViewIds.agreeButton).setOnClickListener(new AgreeClickListener(this));
        dialogView.findViewById(ViewIds.exitButton).setOnClickListener(new ExitClickListener(this));
        // Not cancelable, so back or a tap outside cannot close it; only the agree or exit button
        // does.
        AlertDialog alertDialog = new AlertDialog.Builder(this, Styles.privacyDialogTheme).setView(dialogView).setCancelable(false).create();
        this.dialog = alertDialog;
        if (alertDialog != null) {
            alertDialog.show();
        }
        if (this.dialog != null) {
            Window window = this.dialog.getWindow();
            if (window != null) {
                // Transparent backgrounds, bottom gravity and full width turn the dialog into a
                // sheet at the bottom of the screen.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setGravity(Gravity.BOTTOM);
                window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
                window.setAttributes(attributes);
            }
        }
    }

    /**
     * Writes the agreement to the private "app_prefs" file with apply(), which does not block,
     * then tells the session. If the session was never created, an uninitialised-property
     * exception is thrown.
     */
    public static void onAgreeClicked(SplashActivity splashActivity, View view) {
        splashActivity.getSharedPreferences("app_prefs", MODE_PRIVATE).edit().putBoolean("privacy_agreed", true).apply();
        if (splashActivity.dialog != null) {
            splashActivity.dialog.dismiss();
        }
        SplashController.Session session = splashActivity.splashController;
        if (session == null) {
            Intrinsics.throwUninitializedPropertyAccessException("splash");
            session = null;
        }
        session.agree();
    }

    /**
     * Dismisses the dialog, then tells the session to exit; like the agree path, it throws if the
     * session was never created.
     */
    public static void onExitClicked(SplashActivity splashActivity, View view) {
        if (splashActivity.dialog != null) {
            splashActivity.dialog.dismiss();
        }
        SplashController.Session session = splashActivity.splashController;
        if (session == null) {
            Intrinsics.throwUninitializedPropertyAccessException("splash");
            session = null;
        }
        session.exit();
    }

    
    /**
     * These wrappers return Unit so each fits a Kotlin function that returns Unit.
     */
    public static Unit callAnimateProgressToFull(SplashActivity splashActivity) {
        splashActivity.animateProgressToFull();
        return Unit.INSTANCE;
    }
    
    public static Unit callShowPrivacyDialog(SplashActivity splashActivity) {
        splashActivity.showPrivacyDialog();
        return Unit.INSTANCE;
    }
    
    public static Unit callStartProgressAnimation(SplashActivity splashActivity) {
        splashActivity.startProgressAnimation();
        return Unit.INSTANCE;
    }
    
    /**
     * Hides the static image, then hands the container to the session; findViewById may return
     * null and that value is passed through unchanged.
     */
    public static Unit attachSplashView(SplashActivity splashActivity) {
        View splashImage = splashActivity.findViewById(ViewIds.splashImage);
        if (splashImage != null) {
            // The static splash image is hidden before the session attaches its own view to the
            // container.
            splashImage.setVisibility(View.GONE);
        }
        SplashController.Session session = splashActivity.splashController;
        if (session == null) {
            Intrinsics.throwUninitializedPropertyAccessException("splash");
            session = null;
        }
        ViewGroup container = splashActivity.findViewById(ViewIds.splashContainer);
        session.attachTo(container);
        return Unit.INSTANCE;
    }
}
