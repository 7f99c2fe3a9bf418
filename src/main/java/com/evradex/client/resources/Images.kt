package com.evradex.client.resources

import com.evradex.client.CommonImages
import com.evradex.client.MobileImages
import com.evradex.client.singleton.activity

// Every image is forwarded to the platform's mobile image set.
object Images : CommonImages, MobileImages by activity.images
