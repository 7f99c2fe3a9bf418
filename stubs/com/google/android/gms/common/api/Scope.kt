// Stand-in for Play services' permission scope.
package com.google.android.gms.common.api

class Scope(val scopeUri: String)
