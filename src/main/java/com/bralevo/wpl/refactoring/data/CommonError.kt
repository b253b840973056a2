/*
 * Sealed base for the error values returned on the Left side of repository results; it implements
 * Serializable.
 */
package com.bralevo.wpl.refactoring.data

import java.io.Serializable

sealed class CommonError : Serializable
