package com.syrino.host;

import android.app.Application;
import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import java.util.Arrays;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Part of the host (Robolectric stands in for the device): a device creates the content providers
 * that the app's manifest declares (higher init order first) as the app starts; Robolectric leaves
 * them out. The libraries' providers (the Facebook and Firebase SDKs' init providers) set their
 * SDKs up there.
 */
public final class Providers
{
    private Providers()
    {
    }

    /** Creates each provider of the manifest as a device does at the app's start. */
    public static void create()
    {
        Application app = RuntimeEnvironment.getApplication();
        try
        {
            ProviderInfo[] providers = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers;
            Arrays.sort(providers, (a, b) -> b.initOrder - a.initOrder);
            for (ProviderInfo provider : providers)
            {
                Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class))
                           .create(provider);
            }
        }
        catch (PackageManager.NameNotFoundException | ClassNotFoundException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
