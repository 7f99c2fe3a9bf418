/*
 * Gives a type a typed id that IdEnumCompanion looks values up by.
 */
package com.evradex.client

interface IdEnum<T> {
    val id: T
}
