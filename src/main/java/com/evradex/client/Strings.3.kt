package com.evradex.client
