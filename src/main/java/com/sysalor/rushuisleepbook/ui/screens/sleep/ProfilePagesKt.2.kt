package com.sysalor.rushuisleepbook.ui.screens.sleep

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import common.PrimaryButton
import common.ScreenTitle
import common.SecondaryButton
import common.SectionCard
import common.abbreviate
import common.accent
import common.accentLight
import common.destructiveText
import common.textHint
import common.textPrimary
import common.textSecondary

/*
 * Part of the profile screen's composables: the scrollable profile page with
 * the user header, the login or logout block and the settings menu entries.
 */
@Composable
fun ProfilePage(
    isLoggedIn: Boolean,
    onNavigate: (String) -> Unit,
    onOpenDocument: (String, String) -> Unit,
    onLogoutClick: () -> Unit,
    nickname: String,
    sleepDays: Int,
    totalHours: Int,
    state: MutableState<Boolean>,
    modifier: Modifier = Modifier
) {
    Column(modifier = modifier.fillMaxSize()) {
        ScreenTitle("我的")
        // weight(1f) gives this column only the height left under the title, so the title stays
        // fixed and only this list scrolls.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp),
        ) {
            Spacer(Modifier.height(8.dp))

            // User info card
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                Box(
                    Modifier
                        .size(56.dp)
                        .clip(CircleShape)
                        .background(accentLight()),
                    contentAlignment = Alignment.Center,
                ) {
                    // The avatar is never blank: it shows up to 3 characters from abbreviate when
                    // logged in, and a fixed character otherwise.
                    Text(if (isLoggedIn) abbreviate(nickname, 3) else "睡", color = accent(), fontSize = 18.sp, fontWeight = FontWeight.Bold)
                }
                Spacer(Modifier.width(14.dp))
                Column(modifier = Modifier.weight(1f)) {
                    if (isLoggedIn) {
                        Text(nickname, color = textPrimary(), fontSize = 17.sp, fontWeight = FontWeight.Bold)
                        Spacer(Modifier.height(3.dp))
                        Text("已登录", color = textSecondary(), fontSize = 12.sp)
                    } else {
                        Text("未登录", color = textPrimary(), fontSize = 17.sp, fontWeight = FontWeight.Bold)
                        Spacer(Modifier.height(3.dp))
                        Text("登录后可在多设备同步账号，睡眠数据始终只存本机", color = textHint(), fontSize = 12.sp)
                    }
                }
            }

            // Login button (when logged out)
            if (!isLoggedIn) {
                Spacer(Modifier.height(14.dp))
                PrimaryButton("登录 / 注册", onClick = { onNavigate("login") })
            }

            Spacer(Modifier.height(16.dp))
            SectionCard(title = "我的数据") {
                // Both numbers are shown raw with no unit, e.g. 12 days and 96 hours reads "12 /
                // 96".
                Text("$sleepDays / $totalHours")
            }

            Spacer(Modifier.height(16.dp))
            // These strings are route keys passed to the caller's navigation, so they must match
            // the routes it handles.
            ProfileMenuItem("设置") { onNavigate("settings") }
            ProfileMenuItem("提醒设置") { onNavigate("reminder") }
            ProfileMenuItem("智能唤醒") { onNavigate("smart_wake") }
            ProfileMenuItem("关于") { onNavigate("about") }
            // Documents go through onOpenDocument as (title, document key) rather than as a route.
            ProfileMenuItem("用户协议") { onOpenDocument("用户协议", "user_agreement") }
            ProfileMenuItem("隐私政策") { onOpenDocument("隐私政策", "privacy_policy") }

            // Logout and account deletion are only offered when logged in, just as the login
            // button is only offered when logged out.
            if (isLoggedIn) {
                Spacer(Modifier.height(16.dp))
                SecondaryButton("退出登录", onClick = { onLogoutClick() })
                Spacer(Modifier.height(10.dp))
                // Tapping this only sets the caller's state to true; nothing here resets it, so
                // the caller decides what follows and when it goes back to false.
                Text("注销账号", modifier = Modifier.clickable { state.value = true }.padding(vertical = 8.dp), color = destructiveText(), fontSize = 13.sp)
            }

            // This gap keeps the last entry off the bottom edge when scrolled fully down.
            Spacer(Modifier.height(24.dp))
        }
    }
}

fun readStateValue(state: androidx.compose.runtime.MutableState<Boolean>) = intStateValue(state)
