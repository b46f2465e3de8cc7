/*
 * Small shared pieces of the Compose screens: a time-of-day value with a factory function, a round
 * stepper button, a value-over-label stat and an empty article source. Colours come from
 * ColorPalette calls, so the widgets follow whatever palette it returns.
 */
package o

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import common.ColorPalette

/** A clock time of day. */
data class TimeOfDay(val hour: Int, val minute: Int)

fun timeOf(hour: Int, minute: Int): TimeOfDay = TimeOfDay(hour, minute)

/** A round "−" / "+" stepper button. */
@Composable
fun StepButton(text: String, onClick: () -> Unit) {
    /**
     * clip comes before background and clickable, so the fill and the touch ripple are both cut to
     * the 34 dp circle.
     */
    Box(
        Modifier.size(34.dp).clip(CircleShape).background(ColorPalette.surfaceAlt()).clickable { onClick() },
        contentAlignment = Alignment.Center,
    ) {
        Text(text, color = ColorPalette.textPrimary(), fontSize = 18.sp)
    }
}

/** A number over its label. */
@Composable
fun StatItem(value: String, label: String, modifier: Modifier = Modifier) {
    Column(modifier, horizontalAlignment = Alignment.CenterHorizontally) {
        Text(value, color = ColorPalette.textPrimary(), fontSize = 20.sp, fontWeight = FontWeight.Bold)
        Text(label, color = ColorPalette.textSecondary(), fontSize = 11.sp)
    }
}

/** Sleep-knowledge articles; this build ships none. */
object KnowledgeStore {
    /**
     * Always empty, so any list built from it shows no articles.
     */
    fun articles(): List<String> = emptyList()
}
