/*
 * Runs all pages in one Compose tree, driven by a list of route keys used as a back stack. The
 * last key picks the page, and an empty list shows the profile. navigate pushes a route, except
 * "login", which signs in and refreshes the account state instead, and back pops the top route.
 * The system back button is handled here only while the list is non-empty, so back on the profile
 * leaves the activity.
 */
package com.sysalor.rushuisleepbook

import account.SignIn
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import com.sysalor.rushuisleepbook.data.sleep.SleepStore
import com.sysalor.rushuisleepbook.ui.screens.sleep.AboutPage
import com.sysalor.rushuisleepbook.ui.screens.sleep.ProfilePage
import com.sysalor.rushuisleepbook.ui.screens.sleep.ReminderSettingsPage
import com.sysalor.rushuisleepbook.ui.screens.sleep.SettingsPage
import com.sysalor.rushuisleepbook.ui.screens.sleep.WakeWindowPage

/**
 * Hosts the pages: the profile first, the others stacked on it by their route keys. A tap on the
 * bedtime reminder ("extra_from_reminder") opens the reminder page; documents open in
 * JuheWebViewActivity.
 */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val fromReminder = intent.getBooleanExtra("extra_from_reminder", false)
        // The extra is read once here; a launch with extra_from_reminder true starts the stack at
        // "reminder", so back from that page lands on the profile.
        setContent { Pages(if (fromReminder) "reminder" else null) }
    }

    @Composable
    private fun Pages(firstRoute: String?) {
        // remember keeps the list across recompositions, so firstRoute seeds it only once.
        val routes = remember { mutableStateListOf<String>().apply { firstRoute?.let { add(it) } } }
        var account by remember { mutableStateOf(SignIn.account()) }
        val back: () -> Unit = { routes.removeAt(routes.lastIndex) }
        val navigate: (String) -> Unit = { route ->
            if (route == "login") {
                SignIn.signIn()
                account = SignIn.account()
            } else {
                routes.add(route)
            }
        }
        // Enabled only while a route is on the stack, so back runs only when there is a route to
        // remove.
        BackHandler(routes.isNotEmpty(), back)
        when (routes.lastOrNull()) {
            "settings" -> SettingsPage(back, navigate) { SleepStore.INSTANCE.clearAll() }
            "reminder", "reminder_settings" -> ReminderSettingsPage(back)
            "smart_wake", "wake_window" -> WakeWindowPage(back)
            "about" -> AboutPage(back, ::openDocument)
            else -> ProfilePage(
                loggedIn = account != null,
                nickname = account.orEmpty(),
                sleepCount = SleepStore.INSTANCE.getSessions(this).size,
                recordCount = SleepStore.INSTANCE.getLogs(this).size,
                onNavigate = navigate,
                onOpenDocument = ::openDocument,
                onLogoutClick = {
                    SignIn.signOut()
                    account = null
                },
            )
        }
    }

    private fun openDocument(url: String, title: String) {
        startActivity(Intent(this, JuheWebViewActivity::class.java).putExtra("extra_url", url).putExtra("extra_title", title))
    }
}
