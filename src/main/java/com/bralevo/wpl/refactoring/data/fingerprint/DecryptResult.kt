/*
 * Closed set of outcomes a fingerprint decrypt stream emits to subscribers.
 */
package com.bralevo.wpl.refactoring.data.fingerprint

sealed class DecryptResult
