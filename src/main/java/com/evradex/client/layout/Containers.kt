package com.evradex.client.layout

import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import com.evradex.client.singleton.activity

// The DSL's containers. Each is built on the singleton activity, so none takes a context.

open class _RelativeLayout : RelativeLayout(activity)

open class _LinearLayout : LinearLayout(activity)

open class _FrameLayout : FrameLayout(activity)

open class _GridLayout : GridLayout(activity)

open class _ScrollView : ScrollView(activity)
