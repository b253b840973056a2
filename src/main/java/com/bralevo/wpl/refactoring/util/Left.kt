package com.bralevo.wpl.refactoring.util

/**
 *  Represents the left side of an Either class which by convention is a "Failure".
 */
data class Left<out L, out R>(val value: L) : Either<L, R>() {
    /**
     * Always true here. Right returns the opposite, so exactly one side holds.
     */
    override val isLeft get() = true
    override val isRight get() = false
}
