/*
 * Carries a fragment's arguments as string-keyed Serializable values, along with its simple class
 * name and an optional navigation id. Fields and boolean flags share one map, where each value is
 * paired with a Boolean that either keeps the entry (true) or lets a read consume it (false).
 * getField and getFlag remove a non-kept entry as they return it, while the readField methods only
 * peek. Attach methods leave an existing key untouched, but the flag setters overwrite it.
 */
package com.syrino.android.models;

import androidx.fragment.app.Fragment;

import com.syrino.android.models.data.SpaceInfo;
import com.syrino.android.presenters.callbacks.MNPair;
import com.syrino.android.views.fragments.MBFragment;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class FragmentModel implements Serializable
{
    /**
     * Fields and flags live in this single map, so a flag and a field must not use the same key.
     */
    private final Map<String, MNPair<Serializable, Boolean>> mFieldMap;
    private final String mFragmentClass;
    private final String mNavigationId;

    /**
     * SOURCE retention keeps these annotations out of the compiled class; the "field:" and "flag:"
     * prefixes keep the two key groups apart in the shared map.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Field
    {
        String FIELD_DRAFT_CONTEXT = "field:draft_context";
        String FIELD_MEMBER_INFO   = "field:member_info";
        String FIELD_POST_CARD     = "field:post_card";
        String FIELD_REQUEST_ID    = "field:request_id";
        String FIELD_SPACE_INFO    = "field:space_info";
        String FIELD_SPACE_TAG     = "field:space_tag";
        String FIELD_STRIPE_PAYLOAD = "field:stripe_payload";
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Flag
    {
        String FLAG_DISABLE_DRAWER = "flag:disable_drawer";
    }

    public FragmentModel(Fragment fragment)
    {
        this(fragment, "");
    }

    public FragmentModel(Fragment fragment, String navigationId)
    {
        // Only the simple name is stored, so classes with the same name in different packages
        // compare equal in isFragmentClass.
        this.mFragmentClass = fragment.getClass().getSimpleName();
        this.mNavigationId = navigationId;
        this.mFieldMap = new HashMap<>();
    }

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();

        builder.append(this.mFragmentClass)
               .append(".")
               .append(super.toString());

        if (this.hasNavigationId())
        {
            builder.append(String.format("::Nav[%s]", this.mNavigationId));
        }

        builder.append(" {");
        // HashMap order is unspecified, so entries may print in any order; only each value is
        // shown, not its keep marker.
        for (Map.Entry<String, MNPair<Serializable, Boolean>> entry : this.mFieldMap.entrySet())
        {
            builder.append("\n")
                   .append(String.format("%s = %s", entry.getKey(), entry.getValue().first));
        }

        return builder.append("}")
                      .toString();
    }

    /**
     * The first value for a key wins: a second attach with the same key is ignored, so the entry
     * must be removed before it can be replaced.
     */
    public FragmentModel attachField(final String key, final Serializable value)
    {
        if (!this.mFieldMap.containsKey(key))
        {
            this.mFieldMap.put(key, new MNPair<Serializable, Boolean>(value, true));
        }

        return this;
    }

    public FragmentModel attachTemporaryField(final String key, final Serializable value)
    {
        if (!this.mFieldMap.containsKey(key))
        {
            this.mFieldMap.put(key, new MNPair<Serializable, Boolean>(value, false));
        }

        return this;
    }

    /**
     * Unlike the attach methods, a flag setter replaces any existing entry along with its keep
     * marker.
     */
    public FragmentModel setFlag(final String key, final boolean state)
    {
        this.mFieldMap.put(key, new MNPair<Serializable, Boolean>(state, true));
        return this;
    }

    public FragmentModel setTemporaryFlag(final String key, final boolean state)
    {
        this.mFieldMap.put(key, new MNPair<Serializable, Boolean>(state, false));
        return this;
    }

    public String getFragmentClass()
    {
        return this.mFragmentClass;
    }

    public boolean isFragmentClass(Class<? extends MBFragment> fragmentClass)
    {
        return StringUtils.equals(this.mFragmentClass, fragmentClass.getSimpleName());
    }

    public boolean hasNavigationId()
    {
        // Null, empty and whitespace ids all count as absent, so the one-argument constructor's ""
        // gives a model without a navigation id.
        return StringUtils.isNotBlank(this.mNavigationId);
    }

    public String getNavigationId()
    {
        return this.mNavigationId;
    }

    public boolean hasField(String key)
    {
        return this.mFieldMap.containsKey(key);
    }

    public boolean hasFlag(final String key)
    {
        return this.mFieldMap.containsKey(key);
    }

    public void removeField(final String key, final boolean force)
    {
        final MNPair<Serializable, Boolean> pair = this.mFieldMap.get(key);

        // A kept entry survives unless force is true, while a temporary one is always removed; for
        // example, attachField("k", v) followed by removeField("k", false) leaves "k" in place.
        if (pair != null && (!pair.second || force))
        {
            this.mFieldMap.remove(key);
        }
    }

    public void removeFlag(final String key, final boolean force)
    {
        final MNPair<Serializable, Boolean> pair = this.mFieldMap.get(key);

        if (pair != null && (!pair.second || force))
        {
            this.mFieldMap.remove(key);
        }
    }

    public Serializable getField(final String key)
    {
        return this.getField(key, null);
    }

    public Serializable getField(final String key, final Serializable defaultValue)
    {
        if (this.mFieldMap.containsKey(key))
        {
            final MNPair<Serializable, Boolean> pair = this.mFieldMap.get(key);

            // A temporary entry is consumed here: after attachTemporaryField("k", 5), the first
            // getField("k") returns 5 and the next returns null.
            if (!pair.second)
            {
                this.mFieldMap.remove(key);
            }

            return pair.first;
        }
        return defaultValue;
    }

    public boolean getFlag(final String key, final boolean defaultValue)
    {
        if (this.mFieldMap.containsKey(key))
        {
            final MNPair<Serializable, Boolean> pair = this.mFieldMap.get(key);

            if (!pair.second)
            {
                this.mFieldMap.remove(key);
            }

            // The stored value is cast to Boolean, so a key holding another type throws
            // ClassCastException.
            return (Boolean) pair.first;
        }
        return defaultValue;
    }

    public Integer getFieldAsInteger(final String key, final Integer defaultValue)
    {
        // The cast throws ClassCastException if the stored value has another type.
        return (Integer) this.getField(key, defaultValue);
    }

    public Long getFieldAsLong(final String key, final Long defaultValue)
    {
        return (Long) this.getField(key, defaultValue);
    }

    public String getFieldAsString(final String key, final String defaultValue)
    {
        return (String) this.getField(key, defaultValue);
    }

    public SpaceInfo getSpaceInfo()
    {
        // The default SpaceInfo is built on every call, even when the field is present, and this
        // read consumes a temporary space info.
        return (SpaceInfo) this.getField(Field.FIELD_SPACE_INFO, SpaceInfo.createFromIntermediateNetwork(true));
    }

    /**
     * Peeks without consuming, so temporary entries stay in the map.
     */
    public Serializable readField(final String key, final Serializable defaultValue)
    {
        if (this.mFieldMap.containsKey(key))
        {
            return this.mFieldMap.get(key).first;
        }
        return defaultValue;
    }

    public Integer readFieldAsInteger(final String key, final Integer defaultValue)
    {
        return (Integer) this.readField(key, defaultValue);
    }

    public Long readFieldAsLong(final String key, final Long defaultValue)
    {
        return (Long) this.readField(key, defaultValue);
    }

    public String readFieldAsString(final String key, final String defaultValue)
    {
        return (String) this.readField(key, defaultValue);
    }

}
