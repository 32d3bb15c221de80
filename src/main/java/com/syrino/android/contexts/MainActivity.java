package com.syrino.android.contexts;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.facebook.CallbackManager;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.syrino.android.R;
import com.syrino.android.contexts.services.RegistrationIntentService;
import com.syrino.android.databinding.ActivityMainBinding;
import com.syrino.android.models.configs.Config;
import com.syrino.android.models.utils.DebugHelper;
import com.syrino.android.presenters.App;
import com.syrino.android.presenters.AppConfig;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.callbacks.MNTriConsumer;
import com.syrino.android.presenters.impressions.ImpressionsTracker;
import com.syrino.android.presenters.link.DeepLinkManager;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.network.PusherHandler;
import com.syrino.android.presenters.utils.SubscriptionHandler;
import com.syrino.android.utils.ZoomHandler;
import com.syrino.android.views.dialogs.bugreporter.BugReportOpener;
import com.syrino.android.views.fragments.MBFragment;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.LifecycleTransformer;
import com.trello.rxlifecycle3.RxLifecycle;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.trello.rxlifecycle3.android.RxLifecycleAndroid;

import net.mediavrog.irr.DefaultRuleEngine;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import timber.log.Timber;

/**
 * The app's one activity. It shows activity_main: the fragment container that the navigator fills
 * and the drawer beside it. It starts the application, owns the activity-wide services (Facebook
 * callbacks, the Google API client, activity results) and publishes its lifecycle so that Rx
 * subscriptions can be bound to it.
 *
 * Subclasses replace the lifecycle steps through the *Implementation hooks.
 */
public class MainActivity extends AppCompatActivity implements SubscriptionHandler, LifecycleProvider<ActivityEvent>
{
//*********************************
//region :: Types
//*********************************

    /**
     * Told when the drawer has opened or closed.
     */
    public interface DrawerEventListener
    {
        void onDrawerOpened();

        void onDrawerClosed();
    }

//endregion


//*********************************
//region :: Variables
//*********************************

    private ActivityMainBinding mBinding;
    private final BehaviorSubject<ActivityEvent> mLifecycleSubject = BehaviorSubject.create();
    private final List<DrawerEventListener> mDrawerEventListeners = new ArrayList<>();
    private final SparseArray<MNTriConsumer<Integer, Integer, Intent>> mResultHandlers = new SparseArray<>();
    private int mNextRequestCode = 1;
    private boolean mDrawerEnabled = false;
    private CallbackManager mCallbackManager;
    private GoogleApiClient mGoogleApiClient;
    private DefaultRuleEngine mReviewRuleEngine;

//endregion


//*********************************
//region :: Lifecycle
//*********************************

    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mLifecycleSubject.onNext(ActivityEvent.CREATE);
        onCreateImplementation(savedInstanceState);
    }

    @Override
    protected final void onStart()
    {
        super.onStart();
        mLifecycleSubject.onNext(ActivityEvent.START);
        // Location requests need the client connected while the activity is shown.
        if (mGoogleApiClient != null) mGoogleApiClient.connect();
        onStartImplementation();
    }

    @Override
    protected final void onResume()
    {
        super.onResume();
        mLifecycleSubject.onNext(ActivityEvent.RESUME);
        MBApplication.sIsForeground = true;
        // Reconnects the live updates and checks the connection while shown
        PusherHandler.resume();
        ImpressionsTracker.getInstance().resume();
        onResumeImplementation();
    }

    @Override
    protected final void onPause()
    {
        mLifecycleSubject.onNext(ActivityEvent.PAUSE);
        MBApplication.sIsForeground = false;
        PusherHandler.pause();
        ImpressionsTracker.getInstance().pause();
        onPauseImplementation();
        super.onPause();
    }

    @Override
    protected final void onStop()
    {
        mLifecycleSubject.onNext(ActivityEvent.STOP);
        onStopImplementation();
        if (mGoogleApiClient != null) mGoogleApiClient.disconnect();
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        mLifecycleSubject.onNext(ActivityEvent.DESTROY);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        setIntent(intent);

        // A link opened while the app runs (a notification or a browser link)
        DeepLinkManager.tryHandlingLink(this, intent);
    }

    /**
     * Shows the main layout and starts the application. A link in the launch intent is handed to
     * the link manager, which holds it until the application is ready.
     */
    protected void onCreateImplementation(@Nullable Bundle savedInstanceState)
    {
        MBApplication.setMainActivity(this);

        mBinding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(mBinding.getRoot());

        if (mBinding.debugView.getParent() instanceof FrameLayout)
        {
            DebugHelper.initDebugView((FrameLayout) mBinding.debugView.getParent());
        }

        mBinding.drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener()
        {
            @Override
            public void onDrawerOpened(View drawerView)
            {
                for (DrawerEventListener listener : new ArrayList<>(mDrawerEventListeners)) listener.onDrawerOpened();
            }

            @Override
            public void onDrawerClosed(View drawerView)
            {
                for (DrawerEventListener listener : new ArrayList<>(mDrawerEventListeners)) listener.onDrawerClosed();
            }
        });

        // The drawer opens only once the app core enables it.
        disableDrawer();

        initializeGoogleApiClient();

        App.launch(this);

        DeepLinkManager.tryHandlingLink(this, getIntent());
    }

    protected void onStartImplementation()
    {
    }

    protected void onResumeImplementation()
    {
        // Current again after returning from another activity
        MBApplication.setMainActivity(this);
        BugReportOpener.listenForShakes(this, Config.isDebug());
    }

    protected void onPauseImplementation()
    {
        BugReportOpener.listenForShakes(this, false);
    }

    protected void onStopImplementation()
    {
    }

//endregion


//*********************************
//region :: Back Navigation
//*********************************

    /**
     * True when back presses go through the app's navigation (drawer, then fragments) instead of
     * closing the activity.
     */
    protected boolean isOverriddenBackPress()
    {
        return true;
    }

    @Override
    public void onBackPressed()
    {
        if (!isOverriddenBackPress())
        {
            super.onBackPressed();
        }
        else if (isDrawerOpen())
        {
            closeDrawer(true);
        }
        else if (!FragmentNavigator.handleBackPressed())
        {
            // Nothing left to go back to
            super.onBackPressed();
        }
    }

//endregion


//*********************************
//region :: Drawer
//*********************************

    public void openDrawer(boolean animate)
    {
        if (mDrawerEnabled)
        {
            mBinding.drawerLayout.openDrawer(GravityCompat.START, animate);
        }
    }

    public void closeDrawer(boolean animate)
    {
        mBinding.drawerLayout.closeDrawer(GravityCompat.START, animate);
    }

    public boolean isDrawerOpen()
    {
        return mBinding != null && mBinding.drawerLayout.isDrawerOpen(GravityCompat.START);
    }

    /**
     * Keeps the drawer where it is (open or closed) until unlockDrawer.
     */
    public void lockDrawer()
    {
        mBinding.drawerLayout.setDrawerLockMode(isDrawerOpen() ? DrawerLayout.LOCK_MODE_LOCKED_OPEN
                                                               : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public void unlockDrawer()
    {
        // MediaActivity has no drawer: a drawer event of the activity beneath it may come here.
        if (mDrawerEnabled && mBinding != null)
        {
            mBinding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    public void enableDrawer()
    {
        mDrawerEnabled = true;
        unlockDrawer();
    }

    /**
     * Closes the drawer and keeps it closed until enableDrawer.
     */
    public void disableDrawer()
    {
        mDrawerEnabled = false;
        mBinding.drawerLayout.closeDrawer(GravityCompat.START, false);
        mBinding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * Brings the drawer's content up to date with the current screen.
     */
    public void refreshDrawer()
    {
        Fragment drawer = getSupportFragmentManager().findFragmentById(R.id.drawer_fragment_container);

        if (drawer instanceof MBFragment)
        {
            ((MBFragment) drawer).updateViewWhenReady();
        }
    }

    public void addDrawerEventListener(DrawerEventListener listener)
    {
        if (!mDrawerEventListeners.contains(listener)) mDrawerEventListeners.add(listener);
    }

    public void removeDrawerEventListener(DrawerEventListener listener)
    {
        mDrawerEventListeners.remove(listener);
    }

    /**
     * Moves the fragment container aside, by the drawer's width, so that the drawer stands alone.
     */
    public void slideOutContainer()
    {
        mBinding.activityFragmentContainer.animate().translationX(mBinding.drawerFragmentContainer.getWidth());
    }

    /**
     * Moves the fragment container back in place.
     */
    public void slideInContainer()
    {
        mBinding.activityFragmentContainer.animate().translationX(0);
    }

//endregion


//*********************************
//region :: Activity Results
//*********************************

    /**
     * Starts an activity that posts its result to the fragments under the returned request id
     * (read by the activity from the "result_request_id" extra).
     */
    public String startActivityForFragmentResult(Intent intent)
    {
        String requestId = UUID.randomUUID().toString();
        intent.putExtra("result_request_id", requestId);
        startActivity(intent);
        return requestId;
    }

    /**
     * Starts an activity and hands its result to onResult.
     */
    public void startActivityForFragmentResult(Intent intent, MNTriConsumer<Integer, Integer, Intent> onResult)
    {
        int requestCode = mNextRequestCode;
        // Request codes must fit in 16 bits.
        mNextRequestCode = mNextRequestCode % 0xFFFF + 1;
        mResultHandlers.put(requestCode, onResult);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        getCallbackManager().onActivityResult(requestCode, resultCode, data);

        MNTriConsumer<Integer, Integer, Intent> handler = mResultHandlers.get(requestCode);

        if (handler != null)
        {
            mResultHandlers.remove(requestCode);
            handler.accept(requestCode, resultCode, data);
        }
    }

//endregion


//*********************************
//region :: Services
//*********************************

    /**
     * The Facebook callbacks that sign-in registers; activity results are handed to them.
     */
    public CallbackManager getCallbackManager()
    {
        if (mCallbackManager == null)
        {
            mCallbackManager = CallbackManager.Factory.create();
        }

        return mCallbackManager;
    }

    public GoogleApiClient getGoogleApiClient()
    {
        return mGoogleApiClient;
    }

    /**
     * Builds the Google API client that location requests use.
     */
    protected void initializeGoogleApiClient()
    {
        if (mGoogleApiClient == null)
        {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .build();
        }
    }

    /**
     * The rules that decide whether to ask the member to review the app.
     */
    public DefaultRuleEngine getReviewRuleEngine()
    {
        if (mReviewRuleEngine == null)
        {
            mReviewRuleEngine = new DefaultRuleEngine(this);
        }

        return mReviewRuleEngine;
    }

    /**
     * Starts what the application's configuration sets up, once it has arrived: the impressions
     * schedule and, where the configuration gives a Zoom key, the meeting SDK.
     */
    public void onConfigurationReady()
    {
        ImpressionsTracker.getInstance().resume();
        if (!AppConfig.getZoomSdkKey().isEmpty()) ZoomHandler.initialize(this);
    }

    /**
     * Sends this installation's push token to the server.
     */
    public void initializeFCM(MNAction onSuccess, MNConsumer<CommandError> onError)
    {
        RegistrationIntentService.updateFCMInstallation(onSuccess, onError);
    }

//endregion


//*********************************
//region :: Subscription Handling
//*********************************

    @Override
    public boolean isViewAvailable()
    {
        return mBinding != null && !isDestroyed();
    }

    @NonNull
    @Override
    public final Observable<ActivityEvent> lifecycle()
    {
        return mLifecycleSubject.hide();
    }

    @NonNull
    @Override
    public final <T> LifecycleTransformer<T> bindUntilEvent(@NonNull ActivityEvent event)
    {
        return RxLifecycle.bindUntilEvent(mLifecycleSubject, event);
    }

    @NonNull
    @Override
    public final <T> LifecycleTransformer<T> bindToLifecycle()
    {
        return RxLifecycleAndroid.bindActivity(mLifecycleSubject);
    }

//endregion
}
