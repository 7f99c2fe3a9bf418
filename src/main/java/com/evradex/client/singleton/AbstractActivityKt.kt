package com.evradex.client.singleton

/**
 * Must be assigned before any posted runnable executes, because runIfActive reads it.
 */
lateinit var activity: AbstractActivity
