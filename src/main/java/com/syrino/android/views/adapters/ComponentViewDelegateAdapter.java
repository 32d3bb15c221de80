package com.syrino.android.views.adapters;

import androidx.annotation.NonNull;

import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate;
import com.syrino.android.views.component.BaseComponent;
import com.syrino.android.views.holders.ComponentViewHolder;

import java.util.List;

/**
 * Adapter delegate whose rows are components: a subclass creates the component's holder and
 * binds each item to the holder's component.
 *
 * @param <I> the item type this delegate shows
 * @param <T> the type of every item in the list
 * @param <C> the component of each row
 */
public abstract class ComponentViewDelegateAdapter<I extends T, T, C extends BaseComponent<?, ?>>
        extends AbsListItemAdapterDelegate<I, T, ComponentViewHolder<C>>
{
    @Override
    protected final void onBindViewHolder(@NonNull I item, @NonNull ComponentViewHolder<C> holder, @NonNull List<Object> payloads)
    {
        onActualBindViewHolder(item, holder.getComponent());
    }

    protected abstract void onActualBindViewHolder(I item, C component);
}
