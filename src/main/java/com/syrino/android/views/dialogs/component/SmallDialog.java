/*
 * Shows a small dialog whose title, subtitle, alignment and action lists travel in the fragment's
 * argument bundle. The deprecated show methods or SmallDialogBuilder.show write the bundle and
 * hand the dialog to FragmentNavigator. onCreate reads the values back with defaults, and
 * onCreateInitialContainer passes them to SmallDialogFragment. The string keys written and read
 * must match exactly.
 */
package com.syrino.android.views.dialogs.component;

import android.os.Bundle;
import android.view.Gravity;

import androidx.annotation.StringRes;

import com.syrino.android.models.data.ActionWithTitle;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.utils.HackUtil;
import com.syrino.android.views.fragments.component.SimpleComponentFragment;
import com.syrino.android.views.fragments.component.dialogs.SmallDialogFragment;
import com.syrino.android.views.navigation.FragmentNavigator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SmallDialog extends SmallContainerDialog implements Serializable
{
    private String mTitle;
    private String mSubtitle;
    private int mSubtitleAlign;
    /**
     * Only the deprecated show path reads this field, so that path always sends true.
     */
    private boolean mCancelIfGutterEmpty = true;
    private List<ActionWithTitle> mActions;
    private List<ActionWithTitle> mDismissActions;

    /**
     * @deprecated use the new SmallDialogBuilder
     */
    @Deprecated
    public static void showDialog(String title, String message, List<ActionWithTitle> actions, List<ActionWithTitle> dismissActions)
    {
        new SmallDialog().show(title, message, actions, dismissActions);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Missing keys fall back to defaults. Blank titles and subtitles are never stored, so they
        // arrive as "", and empty action lists arrive as new empty lists.
        mTitle = getArgumentSafe("title", "");
        mSubtitle = getArgumentSafe("subtitle", "");
        // The deprecated show never writes this key, so dialogs shown that way are always
        // centered.
        mSubtitleAlign = getArgumentSafe("subtitle_justify", Gravity.CENTER);
        mCancelIfGutterEmpty = getArgumentSafe("cancel_if_gutter_empty", true);
        mActions = getArgumentSafe("actions", new ArrayList<>());
        mDismissActions = getArgumentSafe("gutter_actions", new ArrayList<>());
    }

    @Override
    public SimpleComponentFragment onCreateInitialContainer()
    {
        return SmallDialogFragment.newInstance(mTitle, mSubtitle, mSubtitleAlign, mCancelIfGutterEmpty, mActions, mDismissActions);
    }

    /**
     * @deprecated use the new SmallDialogBuilder
     */
    @Deprecated
    public void show(List<ActionWithTitle> actions)
    {
        // Shows only the actions, with no title, message or gutter actions.
        this.show(null, null, actions, null);
    }

    /**
     * @deprecated use the new SmallDialogBuilder
     */
    @Deprecated
    public void show(String title, String message, List<ActionWithTitle> actions, List<ActionWithTitle> dismissActions)
    {
        //Bundle the show params
        Bundle bundle = new Bundle();
        if (StringUtils.isNotBlank(title))
        {
            bundle.putString("title", title);
        }
        if (StringUtils.isNotBlank(message))
        {
            bundle.putString("subtitle", message);
        }
        bundle.putBoolean("cancel_if_gutter_empty", mCancelIfGutterEmpty);
        //Don't bundle it if there are no actions; mark each action as not auto dismissing
        if (actions != null && !actions.isEmpty())
        {
            // This path changes the caller's action objects, setting each to not auto-dismiss; the
            // builder leaves actions unchanged.
            for(ActionWithTitle action : actions)
            {
                action.setAutoDismiss(false);
            }
            // The cast needs the list implementation itself to be Serializable, or it throws
            // ClassCastException.
            bundle.putSerializable("actions", (Serializable) actions);
        }
        //Don't bundle it if there are no actions
        if (dismissActions != null && !dismissActions.isEmpty())
        {
            bundle.putSerializable("gutter_actions", (Serializable) dismissActions);
        }
        this.setArguments(bundle);

        //Show yourself
        FragmentNavigator.showDialog(this);
    }

    /**
     * Collects the dialog's content step by step and writes it all into the argument bundle only
     * when show() is called.
     */
    public static final class SmallDialogBuilder
    {
        /**
         * Null unless given to the constructor; show() then creates a new SmallDialog.
         */
        private SmallDialog dialog;
        private String mTitle;
        private String mSubtitle;
        private int mSubtitleAlign = Gravity.CENTER;
        private boolean mCancelIfGutterEmpty = true;
        private List<ActionWithTitle> mActions = new ArrayList<>();
        private List<ActionWithTitle> gutterActions = new ArrayList<>();

        public SmallDialogBuilder()
        {
        }

        public SmallDialogBuilder(SmallDialog dialog)
        {
            this.dialog = dialog;
        }

        public SmallDialogBuilder withTitle(@StringRes int titleString)
        {
            // Resolves the resource id to text at once through StringUtil.getStringTemplate.
            return withTitle(StringUtil.getStringTemplate(titleString));
        }


        public SmallDialogBuilder withTitle(String title)
        {
            this.mTitle = title;
            return this;
        }

        public SmallDialogBuilder withSubtitle(@StringRes int subtitleString)
        {
            return withSubtitle(StringUtil.getStringTemplate(subtitleString));
        }

        public SmallDialogBuilder withSubtitle(String subtitle)
        {
            this.mSubtitle = subtitle;
            return this;
        }

        public SmallDialogBuilder withSubtitleAlignment(int align)
        {
            this.mSubtitleAlign = align;
            return this;
        }

        /**
         * Actions are added in call order; nothing stops duplicates.
         */
        public SmallDialogBuilder addAction(ActionWithTitle action)
        {
            this.mActions.add(action);
            return this;
        }

        public SmallDialogBuilder withCancelIfGutterEmpty(boolean gutterCanEmpty)
        {
            this.mCancelIfGutterEmpty = gutterCanEmpty;
            return this;
        }

        /**
         * Replaces any earlier gutter actions, leaving exactly one; withGutters leaves two, left
         * then right.
         */
        public SmallDialogBuilder withGutter(ActionWithTitle gutterAction)
        {
            this.gutterActions.clear();
            this.gutterActions.add(gutterAction);
            return this;
        }

        public SmallDialogBuilder withGutters(ActionWithTitle leftGutterAction, ActionWithTitle rightGutterAction)
        {
            this.gutterActions.clear();
            this.gutterActions.add(leftGutterAction);
            this.gutterActions.add(rightGutterAction);
            return this;
        }

        public void show()
        {
            if(dialog == null)
            {
                dialog = new SmallDialog();
            }

            //Bundle the show params
            Bundle bundle = new Bundle();
            if (StringUtils.isNotBlank(mTitle))
            {
                bundle.putString("title", mTitle);
            }
            if (StringUtils.isNotBlank(mSubtitle))
            {
                bundle.putString("subtitle", mSubtitle);
            }
            // Unlike the deprecated path, the builder always writes the alignment, CENTER by
            // default.
            bundle.putInt("subtitle_justify", mSubtitleAlign);
            bundle.putBoolean("cancel_if_gutter_empty", mCancelIfGutterEmpty);
            //Don't bundle it if there are no actions
            if (!HackUtil.isNullOrEmpty(mActions))
            {
                // Empty lists are left out, so onCreate falls back to an empty list.
                bundle.putSerializable("actions", (Serializable) mActions);
            }
            //Don't bundle it if there are no actions
            if (!HackUtil.isNullOrEmpty(gutterActions))
            {
                bundle.putSerializable("gutter_actions", (Serializable) gutterActions);
            }
            dialog.setArguments(bundle);

            //Show yourself
            FragmentNavigator.showDialog(dialog);
        }
    }
}
