/*
 * Shows a list of captured photos full-screen in a ViewPager2, with a one-based "current/total"
 * counter, a back button and a delete button that opens a confirmation dialog first. The list and
 * starting index come from the "imageList" and "selectPosition" arguments, which onViewCreated
 * reads, or from setData, which also refreshes the adapter and pager if the view already exists.
 * Deletions and closing are passed outward through previewCallback. bigImageDelete receives each
 * removed bean, and finish runs on back or once the last photo is removed. The lifecycle overrides
 * wrap the framework calls in NBS tracing hooks.
 */
package com.media.photocamera.imagelist.preview

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

import com.BaseApp
import com.calrato.wps.R
import com.media.photocamera.helper.TipDialog
import com.media.photocamera.imagelist.CameraImageBean
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit

@NBSInstrumented
open class PreviewBigImageFragment : Fragment() {
    @JvmField
    var _nbs_trace: NBSTraceUnit? = null
    private var viewpager: ViewPager2? = null
    private var indicator_tv: TextView? = null
    private var btn_back: ImageView? = null
    private var btn_delete: ImageView? = null
    private var imageList: ArrayList<CameraImageBean>? = null
    private var imageAdapter: PreviewBigImageAdapter? = null
    private var selectPosition = 0

    var previewCallback: PreviewCallback? = null
    /**
     * Can be called before or after the view exists. Before onViewCreated the view fields are
     * null, so only imageList and selectPosition are stored, and they serve as the fallback when
     * the arguments hold no list.
     */
    fun setData(data:ArrayList<CameraImageBean>,selectPosition:Int){
        imageList = data
        this.selectPosition = selectPosition
        if (imageList!=null){
            imageAdapter?.setNewData(data)
            // The counter is one-based: selectPosition 2 in a 5-item list shows "3/5".
            indicator_tv?.text = (selectPosition+1).toString()+"/"+imageList!!.size
            // Passing false jumps straight to the page without a scroll animation.
            viewpager?.setCurrentItem(selectPosition,false)
        }
        
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(javaClass.name,
                "com.media.photocamera.imagelist.preview.PreviewBigImageFragment", container)
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.ca_fragment_camerax_preview_bigimage, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(javaClass.name,
                "com.media.photocamera.imagelist.preview.PreviewBigImageFragment")
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        try {
            viewpager = view.findViewById(R.id.viewpager)
            btn_delete = view.findViewById(R.id.btn_delete)
            indicator_tv = view.findViewById(R.id.indicator_tv)
            btn_back = view.findViewById(R.id.btn_back)

            btn_back?.setOnClickListener { v ->
                NBSActionInstrumentation.onClickEventEnter(v)
                previewCallback?.finish()
                NBSActionInstrumentation.onClickEventExit()
            }
            // When the arguments hold a list, it and its index replace anything an earlier setData
            // call stored.
            val data = arguments?.getSerializable("imageList")
            if (data!=null){
                imageList =  data as ArrayList<CameraImageBean>
                selectPosition = arguments?.getInt("selectPosition",0)!!
            }

            imageAdapter = PreviewBigImageAdapter(imageList)
            viewpager?.adapter = imageAdapter
            viewpager?.setCurrentItem(selectPosition,false)
            // If neither the arguments nor setData supplied a list, imageList!! throws here. The
            // outer catch then skips the rest of the setup, including the page callback and the
            // delete listener.
            indicator_tv?.text = (selectPosition+1).toString()+"/"+imageList!!.size
            indicator_tv?.typeface = Typeface.MONOSPACE

            // Keeps the counter in step with swipes: selecting position 0 of 4 shows "1/4".
            viewpager?.registerOnPageChangeCallback(object:ViewPager2.OnPageChangeCallback(){
                override fun onPageSelected(position: Int) {
                    NBSActionInstrumentation.onPageSelectedEnter(position, this)
                    super.onPageSelected(position)
                    try {
                        indicator_tv?.text = (position+1).toString()+"/"+imageList!!.size
                    } catch (e: Exception) {
                        e.printStackTrace();
                    }
                    NBSActionInstrumentation.onPageSelectedExit()
                }

                override fun onPageScrollStateChanged(state: Int) {
                    super.onPageScrollStateChanged(state)
                }

            })

            btn_delete?.setOnClickListener { v ->
                NBSActionInstrumentation.onClickEventEnter(v)
                val mConfirmDialog =
                        TipDialog(requireContext(), BaseApp.getLanguageChange().getStr("Xhr_prompt","提示"),
                                BaseApp.getLanguageChange().getStr("Xhr_deleteImage","确认删除这张照片？"),
                                BaseApp.getLanguageChange().getStr("Xhr_thinkAbout","我再想想"),
                                BaseApp.getLanguageChange().getStr("Xhr_deleteit","删了吧"))
                // Deletion runs from the dialog's cancel() callback, and confirm() does nothing.
                mConfirmDialog.setSelectCallBack(object :TipDialog.CustomDialogCallBack{
                    override fun confirm() {

                    }

                    override fun cancel() {
                        try {
                            delete()
                        } catch (e: Exception) {
                            e.printStackTrace();
                        }
                    }

                })
                mConfirmDialog.show()
                NBSActionInstrumentation.onClickEventExit()
            }

        } catch (e: Exception) {
            e.printStackTrace();
        }
    }
    /**
     * Removes the page now shown and updates the counter from the pager's currentItem, read after
     * the removal, and the adapter's new size. It then hands the removed bean to previewCallback,
     * and asks the callback to finish when no pages remain.
     */
    fun delete(){
        if (imageAdapter != null) {
            if (imageAdapter?.data != null && imageAdapter?.data!!.size >= 1)
                viewpager?.let {
                    try {
                        var bean:CameraImageBean? = null
                        // The bean is read before removePosition so that the callback still
                        // receives the removed item.
                        bean = imageAdapter?.data?.get(it.currentItem)
                        imageAdapter?.removePosition(it.currentItem)
                        indicator_tv?.text = "${it.currentItem+1}/${imageAdapter?.data!!.size}"
                        bean?.run {
                            previewCallback?.bigImageDelete(bean!!)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace();
                    }
                }
            // This check also runs when the removal above threw, so an already empty list still
            // closes the preview.
            if (imageAdapter?.data!!.size < 1){
                previewCallback?.finish()
            }
        }
    }

    /**
     * NBS tracing starts before the framework's onCreate runs.
     */
    override fun onCreate(bundle: Bundle?) {
        NBSTraceEngine.startTracingInFragment(javaClass.name)
        super.onCreate(bundle)
    }

    override fun onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(javaClass.name, this)
        super.onPause()
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(javaClass.name,
                "com.media.photocamera.imagelist.preview.PreviewBigImageFragment")
        super.onResume()
        NBSFragmentSession.fragmentSessionResumeEnd(javaClass.name,
                "com.media.photocamera.imagelist.preview.PreviewBigImageFragment")
    }

    override fun onStart() {
        NBSFragmentSession.getInstance()
                .fragmentSessionStarted(javaClass.name,
                        "com.media.photocamera.imagelist.preview.PreviewBigImageFragment", this)
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(javaClass.name,
                "com.media.photocamera.imagelist.preview.PreviewBigImageFragment")
    }

    override fun setUserVisibleHint(z: Boolean) {
        NBSFragmentSession.setUserVisibleHint(z, javaClass.name)
        super.setUserVisibleHint(z)
    }
}
