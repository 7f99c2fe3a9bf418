/*
 * Maps ids to values once; for duplicate ids the last one wins, and unknown ids throw.
 */
package com.evradex.client

open class IdEnumCompanion<U : Any, T : IdEnum<U>>(values: Array<T>) {
    private val idMap = values.map { it.id to it }.toMap()
    fun getById(id: U) = idMap[id] ?: throw MissingIdException(id)
}
