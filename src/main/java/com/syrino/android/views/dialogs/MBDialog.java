/*
 * Base DialogFragment that hosts a stack of child MBFragments in its container view, routes back
 * presses and dismiss requests through the current child's back handler, and publishes its
 * lifecycle as an Rx stream. A released back key reaches onBackPressed, which either pops straight
 * to the current child's parent tag or goes through popFragment. popOrDismissIfEmpty then pops the
 * child back stack, or dismisses the whole dialog when one entry or fewer is left. Both dismiss()
 * and the pop paths pass through dismissDialog, which checks mEnableDismiss, and onDismiss hands
 * mReturnIntent to every registered listener. mIsForeground is true from onResume to onStop and
 * gates delayed actions, and onStop also drops every pending Handler message.
 */
package com.syrino.android.views.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.Unbinder;

import com.syrino.android.R;
import com.syrino.android.models.FragmentModel;
import com.syrino.android.models.utils.DebugHelper;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.callbacks.MNTriConsumer;
import com.syrino.android.presenters.utils.SubscriptionHandler;
import com.syrino.android.views.callbacks.OnDialogDismissListener;
import com.syrino.android.views.callbacks.OnFragmentBackListener;
import com.syrino.android.views.dialogs.component.FullScreenContainerDialog;
import com.syrino.android.views.fragments.MBFragment;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.utils.AnimationHelper;
import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.LifecycleTransformer;
import com.trello.rxlifecycle3.RxLifecycle;
import com.trello.rxlifecycle3.android.FragmentEvent;
import com.trello.rxlifecycle3.android.RxLifecycleAndroid;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import java.io.Serializable;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

import static com.trello.rxlifecycle3.android.FragmentEvent.ATTACH;
import static com.trello.rxlifecycle3.android.FragmentEvent.DESTROY;
import static com.trello.rxlifecycle3.android.FragmentEvent.DESTROY_VIEW;
import static com.trello.rxlifecycle3.android.FragmentEvent.DETACH;
import static com.trello.rxlifecycle3.android.FragmentEvent.PAUSE;
import static com.trello.rxlifecycle3.android.FragmentEvent.RESUME;
import static com.trello.rxlifecycle3.android.FragmentEvent.STOP;

public class MBDialog extends DialogFragment implements SubscriptionHandler, LifecycleProvider<FragmentEvent>
{
    /**
     * Optional handler that onActivityResult forwards the request code, result code and data to,
     * after the framework call; it is set through the chained setActivityResultHandler.
     */
    private MNTriConsumer<Integer, Integer, Intent> mActivityResultHandler;
    /**
     * Built lazily on the first onResume through onCreateFragmentModel, so getFragmentModel
     * returns null before the dialog has first resumed.
     */
    private FragmentModel mFragmentModel;
    /**
     * Subclasses store their view binding here; onDestroyView unbinds and clears it, and
     * isViewAvailable reports whether it is set.
     */
    protected Unbinder mUnbinder;
    /**
     * Bound to the Looper of the thread that constructs the dialog; runWithDelay posts to it and
     * onStop removes everything still queued.
     */
    protected Handler mHandler = new Handler();
    /**
     * When false, onBackPressed returns without popping or dismissing anything.
     */
    protected boolean mEnableBackButton = true;
    /**
     * Passed to every dismiss listener in onDismiss; it starts as an empty Intent, so listeners
     * get a non-null value unless setReturnIntent stores null.
     */
    private Intent mReturnIntent = new Intent();
    /**
     * Guarded by its own monitor both when adding and when iterating in onDismiss.
     */
    private final List<OnDialogDismissListener> mListeners = new ArrayList<>();
    private boolean mIsForeground = false;
    /**
     * When false, dismissDialog returns early, so dismiss(), a pop of the last entry and a
     * popToFragment match in the parent manager all do nothing.
     */
    private boolean mEnableDismiss = true;

    /**
     * Keeps the latest FragmentEvent, so a new subscriber through lifecycle() or a bind
     * transformer sees the current state at once; each lifecycle override emits its own event.
     */
    private final BehaviorSubject<FragmentEvent> mLifecycleSubject = BehaviorSubject.create();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Sends raw key events to handleKeyEvent, so the release of the back key is consumed there
        // and drives this class's navigation rather than the dialog's own back handling.
        dialog.setOnKeyListener((dialogInstance, keyCode, event) -> handleKeyEvent(dialogInstance, keyCode, event));

        return dialog;
    }

    /**
     * Handles all key presses in the dialog
     *
     * @param dialog  The dialog being interacted with
     * @param keyCode The keycode of the key pressed
     * @param event   The event data of the pressed key
     *
     * @return Returns true if the key press was handled, false otherwise
     */
    private boolean handleKeyEvent(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        // Only the release counts: the ACTION_DOWN of the back key returns false and passes on,
        // while the ACTION_UP returns true and consumes the key.
        if (event.getAction() == KeyEvent.ACTION_UP
            && keyCode == KeyEvent.KEYCODE_BACK)
        {
            onBackPressed();
            return true;
        }

        return false;
    }

    /**
     * Subclasses may override this to supply their own model; it is called once, from the first
     * onResume.
     */
    protected FragmentModel onCreateFragmentModel()
    {
        return new FragmentModel(this);
    }

    //region Navigation
    public void show()
    {
        FragmentNavigator.showDialog(this);
    }

    public void show(FragmentManager fragmentManager)
    {
        // Uses the same FragmentNavigator tag that popToFragment later matches against fragments
        // in the parent manager, so popping to this tag dismisses the dialog.
        show(fragmentManager, FragmentNavigator.getFragmentTag(this));
    }

    public FragmentModel getFragmentModel()
    {
        return mFragmentModel;
    }

    public void setReturnIntent(Intent intent)
    {
        mReturnIntent = intent;
    }

    public void addOnDismissListener(OnDialogDismissListener listener)
    {
        synchronized (mListeners)
        {
            mListeners.add(listener);
        }
    }

    public void runWithDelay(Runnable action, int delayMs)
    {
        // Foreground state is checked when the action runs, not when it is posted: an action that
        // comes due after the dialog stops is skipped, and onStop clears anything still queued.
        mHandler.postDelayed(() -> runIfForeground(action), delayMs);
    }

    private void runIfForeground(Runnable action)
    {
        if (mIsForeground && action != null) action.run();
    }

    public MBDialog setActivityResultHandler(MNTriConsumer<Integer, Integer, Intent> activityResultHandler)
    {
        mActivityResultHandler = activityResultHandler;

        return this;
    }

    public boolean hasArgumentSafe(String key)
    {
        return getArguments() != null && getArguments().containsKey(key);
    }

    /**
     * Returns defaultValue when there are no arguments, the key is absent, or the stored value
     * fails the type check; a key that was stored with null returns null, not the default.
     */
    public <T extends Serializable> T getArgumentSafe(String key, T defaultValue)
    {
        if (getArguments() != null && getArguments().containsKey(key))
        {
            try
            {
                Serializable value = getArguments().getSerializable(key);
                // Only a default of a final, named class gives the requested type. A list or lambda
                // default stands for its interface, which a value of another class may still fill.
                Class<?> type = defaultValue != null ? defaultValue.getClass() : null;
                // Example: with a default of "" (String is final) and an Integer stored under the
                // key, the check throws, the failure is logged and "" is returned; with an
                // ArrayList default the class is not final, so any stored value is returned
                // unchecked.
                if (value != null && type != null && Modifier.isFinal(type.getModifiers()) && !type.isSynthetic()
                        && !type.isAnonymousClass() && !type.isInstance(value))
                    throw new ClassCastException(value.getClass().getName());
                // The cast to T is unchecked and erased, so it never throws here; a mismatch not
                // caught above only surfaces later where the caller uses the value.
                return (T) value;
            }
            catch (ClassCastException ignored)
            {
                Timber.e("Get Fragment Argument Cast Failure! Stack Trace: %s", DebugHelper.getStackTrace());
            }
        }

        return defaultValue;
    }

    public void pushFragment(MBFragment fragment, boolean animate, int enterAnimation)
    {
        // Defaults skipOnBack to the fragment's own current flag.
        pushFragment(fragment, animate, enterAnimation, fragment.isSkipOnBack());
    }

    public void pushFragment(MBFragment fragment,
                       boolean animate,
                       int enterAnimation,
                       boolean skipOnBack)
    {
        // Replaces the container's content and records the push on the child back stack under the
        // fragment's tag, so popToFragment can later return to this entry by name.
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();

        AnimationHelper.setFragmentAnimation(fragmentTransaction, enterAnimation);

        fragmentTransaction.replace(us.zoom.androidlib.R.id.container,
                                    fragment,
                                    FragmentNavigator.getFragmentTag(fragment));
        fragmentTransaction.addToBackStack(FragmentNavigator.getFragmentTag(fragment));
        fragment.setSkipOnBack(skipOnBack);
        MBFragment currentFragment = getCurrentFragment();
        if (currentFragment != null)
        {
            // Parent-tag rule: a skip-on-back fragment pushed over a normal one points back to
            // that one, and any fragment pushed over a skip-on-back one inherits its parent;
            // otherwise the tag is left as it was. Example: A normal, push B with skip so B's
            // parent is A, push C so C's parent is also A, and back from C returns to A, passing
            // over B.
            if (skipOnBack && !currentFragment.isSkipOnBack())
            {
                fragment.setParentTag(currentFragment.getFragmentTag());
            }
            else if (currentFragment.isSkipOnBack())
            {
                fragment.setParentTag(currentFragment.getParentTag());
            }
        }

        Timber.d("Pushing New Fragment: %s, with parent: %s, skipOnBack: %s", fragment.getFragmentTag(), fragment.getParentTag(), skipOnBack);
        // commit only schedules the transaction, so getCurrentFragment keeps returning the
        // previous child until it has run.
        fragmentTransaction.commit();
    }

    public void popFragment()
    {
        // The current child's back handler runs first and may hold or drop the pop before
        // popOrDismissIfEmpty is reached.
        invokeBackHandler(this::onPopRequested);
    }

    private void onPopRequested()
    {
        popOrDismissIfEmpty();
    }

    public boolean popToFragment(String fragmentTag)
    {
        // Pops the child back stack to the entry named by the tag, keeping that entry (flag 0),
        // and returns false if no such entry exists. A tag that matches a fragment in the parent
        // manager instead, such as this dialog's own tag, dismisses the whole dialog.
        if (fragmentTag == null)
        {
            Timber.e("Cannot popToFragment for null fragmentTag");
            return false;
        }

        List<Fragment> fragments = getParentFragmentManager().getFragments();

        for (Fragment fragment : fragments)
        {
            if (fragmentTag.equals(fragment.getTag()))
            {
                dismiss();
                return true;
            }
        }

        boolean success = getChildFragmentManager().popBackStackImmediate(fragmentTag, 0);
        Timber.d("Popped to Fragment %s, successful? %s", fragmentTag, success);

        return success;
    }

    public boolean popToFragment(Class fragmentClass)
    {
        // Matches against the child manager's current fragments in list order and pops to the
        // first instance of the class, by its FragmentNavigator tag.
        List<Fragment> fragments = getChildFragmentManager().getFragments();

        for (Fragment fragment : fragments)
        {
            if (fragmentClass.isInstance(fragment))
            {
                popToFragment(FragmentNavigator.getFragmentTag(fragment));
                return true;
            }
        }

        return false;
    }

    public void popToFragment(Fragment fragment)
    {
        popToFragment(FragmentNavigator.getFragmentTag(fragment));
    }

    public MBFragment getCurrentFragment()
    {
        // Null until the dialog is added, since the child manager is only used while attached; the
        // cast expects only MBFragments to be placed in the container.
        if (!isAdded()) return null;

        return (MBFragment) getChildFragmentManager().findFragmentById(us.zoom.androidlib.R.id.container);
    }

    public boolean isBackStackEmpty()
    {
        // A dialog that is not added reports an empty stack rather than touching its child
        // manager.
        if (!isAdded()) return true;

        return getChildFragmentManager()
            .getBackStackEntryCount() == 0;
    }

    public void enableBackButton(boolean enabled)
    {
        mEnableBackButton = enabled;
    }

    public void enableDismiss(boolean enabled)
    {
        mEnableDismiss = enabled;
    }

    public boolean isDismissEnabled()
    {
        return mEnableDismiss;
    }

    /**
     * Handles back presses on the dialog
     */
    public void onBackPressed()
    {
        MBFragment currentFragment = getCurrentFragment();

        // return if the back button is disabled on this dialog or on the MBFragment
        if (!mEnableBackButton || (currentFragment != null && !currentFragment.canNavigate())) return;

        // A chain of skip-on-back screens is unwound in one step by popping straight to the
        // recorded parent; this path does not call the back handler, whereas popFragment does.
        if (currentFragment != null && currentFragment.getParentTag() != null)
        {
            popToFragment(currentFragment.getParentTag());
            return;
        }

        popFragment();
    }

    private void dismissDialog(boolean dismissImmediately)
    {
        // With dismissal disabled the request is dropped and no back handler is called.
        if (!mEnableDismiss) return;

        MNAction dismiss = () -> dismissNow();

        // The pop path passes true because it has already run the back handler; dismiss() passes
        // false so the handler runs first.
        if (dismissImmediately)
            dismiss.run();
        else
            invokeBackHandler(() -> runAction(dismiss));
    }

    private void dismissNow()
    {
        try
        {
            // Only the showing popup: one still sliding out leaves the next one's state alone.
            if (this == FullScreenContainerDialog.getInstance())
            {
                FullScreenContainerDialog.markForDismiss();
            }

            // The framework dismiss can throw IllegalStateException, for example once state has
            // been saved; it is logged and the call returns.
            super.dismiss();
        }
        catch (IllegalStateException ignored)
        {
            Timber.e("Could not dismiss the dialog: %s", ignored.getMessage());
        }
    }

    private static void runAction(MNAction action)
    {
        action.run();
    }

    @Override
    public void dismiss()
    {
        dismissDialog(false);
    }

    private void invokeBackHandler(MNAction callback)
    {
        // A child implementing OnFragmentBackListener gets a continuation, and navigation only
        // goes on if and when it calls it, so the child can hold or cancel the step; any other
        // child lets the callback run straight away.
        if (getCurrentFragment() instanceof OnFragmentBackListener)
        {
            Timber.d("Invoking On Back Handler...");

            ((OnFragmentBackListener) getCurrentFragment()).onBack(() -> continueNavigation(callback));
        }
        else
        {
            MNCallback.safeInvoke(callback);
        }
    }

    private static void continueNavigation(MNAction callback)
    {
        Timber.d("Back Handler Callback Invoked. Continuing Navigation...");
        MNCallback.safeInvoke(callback);
    }

    private void popOrDismissIfEmpty()
    {
        FragmentManager fragmentManager = getChildFragmentManager();

        // One entry or fewer counts as empty: the remaining entry is the first push, so the dialog
        // is dismissed instead of popping it. Example: after one push the count is 1 and the
        // dialog closes; after two pushes the count is 2 and the second is popped.
        if (fragmentManager.getBackStackEntryCount() <= 1)
        {
            Timber.d("Back Stack Empty. Attempting Dismiss");
            dismissDialog(true);
        }
        else if (getCurrentFragment() != null &&
            StringUtils.isNotBlank(getCurrentFragment().getParentTag()))
        {
            popToFragment(getCurrentFragment().getParentTag());
        }
        else
        {
            Timber.d("Popping Container Back Stack");
            // popBackStack is asynchronous, unlike the popBackStackImmediate used by
            // popToFragment.
            fragmentManager.popBackStack();
        }
    }
    //endregion

    //region Lifecycle
    @NonNull
    @Override
    public final Observable<FragmentEvent> lifecycle()
    {
        // hide() exposes the subject only as an Observable, so callers cannot push events into it.
        return mLifecycleSubject.hide();
    }

    @NonNull
    @Override
    public final <T> LifecycleTransformer<T> bindUntilEvent(@NonNull FragmentEvent event)
    {
        return RxLifecycle.bindUntilEvent(mLifecycleSubject, event);
    }

    @NonNull
    @Override
    public final <T> LifecycleTransformer<T> bindToLifecycle()
    {
        // Ends a bound stream at the event matching the current one; for example, a stream bound
        // after RESUME completes at PAUSE.
        return RxLifecycleAndroid.bindFragment(mLifecycleSubject);
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        mLifecycleSubject.onNext(ATTACH);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mLifecycleSubject.onNext(FragmentEvent.CREATE);
        // setStyle has to run before the dialog is built, and onCreate comes before
        // onCreateDialog.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.TranslucentDialog);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Timber.d("%s Resumed", FragmentNavigator.getFragmentTag(this));
        mLifecycleSubject.onNext(RESUME);

        mIsForeground = true;

        if (mFragmentModel == null)
        {
            mFragmentModel = onCreateFragmentModel();
        }
    }

    @Override
    public void onPause()
    {
        // Start-side events are emitted after the super call and end-side events before it, so
        // bound streams end while the fragment is still in its earlier state.
        mLifecycleSubject.onNext(PAUSE);
        super.onPause();
    }

    @Override
    public void onStop()
    {
        Timber.d("%s Stopped", FragmentNavigator.getFragmentTag(this));
        mLifecycleSubject.onNext(STOP);
        super.onStop();

        mIsForeground = false;
        // Clears everything posted through runWithDelay, so a delayed action never outlives a
        // stop, even if the dialog resumes later.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroyView()
    {
        mLifecycleSubject.onNext(DESTROY_VIEW);
        super.onDestroyView();
        // Nulling the binding is also what makes isViewAvailable report false from here on.
        if (mUnbinder != null) mUnbinder.unbind();
        mUnbinder = null;
    }

    @Override
    public void onDestroy()
    {
        mLifecycleSubject.onNext(DESTROY);
        super.onDestroy();
    }

    @Override
    public void onDetach()
    {
        mLifecycleSubject.onNext(DETACH);
        super.onDetach();
    }

    @Override
    public boolean isViewAvailable()
    {
        return mUnbinder != null;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }
    //endregion

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The handler runs after the framework has handled the result.
        if (mActivityResultHandler != null) mActivityResultHandler.accept(requestCode, resultCode, data);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog)
    {
        synchronized (mListeners)
        {
            // Each listener gets the same mReturnIntent, whatever setReturnIntent last stored, and
            // all of them run before the framework's own dismiss handling.
            for (OnDialogDismissListener listener : mListeners)
            {
                listener.onDismiss(mReturnIntent);
            }
        }

        super.onDismiss(dialog);
    }

    @Override
    public void show(@NonNull FragmentManager manager, String tag)
    {
        try
        {
            // The framework show can throw IllegalStateException, for example after state has been
            // saved; it is logged and the dialog simply does not appear.
            super.show(manager, tag);
        }
        catch (IllegalStateException ignored)
        {
            Timber.e("Could not show the dialog: %s", ignored.getMessage());
        }
    }

    @Override
    public int show(@NonNull FragmentTransaction transaction, String tag)
    {
        try
        {
            return super.show(transaction, tag);
        }
        catch (IllegalStateException ignored)
        {
            Timber.e("Could not show the dialog: %s", ignored.getMessage());
            // -1 replaces the back stack id the framework would return, so callers can tell that
            // the show failed.
            return -1;
        }
    }
}
