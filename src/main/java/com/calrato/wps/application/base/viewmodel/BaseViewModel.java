/*
 * Base of the app's view models. defUi carries the events every screen handles the same way
 * (TokenRefreshActivity and TokenRefreshFragment observe them): showDialog shows the loading
 * dialog, disDialog hides it and toastEvent shows a message. Written in Java because callers in
 * both languages reach it as getDefUi() as well as through the defUi property.
 */
package com.calrato.wps.application.base.viewmodel;

import androidx.lifecycle.ViewModel;

public class BaseViewModel extends ViewModel {

    private UIChange defUi;

    public UIChange getDefUi() {
        if (defUi == null) {
            defUi = new UIChange();
        }
        return defUi;
    }

    public static class UIChange {
        private final SingleLiveEvent<String> showDialog = new SingleLiveEvent<>();
        private final SingleLiveEvent<Void> disDialog = new SingleLiveEvent<>();
        private final SingleLiveEvent<String> toastEvent = new SingleLiveEvent<>();

        public SingleLiveEvent<String> getShowDialog() {
            return showDialog;
        }

        public SingleLiveEvent<Void> getDisDialog() {
            return disDialog;
        }

        public SingleLiveEvent<String> getToastEvent() {
            return toastEvent;
        }
    }
}
