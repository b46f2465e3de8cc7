package com.sysalor.rushuisleepbook;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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

/**
 * Launch screen that hands its flow to a SplashController session. The session calls back through
 * the static helpers below to run the progress bar, show the privacy dialog and attach its view.
 */
@StabilityInferred(parameters = 0)
public final class SplashActivity extends AppCompatActivity {

    public SplashController.Session splashController;
    public AlertDialog dialog;
    public ObjectAnimator progressAnimator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        SplashController splash = SplashController.INSTANCE;
        // When redirectIfNeeded returns true, the activity closes at once with no transition, and
        // no session is created.
        if (splash.redirectIfNeeded(this, getIntent())) {
            super.onCreate(savedInstanceState);
            finish();
            overridePendingTransition(0, 0);
            return;
        }
        super.onCreate(savedInstanceState);
        WindowHelper.INSTANCE.setup(this);
        setContentView(Layouts.activitySplash);
        // The session is created after setContentView, because its callbacks look up views in this
        // layout.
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
        // are not forwarded then. The inner null check repeats the outer one and cannot fire.
        if (splashController != null) {
            SplashController.Session splashController = this.splashController;
            if (splashController == null) {
                Intrinsics.throwUninitializedPropertyAccessException("splash");
                splashController = null;
            }
            splashController.resume();
        }
    }

    @Override
    public void onUserLeaveHint() {
        // The session hears about the leave before the framework's handling runs.
        if (splashController != null) {
            SplashController.Session splashController = this.splashController;
            if (splashController == null) {
                Intrinsics.throwUninitializedPropertyAccessException("splash");
                splashController = null;
            }
            splashController.userLeave();
        }
        super.onUserLeaveHint();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps later getIntent() calls in step with the newest intent.
        setIntent(intent);
        if (splashController != null) {
            SplashController.Session splashController = this.splashController;
            if (splashController == null) {
                Intrinsics.throwUninitializedPropertyAccessException("splash");
                splashController = null;
            }
            splashController.handleIntent(intent);
        }
    }

    @Override
    public void onPause() {
        // Pause is forwarded before super.onPause, as resume is forwarded after super.onResume.
        if (splashController != null) {
            SplashController.Session splashController = this.splashController;
            if (splashController == null) {
                Intrinsics.throwUninitializedPropertyAccessException("splash");
                splashController = null;
            }
            splashController.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The animator and dialog are torn down before the session is destroyed. Dismissing the
        // dialog keeps its window from outliving the activity.
        if (progressAnimator != null) {
            ObjectAnimator objectAnimator = progressAnimator;
            if (objectAnimator != null) {
                objectAnimator.cancel();
            }
        }
        if (dialog != null) {
            AlertDialog alertDialog = dialog;
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
        }
        dialog = null;
        if (splashController != null) {
            SplashController.Session splashController = this.splashController;
            if (splashController == null) {
                Intrinsics.throwUninitializedPropertyAccessException("splash");
                splashController = null;
            }
            splashController.destroy();
        }
        super.onDestroy();
    }

    /**
     * Shows the progress container (0 is View.VISIBLE) and moves the bar linearly from 0 to 95
     * over 2000 ms, so it stops short of 100 until animateProgressToFull runs. Any running
     * animator is cancelled first so two never drive the bar at once.
     */
    public final void startProgressAnimation() {
        View viewFindViewById = findViewById(ViewIds.progressContainer);
        if (viewFindViewById != null) {
            viewFindViewById.setVisibility(0);
        }
        ProgressBar progressBar = (ProgressBar) findViewById(ViewIds.progressBar);
        if (progressBar == null) {
            return;
        }
        if (progressAnimator != null) {
            ObjectAnimator objectAnimator = progressAnimator;
            if (objectAnimator != null) {
                objectAnimator.cancel();
            }
        }
        progressBar.setProgress(0);
        ObjectAnimator objectAnimatorOfInt = ObjectAnimator.ofInt(progressBar, "progress", 0, 95);
        objectAnimatorOfInt.setDuration(2000L);
        objectAnimatorOfInt.setInterpolator(new LinearInterpolator());
        objectAnimatorOfInt.start();
        progressAnimator = objectAnimatorOfInt;
    }

    /**
     * Animates from wherever the bar is now to 100 in 200 ms. For example, at 60 it covers the
     * last 40 points.
     */
    public final void animateProgressToFull() {
        ProgressBar progressBar = (ProgressBar) findViewById(ViewIds.progressBar);
        if (progressBar == null) {
            return;
        }
        if (progressAnimator != null) {
            ObjectAnimator objectAnimator = progressAnimator;
            if (objectAnimator != null) {
                objectAnimator.cancel();
            }
        }
        int progress = progressBar.getProgress();
        ObjectAnimator objectAnimatorOfInt = ObjectAnimator.ofInt(progressBar, "progress", progress, 100);
        objectAnimatorOfInt.setDuration(200L);
        objectAnimatorOfInt.start();
    }

    public final void showPrivacyDialog() {
        Dialog dialog = this.dialog;
        // A second call while the dialog is visible does nothing, so only one privacy dialog can
        // show.
        if (dialog != null && dialog.isShowing()) return;

        View divInflate = getLayoutInflater().inflate(Layouts.privacyDialog, (ViewGroup) null);
        DialogHelper dialogHelper = DialogHelper.INSTANCE;
        View viewFindViewById = divInflate.findViewById(ViewIds.dialogMessage);
        String string = getString(Strings.privacyMessage);
        String string2 = getString(Strings.privacyAction);
        DialogHelper.bindDefault(dialogHelper, (TextView) viewFindViewById, this, Strings.privacyTitle, string, string2, 0, 32, null);
        divInflate.findViewById(ViewIds.agreeButton).setOnClickListener(new AgreeClickListener(this));
        divInflate.findViewById(ViewIds.exitButton).setOnClickListener(new ExitClickListener(this));
        // The dialog cannot be cancelled, so back presses and outside taps do not close it. The
        // user must choose agree or exit.
        AlertDialog alertDialog = new AlertDialog.Builder(this, Styles.privacyDialogTheme).setView(divInflate).setCancelable(false).create();
        // The field is set before show() so the click handlers and onDestroy can dismiss this
        // dialog.
        this.dialog = alertDialog;
        if (alertDialog != null) {
            alertDialog.show();
        }
        Dialog dialog2 = this.dialog;
        if (dialog2 != null) {
            Window window = dialog2.getWindow();
            if (window != null) {
                // Transparent backgrounds, gravity 80 (Gravity.BOTTOM) and width -1 (MATCH_PARENT)
                // turn the dialog into a full-width sheet at the bottom of the screen.
                window.setBackgroundDrawable(new ColorDrawable(0));
                window.setGravity(80);
                window.getDecorView().setBackgroundColor(0);
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.width = -1;
                window.setAttributes(attributes);
            }
        }
    }

    /**
     * Writes the agreement to the private "app_prefs" file with apply(), which does not block,
     * then tells the session. If the session was never created, throwUninitialized is reached.
     */
    public static void onAgreeClicked(SplashActivity splashActivity, View view) {
        splashActivity.getSharedPreferences("app_prefs", 0).edit().putBoolean("privacy_agreed", true).apply();
        if (splashActivity.dialog != null) {
            AlertDialog alertDialog = splashActivity.dialog;
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
        }
        SplashController.Session sessionAccess$getSplashController$p = splashActivity.splashController;
        if (sessionAccess$getSplashController$p == null) {
            Intrinsics.throwUninitializedPropertyAccessException("splash");
            sessionAccess$getSplashController$p = null;
        }
        sessionAccess$getSplashController$p.agree();
    }

    /**
     * Exit writes no preference. It only dismisses the dialog and lets the session decide what
     * happens next.
     */
    public static void onExitClicked(SplashActivity splashActivity, View view) {
        if (splashActivity.dialog != null) {
            AlertDialog alertDialog = splashActivity.dialog;
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
        }
        SplashController.Session sessionAccess$getSplashController$p = splashActivity.splashController;
        if (sessionAccess$getSplashController$p == null) {
            Intrinsics.throwUninitializedPropertyAccessException("splash");
            sessionAccess$getSplashController$p = null;
        }
        sessionAccess$getSplashController$p.exit();
    }

    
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
    
    public static Unit attachSplashView(SplashActivity splashActivity) {
        View viewFindViewById = splashActivity.findViewById(ViewIds.splashImage);
        if (viewFindViewById != null) {
            // 8 is View.GONE. The static splash image is hidden before the session attaches its
            // own view to the container.
            viewFindViewById.setVisibility(8);
        }
        SplashController.Session sessionAccess$getSplashController$p = splashActivity.splashController;
        if (sessionAccess$getSplashController$p == null) {
            Intrinsics.throwUninitializedPropertyAccessException("splash");
            sessionAccess$getSplashController$p = null;
        }
        View viewFindViewById2 = splashActivity.findViewById(ViewIds.splashContainer);
        sessionAccess$getSplashController$p.attachTo((ViewGroup) viewFindViewById2);
        return Unit.INSTANCE;
    }
}
