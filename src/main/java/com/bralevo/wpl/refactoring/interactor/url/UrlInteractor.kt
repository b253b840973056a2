/*
 * Contract for resolving the wrapper URL and for checking a country code from the web page; both
 * report failures as Left values.
 */
package com.bralevo.wpl.refactoring.interactor.url

import com.bralevo.wpl.refactoring.data.CommonError
import com.bralevo.wpl.refactoring.interactor.base.location.LocationCheckResult
import com.bralevo.wpl.refactoring.util.Either

interface UrlInteractor {

    suspend fun getWrapperUrl(): Either<CommonError, String>
    suspend fun checkWebCountryCode(countryCode: String?): Either<CommonError, LocationCheckResult>
    fun isChecked() : Boolean

}
