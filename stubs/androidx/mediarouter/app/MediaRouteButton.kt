// Stand-in for the media router's route button: a plain view that draws no indicator, as large as
// its background.
package androidx.mediarouter.app

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View

open class MediaRouteButton(context: Context) : View(context) {
    fun setRemoteIndicatorDrawable(drawable: Drawable?) {}

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) =
        setMeasuredDimension(resolveSize(suggestedMinimumWidth, widthMeasureSpec), resolveSize(suggestedMinimumHeight, heightMeasureSpec))
}
