package check

object Checks {
    /**
     * False throws IllegalArgumentException.
     */
    @JvmStatic
    fun checkArgument(expression: Boolean) = require(expression)
}
