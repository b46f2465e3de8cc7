/*
 * Defines the night colours and corner shapes once and exposes them under the many names the pages
 * use, so changing one private value recolours every name that returns it. ThemeColors is a
 * typealias, so it refers to this same object.
 */
package common

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

/** The night palette of the pages. Several pages name the same colour differently; each name is kept. */
object ColorPalette {
    private val background = Color(0xFF12142A)
    private val card = Color(0xFF1C1F3A)
    private val panel = Color(0xFF262A4A)
    private val primary = Color(0xFFEDEAF7)
    private val secondary = Color(0xFFA9ABC8)
    private val hint = Color(0xFF7A7D9E)
    private val accentTone = Color(0xFF8E8CF2)
    /**
     * Alpha 0x33 is 51 of 255, about 20 percent, so this draws the accent tone faintly over
     * whatever lies beneath.
     */
    private val accentSoft = Color(0x338E8CF2)
    private val line = Color(0xFF3A3E63)
    private val white = Color(0xFFFFFFFF)

    val Surface = card
    val TextPrimary = primary
    val TextSecondary = secondary
    val TextMuted = hint

    fun background() = background
    fun surface() = card
    fun rowBackground() = card
    fun surfaceAlt() = panel
    fun panelBackground() = panel
    fun cardBackground() = panel
    fun textPrimary() = primary
    fun primaryText() = primary
    fun titleText() = primary
    fun titleColor() = primary
    fun textColor() = primary
    fun textSecondary() = secondary
    fun secondaryText() = secondary
    /**
     * Returns the secondary tone, not the hint tone that textHint and muted return.
     */
    fun hintColor() = secondary
    fun textHint() = hint
    fun muted() = hint
    fun subtleTextColor() = hint
    fun arrowColor() = hint
    fun accent() = accentTone
    fun accentColor() = accentTone
    fun emphasisColor() = accentTone
    fun accentLight() = accentSoft
    fun onPrimary() = white
    fun thumbOn() = white
    fun thumbOff() = secondary
    fun trackOff() = line
    fun border() = line
    fun destructiveText() = Color(0xFFE57373)
    fun moon() = Color(0xFFFFF2C6)
}

/** The reminder page's name for [ColorPalette]. */
typealias ThemeColors = ColorPalette

/** Corner shapes of cards, rows and switches. */
object AppTheme {
    val shape: Shape = RoundedCornerShape(16.dp)

    fun cardShape(): Shape = RoundedCornerShape(12.dp)
    fun innerCardShape(): Shape = RoundedCornerShape(12.dp)
    fun settingShape(): Shape = RoundedCornerShape(14.dp)
    /**
     * This RoundedCornerShape(50) takes a percent, so each corner is half the shorter side and the
     * ends come out fully round.
     */
    fun pillShape(): Shape = RoundedCornerShape(50)
}
