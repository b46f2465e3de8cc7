// Stand-in for the third-party ad-aggregation SDK (outside code, not rebuilt): init records the
// config; it serves no ads, so its splash view is a plain placeholder of one colour.
package com.wbyazta.sdk.core;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public final class JuheAdSdk {
    public static final Companion Companion = new Companion();
    private static final JuheAdSdk INSTANCE = new JuheAdSdk();
    private JuheAdConfig config;

    private JuheAdSdk() {
    }

    public static final class Companion {
        private Companion() {
        }

        public JuheAdSdk getInstance() {
            return INSTANCE;
        }
    }

    public JuheAdSdk init(Application application, JuheAdConfig config) {
        this.config = config;
        return this;
    }

    public JuheAdConfig getConfig() {
        return config;
    }

    public View createSplashView(Context context) {
        FrameLayout placeholder = new FrameLayout(context);
        placeholder.setBackgroundColor(0xFF344054);
        return placeholder;
    }
}
