package com.evradex.client

/**
 * Has no members and, being final by default, cannot be subclassed.
 */
class Strings
