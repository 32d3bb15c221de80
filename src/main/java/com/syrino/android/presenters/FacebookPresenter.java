/*
 * Wraps the platform's login SDK flow in an RxJava Observable. Subscribing registers a login
 * callback with the main activity's callback manager and starts a read-permission login for
 * profile and email. Success is emitted as the LoginResult, a cancel becomes a canceled-operation
 * error, and other SDK errors become a CommandError with code 7. Authorization errors instead log
 * out any current token and retry the login, counted by the static retryCount that authenticate
 * resets.
 */
package com.syrino.android.presenters;

import com.facebook.AccessToken;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.syrino.android.R;
import com.syrino.android.contexts.MBApplication;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.utils.RxUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.Arrays;

import timber.log.Timber;

public class FacebookPresenter
{
    /**
     * Static, so it is shared by every callback this class registers. authenticate sets it back to
     * 3 before each new flow.
     */
    private static int retryCount = 3;

    public static Observable<LoginResult> authenticate()
    {
        retryCount = 3;

        // Observable.create runs registerLoginCallback on each subscription, so nothing is
        // registered or launched until something subscribes.
        return Observable.create(FacebookPresenter::registerLoginCallback);
    }

    private static void registerLoginCallback(ObservableEmitter<LoginResult> emitter)
    {
        LoginManager.getInstance()
                .registerCallback(MBApplication.getMainActivity().getCallbackManager(),
                                  new FacebookCallback<LoginResult>() {

                                      @Override
                                      public void onSuccess(LoginResult loginResult)
                                      {
                                          onLoginResult(loginResult);
                                      }

                                      public void onLoginResult(LoginResult loginResult)
                                      {
                                          RxUtil.safeOnNext(emitter, loginResult);
                                      }

                                      @Override
                                      public void onCancel()
                                      {
                                          RxUtil.safeOnError(emitter, CommandError.canceledOperation());
                                      }

                                      @Override
                                      public void onError(FacebookException exception)
                                      {
                                          Timber.e(exception.toString());

                                          // Authorization failures are retried rather than
                                          // reported. The emitter receives no error on this
                                          // branch.
                                          if (exception instanceof FacebookAuthorizationException)
                                          {
                                              if (AccessToken.getCurrentAccessToken() != null)
                                                  LoginManager.getInstance().logOut();

                                              // The check comes before the decrement. Starting
                                              // from 3, the login is retried at counts 3, 2 and 1,
                                              // three retries in all, and stops once the count
                                              // reaches 0.
                                              if (retryCount > 0)
                                                  performLogin();

                                              retryCount--;
                                          }
                                          else
                                              RxUtil.safeOnError(emitter,
                                                                 new CommandError(7,
                                                                                  StringUtil.getString(R.string.error_facebook_auth_failure)));
                                      }
                                  });

        // The callback is registered before the login starts, so the result of this login reaches
        // this emitter.
        performLogin();
    }

    private static void performLogin()
    {
        LoginManager.getInstance().logInWithReadPermissions(MBApplication.getMainActivity(),
                                                            Arrays.asList("public_profile", "email"));
    }
}
