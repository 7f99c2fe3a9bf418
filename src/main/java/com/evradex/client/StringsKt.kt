package com.evradex.client

/**
 * Placeholders run {1}, {2} and so on; each argument must fill one, else this throws.
 */
fun String.withArgs(vararg args: Any): String {
    val naturalPattern = Regex("\\{[0-9]+\\}")
    var result = this
    var index = 0
    while (naturalPattern.containsMatchIn(result)) {
        result = result.replace("{${++index}}", args[index - 1].toString())
    }
    check(index == args.size) { "Too many arguments for text replacement" }
    return result
}
