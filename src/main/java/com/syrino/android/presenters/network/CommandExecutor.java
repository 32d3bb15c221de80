/*
 * Builds and holds the shared HTTP client and Retrofit service for the main API server, and routes
 * each failed command either to a recovery flow or to the caller's error callback. initialize()
 * fills the static client and service fields, so it has to run before getCommandService(),
 * getOkHttpClient() or asyncExecute() are used. asyncExecute runs a command's source and passes
 * failures to handleError, which classifies the Throwable. translateHttpError then maps HTTP
 * statuses to CommandError, and handleCommandError applies the command's error policy. The nested
 * interceptors and converter factory are installed in the client built by initialize().
 */
package com.syrino.android.presenters.network;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.syrino.android.R;
import com.syrino.android.contexts.MBApplication;
import com.syrino.android.extensions.IntKt;
import com.syrino.android.models.configs.Config;
import com.syrino.android.models.json.data.PostData;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.models.utils.ToastUtil;
import com.syrino.android.presenters.App;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.threads.AsyncExecutor;
import com.syrino.android.presenters.utils.Log;
import com.syrino.android.presenters.utils.MNHttpLoggingInterceptor;
import com.syrino.android.presenters.utils.SubscriptionHandler;
import com.syrino.android.utils.FlipperHelper;
import com.syrino.android.views.dialogs.LoadingDialog;
import com.syrino.android.views.fragments.onboarding.Onboarding;
import com.syrino.android.views.utils.DialogHelper;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Converter;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import timber.log.Timber;

public class CommandExecutor
{
    private static List<Command> activeCommands = new ArrayList<>();

    /**
     * Null until initialize() runs.
     */
    private static CommandService commandService;
    private static OkHttpClient okHttpClient;

    /**
     * Only toggleMaintenanceMode flips this, and only in debug builds; MaintenanceModeInterceptor
     * reads it.
     */
    private static boolean maintenanceMode = false;

    public static void initialize()
    {
        Timber.d("Initializing Command Executor...");

        // NoContentInterceptor is the first application interceptor, so it is outermost and sees
        // each response after any later application interceptors have changed it.
        // CustomInterceptor is a network interceptor, so its headers go on each request actually
        // sent over the network and not on responses served from the cache.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
              .addInterceptor(new NoContentInterceptor())
              .addNetworkInterceptor(new CustomInterceptor())
              .readTimeout(30, TimeUnit.SECONDS)
              .connectTimeout(30, TimeUnit.SECONDS)
              .writeTimeout(30, TimeUnit.SECONDS);

        if (Config.isDebug())
        {
            MNHttpLoggingInterceptor loggingInterceptor =
                    new MNHttpLoggingInterceptor(new Log.RetrofitLog());
            loggingInterceptor.level(HttpLoggingInterceptor.Level.BODY);
            FlipperHelper.addNetworkInterceptor(builder);
            // These are added after NoContentInterceptor, so in maintenance mode a 204 rewritten
            // to 503 reaches the caller as an HTTP error rather than as no content.
            builder.addInterceptor(loggingInterceptor)
                   .addInterceptor(new MaintenanceModeInterceptor());
        }

        try
        {
            // 10 * 1024 * 1024 bytes gives a 10 MiB disk cache in the app cache directory. If
            // creating it throws, the failure is logged and the client is built without a cache.
            builder.cache(new Cache(MBApplication.getContext().getCacheDir(), 10 * 1024 * 1024));
        }
        catch(Exception e)
        {
            Timber.e("Unable to set HTTP Cache: %s", e.getMessage());
        }

        okHttpClient = builder.build();

        Gson gson = new GsonBuilder()
                .registerTypeAdapter(PostData.class, new PostDataSerializer()).create();

        // NullOnEmptyConverterFactory is registered before the Gson factory, so Retrofit asks it
        // first, and it wraps the Gson converter it obtains through nextResponseBodyConverter.
        Retrofit retrofit = new Retrofit.Builder()
              .client(okHttpClient)
              .baseUrl(Config.getServerUrl())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
              .addConverterFactory(new NullOnEmptyConverterFactory())
              .addConverterFactory(GsonConverterFactory.create(gson))
              .build();

        commandService = retrofit.create(CommandService.class);
    }

    public static CommandService getCommandService()
    {
        return commandService;
    }

    public static OkHttpClient getOkHttpClient()
    {
        return okHttpClient;
    }

    /**
     * Has no effect outside debug builds; in debug builds it flips the flag and shows a toast with
     * the new state.
     */
    public static void toggleMaintenanceMode()
    {
        if (Config.isDebug())
        {
            maintenanceMode = !maintenanceMode;

            StringBuilder sb = new StringBuilder("Maintenance mode is now ");
            if(maintenanceMode)
            {
                sb.append("enabled!");
            }
            else
            {
                sb.append("disabled!");
            }
            ToastUtil.showDefault(sb.toString());
        }
    }

    /**
     * Builds a fresh client and service on each call for the given base URL. It leaves out the
     * header, no-content and maintenance interceptors, the cache, the PostData serializer and the
     * null-on-empty converter that initialize() uses. avoidHtmlEscaping stops Gson from escaping
     * characters such as '<' and '=' in request bodies. Retrofit rejects a hostName whose path
     * does not end in '/'.
     */
    public static DynamicCommandService getDynamicCommandService(String hostName, boolean avoidHtmlEscaping)
    {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
              .readTimeout(30, TimeUnit.SECONDS)
              .connectTimeout(30, TimeUnit.SECONDS)
              .writeTimeout(30, TimeUnit.SECONDS);

        if (Config.isDebug())
        {
            MNHttpLoggingInterceptor loggingInterceptor = new MNHttpLoggingInterceptor(new Log.RetrofitLog());
            loggingInterceptor.level(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(loggingInterceptor);
        }

        OkHttpClient okHttpClient = builder.build();


        GsonBuilder gsonBuilder = new GsonBuilder();
        if(avoidHtmlEscaping)
        {
            gsonBuilder.disableHtmlEscaping();
        }

        Gson gson = gsonBuilder.create();


        Retrofit retrofit = new Retrofit.Builder()
              .client(okHttpClient)
              .baseUrl(hostName)
              .addConverterFactory(GsonConverterFactory.create(gson))
              .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
              .build();

        return retrofit.create(DynamicCommandService.class);
    }

    /**
     * Runs the command's source through AsyncExecutor under the given subscription handler.
     * Successes go straight to onSuccess, and every failure goes through handleError.
     */
    public static <T> void asyncExecute(SubscriptionHandler subscriptionHandler, Command command, MNConsumer<? super T> onSuccess, MNConsumer<CommandError> onError)
    {
        AsyncExecutor.execute(subscriptionHandler, command.getSource(), onSuccess, throwable -> {
            CommandExecutor.handleError(subscriptionHandler, command, onSuccess, onError, throwable);
        });
    }

    /**
     * The order of the checks matters: NoContentException extends IOException, so it is tested
     * before the IOException branch, and a 204 is not reported as a connection error. A
     * NoContentException becomes a success, and onSuccess receives a bare Object instead of a
     * parsed body. Other I/O failures become networkError(). Anything else that is not an
     * HttpException is logged to Crashlytics and becomes retrofitError().
     */
    private static void handleError(SubscriptionHandler subscriptionHandler, Command command, MNConsumer onSuccess, MNConsumer onError, Throwable throwable)
    {
        if(throwable instanceof HttpException)
        {
            HttpException httpException = (HttpException) throwable;
            Timber.d("Caught HTTP Exception: %s", throwable.getMessage());
            handleCommandError(translateHttpError(httpException.response()), subscriptionHandler, command, onSuccess, onError);
        }
        else if(throwable instanceof NoContentException)
        {
            Timber.d("Caught No Content Exception. Converting to Empty Success Response.");
            MNCallback.safeInvoke(onSuccess, new Object());
        }
        else if(throwable instanceof IOException)
        {
            Timber.d("Caught I/O Exception: %s", throwable.getMessage());
            handleCommandError(CommandError.networkError(), subscriptionHandler, command, onSuccess, onError);
        }
        else
        {
            Timber.d("Caught Unknown Exception: %s", throwable.getMessage());
            FirebaseCrashlytics.getInstance().log(Log.getStackTrace(throwable));
            handleCommandError(CommandError.retrofitError(), subscriptionHandler, command, onSuccess, onError);
        }
    }

    /**
     * Works in a fixed order. A CONNECTION_ERROR code is handled first whatever the status. Next
     * comes a retry if the command accepts this status. Last, a switch on the HTTP status either
     * passes the error to onError or starts an app-level recovery flow, depending on the command's
     * error policy. Errors with status 0 fall into the default branch when no retry is taken; for
     * example, retrofitError() reaches onError unless the policy is 1.
     */
    private static <T> void handleCommandError(Throwable t, SubscriptionHandler subscriptionHandler, Command command, MNConsumer<? super T> onSuccess, MNConsumer<CommandError> onError)
    {
        if(t instanceof CommandError)
        {
            CommandError error = (CommandError) t;
            Timber.d("Command Error (Code %d): %s", error.getCode(), error.getMessage());
            // This includes the error that translateHttpError returns for HTTP 599.
            if(error.isCode(CommandError.CONNECTION_ERROR))
            {
                // Only policy 999 passes connection failures to onError. Every other policy starts
                // the app-wide connection-lost flow, and neither callback is called here.
                if(command.getErrorPolicy() == 999)
                {
                    Timber.d("Network Connection Problems. Bubbling as per Server Error Policy...");
                    MNCallback.safeInvoke(onError, error);
                }
                else
                {
                    Timber.d("Network Connection Problems. Showing Connection Lost Error...");
                    App.beginConnectionLost();
                }
            }
            else if(command.shouldRetry(error.getStatus()))
            {
                // The retry runs the command's retry source as a new Command, with the same
                // callbacks.
                Command newCommand = new Command<>();
                newCommand.send(subscriptionHandler, command.getRetrySource(), onSuccess, onError);
            }
            else
            {
                switch(error.getStatus())
                {
                    case 402:
                        if(IntKt.isEqualAny(command.getErrorPolicy()
                              , 999
                              , 10))
                        {
                            Timber.d("Bubbling HTTP 402 as per Server Error Policy...");
                            MNCallback.safeInvoke(onError, error);
                        }
                        else
                        {
                            Timber.d("Handling Payment Required Error (HTTP 402)");
                            // The dialog is closed by hideLoading or onPaymentError, both of which
                            // are handed to beginPaymentResolution.
                            LoadingDialog.showDark();
                            App.beginPaymentResolution(subscriptionHandler, error, CommandExecutor::hideLoading, paymentError -> onPaymentError(command, paymentError));
                        }
                        break;
                    case 423:
                        if(IntKt.isEqualAny(command.getErrorPolicy()
                              , 999))
                        {
                            Timber.d("Bubbling HTTP 423 as per Server Error Policy...");
                            MNCallback.safeInvoke(onError, error);
                        }
                        else
                        {
                            Timber.d("Handling Locked Resource Error (HTTP 423)");
                            DialogHelper.showItemLockedDialog();
                        }
                        break;
                    case 401:
                    case 498:
                        if(IntKt.isEqualAny(command.getErrorPolicy()
                              , 999
                              , 10
                              , 11))
                        {
                            Timber.d("Bubbling HTTP 401/498 as per Server Error Policy...");
                            MNCallback.safeInvoke(onError, error);
                        }
                        else
                        {
                            // Only a log line: the session-expired flow starts even while
                            // onboarding is active.
                            if(Onboarding.isActive())
                            {
                                Timber.e("ONBOARDING IS ACTIVE BUT SERVER ERROR POLICY WON'T BUBBLE ERRORS!!!");
                            }
                            // onError is handed on to the session flow rather than called here.
                            App.beginSessionExpired(subscriptionHandler, error, CommandExecutor::onSessionResolutionStarted, onError);
                        }
                        break;
                    case 503:
                        if(IntKt.isEqualAny(command.getErrorPolicy()
                              , 999))
                        {
                            Timber.d("Bubbling HTTP 503 as per Server Error Policy...");
                            MNCallback.safeInvoke(onError, error);
                        }
                        else
                        {
                            // Maintenance Mode
                            Timber.d("Handling Maintenance Mode Error (HTTP 503)");
                            // With the debug maintenance toggle on, every response of the main
                            // client is rewritten to 503, and those responses reach this case
                            // unless the policy is 999.
                            App.beginMaintenance(subscriptionHandler);
                        }
                        break;
                    default:
                        // Policy 1 swallows the error, and neither callback runs. For example, a
                        // 404 under policy 0 reaches onError with the item-deleted message when no
                        // retry is taken.
                        if(IntKt.isEqualAny(command.getErrorPolicy()
                              , 1))
                        {
                            Timber.d("Ignoring HTTP %d as per Server Error Policy...", error.getStatus());
                        }
                        else
                        {
                            Timber.d("Received HTTP %d. Bubbling Error Up.", error.getStatus());
                            MNCallback.safeInvoke(onError, error);
                        }
                        break;
                }
            }
        }
        else
        {
            // Only a log line, so neither callback is invoked.
            Timber.w(t, "Non-Command Error Caught");
        }
    }

    private static void hideLoading()
    {
        LoadingDialog.close();
    }

    /**
     * Reports the payment failure to the error callback stored on the command, which may differ
     * from the onError given to handleCommandError.
     */
    private static void onPaymentError(Command command, CommandError error)
    {
        LoadingDialog.close();
        MNCallback.safeInvoke(command.getOnError(), error);
    }

    private static void onSessionResolutionStarted()
    {
        Timber.d("Session Resolution Started");
    }

    /**
     * Statuses with a server message use fromResponse, where the integer argument picks the
     * error-body field. 401, 404, 406, 500 and the 501–511 group get fixed localized messages and
     * keep their status. 599 returns networkError(), which has status 0 and CONNECTION_ERROR, so
     * it is treated as lost connectivity. Anything else, such as 403, 498 or 509, goes through
     * fromResponse with code 99. If that body is missing or unparseable the status drops to 0, so
     * a 498 then misses the 401/498 case in handleCommandError.
     */
    private static CommandError translateHttpError(Response response)
    {
        Timber.d("Translating HTTP Error Response (HTTP %d): %s", response.code(), response.message());
        switch(response.code())
        {
            case 400:
                return CommandError.fromResponse(CommandError.CLIENT_ERROR, response, 1);
            case 401:
                return new CommandError(response.code(), CommandError.AUTHENTICATION_ERROR, StringUtil.getString(R.string.error_auth_failure));
            case 402:
                return CommandError.fromResponse(CommandError.PAYMENT_REQUIRED_ERROR, response, 2);
            case 404:
                return new CommandError(response.code(), CommandError.USER_DEFINED_ERROR, StringUtil.getString(R.string.error_item_deleted));
            case 422:
                return CommandError.fromResponse(CommandError.USER_DEFINED_ERROR, response, 1);
            case 406:
                return new CommandError(response.code(), CommandError.ACCOUNT_PROBLEM_ERROR, StringUtil.getString(R.string.error_account_disabled));
            case 423:
                return CommandError.fromResponse(CommandError.ONBOARD_ERROR, response, 2);
            case 500:
                return new CommandError(response.code(), CommandError.USER_DEFINED_ERROR, StringUtil.getString(R.string.error_server));
            case 501:
            case 502:
            case 503:
            case 504:
            case 505:
            case 506:
            case 507:
            case 508:
            case 510:
            case 511:
                return new CommandError(response.code(), CommandError.USER_DEFINED_ERROR, StringUtil.getString(R.string.error_try_again_later));
            case 599:
                return CommandError.networkError();
            default:
                return CommandError.fromResponse(99, response, 1);
        }
    }

    private static class MaintenanceModeInterceptor implements Interceptor
    {
        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException
        {
            // The real request is still sent; only the returned status is replaced with 503, and
            // the headers and body are kept.
            okhttp3.Response response = chain.proceed(chain.request());
            if(Config.isDebug())
            {
                if (maintenanceMode)
                {
                    return response.newBuilder()
                                   .code(503)
                                   .build();
                }
            }

            return response;
        }
    }

    /**
     * Being an IOException lets it leave the interceptor chain as a call failure, which
     * handleError turns back into a success.
     */
    public static class NoContentException extends IOException {}

    public static class NoContentInterceptor implements Interceptor
    {
        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException
        {
            Request request = chain.request();
            Request.Builder modifiedRequest = request.newBuilder();
            okhttp3.Response response = chain.proceed(modifiedRequest.build());

            if (response.code() == 204)
            {
                // The 204 response is closed before throwing, so its connection is released.
                response.close();
                throw new NoContentException();
            }
            else
            {
                return response;
            }
        }
    }

    public static class NullOnEmptyConverterFactory extends Converter.Factory
    {
        @Override public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit)
        {
            final Converter<ResponseBody, ?> delegate = retrofit.nextResponseBodyConverter(this, type, annotations);

            // The unchecked cast fits the lambda to the converter type Retrofit expects.
            return (Converter<ResponseBody, Object>) body -> convertNullable(delegate, body);
        }

        private static Object convertNullable(Converter<ResponseBody, ?> converter, ResponseBody body) throws IOException
        {
            // Only a body that declares length 0 becomes null. An unknown length (-1) still goes
            // to the delegate for parsing.
            return body.contentLength() == 0 ? null : converter.convert(body);
        }
    }
}
