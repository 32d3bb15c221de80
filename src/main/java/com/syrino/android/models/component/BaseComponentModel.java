package com.syrino.android.models.component;

import android.view.View;

import com.syrino.android.models.utils.IdFactory;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.utils.HackUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Base model using a self-referencing builder type. T is expected to be the concrete subclass, so
 * the unchecked (T) this cast in every setter lets chained calls keep the subclass type. Each
 * property's changes are pushed to its own handler list, and those lists accept duplicates.
 */
@SuppressWarnings("unchecked")
public class BaseComponentModel<T>
{
    /**
     * Zero is never a valid Android resource id, so it marks "no resource".
     */
    public static final int INVALID_RESOURCE_ID = 0;
    /**
     * Integer.MIN_VALUE marks an int that is not set, so it cannot be used as a real value.
     */
    public static final int INVALID_VALUE = Integer.MIN_VALUE;
    public static final String INVALID_STRING = "";

    private String                      mId            = IdFactory.generate();
    private boolean                     mDirty         = false;
    private boolean                     busy           = false;
    private boolean                     mEnabled       = true;
    private float                       mAlpha         = 1.0f;
    private int                         visibilityFlag = View.VISIBLE;
    // 0 means that no animation is set
    private int                         animation      = 0;
    /**
     * Tracked apart from animation. stopAnimation clears animation but leaves this flag, which
     * only markAnimationStopped resets.
     */
    private boolean                     animationPlaying = false;
    /**
     * The notification paths in this class send events whatever this flag holds. Callers read it
     * through areEventsSuspended.
     */
    private boolean                     eventsSuspended;
    private MNConsumer<T>               clickHandler;
    private Object                      dataTag;
    private List<MNConsumer<Boolean>>   dirtyHandlers        = new ArrayList<>();
    private List<MNConsumer<Boolean>>   busyHandlers         = new ArrayList<>();
    private List<MNConsumer<Boolean>>   enabledHandlers      = new ArrayList<>();
    private List<MNConsumer<Float>>     alphaHandlers        = new ArrayList<>();
    private List<MNConsumer<Integer>>   visibilityHandlers   = new ArrayList<>();
    private List<MNConsumer<Integer>>   animationHandlers    = new ArrayList<>();

    // -----------------------------------------------------------------------------------------
    // Event handlers
    // -----------------------------------------------------------------------------------------

    public final T setOnClickHandler(final MNConsumer<T> handler)
    {
        this.clickHandler = handler;
        return (T) this;
    }

    public final T addOnDirtyHandler(final MNConsumer<Boolean> handler)
    {
        this.dirtyHandlers.add(handler);
        return (T) this;
    }

    public final T removeOnDirtyHandler(final MNConsumer<Boolean> handler)
    {
        // List.remove drops only the first equal entry, so a handler added twice must be removed
        // twice. A lambda must be the same instance that was added.
        this.dirtyHandlers.remove(handler);
        return (T) this;
    }

    public final T addOnBusyHandler(final MNConsumer<Boolean> handler)
    {
        this.busyHandlers.add(handler);
        return (T) this;
    }

    public final T removeOnBusyHandler(final MNConsumer<Boolean> handler)
    {
        this.busyHandlers.remove(handler);
        return (T) this;
    }

    public final T addOnEnabledHandler(final MNConsumer<Boolean> handler)
    {
        this.enabledHandlers.add(handler);
        return (T) this;
    }

    public final T removeOnEnabledHandler(final MNConsumer<Boolean> handler)
    {
        this.enabledHandlers.remove(handler);
        return (T) this;
    }

    public final T addOnAlphaChangedHandler(final MNConsumer<Float> handler)
    {
        this.alphaHandlers.add(handler);
        return (T) this;
    }

    public final T removeOnAlphaChangedHandler(final MNConsumer<Float> handler)
    {
        this.alphaHandlers.remove(handler);
        return (T) this;
    }

    public final T addOnVisibilityChangedHandler(final MNConsumer<Integer> handler)
    {
        this.visibilityHandlers.add(handler);
        return (T) this;
    }

    public final T removeOnVisibilityChangedHandler(final MNConsumer<Integer> handler)
    {
        this.visibilityHandlers.remove(handler);
        return (T) this;
    }

    public final T addOnAnimationChangedHandler(final MNConsumer<Integer> handler)
    {
        this.animationHandlers.add(handler);
        return (T) this;
    }

    public final T removeOnAnimationChangedHandler(final MNConsumer<Integer> handler)
    {
        this.animationHandlers.remove(handler);
        return (T) this;
    }

    public final void resetAllHandlers()
    {
        // The lists are replaced, not cleared. The click handler is kept.
        this.dirtyHandlers      = new ArrayList<>();
        this.busyHandlers       = new ArrayList<>();
        this.enabledHandlers    = new ArrayList<>();
        this.alphaHandlers      = new ArrayList<>();
        this.visibilityHandlers = new ArrayList<>();
        this.animationHandlers  = new ArrayList<>();
    }

    // -----------------------------------------------------------------------------------------
    // Identifiers
    // -----------------------------------------------------------------------------------------

    /**
     * Gets the identifier to Component which is set at the time of its instantiation
     * @return an instance identifier String value
     */
    public final String getId() { return this.mId; }

    /**
     * Sets the instance identifier
     * @param id the instance identifier
     * @return the Builder instance
     */
    public final T setId(final String id)
    {
        // Any value is accepted here, with no check for null or for an id already in use.
        this.mId = id;
        return (T) this;
    }

    /**
     * Generate a new identifier and set for the Component
     * @return the Builder instance
     */
    public final T generateId()
    {
        this.mId = IdFactory.generate();
        return (T) this;
    }

    /**
     * Checks if data tag has been specified for the Component
     * @return true if data tag has been specified
     */
    public boolean hasDataTag() { return this.dataTag != null; }

    /**
     * Gets the tag that can hold any custom data associated with the Component
     * @return the data tag
     */
    public Object getDataTag() { return this.dataTag; }

    /**
     * Sets a data tag for the Component which can hold any custom data
     * @param tag data tag
     * @return the Builder instance
     */
    public final T setDataTag(final Object tag)
    {
        this.dataTag = tag;
        // A new tag counts as a data change, so dirty handlers fire.
        this.markDirty();
        return (T) this;
    }

    // -----------------------------------------------------------------------------------------
    // Suspension of events
    // -----------------------------------------------------------------------------------------

    /**
     * Signals whether the events of the Component are disabled
     * @return true if events are suspended
     */
    public final boolean areEventsSuspended() { return this.eventsSuspended; }

    /**
     * Disables component's ability to raise events to registered handlers
     * @return the Builder instance
     */
    public final T suspendEvents()
    {
        this.eventsSuspended = true;
        return (T) this;
    }

    /**
     * Enables component's ability to raise events to registered handlers
     * @return the Builder instance
     */
    public final T resumeEvents()
    {
        this.eventsSuspended = false;
        return (T) this;
    }

    /**
     * Executes an action on the Component with disabled events
     * @param action the action to execute
     * @return the Builder instance
     */
    public final T suspendedActions(MNConsumer<T> action)
    {
        // resumeEvents clears the flag unconditionally. If events were already suspended before
        // this call, they are resumed afterwards.
        this.suspendEvents();
        MNCallback.safeInvoke(action, (T)this);
        this.resumeEvents();
        return (T) this;
    }


    // -----------------------------------------------------------------------------------------
    // Public behaviors
    // -----------------------------------------------------------------------------------------

    /**
     * Signals to the Component that it has been clicked/tapped by invoking the click handler.
     */
    public void signalClick()
    {
        MNCallback.safeInvoke(this.clickHandler, (T)this);
    }

    // -----------------------------------------------------------------------------------------
    // Dirty status
    // -----------------------------------------------------------------------------------------

    /**
     * Signals whether the Component has been marked dirty
     * @return true if the Component is dirty
     */
    public boolean isDirty() { return this.mDirty; }

    /**
     * Marks the component dirty for processing.
     * @return the Builder instance
     */
    public final T markDirty() { return this.markDirty(true); }

    /**
     * Marks the component dirty for processing and notifies handlers if asked.
     * @param withNotification specifies whether to notify the subscribed event handlers
     * @return the Builder instance
     */
    public final T markDirty(boolean withNotification)
    {
        this.mDirty = true;
        if (withNotification)
        {
            // Dirty handlers fire on every call, even when the component was already dirty, and
            // they always receive true.
            HackUtil.forEach(this.dirtyHandlers, consumer -> this.notifyDirtyHandlers(consumer));
        }
        return (T) this;
    }

    private void notifyDirtyHandlers(MNConsumer<Boolean> handler)
    {
        handler.accept(this.mDirty);
    }

    /**
     * Marks the component as having its data processed. Requires a call to markDirty() after changes
     * are made to these model fields
     * @return the Builder instance
     */
    public final T markClean()
    {
        // No handlers are told when the component becomes clean.
        this.mDirty = false;
        return (T) this;
    }

    // -----------------------------------------------------------------------------------------
    // Busy status
    // -----------------------------------------------------------------------------------------

    /**
     * Signals whether the Component has been marked as Busy
     * @return true if a busy notification has been issued
     */
    public boolean isBusy() { return this.busy; }

    /**
     * Sets the component busy or idle, as per preference
     * @param busy the status flag for component. Use true to mark the component busy
     * @return the Builder instance
     */
    public final T markBusy(final boolean busy)
    {
        if (busy)
            return this.markBusy();
        else
            return this.markIdle();
    }

    /**
     * Sets the component as busy, to signal its processing or timed action
     * @return the Builder instance
     */
    public final T markBusy()
    {
        // Busy handlers fire only on a real transition, so repeated markBusy calls are silent.
        if (!this.busy)
        {
            this.busy = true;
            HackUtil.forEach(new ArrayList<>(this.busyHandlers), consumer -> this.notifyBusyHandlers(consumer));
        }
        return (T) this;
    }

    private void notifyBusyHandlers(MNConsumer<Boolean> handler)
    {
        handler.accept(this.busy);
    }

    /**
     * Sets the component to idle, to inform the dependent components that no processing or timed
     * action is in the progress.
     * @return the Builder instance
     */
    public final T markIdle()
    {
        if (this.busy)
        {
            this.busy = false;
            // Idle reuses the busy handler list. Handlers tell the two states apart by the value,
            // which is false here.
            HackUtil.forEach(new ArrayList<>(this.busyHandlers), consumer -> this.notifyIdleHandlers(consumer));
        }
        return (T) this;
    }

    private void notifyIdleHandlers(MNConsumer<Boolean> handler)
    {
        handler.accept(this.busy);
    }

    // -----------------------------------------------------------------------------------------
    // Enabled status
    // -----------------------------------------------------------------------------------------

    /**
     * Enables or disables the entire Component
     * @param flag true to enable, false to disable
     * @return the Builder instance
     */
    public final T markEnabled(final boolean flag)
    {
        // The comparison must happen before the assignment. Assigning first would hide the change,
        // and handlers would never fire.
        final boolean alteredState = (this.mEnabled != flag);

        this.mEnabled = flag;

        if (alteredState)
            HackUtil.forEach(this.enabledHandlers, handler -> this.notifyEnabledHandlers(handler));

        return (T) this;
    }

    private void notifyEnabledHandlers(final MNConsumer<Boolean> handler)
    {
        handler.accept(this.mEnabled);
    }

    /**
     * Enables the entire Component
     * @return the Builder instance
     */
    public final T markEnabled()
    {
        return this.markEnabled(true);
    }

    /**
     * Disables the entire Component
     * @return the Builder instance
     */
    public final T markDisabled()
    {
        return this.markEnabled(false);
    }

    /**
     * Signals whether the Component is enabled or disabled
     * @return true if the Component is enabled
     */
    public boolean isEnabled()
    {
        return this.mEnabled;
    }

    // -----------------------------------------------------------------------------------------
    // Transparency
    // -----------------------------------------------------------------------------------------

    /**
     * Gets the transparency level of the Component
     * @return the transparency level
     */
    public final float getTransparency() { return this.mAlpha; }

    /**
     * Sets the transparency for the entire Component
     * @param transparencyLevel the level of transparency from 0.0 (no opacity) to 1.0 (no
     *                          transparency)
     * @return the Builder instance
     */
    public final T setTransparency(float transparencyLevel)
    {
        this.mAlpha = transparencyLevel;
        // Fires on every call, including when the level is unchanged. The level is not clamped to
        // the range 0.0 to 1.0.
        HackUtil.forEach(this.alphaHandlers, consumer -> this.notifyAlphaHandlers(consumer));
        return (T) this;
    }

    private void notifyAlphaHandlers(final MNConsumer<Float> handler)
    {
        handler.accept(this.mAlpha);
    }

    /*
     * Sets the Component fully transparent.
     */
    public final T setFullyTransparent()
    {
        return this.setTransparency(0.0f);
    }

    public final T setHalfTransparent()
    {
        return this.setTransparency(0.5f);
    }

    public final T setNonTransparent()
    {
        return this.setTransparency(1.0f);
    }


    // -----------------------------------------------------------------------------------------
    // View visibility
    // -----------------------------------------------------------------------------------------

    /**
     * Checks if the Component is currently Hidden
     * @return true if it is Hidden
     */
    public final boolean isHidden() { return this.visibilityFlag == View.INVISIBLE; }

    /**
     * Checks if the Component is currently Gone
     * @return true if it is Gone
     */
    public final boolean isGone() { return this.visibilityFlag == View.GONE; }

    /**
     * Gets the currently defined visibility flag of Component
     * @return the current visibility flag
     */
    public final int getVisibilityFlag() { return this.visibilityFlag; }

    /**
     * Sets visibility flag for the Component with notification control
     * @param VisibilityFlag the visibility flag to set. Allowed values: View.VISIBLE,
     *                       View.INVISIBLE, and View.GONE
     * @param fireEvent true to notify dependent components
     * @return the Builder instance
     */
    public final T setVisibilityFlag(int VisibilityFlag, boolean fireEvent)
    {
        // The value is stored without checking that it is one of the three View constants.
        this.visibilityFlag = VisibilityFlag;
        // With fireEvent false the flag changes silently. Handlers only see it on the next
        // notification.
        if (fireEvent)
        {
            HackUtil.forEach(this.visibilityHandlers, consumer -> this.notifyVisibilityHandlers(consumer));
        }

        return (T) this;
    }

    private void notifyVisibilityHandlers(final MNConsumer<Integer> handler)
    {
        handler.accept(this.visibilityFlag);
    }

    /**
     * Makes the Component visible/invisible (hidden)
     * @param hidden true to make it invisible (hidden)
     * @return the Builder instance
     */
    public final T toggleHidden(final boolean hidden)
    {
        this.visibilityFlag = hidden ? View.INVISIBLE : View.VISIBLE;
        // Always notifies, even when nothing changed. toggleHidden(false) also turns a GONE
        // component VISIBLE.
        HackUtil.forEach(this.visibilityHandlers, consumer -> this.notifyHiddenToggled(consumer));
        return (T) this;
    }

    private void notifyHiddenToggled(final MNConsumer<Integer> handler)
    {
        handler.accept(this.visibilityFlag);
    }

    /**
     * Makes the Component gone/visible
     * @param gone true to make it gone
     * @return the Builder instance
     */
    public final T toggleGone(final boolean gone)
    {
        // Always notifies, even when nothing changed. toggleGone(false) also turns an INVISIBLE
        // component VISIBLE.
        this.visibilityFlag = gone ? View.GONE : View.VISIBLE;
        HackUtil.forEach(this.visibilityHandlers, (consumer) -> this.notifyGoneToggled(consumer));
        return (T) this;
    }

    private void notifyGoneToggled(final MNConsumer<Integer> handler)
    {
        handler.accept(this.visibilityFlag);
    }

    /**
     * Makes the Component visible to user from previous hidden state
     * @return the Builder instance
     */
    public final T show()
    {
        // show, gone and invisible always notify, even when the flag already holds that value.
        return this.setVisibilityFlag(View.VISIBLE, true);
    }

    /**
     * Makes the Component hidden from user in a way no space is allocated to it in its container/parent
     * @return the Builder instance
     */
    public final T gone()
    {
        return this.setVisibilityFlag(View.GONE, true);
    }

    /**
     * Makes the Component hidden from user, but still occupying space
     * @return the Builder instance
     */
    public final T invisible()
    {
        return this.setVisibilityFlag(View.INVISIBLE, true);
    }

    // -----------------------------------------------------------------------------------------
    // Animation behavior
    // -----------------------------------------------------------------------------------------

    /**
     * Signals whether the Component currently has an Animation set or not
     * @return true if it has an Animation set
     */
    public final boolean hasAnimation() { return this.animation != 0; }

    /**
     * Gets currently defined Animation of the Component
     * @return the type of Animation
     */
    public final int getAnimation() { return this.animation; }

    /**
     * Plays the specified Animation on the Component. The Component class is usually responsible to
     * update itself in the working context.
     * @param animationType the type of Animation
     * @return the Builder instance
     */
    public final T playAnimation(final int animationType)
    {
        // Handlers receive the animation type. To them, playAnimation(0) looks the same as a stop,
        // and hasAnimation stays false.
        this.animation = animationType;
        HackUtil.forEach(this.animationHandlers, consumer -> this.notifyAnimationPlayed(consumer));
        return (T) this;
    }

    private void notifyAnimationPlayed(final MNConsumer<Integer> handler)
    {
        handler.accept(this.animation);
    }

    /**
     * Stops the Animation currently playing on the Component and notifies the dependent component
     * @return the Builder instance
     */
    public final T stopAnimation()
    {
        return this.stopAnimation(true);
    }

    /**
     * Stops the Animation currently playing on the Component with notification control
     * @param fireEvent true to notify the dependent components
     * @return the Builder instance
     */
    public final T stopAnimation(final boolean fireEvent)
    {
        // Handlers receive 0 for a stop. animationPlaying keeps its value.
        this.animation = 0;

        if (fireEvent)
        {
            HackUtil.forEach(this.animationHandlers, consumer -> this.notifyAnimationStopped(consumer));
        }

        return (T) this;
    }

    private void notifyAnimationStopped(final MNConsumer<Integer> handler)
    {
        handler.accept(this.animation);
    }

    /**
     * Signals whether an Animation is currently running for the Component
     * @return true if an Animation is running
     */
    public final boolean isAnimationPlaying() { return this.animationPlaying; }

    /**
     * Takes note of the Animation being run on the Component
     * @return the Builder instance
     */
    public final T markAnimationPlaying()
    {
        // Bookkeeping only; no handler is notified.
        this.animationPlaying = true;
        return (T) this;
    }

    /**
     * Takes note of the completion of the currently running Animation on the Component
     * @return the Builder instance
     */
    public final T markAnimationStopped()
    {
        this.animationPlaying = false;
        return (T) this;
    }
}
