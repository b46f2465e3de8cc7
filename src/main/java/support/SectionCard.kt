/*
 * Lays out a full-width rounded card: the shared theme shape and surface colour, a small
 * secondary-coloured title, then the caller's content in a column.
 */
package support

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import common.AppTheme
import common.ColorPalette

/** A titled card; every titled card of the pages is this one. */
@Composable
fun SectionCard(title: String, modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    // Clipping first keeps the background within the theme shape, and padding comes last so it
    // sits inside the coloured area.
    Column(modifier.fillMaxWidth().clip(AppTheme.shape).background(ColorPalette.surface()).padding(16.dp)) {
        Text(title, color = ColorPalette.textSecondary(), fontSize = 13.sp)
        Spacer(Modifier.height(12.dp))
        content()
    }
}
