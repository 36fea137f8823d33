/* Stand-in for Android-PickerView 4.1.9 (com.bigkoo.pickerview), which no registry serves: wheel pickers shown in a dialog. */
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.view.PickerStyle;
import com.contrarywind.view.WheelView;

/** The settings both pickers share; each setter keeps its value and returns the builder. */
public abstract class PickerBuilder<B extends PickerBuilder<B>> {
    protected final PickerStyle style = new PickerStyle();

    PickerBuilder(Context context) {
        style.context = context;
    }

    @SuppressWarnings("unchecked")
    private B self() {
        return (B) this;
    }

    public B setTitleText(String titleText) {
        style.titleText = titleText;
        return self();
    }

    public B setCancelText(String cancelText) {
        style.cancelText = cancelText;
        return self();
    }

    public B setSubmitText(String submitText) {
        style.submitText = submitText;
        return self();
    }

    public B setTitleBgColor(int titleBgColor) {
        style.titleBgColor = titleBgColor;
        return self();
    }

    public B setTextColorCenter(int textColorCenter) {
        style.textColorCenter = textColorCenter;
        return self();
    }

    public B setCancelColor(int cancelColor) {
        style.cancelColor = cancelColor;
        return self();
    }

    public B setSubmitColor(int submitColor) {
        style.submitColor = submitColor;
        return self();
    }

    public B setTitleSize(int titleSize) {
        style.titleSize = titleSize;
        return self();
    }

    public B setSubCalSize(int subCalSize) {
        style.subCalSize = subCalSize;
        return self();
    }

    public B setContentTextSize(int contentTextSize) {
        style.contentTextSize = contentTextSize;
        return self();
    }

    public B setLineSpacingMultiplier(float lineSpacingMultiplier) {
        style.lineSpacingMultiplier = lineSpacingMultiplier;
        return self();
    }

    public B setDividerColor(int dividerColor) {
        style.dividerColor = dividerColor;
        return self();
    }

    public B setDividerType(WheelView.DividerType dividerType) {
        style.dividerType = dividerType;
        return self();
    }
}
