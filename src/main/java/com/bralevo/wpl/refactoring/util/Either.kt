package com.bralevo.wpl.refactoring.util

/**
 *  Represents a value of one of two possible types (a disjoint union).
 *  Instances of Either are either an instance of Left or Right.
 *  FP Convention dictates that Left is used for a failure
 *  and Right is used for a success.
 */
sealed class Either<out L, out R> {
    /**
     * Lets callers test the side without a type check. Left and Right fix these values.
     */
    abstract val isLeft: Boolean
    abstract val isRight: Boolean
}
