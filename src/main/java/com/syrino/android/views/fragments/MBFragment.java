package com.syrino.android.views.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LifecycleOwner;

import butterknife.Unbinder;

import com.syrino.android.contexts.MBApplication;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.models.FragmentModel;
import com.syrino.android.models.data.SpaceInfo;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.callbacks.MNTriConsumer;
import com.syrino.android.presenters.observers.BroadcastObserver;
import com.syrino.android.presenters.utils.BroadcastUtil;
import com.syrino.android.presenters.utils.SubscriptionHandler;
import com.syrino.android.views.callbacks.OnDialogDismissListener;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.navigation.SingleInstanceNavigation;
import com.syrino.android.views.utils.AnimationHelper;
import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.LifecycleTransformer;
import com.trello.rxlifecycle3.RxLifecycle;
import com.trello.rxlifecycle3.android.FragmentEvent;
import com.trello.rxlifecycle3.android.RxLifecycleAndroid;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * Base of every screen. It publishes its lifecycle for Rx subscriptions (the SubscriptionHandler
 * role), keeps the fragment model that the drawer and the navigators read, answers the navigation
 * questions (can it navigate, swipe to dismiss, scroll), and carries the results that fragments
 * shown for a result post back to the fragment that asked for them.
 *
 * A screen is told to refresh through onUpdateFragmentView: when the fragment above it is popped
 * or the popup above it is dismissed (with that fragment's return intent), or when
 * updateViewIfReady / updateViewWhenReady is called. Results posted for it are delivered through
 * onFragmentResult before that, and on every resume.
 */
public abstract class MBFragment extends Fragment implements SubscriptionHandler, LifecycleProvider<FragmentEvent>
{
    private static final String ARGUMENT_REQUEST_ID = "Key::fragment_request_id";

    /**
     * Request id to the tag of the fragment waiting for its result.
     */
    private static final Map<String, String> sPendingRequests = new HashMap<>();
    /**
     * Request id to the result posted for it, kept until the waiting fragment takes it.
     */
    private static final Map<String, Serializable> sPostedResults = new HashMap<>();
    /**
     * Every fragment between onCreate and onDestroy, so a posted result can find its owner.
     */
    private static final List<WeakReference<MBFragment>> sLiveFragments = new ArrayList<>();

    protected Unbinder mUnbinder;
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    private final BehaviorSubject<FragmentEvent> mLifecycleSubject = BehaviorSubject.create();
    private final List<OnDialogDismissListener> mDismissListeners = new ArrayList<>();

    private FragmentModel mFragmentModel;
    private MNTriConsumer<Integer, Integer, Intent> mActivityResultHandler;
    private MNAction mDirtyListener;
    private Intent mReturnIntent;
    private Intent mPendingUpdateIntent;
    private String mGeneratedTag;
    private String mParentTag;
    private boolean mSkipOnBack;
    private boolean mCanNavigate = true;
    private boolean mCanSwipeToDismiss = true;
    private boolean mIsForeground;
    private boolean mDismissListenersNotified;

    //region Lifecycle
    @NonNull
    @Override
    public final Observable<FragmentEvent> lifecycle()
    {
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
        return RxLifecycleAndroid.bindFragment(mLifecycleSubject);
    }

    @Override
    public void onAttach(@NonNull Context context)
    {
        super.onAttach(context);
        mLifecycleSubject.onNext(FragmentEvent.ATTACH);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mLifecycleSubject.onNext(FragmentEvent.CREATE);
        synchronized (sLiveFragments)
        {
            sLiveFragments.add(new WeakReference<>(this));
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        mLifecycleSubject.onNext(FragmentEvent.START);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Timber.d("%s Resumed", getFragmentTag());
        mLifecycleSubject.onNext(FragmentEvent.RESUME);
        mIsForeground = true;

        if (mFragmentModel == null)
        {
            mFragmentModel = onCreateFragmentModel();
        }

        deliverPostedResults();

        if (mPendingUpdateIntent != null)
        {
            Intent intent = mPendingUpdateIntent;
            mPendingUpdateIntent = null;
            onUpdateFragmentView(intent);
        }

        // The screen on top decides whether the drawer is enabled and which page it shows.
        MainActivity activity = MBApplication.getMainActivity();
        if (activity != null && FragmentNavigator.getCurrentFragment() == this)
        {
            activity.refreshDrawer();
        }
    }

    @Override
    public void onPause()
    {
        mLifecycleSubject.onNext(FragmentEvent.PAUSE);
        mIsForeground = false;
        super.onPause();
    }

    @Override
    public void onStop()
    {
        mLifecycleSubject.onNext(FragmentEvent.STOP);
        super.onStop();
        // Delayed actions queued before the stop never run.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        // A hidden screen stops hearing the local broadcasts it registered for.
        BroadcastUtil.toggleBroadcasts(this, !hidden);
    }

    @Override
    public void onDestroyView()
    {
        mLifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
        super.onDestroyView();
        if (mUnbinder != null)
        {
            mUnbinder.unbind();
            mUnbinder = null;
        }
    }

    @Override
    public void onDestroy()
    {
        mLifecycleSubject.onNext(FragmentEvent.DESTROY);
        super.onDestroy();

        synchronized (sLiveFragments)
        {
            Iterator<WeakReference<MBFragment>> iterator = sLiveFragments.iterator();
            while (iterator.hasNext())
            {
                MBFragment fragment = iterator.next().get();
                if (fragment == null || fragment == this)
                {
                    iterator.remove();
                }
            }
        }

        // Listeners hear of the fragment leaving for good: popped, or its dialog dismissed. A
        // fragment destroyed with its activity for a configuration change is not leaving.
        Activity activity = getActivity();
        boolean changingConfigurations = activity != null && activity.isChangingConfigurations();
        if (!changingConfigurations && isLeaving())
        {
            notifyDismissListeners();
        }
    }

    @Override
    public void onDetach()
    {
        mLifecycleSubject.onNext(FragmentEvent.DETACH);
        super.onDetach();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (mActivityResultHandler != null)
        {
            mActivityResultHandler.accept(requestCode, resultCode, data);
        }
    }

    /**
     * True between the view's creation and its destruction. Subclasses that bind with ButterKnife
     * count as available as soon as they are bound, inside onCreateView.
     */
    @Override
    public boolean isViewAvailable()
    {
        return mUnbinder != null || getViewLifecycleOwnerLiveData().getValue() != null;
    }

    /**
     * The context for views made in code: the fragment's, or the application's once detached.
     */
    public Context getViewContext()
    {
        Context context = getContext();
        return context != null ? context : MBApplication.getContext();
    }

    /**
     * Called once the screen becomes visible again, or when asked through updateViewIfReady and
     * updateViewWhenReady. The intent is the return intent of the screen that was left, or an
     * intent without extras; it is null only after an activity-level pop whose screen set none.
     */
    protected void onUpdateFragmentView(Intent data)
    {
    }

    /**
     * Called for each result posted for a request this fragment prepared for, before the view is
     * updated.
     */
    protected void onFragmentResult(String requestId, Serializable result)
    {
    }

    /**
     * Called on the current screen each time MainFragment resumes.
     */
    public void onMainFragmentResume()
    {
    }
    //endregion

    //region Fragment Model
    /**
     * Subclasses may override this. The model is created on first resume and by
     * refreshFragmentModel, so getFragmentModel returns null before then.
     */
    protected FragmentModel onCreateFragmentModel()
    {
        return new FragmentModel(this);
    }

    public FragmentModel getFragmentModel()
    {
        return mFragmentModel;
    }

    public void refreshFragmentModel()
    {
        mFragmentModel = onCreateFragmentModel();
    }

    /**
     * The space this screen belongs to, read without consuming a temporary entry. Screens without
     * one belong to the network.
     */
    public SpaceInfo getSpaceInfoFromModel()
    {
        SpaceInfo network = SpaceInfo.createFromIntermediateNetwork(true);
        return mFragmentModel == null ? network : (SpaceInfo) mFragmentModel.readField(FragmentModel.Field.FIELD_SPACE_INFO, network);
    }
    //endregion

    //region Navigation
    public void show()
    {
        FragmentNavigator.showFragment(this);
    }

    public String getFragmentTag()
    {
        if (getTag() != null)
        {
            return getTag();
        }

        if (mGeneratedTag == null)
        {
            mGeneratedTag = getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(this));
        }
        return mGeneratedTag;
    }

    public String getParentTag()
    {
        return mParentTag;
    }

    public void setParentTag(String parentTag)
    {
        mParentTag = parentTag;
    }

    public boolean isSkipOnBack()
    {
        return mSkipOnBack;
    }

    public void setSkipOnBack(boolean skipOnBack)
    {
        mSkipOnBack = skipOnBack;
    }

    /**
     * A screen that can't navigate ignores back presses and can't be dragged away.
     */
    public boolean canNavigate()
    {
        return mCanNavigate;
    }

    /**
     * The same as canNavigate, for Kotlin's canNavigate property.
     */
    public boolean getCanNavigate()
    {
        return mCanNavigate;
    }

    public void setCanNavigate(boolean canNavigate)
    {
        mCanNavigate = canNavigate;
    }

    /**
     * A popup screen that can be swiped away drags its dialog down to dismiss it.
     */
    public boolean canSwipeToDismiss()
    {
        return mCanSwipeToDismiss;
    }

    public void setCanSwipeToDismiss(boolean canSwipeToDismiss)
    {
        mCanSwipeToDismiss = canSwipeToDismiss;
    }

    public boolean canScrollUp()
    {
        return false;
    }

    public boolean canScrollDown()
    {
        return false;
    }

    public boolean isDirty()
    {
        return false;
    }

    public void setDirtyListener(MNAction dirtyListener)
    {
        mDirtyListener = dirtyListener;
    }

    public boolean hasDirtyListener()
    {
        return mDirtyListener != null;
    }

    public MNAction getDirtyListener()
    {
        return mDirtyListener;
    }

    public Intent getReturnIntent()
    {
        return mReturnIntent;
    }

    public void setReturnIntent(Intent intent)
    {
        mReturnIntent = intent;
    }

    /**
     * The listener hears, with this fragment's return intent, when the fragment is popped or the
     * dialog holding it is dismissed.
     */
    public void addOnDismissListener(OnDialogDismissListener listener)
    {
        synchronized (mDismissListeners)
        {
            mDismissListeners.add(listener);
        }
    }

    public MBFragment setActivityResultHandler(MNTriConsumer<Integer, Integer, Intent> activityResultHandler)
    {
        mActivityResultHandler = activityResultHandler;
        return this;
    }

    /**
     * Adds a child fragment without a back stack entry.
     */
    protected void addFragment(MBFragment fragment, int containerId)
    {
        getChildFragmentManager().beginTransaction()
                                 .add(containerId, fragment, FragmentNavigator.getFragmentTag(fragment))
                                 .commit();
    }

    /**
     * Replaces the child in the container. A SingleInstanceNavigation fragment whose class is
     * already in the back stack pops back to that instance instead.
     */
    protected void show(MBFragment fragment, int containerId, boolean addToBackStack, int animationType)
    {
        FragmentManager fragmentManager = getChildFragmentManager();

        if (fragment.getClass().isAnnotationPresent(SingleInstanceNavigation.class))
        {
            String existingTag = FragmentNavigator.findTagInBackStack(fragmentManager, fragment.getClass());
            if (existingTag != null)
            {
                Timber.d("Single instance %s already in back stack. Popping to it.", existingTag);
                fragmentManager.popBackStack(existingTag, 0);
                return;
            }
        }

        FragmentNavigator.linkParentTag(fragment, fragmentManager.findFragmentById(containerId));

        String tag = FragmentNavigator.getFragmentTag(fragment);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        AnimationHelper.setFragmentAnimation(transaction, animationType);
        transaction.replace(containerId, fragment, tag);
        if (addToBackStack)
        {
            transaction.addToBackStack(tag);
        }
        transaction.commit();
    }

    /**
     * Pops this fragment's children back to the newest fragment of the class, which stays on top.
     */
    public boolean popToFragment(Class fragmentClass)
    {
        String tag = FragmentNavigator.findTagInBackStack(getChildFragmentManager(), fragmentClass);
        if (tag == null)
        {
            return false;
        }

        getChildFragmentManager().popBackStack(tag, 0);
        return true;
    }
    //endregion

    //region View Updates
    /**
     * Updates the view now when it is showing; otherwise does nothing.
     */
    public void updateViewIfReady()
    {
        updateViewIfReady(new Intent());
    }

    public void updateViewIfReady(Intent data)
    {
        if (isResumed() && isViewAvailable())
        {
            deliverPostedResults();
            onUpdateFragmentView(data);
        }
    }

    /**
     * Updates the view now when it is showing, or on the next resume.
     */
    public void updateViewWhenReady()
    {
        updateViewWhenReady(new Intent());
    }

    public void updateViewWhenReady(Intent data)
    {
        if (isResumed() && isViewAvailable())
        {
            deliverPostedResults();
            onUpdateFragmentView(data);
        }
        else
        {
            mPendingUpdateIntent = data != null ? data : new Intent();
        }
    }

    /**
     * The action runs only if the fragment is still in the foreground when the delay ends. onStop
     * also drops every pending action.
     */
    public void runWithDelay(Runnable action, long delayMs)
    {
        mHandler.postDelayed(() -> runIfForeground(action), delayMs);
    }

    /**
     * Builds the heavier parts of the view after the current pass (the view's creation), so the
     * screen shows first; the action is dropped when the view is gone by then.
     */
    protected void loadHeavyUI(MNAction action)
    {
        mHandler.post(() ->
        {
            if (isViewAvailable())
            {
                action.run();
            }
        });
    }

    private void runIfForeground(Runnable action)
    {
        if (mIsForeground && action != null)
        {
            action.run();
        }
    }

    public void addBroadcastObserver(String broadcastName, MNConsumer<Bundle> onBroadcastReceived)
    {
        addBroadcastObserver(new BroadcastObserver(this, broadcastName, onBroadcastReceived));
    }

    /**
     * Added while the view exists, the observer lives as long as the view; otherwise as long as the
     * fragment. It listens between resume and pause.
     */
    public void addBroadcastObserver(BroadcastObserver observer)
    {
        LifecycleOwner owner;
        try
        {
            owner = getViewLifecycleOwner();
        }
        catch (IllegalStateException noView)
        {
            owner = this;
        }
        owner.getLifecycle().addObserver(observer);
    }

    /**
     * The status bar colour this screen wants, or null to leave it as it is.
     */
    public Integer getStatusBarColor()
    {
        return null;
    }

    public void paintStatusBarIfNeeded()
    {
        Integer color = getStatusBarColor();
        if (color != null)
        {
            setStatusBarColor(color);
        }
    }

    public void setStatusBarColor(int color)
    {
        Activity activity = getActivity();
        if (activity != null && activity.getWindow() != null)
        {
            activity.getWindow().setStatusBarColor(color);
        }
    }
    //endregion

    //region Arguments
    public boolean hasArgumentSafe(String key)
    {
        return getArguments() != null && getArguments().containsKey(key);
    }

    /**
     * Returns defaultValue when there are no arguments, the key is absent or its value is of another
     * type. A key stored with a null value yields null.
     */
    @SuppressWarnings("unchecked")
    public <T> T getArgumentSafe(String key, T defaultValue)
    {
        if (hasArgumentSafe(key))
        {
            try
            {
                Object value = getArguments().get(key);
                // Only a default of a final, named class gives the requested type. A list or lambda
                // default stands for its interface, which a value of another class may still fill.
                Class<?> type = defaultValue != null ? defaultValue.getClass() : null;
                if (value == null || type == null || !Modifier.isFinal(type.getModifiers()) || type.isSynthetic()
                        || type.isAnonymousClass() || type.isInstance(value))
                {
                    return (T) value;
                }
                Timber.e("Get Fragment Argument Cast Failure for %s", key);
            }
            catch (ClassCastException ignored)
            {
                Timber.e("Get Fragment Argument Cast Failure for %s", key);
            }
        }

        return defaultValue;
    }

    public void removeArgumentSafe(String key)
    {
        if (getArguments() != null)
        {
            getArguments().remove(key);
        }
    }
    //endregion

    //region Fragment Results
    /**
     * The id of the request this fragment was shown for, or null when it was not shown for a
     * result.
     */
    public String getRequestID()
    {
        return getArgumentSafe(ARGUMENT_REQUEST_ID, null);
    }

    public void attachRequestID(String requestId)
    {
        Bundle arguments = getArguments() != null ? getArguments() : new Bundle();
        arguments.putString(ARGUMENT_REQUEST_ID, requestId);
        setArguments(arguments);
    }

    /**
     * This fragment waits for the result of the request; it is handed over through
     * onFragmentResult.
     */
    public void prepareForFragmentResult(String requestId)
    {
        synchronized (sPendingRequests)
        {
            sPendingRequests.put(requestId, getFragmentTag());
            sPostedResults.remove(requestId);
        }
    }

    public static boolean hasPendingRequest(String requestId)
    {
        synchronized (sPendingRequests)
        {
            return requestId != null && sPendingRequests.containsKey(requestId);
        }
    }

    public static void postResult(String requestId, Serializable result)
    {
        postResult(requestId, result, false);
    }

    /**
     * Posts the first result of a pending request; later posts are ignored. With updateView the
     * waiting fragment is updated at once when it is showing, or when it next is.
     */
    public static void postResult(String requestId, Serializable result, boolean updateView)
    {
        storeResult(requestId, result, false, updateView);
    }

    /**
     * Posts the result of a pending request, replacing one posted before and not yet taken.
     */
    public static void postOrUpdateResult(String requestId, Serializable result)
    {
        storeResult(requestId, result, true, false);
    }

    public static void cancelPendingRequest(String requestId)
    {
        synchronized (sPendingRequests)
        {
            sPendingRequests.remove(requestId);
            sPostedResults.remove(requestId);
        }
    }

    private static void storeResult(String requestId, Serializable result, boolean replace, boolean updateView)
    {
        String ownerTag;
        synchronized (sPendingRequests)
        {
            if (!hasPendingRequest(requestId))
            {
                Timber.d("No fragment waits for request %s. Result dropped.", requestId);
                return;
            }
            if (sPostedResults.containsKey(requestId) && !replace)
            {
                Timber.d("Result for request %s already posted.", requestId);
                return;
            }
            sPostedResults.put(requestId, result);
            ownerTag = sPendingRequests.get(requestId);
        }

        if (updateView)
        {
            MBFragment owner = findLiveFragment(ownerTag);
            if (owner != null)
            {
                owner.updateViewWhenReady();
            }
        }
    }

    private static MBFragment findLiveFragment(String tag)
    {
        synchronized (sLiveFragments)
        {
            for (WeakReference<MBFragment> reference : sLiveFragments)
            {
                MBFragment fragment = reference.get();
                if (fragment != null && fragment.getFragmentTag().equals(tag))
                {
                    return fragment;
                }
            }
        }
        return null;
    }

    private void deliverPostedResults()
    {
        Map<String, Serializable> results = new HashMap<>();
        synchronized (sPendingRequests)
        {
            String tag = getFragmentTag();
            Iterator<Map.Entry<String, String>> iterator = sPendingRequests.entrySet().iterator();
            while (iterator.hasNext())
            {
                Map.Entry<String, String> entry = iterator.next();
                if (tag.equals(entry.getValue()) && sPostedResults.containsKey(entry.getKey()))
                {
                    results.put(entry.getKey(), sPostedResults.remove(entry.getKey()));
                    iterator.remove();
                }
            }
        }

        for (Map.Entry<String, Serializable> result : results.entrySet())
        {
            Timber.d("Delivering result of %s to %s", result.getKey(), getFragmentTag());
            onFragmentResult(result.getKey(), result.getValue());
        }
    }
    //endregion

    //region Private
    private boolean isLeaving()
    {
        for (Fragment fragment = this; fragment != null; fragment = fragment.getParentFragment())
        {
            if (fragment.isRemoving())
            {
                return true;
            }
        }
        return false;
    }

    private void notifyDismissListeners()
    {
        if (mDismissListenersNotified)
        {
            return;
        }
        mDismissListenersNotified = true;

        Intent intent = mReturnIntent != null ? mReturnIntent : new Intent();
        List<OnDialogDismissListener> listeners;
        synchronized (mDismissListeners)
        {
            listeners = new ArrayList<>(mDismissListeners);
        }
        for (OnDialogDismissListener listener : listeners)
        {
            listener.onDismiss(intent);
        }
    }
    //endregion
}
