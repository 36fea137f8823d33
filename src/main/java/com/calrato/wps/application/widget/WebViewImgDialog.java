/*
 * A bottom menu of SelectBean entries (save or share a picture, open a scanned QR code, share a
 * place): one text row per entry. Picking a row closes the menu and hands the row's view, position
 * and entry to the OnDialogItemClickListener. height sets the menu's height; 0 and WRAP_CONTENT fit
 * the entries. Entries added after show appear once mAdapter is told the data changed.
 */
package com.calrato.wps.application.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrato.wps.application.R;
import com.calrato.wps.application.adapter.SelectListDialogAdapter;
import com.calrato.wps.application.entity.SelectBean;

import java.util.List;

public class WebViewImgDialog extends Dialog {

    public interface OnDialogItemClickListener {
        void onItemClick(View view, int position, SelectBean bean);
    }

    public SelectListDialogAdapter mAdapter;
    private OnDialogItemClickListener onDialogItemClickListener;

    public WebViewImgDialog(Context context, int height) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_web_view_img);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    height == 0 ? WindowManager.LayoutParams.WRAP_CONTENT : height);
        }
        RecyclerView recyclerView = findViewById(R.id.rv_web_view_img_dialog);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new SelectListDialogAdapter(context);
        mAdapter.setOnItemClickListener((view, position) -> {
            if (position < 0 || position >= mAdapter.mDataList.size()) {
                return;
            }
            dismiss();
            if (onDialogItemClickListener != null) {
                onDialogItemClickListener.onItemClick(view, position, mAdapter.mDataList.get(position));
            }
        });
        recyclerView.setAdapter(mAdapter);
    }

    public void setData(List<SelectBean> data) {
        mAdapter.mDataList.clear();
        mAdapter.mDataList.addAll(data);
        mAdapter.notifyDataSetChanged();
    }

    public void addData(SelectBean bean) {
        mAdapter.mDataList.add(bean);
    }

    public void setOnDialogItemClickListener(OnDialogItemClickListener listener) {
        onDialogItemClickListener = listener;
    }
}
