/*
 * Carries the outcome of loading app configuration as an integer code plus the CommandError behind
 * it, built only through the companion factories because the constructor is private. Code 0 is the
 * only success. The factories that take an error keep it in originalError, and the rest leave
 * CommandError.NONE.
 */
package com.syrino.android.presenters

import com.syrino.android.presenters.network.CommandError

class AppConfigResult private constructor(val errorCode: Int, val originalError: CommandError = CommandError.NONE) {

  companion object {
    fun success(): AppConfigResult = AppConfigResult(0)
    fun upgradeRequired(): AppConfigResult = AppConfigResult(10)
    fun emptyConfiguration(): AppConfigResult =  AppConfigResult(100)
    fun missingNetwork(): AppConfigResult = AppConfigResult(101)

    fun connectionFailure(error: CommandError): AppConfigResult =
        AppConfigResult(2, error)
    fun generalFailure(error: CommandError): AppConfigResult =
        AppConfigResult(1, error)
    fun authenticationFailure(error: CommandError): AppConfigResult =
        AppConfigResult(200, error)
  }

  val isSuccess: Boolean
    get() = errorCode == 0
}
