/*
 * Base for fluent navigation builders. Callers set optional success and error handlers and a
 * spinner flag, then call go, which shows a dark loading dialog when the flag is set and hands off
 * to the subclass's loadDependenciesAndLaunch. Subclasses report the outcome through onSuccess or
 * onFailure; these run the stored handler, use DialogUtil.showError when no error handler is set,
 * and then close the spinner. The type parameter lets each with-method return the subclass type
 * for chaining.
 */
package com.syrino.android.presenters.builders;

import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.views.dialogs.LoadingDialog;
import com.syrino.android.views.utils.DialogUtil;

import timber.log.Timber;

public abstract class NavigationBuilder<T extends NavigationBuilder>
{
    private MNAction successCallback = null;
    private MNConsumer<CommandError> errorHandler = null;
    private boolean showSpinner = false;

    protected abstract void loadDependenciesAndLaunch();

    /**
     * The dispatchers read the handler fields only when they run, so a handler set after go but
     * before the outcome still applies.
     */
    private final MNAction successDispatcher = this::runSuccessCallback;
    private final MNConsumer<CommandError> errorDispatcher = this::runErrorCallback;

    private void runSuccessCallback()
    {
        if (successCallback != null)
        {
            successCallback.run();
        }

        if (showSpinner) LoadingDialog.close();
    }

    private void runErrorCallback(CommandError error)
    {
        if (errorHandler != null)
        {
            errorHandler.accept(error);
        }
        else
        {
            DialogUtil.showError(error);
        }

        if (showSpinner) LoadingDialog.close();
    }

    protected final void onSuccess()
    {
        successDispatcher.run();
    }

    protected final void onFailure(CommandError error)
    {
        errorDispatcher.accept(error);
    }

    public T withSuccessHandler(MNAction runnable)
    {
        successCallback = runnable;
        return (T) this;
    }

    public T withErrorHandler(MNConsumer<CommandError> runnable)
    {
        errorHandler = runnable;
        return (T) this;
    }

    private static void logError(CommandError error)
    {
        Timber.d(error);
    }

    public T withLoggingErrorHandler()
    {
        errorHandler = NavigationBuilder::logError;
        return (T) this;
    }

    public T withSpinner(boolean showSpinner)
    {
        this.showSpinner = showSpinner;
        return (T) this;
    }

    public final void go()
    {
        if (showSpinner) LoadingDialog.showDark();

        loadDependenciesAndLaunch();
    }
}
