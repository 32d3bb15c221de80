/*
 * Lazily computed pixel sizes for the progress button's image corner radius and icon.
 */
package com.syrino.android.views.component.generic

import com.syrino.android.R
import com.syrino.android.extensions.getDp

internal val cornerRadius by lazy { getDp(R.dimen.component_progress_button_image_corner_radius).toFloat() }
internal val imageSize by lazy { getDp(R.dimen.pixel_24dp) }
