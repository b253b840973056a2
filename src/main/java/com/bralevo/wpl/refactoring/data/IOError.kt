/*
 * Single shared error value that FileLoaderImpl returns for any failed download.
 */
package com.bralevo.wpl.refactoring.data

object IOError : CommonError()
