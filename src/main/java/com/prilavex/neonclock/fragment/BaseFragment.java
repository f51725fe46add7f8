/*
 * Base for fragments: once the view exists it goes to the subclass's initViews, findView searches
 * inside a given view, and clicks call AppUtils.hideKeyboard unless a subclass overrides onClick
 * without calling super.
 */
package com.prilavex.neonclock.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.prilavex.neonclock.util.AppUtils;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    public <T extends View> T findView(int viewId, View view) {
        return view.findViewById(viewId);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
    }

    public abstract void initViews(View view);

    @Override
    public void onClick(View v) {
        AppUtils.hideKeyboard(getActivity());
    }
}
