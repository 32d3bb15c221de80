/*
 * Packs a session operation's outcome into an integer code, built only through companion
 * factories, and isSuccess holds only for code 0. The failure factories keep the given
 * CommandError as originalError and pick a code from its status, sometimes combined with caller
 * flags. Any status that matches no branch falls back to a generic code: 1 for generalFailure and
 * muatFailure, 2 for the other mappers.
 */
package com.syrino.android.presenters

import com.syrino.android.presenters.network.CommandError

class AppSessionResult private constructor(val errorCode: Int, val originalError: CommandError = CommandError.NONE) {

  companion object {
    fun success(): AppSessionResult = AppSessionResult(0)
    fun invalidState(): AppSessionResult = AppSessionResult(10)
    fun invalidPrecondition(): AppSessionResult = AppSessionResult(20)
    fun invalidArgument(): AppSessionResult = AppSessionResult(30)
    fun invalidSession(): AppSessionResult = AppSessionResult(40)

    fun generalFailure(error: CommandError): AppSessionResult = AppSessionResult(1, error)
    fun muatFailure(error: CommandError): AppSessionResult {
      return when (error.status) {
        401, 403, 498 -> AppSessionResult(40, error)
        else -> AppSessionResult(1, error)
      }
    }
    /**
     * 401 gives 110 whatever isExternalAuth is; 403 gives 100 only when isExternalAuth is true and
     * otherwise falls through to 2.
     */
    fun signUpFailure(error: CommandError, isExternalAuth: Boolean): AppSessionResult {
      return when {
        error.status == 401 -> AppSessionResult(110, error)
        error.status == 403 && isExternalAuth -> AppSessionResult(100, error)
        else -> AppSessionResult(2, error)
      }
    }
    /**
     * Branches are tried top to bottom and the first match wins: status 401 with isExternalAuth
     * false gives 142 if hasPassword, else 141, while 401 with isExternalAuth true matches nothing
     * and gives 2. Status 420 needs hasPassword true and isExternalAuth false, otherwise it also
     * gives 2.
     */
    fun signInFailure(error: CommandError, hasPassword: Boolean, isExternalAuth: Boolean): AppSessionResult {
      return when {
        error.status == 401 && !isExternalAuth -> {
          if (hasPassword) AppSessionResult(142, error) else AppSessionResult(141, error)
        }
        error.status == 403 -> AppSessionResult(131, error)
        error.status == 412 && !isExternalAuth -> AppSessionResult(140, error)
        error.status == 417 -> AppSessionResult(130, error)
        error.status == 420 && hasPassword && !isExternalAuth -> AppSessionResult(143, error)
        error.status == 432 -> AppSessionResult(120, error)
        else -> AppSessionResult(2, error)
      }
    }
    /**
     * Same mapping as userFetchFailure except that 404 gives 300 here and 301 there.
     */
    fun networkFetchFailure(error: CommandError): AppSessionResult = when (error.status) {
          401, 403 -> AppSessionResult(200, error)
          402 -> AppSessionResult(400, error)
          404 -> AppSessionResult(300, error)
          498 -> AppSessionResult(200, error)
          else -> AppSessionResult(2, error)
        }
    fun userFetchFailure(error: CommandError): AppSessionResult = when (error.status) {
          401, 403 -> AppSessionResult(200, error)
          402 -> AppSessionResult(400, error)
          404 -> AppSessionResult(301, error)
          498 -> AppSessionResult(200, error)
          else -> AppSessionResult(2, error)
        }
  }

  val isSuccess: Boolean
    get() = errorCode == 0

}
