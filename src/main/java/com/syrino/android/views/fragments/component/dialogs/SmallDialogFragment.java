/*
 * Builds a compact dialog body from a title, an HTML subtitle, a list of stacked action buttons
 * and an optional bottom row of gutter actions. newInstance packs every setting into the fragment
 * arguments, onCreate copies them into fields, and onSetupComponents turns those fields into body
 * components in a fixed top-to-bottom order. Action and gutter buttons run their action's Runnable
 * and close the dialog through the container host when the action is flagged for auto-dismiss.
 * When no gutter actions are given, a cancel button can stand in for them.
 */
package com.syrino.android.views.fragments.component.dialogs;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrino.android.R;
import com.syrino.android.models.component.generic.ButtonModel;
import com.syrino.android.models.component.generic.SplitButtonModel;
import com.syrino.android.models.component.generic.TextModel;
import com.syrino.android.models.data.ActionWithTitle;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.utils.AppUtil;
import com.syrino.android.presenters.utils.HackUtil;
import com.syrino.android.views.component.generic.ButtonComponent;
import com.syrino.android.views.component.generic.DividerComponent;
import com.syrino.android.views.component.generic.SplitButtonComponent;
import com.syrino.android.views.component.generic.TextComponent;
import com.syrino.android.views.fragments.component.SimpleComponentFragment;
import com.syrino.android.views.utils.ViewHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SmallDialogFragment extends SimpleComponentFragment
{
    public static final int DISMISS_ACTION_INDEX                = 0;
    public static final int CONFIRM_ACTION_INDEX                = 1;
    public static final boolean DEFAULT_CANCEL_IF_GUTTER_EMPTY  = true;

    public static final String ARGUMENT_TITLE                  = "title";
    public static final String ARGUMENT_SUBTITLE               = "subtitle";
    public static final String ARGUMENT_SUBTITLE_JUSTIFY       = "subtitle_justify";
    public static final String ARGUMENT_ACTIONS                = "actions";
    public static final String ARGUMENT_GUTTER_ACTIONS         = "gutter_actions";
    public static final String ARGUMENT_CANCEL_IF_GUTTER_EMPTY = "cancel_if_gutter_empty";

    private String              mTitle;
    private String              mSubtitle;
    private int                 mSubtitleAlign;
    /**
     * Starts at the class default so the field holds a value even before onCreate reads the
     * arguments.
     */
    private boolean             mCancelIfGutterEmpty = DEFAULT_CANCEL_IF_GUTTER_EMPTY;
    private List<ActionWithTitle> mActions;
    /**
     * Bottom-row actions; only a list of exactly one or two entries produces visible buttons.
     */
    private List<ActionWithTitle> gutterActions;

    /**
     * Keeps every setting in the argument bundle, which Android restores when it recreates the
     * fragment. The lists are cast to Serializable, so callers must pass list types that implement
     * it, such as ArrayList, or the cast throws ClassCastException; null lists pass the cast.
     */
    public static SmallDialogFragment newInstance(
            String title,
            String subtitle,
            int subtitleAlign,
            boolean cancelIfGutterEmpty,
            List<ActionWithTitle> actions,
            List<ActionWithTitle> gutterActions)
    {
        final SmallDialogFragment fragment = new SmallDialogFragment();

        final Bundle args = new Bundle();
        args.putString(ARGUMENT_TITLE, title);
        args.putString(ARGUMENT_SUBTITLE, subtitle);
        args.putInt(ARGUMENT_SUBTITLE_JUSTIFY, subtitleAlign);
        args.putBoolean(ARGUMENT_CANCEL_IF_GUTTER_EMPTY, cancelIfGutterEmpty);
        args.putSerializable(ARGUMENT_ACTIONS, (Serializable) actions);
        args.putSerializable(ARGUMENT_GUTTER_ACTIONS, (Serializable) gutterActions);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Reads the bundle back into fields before any setup uses them, passing as fallbacks empty
        // text, Gravity.CENTER for the subtitle, the class default for the cancel flag and new
        // empty lists.
        mTitle = this.getArgumentSafe(ARGUMENT_TITLE, "");
        mSubtitle = this.getArgumentSafe(ARGUMENT_SUBTITLE, "");
        mSubtitleAlign = this.getArgumentSafe(ARGUMENT_SUBTITLE_JUSTIFY, Gravity.CENTER);
        mCancelIfGutterEmpty = this.getArgumentSafe(ARGUMENT_CANCEL_IF_GUTTER_EMPTY, DEFAULT_CANCEL_IF_GUTTER_EMPTY);
        mActions = this.getArgumentSafe(ARGUMENT_ACTIONS, new ArrayList<>());
        gutterActions = this.getArgumentSafe(ARGUMENT_GUTTER_ACTIONS, new ArrayList<>());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Hides any open soft keyboard each time the dialog's view is created, after the base view
        // exists.
        AppUtil.hideKeyboard();

        return view;
    }

    @Override
    public void onSetupComponents()
    {
        // A blank title (null, empty or whitespace) adds nothing, not even the 20 dp spacer above
        // it, so a subtitle-only dialog begins directly with the subtitle.
        if (StringUtils.isNotBlank(mTitle))
        {
            this.addBodyComponent(
                DividerComponent.spaceDivider20dp()
            );

            TextModel textModel = new TextModel()
                .setText(mTitle);

            this.addBodyComponent(
                new TextComponent(textModel)
                    .setStyle(5177376)
                    .setHorizontalAlignment(1)
            );
        }

        if (StringUtils.isNotBlank(mSubtitle))
        {
            // The 10 dp gap only separates the subtitle from a title shown above it.
            if (StringUtils.isNotBlank(mTitle))
            {
                this.addBodyComponent(
                    DividerComponent.spaceDivider10dp()
                );
            }
            // The subtitle is parsed as HTML, whereas the title is set as plain text.
            TextModel textModel = new TextModel()
                .setTextAsHtml(mSubtitle);

            TextComponent textComponent = new TextComponent(textModel);

            // Maps the gravity to an alignment code: LEFT gives 0, CENTER 1, RIGHT 2. The match is
            // exact, so a combined value such as LEFT | TOP, or any other gravity, hits no case
            // and the component keeps its default style and alignment.
            switch (mSubtitleAlign)
            {
                case Gravity.LEFT:
                    textComponent
                        .setStyle(3212288)
                        .setHorizontalAlignment(0);
                    break;

                case Gravity.RIGHT:
                    textComponent
                        .setStyle(3212288)
                        .setHorizontalAlignment(2);
                    break;

                case Gravity.CENTER:
                    textComponent
                        .setStyle(3212288)
                        .setHorizontalAlignment(1);
                    break;
            }

            this.addBodyComponent(textComponent);
        }

        // Always separates the text block from the buttons, even when title and subtitle are both
        // blank.
        this.addBodyComponent(
            DividerComponent.spaceDivider20dp()
        );

        // Each action becomes a full-width button in list order; the lambda captures the loop
        // variable, so every button runs its own entry.
        if (!HackUtil.isNullOrEmpty(mActions))
        {
            for (ActionWithTitle action : mActions)
            {
                ButtonModel buttonModel = new ButtonModel().setTitle(action.getTitle());
                this.addBodyComponent(
                    new ButtonComponent(buttonModel)
                        .setStyle(400)
                        .setOnClickListener(v -> this.onActionButtonClicked(action, v))
                );
            }
        }

        // With no gutter actions and the flag set, a single cancel button is shown; with the flag
        // cleared and no gutter actions, nothing is added. One gutter action gives a single
        // button, two give a split button with the first entry on the left, and three or more
        // match neither branch and add no gutter row.
        if (mCancelIfGutterEmpty && HackUtil.isNullOrEmpty(gutterActions))
        {
            ButtonModel buttonModel = new ButtonModel().setTitle(StringUtil.getString(R.string.cancel));
            this.addBodyComponent(
                new ButtonComponent(buttonModel)
                    .setStyle(511)
                    .setOnClickListener(v -> onCancelButtonClicked(v))
            );
        }
        else if(!HackUtil.isNullOrEmpty(gutterActions))
        {
            if (gutterActions.size() == 1)
            {
                ActionWithTitle gutterAction = gutterActions.get(0);
                ButtonModel buttonModel = new ButtonModel().setTitle(gutterAction.getTitle());
                this.addBodyComponent(
                    new ButtonComponent(buttonModel)
                        .setStyle(510)
                        .setOnClickListener(v -> this.onGutterButtonClicked(gutterAction, v))
                );
            }
            else if (gutterActions.size() == 2)
            {
                ActionWithTitle leftAction = gutterActions.get(0);
                ActionWithTitle rightAction = gutterActions.get(1);
                SplitButtonModel splitButtonModel = new SplitButtonModel().setLeftActionText(leftAction.getTitle()).setRightActionText(rightAction.getTitle());
                this.addBodyComponent(
                    new SplitButtonComponent(splitButtonModel)
                        .setLeftButtonClickListener(v -> onSplitLeftClicked(leftAction, v))
                        .setRightButtonClickListener(v -> onSplitRightClicked(rightAction, v))
                );
            }
        }

        withBodyMargins(
            ViewHelper.getDimen(R.dimen.pixel_40dp),
            ViewHelper.getDimen(R.dimen.pixel_40dp),
            ViewHelper.getDimen(R.dimen.pixel_20dp),
            ViewHelper.getDimen(R.dimen.pixel_20dp));
    }

    /**
     * Runs the action first and dismisses afterwards only when the action asks for it, so an
     * action with auto-dismiss off leaves the dialog showing.
     */
    private void onActionButtonClicked(ActionWithTitle action, ButtonComponent buttonComponent)
    {
        action.getAction().run();
        if(action.isAutoDismiss())
        {
            getContainerHost().dismissHost();
        }
    }

    /**
     * Dismisses without running anything; the clicked component is not used.
     */
    private void onCancelButtonClicked(ButtonComponent buttonComponent)
    {
        getContainerHost().dismissHost();
    }

    private void onGutterButtonClicked(ActionWithTitle gutterAction, ButtonComponent buttonComponent)
    {
        gutterAction.getAction().run();
        if(gutterAction.isAutoDismiss())
        {
            getContainerHost().dismissHost();
        }
    }

    /**
     * Same run-then-maybe-dismiss sequence as the other action handlers; the split-button
     * component argument is not used.
     */
    private void onSplitLeftClicked(ActionWithTitle action, SplitButtonComponent component)
    {
        action.getAction().run();
        if(action.isAutoDismiss())
        {
            getContainerHost().dismissHost();
        }
    }

    private void onSplitRightClicked(ActionWithTitle action, SplitButtonComponent component)
    {
        action.getAction().run();
        if(action.isAutoDismiss())
        {
            getContainerHost().dismissHost();
        }
    }
}
