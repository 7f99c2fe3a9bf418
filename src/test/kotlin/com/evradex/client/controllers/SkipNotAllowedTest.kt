package com.evradex.client.controllers

import com.evradex.AppHarness
import com.evradex.client.widget.Icon
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Where the manifest does not allow skipping, there is no skip icon and back stays on login. */
@RunWith(RobolectricTestRunner::class)
class SkipNotAllowedTest {
    @Test
    fun backStaysOnLogin() {
        LoginTestSupport.launchToLogin(allowSkip = false)
        val login = AppHarness.top as LoginViewController
        fun icons(view: android.view.View): Int = (if (view is Icon) 1 else 0) +
            if (view is android.view.ViewGroup) (0 until view.childCount).sumOf { icons(view.getChildAt(it)) } else 0
        assertTrue(icons(login.view.root) == 0)

        AppHarness.activity.onBackPressed()
        AppHarness.settle(1500)
        assertTrue(AppHarness.top === login)
    }
}
