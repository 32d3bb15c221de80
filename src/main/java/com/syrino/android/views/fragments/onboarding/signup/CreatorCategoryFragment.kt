/*
 * Shows the creator categories stored on networkRegistration as a tappable list, and keeps the
 * bottom bar's Next button in step with them. Tapping a row toggles that category's selection, and
 * typing in a custom category's field writes its value. Both edit the SelectableCategory objects
 * in place and then recheck Next through updateNextButton. Next shows a loading state and hands
 * off to continueOnboarding, whose callback ends that loading state.
 */
package com.syrino.android.views.fragments.onboarding.signup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.Unbinder
import com.syrino.android.R
import com.syrino.android.databinding.CreatorCategoryFragmentBinding
import com.syrino.android.databinding.SelectableCategoryItemBinding
import com.syrino.android.models.data.NetworkRegistration
import com.syrino.android.models.data.SelectableCategory
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.views.fragments.onboarding.BaseOnboardingLegacyFragment
import com.syrino.android.views.fragments.onboarding.Onboarding
import com.syrino.android.views.utils.ViewHelper

/**
 * Network creation: what the new network is about, from the creator categories fetched before this
 * screen. Next is enabled while at least one category counts as selected (a custom one needs its
 * text).
 */
class CreatorCategoryFragment : BaseOnboardingLegacyFragment() {
    /**
     * Set in onCreateView. updateNextButton and the row listeners read it, so none of them may run
     * before the view is created.
     */
    private lateinit var binding: CreatorCategoryFragmentBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = CreatorCategoryFragmentBinding.inflate(inflater, container, false)
        binding.titleTextview.setText(R.string.creator_categories_title)
        ViewHelper.removeViews(binding.subtitleTextview)
        binding.bottomBar.setProgress(Onboarding.progress)
        binding.bottomBar.setOnBackClickListener { Onboarding.pop() }
        binding.bottomBar.setOnNextClickListener {
            binding.bottomBar.showLoadingNextButton(true)
            // The Boolean result is not looked at; the callback only takes the Next button out of
            // its loading state.
            continueOnboarding(MNConsumer<Boolean> { binding.bottomBar.showLoadingNextButton(false) })
        }
        binding.recyclerView.layoutManager = LinearLayoutManager(inflater.context)
        // The rows edit the SelectableCategory objects from this list in place, so no separate
        // copy of the selection is kept here.
        binding.recyclerView.adapter = CategoryAdapter(networkRegistration.creatorCategories)
        // Sets Next's starting state from the categories as they stand, so coming back with a
        // category still selected shows Next enabled at once.
        updateNextButton()
        // The views come from view binding, not ButterKnife, so the base class's unbinder is set
        // to ButterKnife's empty one.
        mUnbinder = Unbinder.EMPTY
        return binding.root
    }

    private fun updateNextButton() {
        // Next is enabled when NetworkRegistration's count is at least one, e.g. one selected
        // category gives 1 and enables it, while no selection gives 0 and disables it.
        binding.bottomBar.enableNextButton(NetworkRegistration.getSelectedCategoriesCount(networkRegistration.creatorCategories) > 0)
    }

    private inner class CategoryAdapter(private val categories: List<SelectableCategory>) : RecyclerView.Adapter<CategoryHolder>() {
        override fun getItemCount() = categories.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryHolder {
            val holder = CategoryHolder(SelectableCategoryItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            // The watcher is added once per holder, not once per bind. So it finds its category
            // through adapterPosition each time the text changes, rather than holding on to the
            // first category bound.
            holder.item.customEdittext.addAfterTextChangedWatcher(MNConsumer {
                val position = holder.adapterPosition
                // The position is NO_POSITION while the row is being removed or is not yet laid
                // out; the change is dropped then.
                if (position != RecyclerView.NO_POSITION) {
                    // The raw text is stored as typed, so an emptied field stores an empty string
                    // rather than null.
                    categories[position].value = it.toString()
                    updateNextButton()
                }
            })
            holder.item.root.setOnClickListener {
                val position = holder.adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    categories[position].toggleSelection()
                    // Rebinding the row swaps the select and unselect icons and shows or hides the
                    // custom field for the new state.
                    notifyItemChanged(position)
                    updateNextButton()
                }
            }
            return holder
        }

        override fun onBindViewHolder(holder: CategoryHolder, position: Int) {
            val category = categories[position]
            val item = holder.item
            item.descriptionTextview.text = category.title
            // The two icons take opposite conditions, so for any category exactly one of them
            // shows.
            ViewHelper.toggleViews(category.isSelected, item.selectImageview)
            ViewHelper.toggleViews(!category.isSelected, item.unselectImageview)
            // The text field shows only for a selected custom category. Deselecting hides it, but
            // the value stays on the category.
            ViewHelper.toggleViews(category.isCustom && category.isSelected, item.customEdittext)
            ViewHelper.removeViews(item.remainingCharCountTextview)
            // The text is written only when it differs. setText would move the cursor back to the
            // start and trigger text-change callbacks on every rebind, e.g. after each toggle. A
            // null value is compared and written as an empty string.
            if (category.isCustom && item.customEdittext.text.toString() != (category.value ?: "")) {
                item.customEdittext.setText(category.value ?: "")
            }
        }
    }

    private class CategoryHolder(val item: SelectableCategoryItemBinding) : RecyclerView.ViewHolder(item.root)
}
