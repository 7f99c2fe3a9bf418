// Stand-in for the Anko layout DSL library: the exception it throws for misuse.
package org.jetbrains.anko

/** Thrown for a read of a write-only property or a rule on a view without an id. */
class AnkoException(message: String = "") : RuntimeException(message)
