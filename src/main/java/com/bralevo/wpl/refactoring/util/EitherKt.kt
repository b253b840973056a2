/*
 * Extension functions on Either. map applies f to a Right value and wraps the result again;
 * flatMap returns f's Either directly. Both copy a Left through without change.
 */
@file:JvmName("EitherKt")

package com.bralevo.wpl.refactoring.util

inline fun <L, R, T> Either<L, R>.map(f: (R) -> T): Either<L, T> {
    return when (this) {
        is Left -> Left(value)
        is Right -> Right(f(value))
    }
}

inline fun <L, R, T> Either<L, R>.flatMap(f: (R) -> (Either<L, T>)): Either<L, T> {
    return when (this) {
        is Left -> Left(value)
        is Right -> f(value)
    }
}
