/*
 * Decrypt outcome for a rejected or unclear scan while sensing continues.
 */
package com.bralevo.wpl.refactoring.data.fingerprint

object Failed : DecryptResult()
