/*
 * A tappable two-state label whose track colour, label colour, label text and label margins all
 * follow a single toggled flag. Every setter stores its value and calls updateViews, which redraws
 * from the whole stored state, so setters can run in any order after construction. A tap on the
 * view or its label asks the pre-toggle listener whether the flip is allowed, then flips the flag
 * and notifies the toggled listener. setToggle, toggleOn and toggleOff change the state without
 * consulting or notifying either listener.
 */
package com.syrino.android.views.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.syrino.android.R;
import com.syrino.android.extensions.ColorPainter;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.callbacks.MNBiConsumer;
import com.syrino.android.presenters.callbacks.MNBiResponder;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.views.utils.ViewHelper;

public class LabelSwitchView extends FrameLayout
{
    /**
     * Label margins that updateViews swaps between the on and off states.
     */
    private static final int largeMargin = ViewHelper.getDimen(R.dimen.pixel_20dp);
    private static final int smallMargin = ViewHelper.getDimen(R.dimen.pixel_2dp);

    /**
     * Fallback colours, used when the matching XML colour attribute is absent or until a setter
     * replaces them.
     */
    private static final int defaultOnTextColor = ViewHelper.getColor(R.color.black);
    private static final int defaultOnTrackColor = ViewHelper.getColor(R.color.color_5);
    private static final int defaultOffTextColor = ViewHelper.getColor(R.color.grey_5);
    private static final int defaultOffTrackColor = ViewHelper.getColor(R.color.grey_6);

    @BindView(R.id.switch_track) FrameLayout mTrack;
    @BindView(com.syrino.workitdaily.R.id.label) CustomTextView mLabelText;

    private Unbinder mUnbinder;

    /**
     * Receives the proposed new state and this view, and returns whether the user's tap may flip
     * the switch.
     */
    private MNBiResponder<Boolean, Boolean, LabelSwitchView> preToggleListener;
    /**
     * Receives the state after a user tap has flipped it.
     */
    private MNBiConsumer<Boolean, LabelSwitchView> toggledListener;

    private boolean toggled = false;

    private String onText = "";
    private String offText = "";

    private int onTextColor = defaultOnTextColor;
    private int onTrackColor = defaultOnTrackColor;
    private int offTextColor = defaultOffTextColor;
    private int offTrackColor = defaultOffTrackColor;

    public LabelSwitchView(Context context)
    {
        this(context, null);
    }

    public LabelSwitchView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public LabelSwitchView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs, defStyleAttr, 0);
    }

    public LabelSwitchView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setOnPreToggleListener(MNBiResponder<Boolean, Boolean, LabelSwitchView> preToggleListener)
    {
        this.preToggleListener = preToggleListener;
    }

    public void setOnToggledListener(MNBiConsumer<Boolean, LabelSwitchView> toggledListener)
    {
        this.toggledListener = toggledListener;
    }

    public boolean isToggled()
    {
        return toggled;
    }

    public void toggleOn()
    {
        setToggle(true);
    }

    public void toggleOff()
    {
        setToggle(false);
    }

    public void setToggle(boolean on)
    {
        toggled = on;
        updateViews();
    }

    public String getOnText()
    {
        return onText;
    }

    public void setOnText(String onText)
    {
        this.onText = onText;
        updateViews();
    }

    public String getOffText()
    {
        return offText;
    }

    public void setOffText(String offText)
    {
        this.offText = offText;
        updateViews();
    }

    public int getOnTextColor()
    {
        return onTextColor;
    }

    public void setOnTextColor(int onTextColor)
    {
        this.onTextColor = onTextColor;
        updateViews();
    }

    public int getOnTrackColor()
    {
        return onTrackColor;
    }

    public void setOnTrackColor(int onTrackColor)
    {
        this.onTrackColor = onTrackColor;
        updateViews();
    }

    public int getOffTextColor()
    {
        return offTextColor;
    }

    public void setOffTextColor(int offTextColor)
    {
        this.offTextColor = offTextColor;
        updateViews();
    }

    public int getOffTrackColor()
    {
        return offTrackColor;
    }

    public void setOffTrackColor(int offTrackColor)
    {
        this.offTrackColor = offTrackColor;
        updateViews();
    }

    private void initialize(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        View view = inflate(context, R.layout.label_switch_view, this);
        mUnbinder = ButterKnife.bind(this, view);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LabelSwitchView, defStyleAttr, defStyleRes);

        // getString returns null when the attribute is absent, so onText and offText can end up
        // null instead of the empty defaults.
        onText = a.getString(R.styleable.LabelSwitchView_onText);
        offText = a.getString(R.styleable.LabelSwitchView_offText);

        // Each colour is read only when its attribute is set, so otherwise the default field value
        // stays in place.
        if (a.hasValue(R.styleable.LabelSwitchView_onTextColor))
        {
            onTextColor = a.getColor(R.styleable.LabelSwitchView_onTextColor,  defaultOnTextColor);
        }

        if (a.hasValue(R.styleable.LabelSwitchView_offTextColor))
        {
            offTextColor = a.getColor(R.styleable.LabelSwitchView_offTextColor, defaultOffTextColor);
        }

        if (a.hasValue(R.styleable.LabelSwitchView_onTrackColor))
        {
            onTrackColor = a.getColor(R.styleable.LabelSwitchView_onTrackColor, defaultOnTrackColor);
        }

        if (a.hasValue(R.styleable.LabelSwitchView_offTrackColor))
        {
            offTrackColor = a.getColor(R.styleable.LabelSwitchView_offTrackColor,  defaultOffTrackColor);
        }

        // A single shared handler, so a tap on the whole view and a tap on the label take the same
        // path.
        MNAction handleToggleFn = this::handleUserToggle;

        ViewHelper.setOnClickToViews(v -> {
            onViewClick(handleToggleFn, v);
        }, this);

        // Taps on the label reach the same handler through the label's own listener, which has no
        // debounce.
        mLabelText.setOnClickListenerNoDebounce(v -> {
            onLabelClick(handleToggleFn, v);
        });

        a.recycle();

        // Draws the initial state once all attributes have been read.
        updateViews();
    }

    private void handleUserToggle()
    {
        // The listener is asked about the opposite of the current state before anything changes. A
        // false answer leaves the flag, the views and the toggled listener untouched.
        boolean allowed = dispatchPreToggle(!toggled);

        if (!allowed) return;

        setToggle(!toggled);
        // Called after setToggle, so the listener sees the new value; for example, a tap on an off
        // switch passes true.
        MNCallback.safeInvoke(toggledListener, toggled, this);

        callOnClick();
    }

    private static void onViewClick(MNAction handleToggleFn, View v)
    {
        handleToggleFn.run();
    }

    private static void onLabelClick(MNAction handleToggleFn, View v)
    {
        handleToggleFn.run();
    }

    private void updateViews()
    {
        // The track gets a new rounded background on every update, which is then tinted with the
        // on or off track colour.
        mTrack.setBackground(ViewHelper.getDrawable(R.drawable.rounded_rectangle_3dp_fill_no_padding));

        ColorPainter.paintColor(mTrack.getBackground(), toggled ? onTrackColor : offTrackColor);
        ColorPainter.paint(mLabelText.getBackground(), R.color.white);

        mLabelText.setTextColor(toggled ? onTextColor : offTextColor);
        mLabelText.setText(toggled ? onText : offText);
        // The two margins passed swap between largeMargin and smallMargin with the state; the
        // remaining two arguments are null.
        ViewHelper.alterMargins(mLabelText, toggled ? largeMargin : smallMargin, toggled ? smallMargin : largeMargin, null, null);
    }

    private boolean dispatchPreToggle(boolean newValue)
    {
        // With no listener, every user toggle is allowed.
        if (preToggleListener == null) return true;

        return preToggleListener.accept(newValue, this);
    }
}
