package com.evradex.client.resources

/** The views of both toolkits share one image type. */
typealias Image = com.evradex.client.Image
