package com.evradex.client

/**
 * Thrown by IdEnumCompanion.getById when no value has the id.
 */
class MissingIdException(id: Any) : Exception("No value with id $id")
