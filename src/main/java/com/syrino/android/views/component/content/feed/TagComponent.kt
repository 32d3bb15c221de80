/*
 * Builds a row of badges for a feed card: first an event badge when the card is an EventCard that
 * wants one, then one badge per qualifying tag. Each badge is followed by a 7dp spacer. The
 * container is cleared on every populate, so repeated calls do not stack badges, and the component
 * is toggled gone when nothing was added.
 */
package com.syrino.android.views.component.content.feed

import android.view.View
import android.widget.Space
import com.syrino.android.R
import com.syrino.android.extensions.getDp
import com.syrino.android.models.component.content.feed.TagModel
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.cards.EventCard
import com.syrino.android.models.view.BadgeModel
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.ui.BadgeView
import kotlinx.android.synthetic.main.component_tag.view.*

class TagComponent(model: TagModel)
    : BaseComponent<TagComponent, TagModel>(model)
{
    override fun getLayoutResource() = R.layout.component_tag
    override fun onInitializeLayout(view: View) { }

    override fun onRenderLayout()
    {
    }

    override fun onPopulateView()
    {
        rootView.tag_container.removeAllViews()
        addEventBadge()
        addTags()
        rootView.tag_container.apply { model.toggleGone(childCount <= 0) }
    }

    private fun addEventBadge()
    {
        (model.card as? EventCard)?.apply {
            if (shouldShowBadge)
            {
                addBadge(eventBadge)
            }
        }
    }

    private fun addTags()
    {
        // A tag must be visible, and client-side-only tags appear only in composer mode. In
        // composer mode, Network tags also need community feature 120 or 121 to be enabled.
        model.card.tags.forEach { tag ->
            if (tag.isVisible && (model.composerMode || !tag.isClientSideOnly))
            {
                if (!model.composerMode || !tag.isType("Network") || Community.current().isAnyFeatureEnabled(120, 121))
                {
                    // Ownable space tags are marked with the composer flag before their badge
                    // model is built.
                    if (tag.isOwnableSpaceType)
                        tag.markAsSpacePlaceholder(model.composerMode)

                    addBadge(BadgeModel.createFeedCardTag(tag, BadgeModel.SelectedState.NONE, model.contrastStyle == 1, null))
                    {
                        model.signalTagClick(tag)
                    }
                }
            }
        }
    }

    private fun addBadge(model:BadgeModel?, action : MNAction = MNAction { })
    {
        if (model == null) return

        BadgeView(rootView.tag_container.context).apply{
            setBadgeModel(model)
            setOnClickListener {
                // The enabled state is read at click time, so disabling the model later also
                // silences badges that already exist.
                if(this@TagComponent.model.isEnabled)
                    MNCallback.safeInvoke(action)
            }
        }.also { rootView.tag_container.addView(it) }

        Space(rootView.tag_container.context).apply {
                    minimumWidth = getDp(R.dimen.pixel_7dp)
                }.also { rootView.tag_container.addView(it) }
    }
}
