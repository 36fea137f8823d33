/*
 * A fragment base that inflates its layout once and caches the view, reusing it on later
 * onCreateView calls after detaching it from its old parent. Subclasses supply the layout id and
 * the initView and initData steps, which run only on the first inflation. onLazyLoad is a one-shot
 * hook fired through lazyLoad once the fragment is reported visible. The other lifecycle overrides
 * wrap the superclass calls with the tracing agent's session hooks.
 */
package com.calrato.wps.application.base;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public abstract class BaseCacheViewFragment extends TokenRefreshFragment {
    private static final String TAG = "BaseCacheViewFragment";
    public NBSTraceUnit _nbs_trace;
    /**
     * Outlives view destruction, so the UI state built on first inflation persists when the
     * fragment's view is recreated.
     */
    private View mContextView = null;
    private boolean isFirstLoad = true;
    private boolean isVisibleToUser;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "com.calrato.wps.application.base.BaseCacheViewFragment", container);
        Log.d(TAG, getClass().getSimpleName() + " onCreateView " + " hasViewCreated:" + isFirstLoad);
        // A view can have only one parent, so the cached view must be removed from its old
        // container before it is returned again.
        if (mContextView != null) {
            // Reuse the cached view: detach it from its previous parent first
            ViewGroup parent = (ViewGroup) mContextView.getParent();
            if (parent != null)
                parent.removeView(mContextView);
        } else {
            try {
                mContextView = inflater.inflate(bindLayout(), container, false);

                // Fills the inherited rootView only if it is still unset.
                if (rootView == null) {
                    rootView = mContextView;
                }
                initView(mContextView);
                initData();
                // Re-arms the one-shot flag after initialisation, so if the fragment is already
                // visible, onLazyLoad runs next with its views ready.
                isFirstLoad = true;
                if (isVisibleToUser) {
                    lazyLoad();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Inflation or initialisation failures close the host activity; if inflation
                // itself failed, the view returned below is null.
                getActivity().finish();

            }
        }
        View contextView = mContextView;
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), "com.calrato.wps.application.base.BaseCacheViewFragment");
        return contextView;
    }

    /**
     * By default it only logs; subclasses override it for work that should wait until the fragment
     * is visible.
     */
    protected void onLazyLoad() {
        Log.d(TAG, getClass().getSimpleName() + " onLazyLoad");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, this.getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        Log.d(TAG, getClass().getSimpleName() + " setUserVisibleHint:" + isVisibleToUser);
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    /**
     * Runs onLazyLoad only when the flag is still set and the fragment is visible; for example,
     * becoming visible, then hidden, then visible again calls it once.
     */
    private void lazyLoad() {
        if (!isFirstLoad || !isVisibleToUser)
            return;
        isFirstLoad = false;
        onLazyLoad();
    }

    public abstract int bindLayout();

    public abstract void initView(View view);

    public abstract void initData();

    @Override
    public void onCreate(Bundle bundle) {
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(bundle);
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), this);
        super.onPause();
    }


    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "com.calrato.wps.application.base.BaseCacheViewFragment");
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(), "com.calrato.wps.application.base.BaseCacheViewFragment");
    }


    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "com.calrato.wps.application.base.BaseCacheViewFragment", this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.calrato.wps.application.base.BaseCacheViewFragment");
    }
}
