/*
 * Reads the device contacts that have email addresses into ContactBody objects and passes the list
 * to a success callback through AsyncExecutor. A single shared instance owns the list. Each fetch
 * clears and refills it, so every delivery hands over the same list object.
 */
package com.syrino.android.presenters.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.syrino.android.contexts.MBApplication;
import com.syrino.android.models.json.body.ContactBody;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.threads.AsyncExecutor;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class PhoneContactsHandler
{
    private static PhoneContactsHandler instance;
    private              List<ContactBody> contactBodies = new ArrayList<>();

    /**
     * Created on the first call and reused after that.
     */
    public static PhoneContactsHandler getInstance()
    {
        if (instance == null)
        {
            instance = new PhoneContactsHandler();
        }
        return instance;
    }

    /**
     * The contact query runs only when AsyncExecutor subscribes to the Observable created here.
     * The subscription handler is passed along with it.
     */
    public void fetchContactList(SubscriptionHandler subscriptionHandler,
                                 MNConsumer<List<ContactBody>> success,
                                 MNConsumer<Throwable> failure)
    {
        AsyncExecutor.execute(subscriptionHandler, Observable.create(this::emitContacts), success, failure);
    }

    /**
     * Loads first, then emits the whole list as a single item.
     */
    private void emitContacts(ObservableEmitter emitter)
    {
        loadContacts();
        emitter.onNext(contactBodies);
    }

    private void loadContacts()
    {
        contactBodies.clear();

        ContentResolver contentResolver = MBApplication.getMainActivity().getContentResolver();

        // All contacts are queried, and for each id a second query fetches that contact's email
        // rows. A contact with several addresses yields several ContactBody entries, and a contact
        // with none yields nothing.
        Cursor contactsCursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        if ((contactsCursor != null) && (contactsCursor.getCount() > 0))
        {
            while (contactsCursor.moveToNext())
            {
                String id = contactsCursor.getString(contactsCursor.getColumnIndex(ContactsContract.Contacts._ID));

                Cursor emailCursor = contentResolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?", new String[]{id}, null);
                while (emailCursor.moveToNext())
                {
                    String name = emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DISPLAY_NAME));
                    Timber.d("Name: %s", name);

                    String email = emailCursor.getString(emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                    Timber.d("Email: %s", email);

                    // Rows without an address are dropped; a null display name is kept.
                    if (email != null)
                    {
                        ContactBody contactBody = new ContactBody(name, email);
                        contactBodies.add(contactBody);
                    }
                }
                emailCursor.close();
            }
        }

        // Closed outside the count check, so a cursor with zero rows is closed too.
        if (contactsCursor != null)
        {
            contactsCursor.close();
        }
    }
}
