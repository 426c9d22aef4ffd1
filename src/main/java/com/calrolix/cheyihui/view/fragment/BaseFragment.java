/*
 * Base for fragments that build their view in fixed steps: onCreateView calls createView, then
 * initViews, then initListeners. Subclasses can therefore look up views in initViews and attach
 * listeners once those views exist.
 */
package com.calrolix.cheyihui.view.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {
    private View rootView =null;
    public abstract View createView(LayoutInflater inflater, ViewGroup container,
                                    Bundle savedInstanceState);
    public abstract void initViews();

    public abstract void initListeners();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment instance is retained across configuration changes instead of being
        // recreated.
        setRetainInstance(true);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView =createView(inflater, container, savedInstanceState);
        initViews();
        initListeners();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
