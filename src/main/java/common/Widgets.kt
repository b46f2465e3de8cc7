/*
 * Shared Compose building blocks for the pages: a full-screen scaffold, headers, wide buttons, a
 * dialog card, text styles and haptic feedback. PageScaffold links HapticFeedback to the screen:
 * each composition stores its view, so perform acts on the page composed last. All colours and
 * shapes come from ColorPalette and AppTheme.
 */
package common

import android.view.HapticFeedbackConstants
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import java.lang.ref.WeakReference

/** A full-screen page on the night background. */
@Composable
fun PageScaffold(content: @Composable ColumnScope.() -> Unit) {
    val view = LocalView.current
    // SideEffect runs after every successful composition, so the reference follows the page on
    // screen; the WeakReference lets a closed page's view be collected.
    SideEffect { HapticFeedback.view = WeakReference(view) }
    Column(Modifier.fillMaxSize().background(ColorPalette.background()), content = content)
}

/** Title bar with a back arrow. */
@Composable
fun PageHeader(title: String, onBack: () -> Unit) {
    Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
        // The 44dp box gives the arrow a touch target larger than the icon itself.
        Box(Modifier.size(44.dp).clickable { onBack() }, contentAlignment = Alignment.Center) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回", tint = ColorPalette.textPrimary())
        }
        Text(title, color = ColorPalette.textPrimary(), fontSize = 18.sp, fontWeight = FontWeight.Bold)
    }
}

/** Title of a top-level page (no back arrow). */
@Composable
fun ScreenTitle(title: String) {
    Text(
        title,
        Modifier.padding(horizontal = 20.dp, vertical = 16.dp),
        color = ColorPalette.textPrimary(),
        fontSize = 24.sp,
        fontWeight = FontWeight.Bold,
    )
}

@Composable
fun PrimaryButton(text: String, onClick: () -> Unit) =
    WideButton(text, ColorPalette.accent(), ColorPalette.onPrimary(), onClick)

@Composable
fun SecondaryButton(text: String, onClick: () -> Unit) =
    WideButton(text, ColorPalette.surfaceAlt(), ColorPalette.textPrimary(), onClick)

/**
 * Full width and 48dp tall. clip comes before background and clickable, so both the fill and the
 * press ripple keep the rounded corners.
 */
@Composable
private fun WideButton(text: String, background: Color, color: Color, onClick: () -> Unit) {
    Box(
        Modifier.fillMaxWidth().height(48.dp).clip(AppTheme.cardShape()).background(background).clickable { onClick() },
        contentAlignment = Alignment.Center,
    ) {
        Text(text, color = color, fontSize = 15.sp, fontWeight = FontWeight.Bold)
    }
}

/** A dialog card with a title; the content holds the text and the buttons. */
@Composable
fun PanelDialog(title: String, onDismiss: () -> Unit, content: @Composable ColumnScope.() -> Unit) {
    Dialog(onDismissRequest = onDismiss) {
        // Clip comes before background and padding, so the surface fill follows the 16dp corners
        // and the padding sits inside it.
        Column(Modifier.fillMaxWidth().clip(AppTheme.shape).background(ColorPalette.surface()).padding(20.dp)) {
            Text(title, color = ColorPalette.textPrimary(), fontSize = 17.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(12.dp))
            content()
        }
    }
}

object AppTexts {
    @Composable
    fun BodySecondary(text: String, modifier: Modifier = Modifier) {
        Text(text, modifier, color = ColorPalette.textSecondary(), fontSize = 13.sp, lineHeight = 19.sp)
    }

    @Composable
    fun Caption(text: String, color: Color = ColorPalette.textHint(), modifier: Modifier = Modifier) {
        Text(text, modifier, color = color, fontSize = 11.sp)
    }
}

/** Key-press feedback on the page on screen. */
object HapticFeedback {
    /**
     * Null until the first PageScaffold composes, and perform does nothing until then; it also
     * does nothing once the stored view has been collected.
     */
    var view: WeakReference<View>? = null

    fun perform() {
        // VIRTUAL_KEY is the platform's key-press pattern; the call can still produce nothing when
        // the user has turned haptics off.
        view?.get()?.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
    }
}

/** The first [maxChars] characters of [text], for the avatar. */
fun abbreviate(text: String, maxChars: Int): String = text.trim().take(maxChars)
