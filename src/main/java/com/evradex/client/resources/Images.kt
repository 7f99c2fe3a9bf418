package com.evradex.client.resources

import com.evradex.client.singleton.getDependencies

// Every image is forwarded to the platform's mobile image set.
object Images : CommonImages, MobileImages by getDependencies().mobileImages
