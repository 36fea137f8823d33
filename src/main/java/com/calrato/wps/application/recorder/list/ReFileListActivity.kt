/*
 * Hosts ContentFragment across the whole screen. onCreate sets the layout, hands the launching
 * Intent's extras to the fragment as its arguments, and replaces the container with it, so options
 * such as isSelectfile reach the fragment and, through it, its children. After that it makes the
 * status bar transparent and hides the soft keyboard. The lifecycle and touch overrides only add
 * tracing calls around the superclass calls.
 */
package com.calrato.wps.application.recorder.list

import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent

import androidx.appcompat.app.AppCompatActivity

import com.calrato.comm_lib.utils.StatusBarUtil
import com.calrato.wps.application.R
import com.calrato.wps.application.utils.SoftKeyboardUtil
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit

@NBSInstrumented
class ReFileListActivity:AppCompatActivity() {

    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    /**
     * A new instance is made with each activity object, and onCreate replaces whatever is in
     * container with it.
     */
    var  recorderFragment:ContentFragment = ContentFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recorder_content)
        // intent.extras can be null, which leaves the fragment without arguments and isSelectfile
        // false.
        recorderFragment.arguments=intent.extras
        // commitAllowingStateLoss lets the commit go ahead even after state has been saved, at the
        // cost of the transaction possibly being lost if the activity is later restored.
        supportFragmentManager.beginTransaction().replace(R.id.container,recorderFragment).commitAllowingStateLoss()

        // let only scopes the activity as it; both calls run after the fragment transaction has
        // been queued.
        this@ReFileListActivity.let {
            StatusBarUtil.transparencyBar(it)
            SoftKeyboardUtil.hideSoftKeyboard(it)
        }
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // Touch events go to the gesture instrumentation first, and the result returned is the
        // superclass dispatch result.
        NBSGestureInstrument.dispatchTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(javaClass.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }
}
