package com.bralevo.wpl.refactoring.util

/**
 *  Represents the right side of an Either class which by convention is a "Success".
 */
data class Right<out L, out R>(val value: R) : Either<L, R>() {
    /**
     * Always true here. Left returns the opposite, so exactly one side holds.
     */
    override val isLeft get() = false
    override val isRight get() = true
}
