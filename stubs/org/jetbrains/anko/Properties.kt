// Stand-in for the Anko layout DSL library: view properties over the framework's setters.
package org.jetbrains.anko

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

/**
 * Reading these write-only properties compiles here and throws at run time; Anko marks their
 * getters deprecated at error level, so such a read does not compile.
 */
var View.backgroundColor: Int
    get() = throw AnkoException("'backgroundColor' property does not have a getter")
    set(v) = setBackgroundColor(v)

var View.backgroundResource: Int
    get() = throw AnkoException("'backgroundResource' property does not have a getter")
    set(v) = setBackgroundResource(v)

var View.backgroundDrawable: Drawable?
    get() = background
    set(v) = setBackground(v)

var ImageView.imageResource: Int
    get() = throw AnkoException("'imageResource' property does not have a getter")
    set(v) = setImageResource(v)

var TextView.textColor: Int
    get() = throw AnkoException("'textColor' property does not have a getter")
    set(v) = setTextColor(v)

var TextView.singleLine: Boolean
    get() = throw AnkoException("'singleLine' property does not have a getter")
    set(v) = setSingleLine(v)

/** Sets all four paddings. Write-only. */
var View.padding: Int
    get() = throw AnkoException("'padding' property does not have a getter")
    set(v) = setPadding(v, v, v, v)

var View.leftPadding: Int
    get() = paddingLeft
    set(v) = setPadding(v, paddingTop, paddingRight, paddingBottom)

var View.topPadding: Int
    get() = paddingTop
    set(v) = setPadding(paddingLeft, v, paddingRight, paddingBottom)

var View.rightPadding: Int
    get() = paddingRight
    set(v) = setPadding(paddingLeft, paddingTop, v, paddingBottom)

var View.bottomPadding: Int
    get() = paddingBottom
    set(v) = setPadding(paddingLeft, paddingTop, paddingRight, v)

/** Sets the left and right paddings. Write-only. */
var View.horizontalPadding: Int
    get() = throw AnkoException("'horizontalPadding' property does not have a getter")
    set(v) = setPadding(v, paddingTop, v, paddingBottom)

/** Sets the top and bottom paddings. Write-only. */
var View.verticalPadding: Int
    get() = throw AnkoException("'verticalPadding' property does not have a getter")
    set(v) = setPadding(paddingLeft, v, paddingRight, v)
