/*
 * Describes one product row built from a SpaceInfo: avatar, context title, main title,
 * description, a divider flag and whether the current user already owns the space. fromSpace
 * creates a fresh model and fills it through updateFromSpace. Chained setters can then adjust
 * single fields.
 */
package com.syrino.android.models.component.content

import com.syrino.android.R
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.User

class ProductListItemModel : BaseComponentModel<ProductListItemModel>() {

    companion object {
        fun fromSpace(space: SpaceInfo) =
            ProductListItemModel()
                .updateFromSpace(space)
    }

    private var alreadyPurchased: Boolean = false

    private var avatarUrl: String = ""

    private var contextTitle: String = ""

    private var mainTitle: String = ""

    private var description: String = ""

    /**
     * Defaults to true, so the divider line stays on until hideLine or toggleLine(false) is
     * called.
     */
    private var hasLine: Boolean = true

    fun isAlreadyPurchased() = alreadyPurchased

    fun getAvatarUrl(): String {
        return avatarUrl
    }

    fun getContextTitle(): String {
        return contextTitle
    }

    fun getMainTitle(): String {
        return mainTitle
    }

    fun getDescription(): String {
        return description
    }

    fun getHasLine(): Boolean {
        return hasLine
    }

    /**
     * Overwrites the avatar, purchase state, main title and description on every call. Purchase
     * state comes from the current user's access to space.spaceId.
     */
    fun updateFromSpace(space: SpaceInfo): ProductListItemModel {
        setAvatar(space.avatarUrl)
        alreadyPurchased = User.current().hasAccessToSpace(space.spaceId)
        // For network spaces, contextTitle keeps whatever it held before. For other spaces, a
        // purchased one gets typeName inserted into the space_purchased_template string, and an
        // unpurchased one gets typeName as it is.
        if (!space.isNetwork) {
            if (alreadyPurchased) {
                setContextTitle(getStringTemplate(R.string.space_purchased_template, space.typeName))
            } else {
                setContextTitle(space.typeName)
            }
        }
        setMainTitle(space.spaceTitle)
        setDescription(space.spaceSubTitle)
        return this
    }

    fun hasAvatar() = avatarUrl.isNotBlank()

    fun setAvatar(avatar: String): ProductListItemModel {
        this.avatarUrl = avatar
        return this
    }

    fun hasContextTitle() = contextTitle.isNotBlank()

    fun setContextTitle(contextTitle: String): ProductListItemModel {
        this.contextTitle = contextTitle
        return this
    }

    fun hasMainTitle() = mainTitle.isNotBlank()

    fun setMainTitle(mainTitle: String): ProductListItemModel {
        this.mainTitle = mainTitle
        return this
    }

    fun hasDescription() = description.isNotBlank()

    fun setDescription(description: String): ProductListItemModel {
        this.description = description
        return this
    }

    fun showLine(): ProductListItemModel {
        return toggleLine(true)
    }

    fun hideLine(): ProductListItemModel {
        return toggleLine(false)
    }

    fun toggleLine(showLine: Boolean): ProductListItemModel {
        this.hasLine = showLine
        return this
    }
}
