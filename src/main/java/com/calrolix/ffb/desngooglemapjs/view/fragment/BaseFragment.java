/*
 * Template fragment: onCreateView builds the content view through createView, then calls initViews
 * and bindListeners in that order, so subclasses find their widgets before they attach listeners
 * to them. Instances are retained across configuration changes.
 */
package com.calrolix.ffb.desngooglemapjs.view.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

    private View contentView = null;


    public abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
    public abstract void initViews();
    public abstract void bindListeners();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the instance is retained; onCreateView still runs again afterwards, so each
        // subclass rebuilds its views and listeners.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = createView(inflater, container, savedInstanceState);
        initViews();
        bindListeners();

        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
