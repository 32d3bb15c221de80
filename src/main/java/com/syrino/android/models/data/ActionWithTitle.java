/*
 * Holds a title string paired with an MNAction and an auto-dismiss flag, and lets it travel
 * through Android parcels. The int constructors turn a resource id into a string via
 * StringUtil.getStringTemplate, and the one-argument forms fill in RxUtil.getEmptyAction(). Every
 * chain ends in the three-argument String constructor, with auto-dismiss true unless given.
 * Parcelling carries only the title, and CREATOR rebuilds an instance through the private Parcel
 * constructor.
 */
package com.syrino.android.models.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.utils.RxUtil;

import java.io.Serializable;

public class ActionWithTitle implements Parcelable, Serializable
{
    private String mTitle;
    private MNAction mAction;
    private boolean mAutoDismiss;

    /**
     * Used by the constructors that take no autoDismiss argument.
     */
    private static final boolean DEFAULT_AUTO_DISMISS = true;

    public ActionWithTitle(int titleResId)
    {
        this(titleResId, RxUtil.getEmptyAction());
    }

    public ActionWithTitle(String titleString)
    {
        this(titleString, RxUtil.getEmptyAction());
    }

    public ActionWithTitle(int titleResId, MNAction action)
    {
        this(StringUtil.getStringTemplate(titleResId), action);
    }

    public ActionWithTitle(String title, MNAction action)
    {
        this(title, action, DEFAULT_AUTO_DISMISS);
    }

    public ActionWithTitle(int titleResId, MNAction action, boolean autoDismiss)
    {
        this(StringUtil.getStringTemplate(titleResId), action, autoDismiss);
    }

    public ActionWithTitle(String title, MNAction action, boolean autoDismiss)
    {
        mTitle = title;
        mAction = action;
        mAutoDismiss = autoDismiss;
    }

    @Override
    public int describeContents()
    {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Only the title is written, so the private Parcel constructor must read exactly one
        // string and nothing more.
        dest.writeString(mTitle);
    }

    private ActionWithTitle(Parcel in)
    {
        mTitle = in.readString();
        // The action is not parcelled, so the restored copy gets RxUtil.getPressBackAction() in
        // its place; mAutoDismiss is not set here and keeps Java's default of false.
        mAction = RxUtil.getPressBackAction();
    }

    public static final Parcelable.Creator<ActionWithTitle> CREATOR = new Parcelable.Creator<ActionWithTitle>()
    {
        @Override
        public ActionWithTitle createFromParcel(Parcel source)
        {
            return readFromParcel(source);
        }

        @Override
        public ActionWithTitle[] newArray(int size)
        {
            return newTypedArray(size);
        }

        public ActionWithTitle readFromParcel(Parcel in)
        {
            return new ActionWithTitle(in);
        }

        public ActionWithTitle[] newTypedArray(int size)
        {
            return new ActionWithTitle[size];
        }
    };

    public String getTitle()
    {
        return mTitle;
    }

    public void setTitle(String title)
    {
        mTitle = title;
    }

    public MNAction getAction()
    {
        return mAction;
    }

    public void setAction(MNAction action)
    {
        mAction = action;
    }

    public boolean isAutoDismiss()
    {
        return mAutoDismiss;
    }

    public void setAutoDismiss(boolean autoDismiss)
    {
        mAutoDismiss = autoDismiss;
    }
}
