package com.evradex.client.widget

import android.view.Gravity
import android.view.View
import com.evradex.Color
import com.evradex.FontWeight
import com.evradex.client.SettingsDrawerUtil
import com.evradex.client.api.SettingSelectorSection
import com.evradex.client.layout._FrameLayout
import com.evradex.client.layout.createFrameLayout
import com.evradex.client.layout.frameLayoutGravity
import com.evradex.client.layout.label

/**
 * A section's title in the expanded settings drawer. It fades in with the tiles that appear only
 * when the drawer expands.
 */
class HeaderTile(section: SettingSelectorSection) : DrawerTile {
    val root: _FrameLayout = createFrameLayout {
        label(section.title, 14, FontWeight.SEMIBOLD, Color.defaultText()) {
            frameLayoutGravity = Gravity.BOTTOM or Gravity.START
        }
    }

    override fun updateAnimationStep(progress: Double) {
        root.alpha = interpolate(0.0, 1.0, progress, SettingsDrawerUtil.halfFraction, SettingsDrawerUtil.threeQuarterFraction).toFloat()
        // As with SettingTile, a fully transparent header takes no space and gets no clicks.
        root.visibility = if (root.alpha > 0f) View.VISIBLE else View.GONE
    }
}
