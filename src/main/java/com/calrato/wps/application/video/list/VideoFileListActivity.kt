/*
 * Shows the local video list by hosting one VideoLocalListFragment. onCreate inflates a layout
 * with a container, passes the launch intent's extras to the fragment as its arguments and places
 * it in the container. It then makes the status bar transparent and hides the soft keyboard. The
 * lifecycle and touch overrides surround each superclass call with tracing hooks and change no
 * behaviour of their own.
 */
package com.calrato.wps.application.video.list

import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent

import androidx.appcompat.app.AppCompatActivity

import com.calrato.comm_lib.utils.StatusBarUtil
import com.calrato.wps.application.R
import com.calrato.wps.application.utils.SoftKeyboardUtil
import com.calrato.wps.application.video.list.fragment.VideoLocalListFragment
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit

@NBSInstrumented
class VideoFileListActivity : AppCompatActivity() {
    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    /**
     * Created together with the activity instance. Anything the fragment reads from its arguments
     * must arrive in the intent that launched this activity.
     */
    var recorderFragment: VideoLocalListFragment = VideoLocalListFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate and ends at activityCreateEndIns after all setup,
        // so every setup step falls inside the traced span.
        NBSTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recorder_content)

        // The arguments are set here, before the transaction below adds the fragment.
        recorderFragment.arguments = intent.extras

        // Replace removes any fragment already in the container, so a recreated activity shows
        // only this new instance. commitAllowingStateLoss does not throw if state was already
        // saved, but the change may then be lost.
        supportFragmentManager.beginTransaction()
                .replace(R.id.container, recorderFragment)
                .commitAllowingStateLoss()

        StatusBarUtil.transparencyBar(this)
        SoftKeyboardUtil.hideSoftKeyboard(this)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    public override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    public override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(javaClass.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    public override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    public override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }
}
