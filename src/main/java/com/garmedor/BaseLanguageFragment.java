/*
 * Fragment counterpart of BaseLanguageActivity: the same helpers fetch strings by key and default
 * from LangApp.instance's LanguageChange and set them as text or hint. ID-based lookups search
 * only inside the fragment's own view, which is captured in onViewCreated, so they depend on that
 * callback having run.
 */
package com.garmedor;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class BaseLanguageFragment extends Fragment {
    public View rootView; // rootView是整个Fragment根布局控件
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Capturing the view here is what enables the ID-based setLanguage overloads. Before
        // onViewCreated, for example inside onCreateView, rootView is still null.
        this.rootView = view;
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Overloads that take a TextView never touch rootView, so they work as soon as the caller
     * holds the view.
     */
    public void setLanguage(TextView textNormal, String length, String defalut) {
        textNormal.setText(LangApp.instance.getLanguageChange().getStr(length, defalut));
    }

    public void setLanguage(TextView textNormal, String length, int defalut) {
        textNormal.setText(LangApp.instance.getLanguageChange().getStr(length, defalut));
    }

    public void setLanguageView(TextView textNormal, String length, int defalut) {
        textNormal.setText(LangApp.instance.getLanguageChange().getStr(length, defalut));
    }

    /**
     * 需要使用View的ID和国际化的xml的name索引
     *
     * @param id           view的ID
     * @param key          国际化的xml中key
     * @param defalutValue 默认的文案
     */
    public void setLanguage(int id, String key, String defalutValue) {
        // Returning early makes calls before onViewCreated do nothing instead of failing. After
        // that, a missing ID or a view that is not a TextView is skipped, as in the activity.
        if(rootView == null){
            return;
        }
        View view = rootView.findViewById(id);
        if (view != null) {
            if (view instanceof TextView) {
                ((TextView) view).setText(LangApp.instance.getLanguageChange().getStr(key, defalutValue));
            }
        }
    }

    public void setLanguage(int id, String key, int defalutValue) {
        if(rootView == null){
            return;
        }
        View view = rootView.findViewById(id);
        if (view != null) {
            if (view instanceof TextView) {
                ((TextView) view).setText(LangApp.instance.getLanguageChange().getStr(key, defalutValue));
            }
        }
    }

    public void setHint(TextView tvSyncTip, String length, String defalut) {
        tvSyncTip.setHint(LangApp.instance.getLanguageChange().getStr(length, defalut));
    }
}
