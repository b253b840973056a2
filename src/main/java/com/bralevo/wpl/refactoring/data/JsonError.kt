/*
 * Single shared error value returned when config JSON fails to parse or parses to null.
 */
package com.bralevo.wpl.refactoring.data

object JsonError : CommonError()
