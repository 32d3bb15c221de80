/*
 * Edits the current user's personal links in a popup screen, where each row is a link field that
 * only counts once it has been resolved over the network. Typed text is first checked against a
 * web-URL pattern and then sent to resolveEmbeddedLink. While that runs the row is busy;
 * afterwards it ends idle with either an error flag or a resolved link. Rows are resolved when the
 * keyboard hides, when the body is tapped, when Done is pressed on the keyboard, or when a new row
 * is added. The title bar's Done button waits for busy rows, refuses to save while any row has an
 * error, and stores only rows with resolved links.
 */
package com.syrino.android.views.fragments.profile

import android.view.inputmethod.EditorInfo
import androidx.core.util.PatternsCompat
import com.syrino.android.R
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.models.component.generic.ListCreatorContainerModel
import com.syrino.android.models.component.headers.TitleModel
import com.syrino.android.models.component.specialized.LinkEditModel
import com.syrino.android.models.data.User
import com.syrino.android.models.json.data.EmbeddedLinkData
import com.syrino.android.models.utils.MNColor
import com.syrino.android.models.utils.ToastUtil
import com.syrino.android.presenters.AppConfig
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.callbacks.MNResult
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.AppUtil
import com.syrino.android.views.component.generic.ListCreatorContainerComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.component.headers.TitleComponent
import com.syrino.android.views.component.specialized.LinkEditComponent
import com.syrino.android.views.dialogs.LoadingDialog
import com.syrino.android.views.fragments.component.FullComponentFragment
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.navigation.PopupNavigation
import com.syrino.android.views.utils.KeyboardHandler

@PopupNavigation
class PersonalLinksEditFragment : FullComponentFragment()
{
    // Head
    private val titleComponent = TitleComponent(
        TitleModel.createFor(this).apply {
            setCornerStyle(1)
            setColorStyle(1)
        })

    // Body
    private lateinit var listCreator : ListCreatorContainerComponent<LinkEditComponent>

    /**
     * listCreator is assigned partway through this method, but the lambdas registered here read it
     * only when they are later invoked, by which point it has been set.
     */
    override fun onSetupComponents()
    {
        setBackgroundColor(MNColor.grey_2)

        val titleModel = titleComponent.model
        titleModel.setTitle(R.string.personal_links)
        titleModel.setPrimaryRightTextButton(R.string.done) {
                          // Replaces the user's personalLinks with only the rows that hold a
                          // resolved link, kept in list order, then closes the screen; blank or
                          // unresolved rows are dropped without a message.
                          fun action()
                          {
                              val user = User.current()
                              val newList = ArrayList<EmbeddedLinkData>()
                              listCreator.iterateOnItems {
                                  if (it.model.hasResolvedLink)
                                  {
                                      newList.add(it.model.resolvedLink)
                                  }
                              }

                              user.personalLinks = newList
                              FragmentNavigator.handleBackPressed()
                          }

                          if (hasErrors())
                          {
                              ToastUtil.showNeutral(R.string.error_fix_before_saving)
                          }
                          else
                          {
                              val hasUnresolvedLinks = hasUnresolvedLinks()
                              // When no request is in flight and no typed row is left unresolved,
                              // the list is saved at once without the loading dialog.
                              if (listCreator.areAllItemsIdle() && !hasUnresolvedLinks)
                              {
                                  action()
                              }
                              else
                              {
                                  if (hasUnresolvedLinks)
                                  {
                                      // Lookups for typed but unresolved rows are started before
                                      // waiting, so waitForIdle also covers the requests started
                                      // here.
                                      resolveAllLinks()
                                  }

                                  LoadingDialog.showDark()
                                  listCreator.waitForIdle(MNAction {
                                      LoadingDialog.close()
                                      // Errors are checked again because lookups that finish
                                      // during the wait can flag rows as failed.
                                      if (hasErrors())
                                      {
                                           ToastUtil.showNeutral(R.string.error_fix_before_saving)
                                      }
                                      else
                                      {
                                          action()
                                      }
                                  })
                              }
                          }
                      }

        titleComponent.attachToFragment(this)
        addBodyComponent(
            TextComponent.create(getStringTemplate(R.string.copy_personal_links_below_template, AppConfig.maxPersonalLinks), 3145728, 1)
        )

        // The factory builds each new row, and pressing the keyboard Done action in any row
        // resolves every pending row, not just that one.
        val listCreatorContainer = ListCreatorContainerComponent<LinkEditComponent>(ListCreatorContainerModel(), MNResult {
            LinkEditComponent(LinkEditModel()).apply {
                onEditorActionListener = MNConsumer {
                    if (it == EditorInfo.IME_ACTION_DONE)
                    {
                        resolveAllLinks()
                    }
                }
            }
        })
        listCreatorContainer.withTopMarginRes(R.dimen.pixel_24dp)
        listCreatorContainer.createView(layoutInflater)

        // Creates one row per saved link and preloads it as already resolved, so resolveAllLinks
        // does not look it up again; the !! requires personalLinks to be non-null when the screen
        // opens.
        listCreatorContainer.prePopulate(User.current().personalLinks!!.size) { index, component ->
            component.model.resolvedLink = User.current().personalLinks!![index]
        }

        with (listCreatorContainer.model as ListCreatorContainerModel) {
            maxSize = AppConfig.maxPersonalLinks
            maxItemReachedText = com.syrino.android.extensions.getString(R.string.error_max_link_count)
            // Adding a row first resolves the rows that have already been typed.
            onNewButtonClicked = MNAction {
                resolveAllLinks()
            }
        }

        listCreator = listCreatorContainer

        addBodyComponent(listCreatorContainer)

        // Hiding the keyboard is taken as the end of input, so pending rows are resolved at that
        // point.
        KeyboardHandler.bindKeyboardListener(rootView, this, MNConsumer {
            val showing = it
            if (!showing)
            {
                resolveAllLinks()
            }
        })
        setBodyClickListener(MNAction {
            AppUtil.hideKeyboard(rootView)
            resolveAllLinks()
        })

        withBodyMargins(getDp(R.dimen.pixel_16dp))
    }

    /**
     * Starts a lookup only for rows that have no resolved link, no error and no request in flight.
     * This method never clears an error flag, so a row that has already failed is skipped on every
     * later call.
     */
    private fun resolveAllLinks()
    {
        listCreator.iterateOnItems { actor ->
            if (actor.model.hasResolvedLink || actor.model.hasError || actor.model.isBusy)
            {
                // No work to do here
            }
            else
            {
                // Text made only of spaces is skipped here rather than being flagged as an error.
                if (actor.inputText.isBlank())
                {
                    return@iterateOnItems
                }

                // Shared failure path: it flags the row, returns it to idle and marks it dirty.
                val markError = MNConsumer<LinkEditComponent> {
                    actor.model.hasError = true
                    actor.model.markIdle()
                    actor.model.markDirty()
                }

                // matches() requires the whole text to be a web URL, so text such as "see
                // example.com" fails locally and no request is sent.
                val isValidUrl = PatternsCompat.WEB_URL.matcher(actor.inputText).matches()

                if (!isValidUrl)
                {
                    markError.accept(actor)
                    return@iterateOnItems
                }

                // Busy is set before the request starts, so a second resolveAllLinks call made
                // during the request skips this row.
                actor.model.markBusy()
                NetworkPresenter.resolveEmbeddedLink(actor, actor.inputText, "personal_link",
                    MNBiConsumer {
                        url, embeddedLinkData ->
                        with (actor.model) {
                            // An empty result from a call that otherwise succeeded is treated as a
                            // failed link.
                            if (embeddedLinkData.isEmpty())
                            {
                                hasError = true
                            }
                            else
                            {
                                resolvedLink = embeddedLinkData
                            }
                            markIdle()
                            markDirty()
                        }
                    },
                    MNBiConsumer { url, commandError -> markError.accept(actor) })
            }
        }
    }

    /**
     * Returns true if any row is flagged as an error; every row is visited even after a match.
     */
    private fun hasErrors(): Boolean
    {
        var hasError = false
        listCreator.iterateOnItems {
            if (it.model.hasError)
            {
                hasError = true
            }
        }

        return hasError
    }

    /**
     * Counts a row with non-empty text and no resolved link, including one that is still busy. For
     * example, text "   " has length 3, so it counts here, yet resolveAllLinks skips it and the
     * save step then drops it.
     */
    private fun hasUnresolvedLinks(): Boolean
    {
        var hasUnresolvedLinks = false
        listCreator.iterateOnItems {
            if (it.model.resolvedLink.isEmpty() && it.inputText.length > 0)
            {
                hasUnresolvedLinks = true
            }
        }

        return hasUnresolvedLinks
    }

    companion object
    {
        // Takes no arguments, because the screen reads everything it needs from User.current()
        // during setup.
        @JvmStatic fun create(): PersonalLinksEditFragment
        {
            return PersonalLinksEditFragment()
        }
    }
}
