/*
 * Ties LocalBroadcastManager receivers to fragments so that each fragment's receivers can be
 * suspended and resumed together. registerLocalReceiver wraps a Bundle consumer in a receiver,
 * registers it at once and records it in a static per-fragment BiMap keyed by broadcast name.
 * toggleBroadcasts walks that map to re-register or unregister every receiver, and
 * unregisterLocalReceiver removes one receiver and drops the fragment's entry once it is empty.
 * sendLocalBroadcast puts its data under "message_payload", which the receivers unpack. Because
 * the map is static, a fragment stays referenced until all of its receivers are unregistered.
 */
package com.syrino.android.presenters.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.syrino.android.contexts.MBApplication;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.views.fragments.MBFragment;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class BroadcastUtil
{
    /**
     * One BiMap per fragment, from broadcast name to receiver; the BiMap's inverse view lets
     * unregisterLocalReceiver look up a name by its receiver.
     */
    private static final Map<MBFragment, BiMap<String, BroadcastReceiver>> fragmentReceivers = new HashMap<>();

    public static void toggleBroadcasts(MBFragment fragment, boolean shouldResume)
    {
        // Fragments with no recorded receivers are skipped without logging.
        if(!fragmentReceivers.containsKey(fragment)) return;

        StringBuilder sb = new StringBuilder();
        sb.append(shouldResume ? "Resuming " : "Suspending ");
        sb.append("Broadcast Receivers for ");
        sb.append(fragment.getFragmentTag());
        sb.append(":");
        for(Map.Entry<String, BroadcastReceiver> entry : fragmentReceivers.get(fragment).entrySet())
        {
            sb.append(" ");
            sb.append(entry.getKey());
            // Resuming builds a fresh IntentFilter from the stored name. Suspending unregisters
            // the receiver but keeps the map entry, so a later resume can restore it.
            if(shouldResume)
            {
                LocalBroadcastManager.getInstance(MBApplication.getContext()).registerReceiver(entry.getValue(), new IntentFilter(entry.getKey()));
            }
            else
            {
                LocalBroadcastManager.getInstance(MBApplication.getContext()).unregisterReceiver(entry.getValue());
            }
        }
        Timber.d(sb.toString());
    }

    public static BroadcastReceiver registerLocalReceiver(MBFragment fragment, String name, MNConsumer<Bundle> onReceive)
    {
        Timber.d("Registering Broadcast Receiver for %s: %s", fragment.getFragmentTag(), name);

        BroadcastReceiver receiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                // With a null consumer the receiver stays registered but ignores every broadcast.
                if(onReceive == null) return;

                // A missing payload becomes an empty bundle. The broadcast name is added under
                // "Key::broadcast_name", so the consumer can tell which broadcast fired.
                Bundle bundle = intent.getBundleExtra("message_payload");
                if(bundle == null) bundle = new Bundle();
                bundle.putString("Key::broadcast_name", name);
                onReceive.accept(bundle);
            }
        };
        addLocalReceiver(fragment, name, receiver);
        return receiver;
    }

    public static void unregisterLocalReceiver(MBFragment fragment, BroadcastReceiver receiver)
    {
        if(!fragmentReceivers.containsKey(fragment)) return;

        // The receiver is unregistered from the manager even if it is not in this fragment's map;
        // in that case name is null and the removal below does nothing.
        LocalBroadcastManager.getInstance(MBApplication.getContext()).unregisterReceiver(receiver);
        BiMap<BroadcastReceiver, String> receiverMap = fragmentReceivers.get(fragment).inverse();
        String name = receiverMap.get(receiver);
        Timber.d("Unregistered Broadcast Receiver for %s: %s", fragment.getFragmentTag(), name);
        // Removing through the inverse view also removes the entry from the fragment's
        // name-to-receiver map.
        receiverMap.remove(receiver);
        if(receiverMap.isEmpty()) fragmentReceivers.remove(fragment);
    }

    public static void sendLocalBroadcast(String name)
    {
        sendLocalBroadcast(name, new Bundle());
    }

    public static void sendLocalBroadcast(String name, Bundle data)
    {
        Timber.d("Sending Broadcast: %s", name);
        Intent intent = new Intent(name);
        // A null payload is replaced with an empty bundle, so receivers always find a
        // "message_payload" extra.
        if(data != null)
        {
            intent.putExtra("message_payload", data);
        }
        else
        {
            intent.putExtra("message_payload", new Bundle());
        }
        LocalBroadcastManager.getInstance(MBApplication.getContext()).sendBroadcast(intent);
    }

    // =============================================================================================
    // Private Methods
    // =============================================================================================
    private static void addLocalReceiver(MBFragment fragment, String name, BroadcastReceiver receiver)
    {
        // The new receiver is registered before it is stored. If the name was already used for
        // this fragment, the put replaces the old receiver, and the old one is then unregistered,
        // leaving one active receiver per name per fragment.
        LocalBroadcastManager.getInstance(MBApplication.getContext()).registerReceiver(receiver, new IntentFilter(name));
        if(!fragmentReceivers.containsKey(fragment))
        {
            fragmentReceivers.put(fragment, HashBiMap.create());
        }

        BroadcastReceiver previous = fragmentReceivers.get(fragment).put(name, receiver);
        if(previous != null && previous != receiver)
        {
            LocalBroadcastManager.getInstance(MBApplication.getContext()).unregisterReceiver(previous);
        }
    }
}
