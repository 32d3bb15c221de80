/*
 * Supplies an identifier computed once per process: the stored "pref_uuid" value if it is
 * non-blank, otherwise a fresh random UUID.
 */
package com.syrino.android.presenters.utils

import com.syrino.android.models.utils.SharedPrefUtil
import java.util.UUID

object UuidGenerator {

	@JvmStatic
	val uuid: String by lazy(UuidSupplier)

	private object UuidSupplier : () -> String {
		override fun invoke(): String {
			var uuid = SharedPrefUtil.getString("pref_uuid", "")
			if (uuid.isBlank()) {
				uuid = UUID.randomUUID().toString()
			}
			return uuid
		}
	}
}
