/*
 * Builds one spanned text for the consent sheet and installs it on a TextView, with the closing
 * action text made clickable. A tap reads the ad SDK's config at that moment for the browser
 * activity class and the policy address. It then starts that activity with the action text as its
 * title.
 */
package o;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.wbyazta.sdk.core.JuheAdConfig;
import com.wbyazta.sdk.core.JuheAdSdk;

/**
 * Fills a dialog's message view: the title in bold, the message, and the action text as a link
 * that opens the privacy policy in the in-app browser.
 */
public final class DialogHelper {
    public static final DialogHelper INSTANCE = new DialogHelper();
    /**
     * A colour callers may pass as linkColor; bind itself uses only its argument.
     */
    public static final int LINK_COLOR = 0xFF5B7CFA;

    private DialogHelper() {
    }

    public final void bind(TextView view, Context context, int titleRes, String message, String actionText,
            int linkColor) {
        SpannableStringBuilder text = new SpannableStringBuilder(context.getString(titleRes));
        // The span is set before anything is appended, and an exclusive span does not grow, so
        // only the title is bold.
        text.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.append("\n\n").append(message).append('\n');
        // start marks where the action text begins, so the click and colour spans cover just that
        // text.
        int start = text.length();
        text.append(actionText);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                JuheAdConfig config = JuheAdSdk.Companion.getInstance().getConfig();
                context.startActivity(new Intent(context, config.getWebViewActivityClass())
                        .putExtra("extra_url", config.getPrivacyPolicyUrl())
                        .putExtra("extra_title", actionText));
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new ForegroundColorSpan(linkColor), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(text);
        // Without LinkMovementMethod the TextView does not pass touches on to the ClickableSpan.
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
