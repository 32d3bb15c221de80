package com.syrino.android.views.fragments.component;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;

import com.syrino.android.views.component.BaseComponent;
import com.syrino.android.views.component.ComponentGroup;
import com.syrino.android.views.component.ContainerHost;
import com.syrino.android.views.dialogs.MBDialog;
import com.syrino.android.views.fragments.MBFragment;

import java.util.Arrays;
import java.util.List;

import timber.log.Timber;

/**
 * Screen built from components. Subclasses name the layout, register a view group for each
 * component group in onSetupContainer, add their components in onSetupComponents and create the
 * component views in onCreateComponents. Each view creation starts with empty groups, so
 * onSetupComponents adds the components afresh. Components added, removed or replaced once the
 * views exist are put into or taken out of their view group at once.
 */
public abstract class BaseComponentFragment extends MBFragment
{
    protected View mView;
    /**
     * The dialog or container that shows this fragment, when one does.
     */
    protected ContainerHost mHost;

    private MBDialog mHostDialog;
    private final SparseArray<ComponentGroup> mComponentGroups = new SparseArray<>();
    private final SparseArray<ViewGroup> mViewGroups = new SparseArray<>();
    private LayoutInflater mInflater;
    private boolean mComponentsCreated;

    @LayoutRes
    protected abstract int getLayout();

    /**
     * Registers the view group of each component group through createGroup.
     */
    protected abstract void onSetupContainer();

    /**
     * Creates the view of every component and adds it to its group's view group.
     */
    protected abstract void onCreateComponents(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    protected abstract void setBackgroundColor(@ColorInt int color);

    /**
     * Adds the screen's components. Called on each view creation, before the views are created.
     */
    public void onSetupComponents()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        mView = inflater.inflate(getLayout(), container, false);
        mUnbinder = ButterKnife.bind(this, mView);
        mInflater = inflater;

        mComponentsCreated = false;
        mComponentGroups.clear();
        mViewGroups.clear();

        onSetupContainer();
        onSetupComponents();
        onCreateComponents(inflater, container, savedInstanceState != null ? savedInstanceState : new Bundle());
        mComponentsCreated = true;

        renderAndPopulate();
        return mView;
    }

    @Override
    public void onDestroyView()
    {
        mComponentsCreated = false;
        super.onDestroyView();
    }

    //region Container Host
    public void attachContainerHost(ContainerHost host)
    {
        mHost = host;
    }

    public ContainerHost getContainerHost()
    {
        return mHost;
    }

    public void attachHostDialog(MBDialog dialog)
    {
        mHostDialog = dialog;
    }

    public MBDialog getHostDialog()
    {
        return mHostDialog;
    }

    /**
     * The view inflated from getLayout(), from view creation on.
     */
    public View getRootView()
    {
        return mView;
    }

    /**
     * Runs the action after the current pass, on the main thread; dropped when the screen stops.
     */
    public void post(Runnable action)
    {
        mHandler.post(action);
    }
    //endregion

    //region Component Groups
    protected void createGroup(int groupId, ViewGroup viewGroup)
    {
        if (mComponentGroups.get(groupId) == null)
        {
            mComponentGroups.put(groupId, new ComponentGroup());
        }
        mViewGroups.put(groupId, viewGroup);
    }

    protected ComponentGroup getComponentGroup(int groupId)
    {
        ComponentGroup group = mComponentGroups.get(groupId);
        if (group == null)
        {
            group = new ComponentGroup();
            mComponentGroups.put(groupId, group);
        }
        return group;
    }

    protected ViewGroup getViewGroup(int groupId)
    {
        return mViewGroups.get(groupId);
    }

    protected void addComponent(int groupId, BaseComponent component)
    {
        addComponent(groupId, -1, component);
    }

    /**
     * A negative position appends the component.
     */
    protected void addComponent(int groupId, int position, BaseComponent component)
    {
        getComponentGroup(groupId).addComponent(component, position);

        ViewGroup viewGroup = getViewGroup(groupId);
        if (mComponentsCreated && viewGroup != null)
        {
            View view = createComponentView(component, viewGroup);
            viewGroup.addView(view, position < 0 ? viewGroup.getChildCount() : Math.min(position, viewGroup.getChildCount()));
            component.renderAndPopulate();
        }
        else if (viewGroup != null && mInflater != null)
        {
            // During setup the view exists at once (screens fill containers they add), and is added
            // to its group by onCreateComponents.
            component.createView(mInflater, viewGroup, new Bundle());
        }
    }

    protected void removeComponent(int groupId, BaseComponent component)
    {
        getComponentGroup(groupId).removeComponent(component);

        ViewGroup viewGroup = getViewGroup(groupId);
        if (viewGroup != null && component.hasRootView() && component.getRootView().getParent() == viewGroup)
        {
            viewGroup.removeView(component.getRootView());
        }
    }

    protected void replaceComponent(int groupId, BaseComponent oldComponent, BaseComponent... newComponents)
    {
        replaceComponent(groupId, oldComponent, Arrays.asList(newComponents));
    }

    /**
     * The new components take the old one's place, in order; without the old one they are appended.
     */
    protected void replaceComponent(int groupId, BaseComponent oldComponent, List<BaseComponent> newComponents)
    {
        int position = getComponentGroup(groupId).toList().indexOf(oldComponent);
        if (position >= 0)
        {
            removeComponent(groupId, oldComponent);
        }
        else
        {
            Timber.d("Replaced component not found in group %s; appending", groupId);
        }

        for (BaseComponent component : newComponents)
        {
            addComponent(groupId, position, component);
            if (position >= 0)
            {
                position++;
            }
        }
    }

    protected void clearComponents(int groupId)
    {
        getComponentGroup(groupId).clear();

        ViewGroup viewGroup = getViewGroup(groupId);
        if (mComponentsCreated && viewGroup != null)
        {
            viewGroup.removeAllViews();
        }
    }

    /**
     * Renders and populates every component of every group.
     */
    public void renderAndPopulate()
    {
        for (int index = 0; index < mComponentGroups.size(); index++)
        {
            mComponentGroups.valueAt(index).renderAndPopulate();
        }
    }

    private View createComponentView(BaseComponent component, ViewGroup viewGroup)
    {
        LayoutInflater inflater = mInflater != null ? mInflater : getLayoutInflater();
        View view = component.createView(inflater, viewGroup, new Bundle());
        // A view that still has a parent must be detached first, or addView throws.
        if (view.getParent() != null)
        {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }
    //endregion
}
