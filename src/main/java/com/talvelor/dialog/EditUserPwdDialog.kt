/*
 * A dialog that collects a user id and a six-digit password and returns them through CallResult
 * when confirm is pressed. initView finds the views and labels them with localized strings.
 * initEvent attaches a watcher that rolls back out-of-range ids while the user types. show focuses
 * the id field and opens the keyboard after a short delay. The host must set callResult, either
 * directly or through viewClick, before confirm is pressed; otherwise valid input is checked but
 * goes nowhere.
 */
package com.talvelor.dialog

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import com.BaseApp
import com.calrato.wps.R
import com.calrato.wps.application.utils.XToastUtils
import com.calrato.wps.application.widget.BaseBottomDialog
import com.talvelor.bean.UserPwdBean
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

import java.util.Calendar

/**
 * 编辑密码 编辑用户
 */
@NBSInstrumented
class EditUserPwdDialog(context: Context) : BaseBottomDialog(context), View.OnClickListener {

    private var item: UserPwdBean? = null
    private var tv_starttime: TextView? = null
    private var tv_endtime: TextView? = null
    private var et_user_pwd: EditText? = null
    private var et_user_id: EditText? = null
    private var tv_dialog_cancel: TextView? = null
    private var tv_dialog_confirm: TextView? = null
    private var tv_take_photo: TextView? = null
    private var left_tv_id: TextView? = null
    private var tv_pwd: TextView? = null
    /**
     * Created on the first valid confirm and reused afterwards, so repeated confirms pass the same
     * object with overwritten fields.
     */
    private var userPwdResultBean:UserPwdBean?=null
    private var selectStartTime: Long = 0L
    private var selectEndTime: Long = 0L
    /**
     * Receives the bean on a valid confirm; if it is left null, confirm still validates but
     * notifies no one.
     */
    var callResult: CallResult? = null

    fun setData(item: UserPwdBean?) {//实体类为自定义的javabean，需要传入的内容
        this.item = item
    }

    override fun getLayout(): Int {
        return R.layout.ca_dialog_edit_userpwd
    }

    /**
     * The views must be looked up here before initEvent or show use them, and every field stays
     * nullable, so later uses go through safe calls.
     */
    override fun initView() {
        super.initView()
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        left_tv_id = mView.findViewById(R.id.left_tv_id)
        tv_pwd = mView.findViewById(R.id.tv_pwd)
        tv_take_photo = mView.findViewById(R.id.tv_take_photo)
        tv_dialog_cancel = mView.findViewById(R.id.tv_dialog_cancel)
        tv_dialog_confirm = mView.findViewById(R.id.tv_dialog_confirm)
        et_user_id = mView.findViewById(R.id.et_user_id)
        et_user_pwd = mView.findViewById(R.id.et_user_pwd)
        tv_starttime = mView.findViewById(R.id.tv_starttime)
        tv_endtime = mView.findViewById(R.id.tv_endtime)
        tv_starttime?.setOnClickListener(this)
        tv_endtime?.setOnClickListener(this)
        tv_dialog_cancel?.setOnClickListener(this)
        tv_dialog_confirm?.setOnClickListener(this)
        // Each label is fetched from the language table by key, with a Chinese default string
        // passed alongside it.
        tv_dialog_cancel?.text = BaseApp.getLanguageChange().getStr("cancel", "取消")
        tv_dialog_confirm?.text = BaseApp.getLanguageChange().getStr("confirm", "确认")
        tv_take_photo?.text= BaseApp.getLanguageChange().getStr("addNewUserTip", "新增用户")
        left_tv_id?.text = BaseApp.getLanguageChange().getStr("userID", "用户ID")
        tv_pwd?.text = BaseApp.getLanguageChange().getStr("password", "密码")
        et_user_id?.hint = BaseApp.getLanguageChange().getStr("userIDPlaceholder", "请输入（2～100）")
        et_user_pwd?.hint = BaseApp.getLanguageChange().getStr("bluetoothePasswordPlaceholder", "请输入（6位数字）")
    }

    override fun show() {
        super.show()

        // Focus the user id field and bring up the keyboard once the dialog is shown
        et_user_id?.postDelayed({
            // Runs 200 ms after show; if the service lookup or the cast fails, the exception is
            // only printed and the field simply keeps no keyboard.
            try {
                et_user_id?.requestFocus()
                (et_user_id?.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(et_user_id, InputMethodManager.SHOW_IMPLICIT)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }, 200)


    }

    override fun initEvent() {
        super.initEvent()

        // Reverts the user id to its previous value when it leaves the 1..100 range
        et_user_id?.addTextChangedListener(object : TextWatcher {
            // old holds the text as it was before the latest edit, because beforeTextChanged
            // refreshes it on every change, including the rollback's own setText.
            var old = et_user_id?.text.toString()

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                old = et_user_id?.text.toString()
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                try {
                    val userId = et_user_id?.text.toString()
                    if (TextUtils.isEmpty(userId))
                        return
                    // Example: typing 1 after 10 gives 101, which is rejected, so 10 is put back;
                    // typing 0 after 10 gives 100, which is kept. Non-numeric or overlong text
                    // makes toInt throw, and the catch only prints it.
                    if (userId.toInt() > 100 || userId.toInt() <= 0) {
                        XToastUtils.show(BaseApp.getLanguageChange().getStr("userIDPlaceholder", "请输入（2～100）"))
                        // setText runs this watcher again, but the restored value is already in
                        // range, so the re-entry ends after one pass.
                        et_user_id?.setText(old)
                        et_user_id?.setSelection(old.length - 1)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }


            }
        })
    }


    /**
     * Another way to set callResult; calling it again replaces the earlier callback.
     */
    fun viewClick(callResult: CallResult?) {
        this.callResult = callResult
    }

    override fun onClick(v: View) {
        NBSActionInstrumentation.onClickEventEnter(v)
        // when compares the clicked view by equality with the stored fields, so a branch can match
        // only if initView found its view.
        when (v) {
            tv_starttime -> {
            }
            tv_endtime -> {
                Calendar.getInstance()
                Calendar.getInstance().add(Calendar.YEAR, 1)
            }
            tv_dialog_cancel -> dismiss()
            // The checks run in order: empty id, id outside 1..100, empty password, then password
            // length other than 6. The first failure shows its hint and returns early, calling the
            // click-exit hook itself because the one at the end of onClick is skipped.
            tv_dialog_confirm -> {
                try {
                    val userId = et_user_id?.text.toString()
                    val userPass = et_user_pwd?.text.toString()


                    if (TextUtils.isEmpty(userId)) {
                        XToastUtils.show(BaseApp.getLanguageChange().getStr("userIDPlaceholder", "请输入（2～100）"))
                        NBSActionInstrumentation.onClickEventExit()
                        return
                    } else if (userId.toInt() > 100 || userId.toInt() <= 0) {
                        XToastUtils.show(BaseApp.getLanguageChange().getStr("userIDPlaceholder", "请输入（2～100）"))
                        NBSActionInstrumentation.onClickEventExit()
                        return
                    } else if (TextUtils.isEmpty(userPass)) {
                        XToastUtils.show(BaseApp.getLanguageChange().getStr("bluetoothePasswordPlaceholder", "请输入（6位数字）"))
                        NBSActionInstrumentation.onClickEventExit()
                        return
                    } else if (userPass.length != 6) {
                        XToastUtils.show(BaseApp.getLanguageChange().getStr("bluetoothePasswordPlaceholder", "请输入（6位数字）"))
                        NBSActionInstrumentation.onClickEventExit()
                        return
                    }


                    if (userPwdResultBean == null)
                        userPwdResultBean = UserPwdBean()

                    userPwdResultBean?.userId = userId
                    userPwdResultBean?.password = userPass
                    // The dialog stays open after a successful result; closing it is left to the
                    // callback.
                    callResult?.callResult(userPwdResultBean)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    /**
     * The single callback through which the confirmed bean leaves the dialog; onClick always
     * passes a non-null bean.
     */
    interface CallResult {
        fun callResult(item: UserPwdBean?)
    }
}
