/*
 * When a product row is tapped, opens the about popup for the space captured at construction,
 * skipping the plan about page and using bundled product mode.
 */
package com.syrino.android.views.fragments.about.plans

import com.syrino.android.models.component.content.ProductListItemModel
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.presenters.ContentController
import com.syrino.android.presenters.callbacks.MNConsumer

internal class ProductClickHandler(
  val isLast: Boolean,
  val hasMore: Boolean,
  val info: SpaceInfo
) : MNConsumer<ProductListItemModel> {
  /**
   * The tapped model is not read; the stored SpaceInfo alone decides which space opens.
   */
  override fun acceptThrows(it: ProductListItemModel) {
    ContentController
      .selectSpaceInfoForAboutPopup(info)
      .withForceSkipPlanAboutPage(true)
      .withBundledProductMode(true)
      .go()
  }
}
