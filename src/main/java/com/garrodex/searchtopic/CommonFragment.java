package com.garrodex.searchtopic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

/**
 * Base of fragments that build their view in createView. afterViewCreated runs once that view
 * exists; its base part binds the view that findViewById searches, so overrides call
 * super.afterViewCreated() first.
 */
public abstract class CommonFragment extends Fragment {

    private View mView;

    public abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterViewCreated();
    }

    public void afterViewCreated() {
        mView = getView();
    }

    public View findViewById(int id) {
        return mView.findViewById(id);
    }
}
