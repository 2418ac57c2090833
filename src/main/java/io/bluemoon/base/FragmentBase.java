/*
 * Base fragment that inflates its layout only once and keeps the root view, so later view
 * creations return the same view and set isReload. Arguments come from saved state or from the
 * fragment's own arguments. They are passed to setThrowArguments before subclasses build views in
 * initValuesBeforeInitviews and initViews.
 */
package io.bluemoon.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentBase extends Fragment{

    public String NAME = getClass().getCanonicalName();

    public boolean isReset = true;
    protected Bundle args;
    protected View _rootView;
    private int layoutID = 0;
    protected boolean isReload = false;
    public FragmentBase(int layoutID){
        this.layoutID = layoutID;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // onCreateView restores this bundle, and saved state takes precedence over getArguments.
        if (args != null)
            outState.putBundle("ARGUMENTS", args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        if (savedInstanceState != null)
            args = savedInstanceState.getBundle("ARGUMENTS");
        else
            args = getArguments();

        if (args != null)
            setThrowArguments(args);

        // The initialisation hooks run only on the first inflation; a reused root view skips them.
        if (_rootView == null) {
            View v = inflater.inflate(layoutID, container, false);

            initValuesBeforeInitviews();
            initViews(inflater, v);

            _rootView =v;
            isReload=false;

        }else  isReload=true;

        return _rootView;
    }

    public void setMemberArguments(Bundle args) {
        this.args = args;

        // Existing arguments have the new keys merged in with putAll rather than being replaced.
        if(getArguments()==null)
            setArguments(args);
        else getArguments().putAll(args);
    }

    protected void initValuesBeforeInitviews(){

    }
    protected void setThrowArguments(Bundle args) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Receives the freshly inflated root before it is stored.
     */
    protected abstract void initViews(LayoutInflater inflater, View rootView);

    protected abstract FandomBaseActivity getRealActivity();

    // Handler Instance
    public FandomHandler.SafeFragmentHandler getHandler() {
        return FandomHandler.with(this);
    }
}
