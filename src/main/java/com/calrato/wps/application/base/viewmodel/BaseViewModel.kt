/*
 * Base of the app's view models. defUi carries the events every screen handles the same way
 * (TokenRefreshActivity and TokenRefreshFragment observe them): showDialog shows the loading
 * dialog, disDialog hides it and toastEvent shows a message.
 */
package com.calrato.wps.application.base.viewmodel

import androidx.lifecycle.ViewModel

open class BaseViewModel : ViewModel() {

    val defUi: UIChange by lazy { UIChange() }

    inner class UIChange {
        val showDialog by lazy { SingleLiveEvent<String>() }
        val disDialog by lazy { SingleLiveEvent<Void>() }
        val toastEvent by lazy { SingleLiveEvent<String>() }
    }
}
