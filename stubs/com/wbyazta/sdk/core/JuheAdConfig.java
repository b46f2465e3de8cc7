// Stand-in for the third-party ad-aggregation SDK's configuration (outside code, not rebuilt): keeps
// the values the app reads back (main activity, in-app browser, privacy policy URL).
package com.wbyazta.sdk.core;

public final class JuheAdConfig {
    private final Class<?> mainActivityClass;
    private final Class<?> webViewActivityClass;
    private final String privacyPolicyUrl;

    public JuheAdConfig(String baseUrl, long arg2, Object arg3, Class<?> mainActivityClass, Class<?> splashActivityClass,
            boolean arg6, Object arg7, Class<?> webViewActivityClass, String userAgreementUrl, String privacyPolicyUrl,
            String channel, int arg12, Object arg13) {
        this.mainActivityClass = mainActivityClass;
        this.webViewActivityClass = webViewActivityClass;
        this.privacyPolicyUrl = privacyPolicyUrl;
    }

    public Class<?> getMainActivityClass() {
        return mainActivityClass;
    }

    public Class<?> getWebViewActivityClass() {
        return webViewActivityClass;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }
}
