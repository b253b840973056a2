/*
 * Decrypt outcome emitted after a hard authentication error starts the lockout.
 */
package com.bralevo.wpl.refactoring.data.fingerprint

object Blocked : DecryptResult()
