/*
 * A test screen for switching the backend environment and launching many app features by hand.
 * onCreate calls findViews, which looks up the widgets, attaches listeners and reads the saved
 * home URL into setViews. setViews highlights the matching environment button and refreshes the H5
 * field. Most taps go through the activity's own onClick. Picking an environment persists its URLs
 * through saveApi and calls MyApp.changEnvironment. The recorder (request 300) and the phone
 * picker (REQUEST_SELECT_PHONE) return through onActivityResult, which writes into tv_result. Each
 * handler is wrapped in NBSActionInstrumentation enter/exit calls, so every return path must call
 * the exit.
 */
package com.calrato.wps.application.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.calrato.comm_lib.utils.LogUtil;
import com.calrato.comm_lib.utils.StatusBarUtil;
import com.calrato.wps.application.MyApp;
import com.calrato.wps.application.R;
import com.calrato.wps.application.download.DownloadShareFileUtils;
import com.calrato.wps.application.entity.Image;
import com.calrato.wps.application.face.FaceVerificaActivity;
import com.calrato.wps.application.face.IntentUtils;
import com.calrato.wps.application.http.GsonUtils;
import com.calrato.wps.application.map.GoogleMapActivity;
import com.calrato.wps.application.recorder.RecorderStart;
import com.calrato.wps.application.recorder.bean.RecordInfoRespVOS;
import com.calrato.wps.application.selectphone.PhoneBean;
import com.calrato.wps.application.selectphone.PhoneListDialog;
import com.calrato.wps.application.selectphone.PhoneSelectUtils;
import com.calrato.wps.application.shutcut.ShutcatManagerUtils;
import com.calrato.wps.application.utils.ClipboardUtils;
import com.calrato.wps.application.utils.DateUtil;
import com.calrato.wps.application.utils.JumpUtils;
import com.calrato.wps.application.utils.SettingSPUtils;
import com.calrato.wps.application.utils.StorageUtils;
import com.calrato.wps.application.utils.XToastUtils;
import com.calrato.wps.application.video.VideoRecordActivityV2;
import com.calrato.wps.application.watermark.preview.WaterMarkPreviewImageActivity;
import com.calrato.wps.application.watermark.share.ShareContactSearchActivity;
import com.calrato.wps.application.workphone.WorkPhoneCall;
import com.talvelor.list.LockListActivity;
import com.media.runtime.CheckRunTimeActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * @description 已废弃：环境切换与功能测试页
 */
@NBSInstrumented
@Deprecated
public class ChangeEnvironmentActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Trace unit field for the NBS instrumentation agent; nothing in this class reads or writes
     * it.
     */
    public NBSTraceUnit _nbs_trace;
    private TextView top_tittle_tv;
    private ImageView topLeftTv;
    private TextView tvMit;
    private TextView tvSit;
    private TextView tvUat;
    private TextView tvProduct;
    private Button btMit, btn_location_share;
    private Button btSit;
    private Button btUat;
    private Button btProduct, watermark_rukou, bt_checkevn;
    private EditText etInputUrl;
    private Button btConfirm, bt_selectPhone, btn_getWorkInfo;
    private Button pdf_share,image_view,room_test,test_H5,test_camera;
    private EditText et_room_test,et_h5,record_maxtime;
    private TextView tv_result;
    /**
     * Last home URL chosen through saveApi. findViews declares a local variable of the same name,
     * which hides this field there.
     */
    String url = "";
    private Button btn_scan,bt_shutcuts_add,bt_shutcuts_delete,bt_shutcuts_update,bt_shutcuts_select;
    /**
     * Request code for the phone picker, not a scanner; onActivityResult matches on it to read the
     * picked contact.
     */
    private int REQUEST_SELECT_PHONE = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the whole creation is measured;
        // activityCreateEndIns closes it at the end.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_environment);
        // Any exception while finding views or filling the H5 URL is only printed. The screen
        // still opens, with whatever listeners were attached before the failure.
        try {
            StatusBarUtil.transparencyBar(this);
            findViews();
            setTestUrl();
        } catch (Exception e) {
            e.printStackTrace();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void findViews() {
        topLeftTv = findViewById(R.id.top_left_tv);
        top_tittle_tv = findViewById(R.id.top_tittle_tv);
        top_tittle_tv.setText("环境切换");

        tvMit = findViewById(R.id.tv_mit);
        tvSit = findViewById(R.id.tv_sit);
        tvUat = findViewById(R.id.tv_uat);
        tvProduct = findViewById(R.id.tv_product);

        btMit = findViewById(R.id.bt_mit);
        btSit = findViewById(R.id.bt_sit);
        btUat = findViewById(R.id.bt_uat);
        btProduct = findViewById(R.id.bt_product);

        etInputUrl = findViewById(R.id.et_input_url);
        btConfirm = findViewById(R.id.bt_confirm);
        pdf_share = findViewById(R.id.pdf_share);//PDF

        et_room_test = findViewById(R.id.et_room_test);//获取音频文件入口地址
        tv_result = findViewById(R.id.tv_result);//输出结果

        image_view = findViewById(R.id.image_view);//图片查看器

        room_test = findViewById(R.id.room_test);//语音录入音频界面入口测试
        et_h5 = findViewById(R.id.et_h5);//H5入口地址
        test_H5 = findViewById(R.id.test_H5);//H5跳转入口
        bt_checkevn = findViewById(R.id.bt_checkevn);//录音内存检测
        record_maxtime = findViewById(R.id.record_maxtime);//录音最大时长
        // The maximum recording length defaults to 60*60 = 3600; room_test parses this field as an
        // int for setLimitduration.
        record_maxtime.setText(String.valueOf(60*60));
        test_camera = findViewById(R.id.test_camera);//水印相机分享功能入口
        btn_location_share = findViewById(R.id.btn_location_share);//定位分享
        bt_selectPhone = findViewById(R.id.bt_selectPhone); //选择电话
        watermark_rukou = findViewById(R.id.watermark_rukou); //水印相机跳转入口
        btn_scan = findViewById(R.id.btn_scan); //扫一扫
        // The map, video and video-list buttons get their own anonymous listeners, so they never
        // reach the activity's onClick.
        findViewById(R.id.bt_map).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                startActivity(new Intent(ChangeEnvironmentActivity.this,GoogleMapActivity.class));
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        findViewById(R.id.bt_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                Intent intent = new Intent(ChangeEnvironmentActivity.this, VideoRecordActivityV2.class);
                // Business number and type are fixed test values passed to the video recorder as
                // extras.
                intent.putExtra("businessNo", "1234567890");
                intent.putExtra("businessType", "1234567890");
                startActivity(intent);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        findViewById(R.id.bt_video_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                LockListActivity.Companion.start(ChangeEnvironmentActivity.this,null,null,true);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        btn_getWorkInfo = findViewById(R.id.btn_getWorkInfo);//单独读取工作电话参数入口

        bt_shutcuts_add = findViewById(R.id.bt_shutcuts_add);//添加快捷入口
        bt_shutcuts_delete = findViewById(R.id.bt_shutcuts_delete);//删除快捷入口
        bt_shutcuts_update = findViewById(R.id.bt_shutcuts_update);//更新快捷入口
        bt_shutcuts_select = findViewById(R.id.bt_shutcuts_select);//查询快捷入口



        /**
         * 点击复制结果
         */
        tv_result.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                // Copies whatever result text is showing. The toast appears only when
                // ClipboardUtils reports success.
                if (ClipboardUtils.copy(ChangeEnvironmentActivity.this, tv_result.getText().toString())) {
                    XToastUtils.show("已复制");
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // Work-phone call test. It first logs the current zone string and timezone details, then
        // places a call through WorkPhoneCall.
        findViewById(R.id.bt_phonenumbercall).setOnClickListener(new View.OnClickListener(){

            public Calendar getUTCTime() {
                Calendar nowCalendar = Calendar.getInstance();
                //减去时区偏移与夏令时偏移，得到零时区时间
                nowCalendar.add(Calendar.MILLISECOND,
                        -(nowCalendar.get(Calendar.ZONE_OFFSET) + nowCalendar.get(Calendar.DST_OFFSET)));
                return nowCalendar;
            }

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                try {
                    String zoneStr=DateUtil.getCurrentZoneStr(true);
                    LogUtil.d("getCurrentZoneStr",zoneStr);
                    logTimeAbc();
                    logTimeZoneInfo(TimeZone.getDefault());

                    EditText et_phonenumber = (EditText) findViewById(R.id.et_phonenumber);
                    EditText et_phonenumberid = (EditText) findViewById(R.id.et_phonenumberid);
                    String phoneNumber=et_phonenumber.getText().toString();
                    String phoneNumberId = et_phonenumberid.getText().toString();
                    if (TextUtils.isEmpty(phoneNumber)){
                        XToastUtils.show("请输入号码");
                        // Each early return calls onClickEventExit itself, because the exit call
                        // at the end of onClick is skipped by a return.
                        NBSActionInstrumentation.onClickEventExit();
                        return ;
                    }
                    if (TextUtils.isEmpty(phoneNumberId)){
                        XToastUtils.show("请输入关联ID");
                        NBSActionInstrumentation.onClickEventExit();
                        return ;
                    }

                    // callPhoneIpc returns a code; getMsgByCode turns it into the toast text, so
                    // the user sees the outcome of every call attempt.
                    XToastUtils.show(WorkPhoneCall.getMsgByCode(
                            WorkPhoneCall.callPhoneIpc(ChangeEnvironmentActivity.this,phoneNumber,phoneNumberId,null)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        tvMit.setText("https://mit-portal.example/");
        tvSit.setText("https://sit-portal.example/");
        tvUat.setText("https://uat-portal.example/");

        if(MyApp.isGlobal){
            tvProduct.setText("https://portal-global.example/");
            tvProduct.setText("https://portal.example/");
        }else{
            tvProduct.setText("https://portal.example/");
        }

        // Every button registered with this goes through the single onClick, which tells them
        // apart by comparing the view reference.
        topLeftTv.setOnClickListener(this);
        watermark_rukou.setOnClickListener(this);
        bt_checkevn.setOnClickListener(this);
        btMit.setOnClickListener(this);
        btSit.setOnClickListener(this);
        btUat.setOnClickListener(this);
        btProduct.setOnClickListener(this);
        btConfirm.setOnClickListener(this);
        pdf_share.setOnClickListener(this);
        image_view.setOnClickListener(this);
        room_test.setOnClickListener(this);
        test_H5.setOnClickListener(this);
        test_camera.setOnClickListener(this);
        btn_location_share.setOnClickListener(this);
        bt_selectPhone.setOnClickListener(this);
        btn_scan.setOnClickListener(this);
        btn_getWorkInfo.setOnClickListener(this);
        // A long press clears the cached work-phone fields. Returning false leaves the press
        // unconsumed, so the normal click fires on release and reloads them through
        // StorageUtils.getWorkPhoneParams.
        btn_getWorkInfo.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                NBSActionInstrumentation.onLongClickEventEnter(v, this);
                MyApp.isFromWorkPhone=false;
                MyApp.username="";
                MyApp.imei1="";
                NBSActionInstrumentation.onLongClickEventExit();
                return false;
            }
        });
        bt_shutcuts_add.setOnClickListener(this);
        bt_shutcuts_delete.setOnClickListener(this);
        bt_shutcuts_update.setOnClickListener(this);
        bt_shutcuts_select.setOnClickListener(this);
        // A long press on the title shows the hidden ll_product row. The lookup is guarded in case
        // that row is absent from the layout.
        top_tittle_tv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                NBSActionInstrumentation.onLongClickEventEnter(v, this);
                try {
                    findViewById(R.id.ll_product).setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                NBSActionInstrumentation.onLongClickEventExit();
                return false;
            }
        });
        // Reads the persisted home URL so the environment that is already active is highlighted
        // when the screen opens.
        String url = SettingSPUtils.getInstance().getHomeUrl();
        setViews(url);

        //人脸认证
        findViewById(R.id.bt_renlian).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);

                // Face verification is started with a single liveness action, "Mouth".
                ArrayList<String> letionList=new ArrayList<>();
                letionList.add("Mouth");

                CheckBox cb_check_renlian_url = (CheckBox) findViewById(R.id.cb_check_renlian_url);
                boolean isCheck=cb_check_renlian_url.isChecked();
                // Settings on the IntentUtils singleton are set before the verification screen
                // starts, so it reads the upload flag and the timeout value 12.
                IntentUtils.getInstance().isShouldUpload = isCheck;
                IntentUtils.getInstance().timeout = 12;
                FaceVerificaActivity.startFaceVerificaActivity(ChangeEnvironmentActivity.this,true,"测试哈哈哈",letionList);
                // The callback is registered right after startFaceVerificaActivity. Starting an
                // activity is asynchronous, so the callback is in place before any result arrives.
                IntentUtils.getInstance().setResultCallBack(new IntentUtils.ResultCallBack() {

                    @Override
                    public void callReuslt() {
                        // On a result, the bitmap from the singleton is shown, and tapping it
                        // opens the full-screen preview.
                        Bitmap bitmap= IntentUtils.getInstance().getSafeBitmaps();
                        ImageView iv_renlian_image = findViewById(R.id.iv_renlian_image);
                        iv_renlian_image.setImageBitmap(bitmap);


                        iv_renlian_image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                NBSActionInstrumentation.onClickEventEnter(v);
                                ArrayList<Image> list=new ArrayList<>();

                                // With an upload model, the preview URL is the home URL plus
                                // "image/" plus the uploaded file path. Without one, the locally
                                // saved bitmap path is used instead.
                                if (IntentUtils.getInstance().uploadImageModel!=null){
                                    Image image=new Image(MyApp.instance().getHomeUrl()+"image/"+IntentUtils.getInstance().uploadImageModel.getFilePath());
                                    list.add(image);
                                }else{
                                    String imagePath=IntentUtils.getInstance().getBitmapSavePath();
                                    Image image=new Image(imagePath);
                                    list.add(image);
                                }

                                Intent intent = new Intent(ChangeEnvironmentActivity.this, WaterMarkPreviewImageActivity.class);
                                intent.putExtra("selectPosition", 0);
                                intent.putExtra("imageList",list);
                                startActivity(intent);
                                overridePendingTransition(R.anim.ca_fade_out, R.anim.ca_fade_in);
                                NBSActionInstrumentation.onClickEventExit();
                            }
                        });

                        // tv_result shows the upload model as JSON. It is emptied when nothing was
                        // uploaded, so no stale output remains.
                        if (IntentUtils.getInstance().uploadImageModel!=null){
                            tv_result.setText(GsonUtils.toJson(IntentUtils.getInstance().uploadImageModel));

                        }else{
                            tv_result.setText("");
                        }

                    }

                    @Override
                    public void release() {
                        tv_result.setText("");
                        ImageView iv_renlian_image = findViewById(R.id.iv_renlian_image);
                        iv_renlian_image.setImageBitmap(null);
                    }

                    @Override
                    public void timeout(ArrayList<String> timeouts) {
                        // Each timed-out item is written followed by " \n". For example, ["Mouth"]
                        // is shown as "人脸超时：" followed by "Mouth \n".
                        StringBuffer sb=new StringBuffer();
                        for (String str:timeouts){
                            sb.append(str);
                            sb.append(" \n");
                        }
                        tv_result.setText("人脸超时：\n"+sb.toString());
                    }

                });

                NBSActionInstrumentation.onClickEventExit();
            }
        });

        findViewById(R.id.sharefile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view);
                // urlList and nameList are passed together to the download-and-share helper, each
                // holding three entries in matching order.
                ArrayList<String> urlList=new ArrayList<>();
                ArrayList<String> nameList=new ArrayList<>();
                urlList.add("http://portal.example/image/group7/M00/AB/0B/CvYBI2SR0ReAQpaoAABwVYlWp5A677aa" +
                        ".pdf");
                urlList.add("https://portal.example/image/group7/M00/62/84/CvYBI2Q5mHqAGIg6ABt1vsaBXVc446aa.pdf");

                urlList.add("https://portal.example/image/group2/M00/52/CC/CvYC6GCE0meASoKxAAR9spa73Lo999.pdf");

                nameList.add("РНА211964检测报告.pdf");
                nameList.add("CvYBl2Q5mHgAGlg6ABt1vsaBXVc446.pdf");

                nameList.add("PHA211964合格证.pdf");

                DownloadShareFileUtils.INSTANCE.downloadOriginalShareFileV2(ChangeEnvironmentActivity.this,
                        "设备资料",
                        urlList,
                        nameList,
                        true,
                        "设备资料", new DownloadShareFileUtils.ShareCallBack() {
                            // Only error is acted on; it logs the message, while the show-dialog,
                            // start and finish callbacks do nothing here.
                            @Override
                            public void showShareDialog() {

                            }

                            @Override
                            public void startDownload() {

                            }

                            @Override
                            public void finish() {

                            }

                            @Override
                            public void error(String msg) {
                                LogUtil.d("DownloadShareFileUtils",msg);
                            }
                        });
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }

    /**
     * Formats an offset in seconds as a signed hours:minutes string. Negative input gets '-' and
     * is made positive before splitting. For example, -19800 gives h=5, m=30, so "-5:30", and
     * 28800 gives "+8:0", because minutes are not zero-padded.
     */
    private static String formatOffset(int seconds) {
        StringBuilder ret = new StringBuilder();
        if (seconds < 0) {
            ret.append('-');
            seconds = Math.abs(seconds);
        } else {
            ret.append('+');
        }
        int h = seconds / 60 / 60;
        int m = seconds / 60 % 60;
        ret.append(h).append(":").append(m);
        return ret.toString();
    }

    /**
     * Computes the current UTC offset as the raw offset plus the DST offset now in effect,
     * converted from milliseconds to seconds. For example, 3600000 ms raw plus 3600000 ms DST
     * gives 7200 s, which formatOffset turns into "+2:0".
     */
    private static void logTimeAbc() {
        Calendar cal = Calendar.getInstance();
        TimeZone tz = TimeZone.getDefault();
        cal.setTimeZone(tz);
        long seconds = (tz.getRawOffset() + cal.get(Calendar.DST_OFFSET)) / 1000;
        String strTimeZone = formatOffset((int)seconds);
        LogUtil.d("timeZone.getRawOffset(): ", tz.getRawOffset() + "");
        LogUtil.d("timeZone calendar.get(Calendar.DST_OFFSET): ", cal.get(Calendar.DST_OFFSET) + "");
        LogUtil.d("timeZone timeZoneUTC: ", strTimeZone);


    }

    /**
     * Logs the zone id, display names, raw offset and DST savings. getDisplayName(daylight, 0)
     * uses style 0, which is TimeZone.SHORT.
     */
    private static void logTimeZoneInfo(TimeZone tz) {
        LogUtil.d("timeZone", tz.getID() + " getDisplayName:"+tz.getDisplayName() + " getRawOffset:" + tz.getRawOffset() + " getDSTSavings:"
                + tz.getDSTSavings() + " getDisplayNameSHORT:" + tz.getDisplayName(true, 0)
                + " getDisplayNameSHORT:" + tz.getDisplayName(false, 0));
    }

    /**
     * Shows the URL in the input field, then colours the environment buttons by comparing it with
     * each known URL. A URL that matches none leaves the colours unchanged; the H5 test URL is
     * refreshed in every case.
     */
    private void setViews(String url) {
        etInputUrl.setText(url);

        if (url.equals("http://10.32.34.168:5501/test.html")) {
            setButtons(1, 0, 0, 0, 0);
            setTexts(1, 0, 0, 0, 0);
        } else if (url.equals("https://mit-portal.example/")) {
            setButtons(0, 1, 0, 0, 0);
            setTexts(0, 1, 0, 0, 0);
        } else if (url.equals("https://sit-portal.example/")) {
            setButtons(0, 0, 1, 0, 0);
            setTexts(0, 0, 1, 0, 0);
        } else if (url.equals("https://uat-portal.example/")) {
            setButtons(0, 0, 0, 1, 0);
            setTexts(0, 0, 0, 1, 0);
        } else if (url.equals("https://portal.example/")) {
            setButtons(0, 0, 0, 0, 1);
            setTexts(0, 0, 0, 0, 1);
        }else if (url.equals("https://portal-global.example/")) {
            setButtons(0, 0, 0, 0, 1);
            setTexts(0, 0, 0, 0, 1);
        }
        setTestUrl();
    }

    /**
     * The H5 test address is the app's current home URL plus the fixed demo path, so it follows
     * every environment switch.
     */
    private void setTestUrl() {
        et_h5.setText(MyApp.instance().getHomeUrl() + "public-vue/#/guide/demo");
    }

    /**
     * Sets the text colour of the four environment buttons from the flags passed in.
     */
    private void setTexts(int mit, int sit, int uat, int product,int _new) {
        btMit.setTextColor(getBtTextColor(sit));
        btSit.setTextColor(getBtTextColor(uat));
        btUat.setTextColor(getBtTextColor(product));
        btProduct.setTextColor(getBtTextColor(_new));
    }

    /**
     * Sets the background of the four environment buttons from the flags passed in.
     */
    private void setButtons(int mit, int sit, int uat, int product, int _new) {
        btMit.setBackgroundColor(getBtColor(sit));
        btSit.setBackgroundColor(getBtColor(uat));
        btUat.setBackgroundColor(getBtColor(product));

        btProduct.setBackgroundColor(getBtColor(_new));
    }

    /**
     * Flag 0 gives the gray_line background and any other value gives color_red, so a highlighted
     * button is red.
     */
    private int getBtColor(int sit) {
        return sit == 0 ? getResources().getColor(R.color.gray_line) : getResources().getColor(R.color
                .color_red);
    }

    /**
     * Works the opposite way to getBtColor: flag 1 gives gray_line text and anything else gives
     * color_red. A highlighted button therefore shows gray text on red.
     */
    private int getBtTextColor(int sit) {
        return sit == 1 ? getResources().getColor(R.color.gray_line) : getResources().getColor(R.color
                .color_red);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        // The first if/else chain handles shortcuts, the environment buttons, the watermark route,
        // the runtime check and the work-phone info. Separate ifs after it handle the rest; one
        // view matches only one branch either way.
        if(v==bt_shutcuts_add){
            ShutcatManagerUtils.initShotCut(ChangeEnvironmentActivity.this);
        }else if(v==bt_shutcuts_delete){
            ArrayList<String> list=new ArrayList<>();
            // Two shortcut ids are removed together in one call.
            list.add("wps-watercamera");
            list.add("wps-wateralbum");
            ShutcatManagerUtils.deleteShotCutByList(ChangeEnvironmentActivity.this,list);
        }else if(v==bt_shutcuts_update){
            // Updates the "wps-watercamera" shortcut with the number 11.
            ShutcatManagerUtils.updateIndicator(ChangeEnvironmentActivity.this,"wps-watercamera",11);
        }else if(v==bt_shutcuts_select){
            ShutcatManagerUtils.getAllShutcutList();
        }else if (v == btMit) {
            // Each environment button saves a debug-model tag, a portal URL, an open-API URL and
            // an upload URL as one set, so the three addresses always switch together.
            saveApi("mit", "https://mit-portal.example/",
                    "https://mit-openapi.example","https://mit-upfile.example");

        } else if (v == btSit) {
            saveApi("sit", "https://sit-portal.example/",
                    "https://sit-openapi.example","https://sit-upfile.example");
        } else if (v == btUat) {
            saveApi("uat", "https://uat-portal.example/",
                    "https://uat-openapi.example","https://uat-upfile.example");
        } else if (v == btProduct) {
            saveApi("prd", "https://portal.example/",
                    "https://openapi.example","https://upfile.example");
        }else if(v==watermark_rukou){
            JumpUtils.toRoutePage(ChangeEnvironmentActivity.this, JumpUtils.projectcamera);
        }

        else if(v == bt_checkevn){
            startActivity(new Intent(ChangeEnvironmentActivity.this,CheckRunTimeActivity.class));
        }

        else if(v==btn_getWorkInfo){
            // Reloads the work-phone parameters into MyApp's static fields before reading them. It
            // then shows the result on the button itself and copies it to the clipboard.
            StorageUtils.getWorkPhoneParams(MyApp.instance());
            String message = "isFromWorkPhone:"+MyApp.isFromWorkPhone +" AD:"+MyApp.username +
                    " imei1:"+ MyApp.imei1+" imei2:"+MyApp.imei2;
            Log.d("MyApp",message);
            btn_getWorkInfo.setText(message);
            if (ClipboardUtils.copy(ChangeEnvironmentActivity.this, message)) {
                XToastUtils.show("已复制");
            }
        }

        if(v==topLeftTv){
            finish();
        }
        else if(v==pdf_share){
            // Opens the document reader with a remote PDF URL and a display name passed as extras.
            Intent intent=new Intent(ChangeEnvironmentActivity.this,TbsReaderActivity.class);
            intent.putExtra("url",  "https://img.portal.example/contract/contractFiles/cc2fa639-24ba-4784-a4a1-ded1bf375309.pdf");

            intent.putExtra("name","downLoadUrl.xlsx");
            startActivity(intent);
        }

        if (v == image_view) {
            ArrayList<Image> list=new ArrayList<>();
            // Builds a preview list of three copies of the same remote image, starting at position
            // 0.
            for (int i = 0; i < 3; i++) {
                Image image=new Image("https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=2771978851,2906984932&fm=26&gp=0.jpg");
                list.add(image);
            }

            Intent intent = new Intent(ChangeEnvironmentActivity.this, WaterMarkPreviewImageActivity.class);
            intent.putExtra("selectPosition", 0);
            intent.putExtra("imageList",list);
            startActivity(intent);
            overridePendingTransition(R.anim.ca_fade_out,R.anim.ca_fade_in);
        }


        if(v==room_test){

            CheckBox cb_check_re = (CheckBox) findViewById(R.id.cb_check_re);
            boolean checkIsFromAlbum=cb_check_re.isChecked();

            // Integer.parseInt throws NumberFormatException if the field is empty or not a number;
            // the click then ends without starting the recorder.
            int record;
            try {
                record = Integer.parseInt(record_maxtime.getText().toString());
            } catch (NumberFormatException e) {
                NBSActionInstrumentation.onClickEventExit();
                return;
            }

            // Records mono mp3 at 8000 Hz and 48000 bit/s. The result comes back to
            // onActivityResult under request code 300.
            new RecorderStart.RecorderStartBuilder()
                    .setFileType("mp3")
                    .setRate(8000)
                    .setBitrate(48000)
                    .setchannelCount(1)
                    .setPath(et_room_test.getText().toString())
                    .setIsSelect(checkIsFromAlbum)
                    .setLimitduration(record)
                    .build().startActivityForResultByRecorderFragmentActivity(this,300);

        }

        if(v==test_H5){
            JumpUtils.toRoutePage(ChangeEnvironmentActivity.this, et_h5.getText().toString());
        }

        if(v==bt_selectPhone){
            // Opens the phone picker with REQUEST_SELECT_PHONE, so the chosen contact arrives in
            // onActivityResult.
            PhoneSelectUtils.INSTANCE.startSelectPhone(this,REQUEST_SELECT_PHONE);
        }

        if(v==test_camera){
            startActivity(new Intent(ChangeEnvironmentActivity.this, ShareContactSearchActivity.class));
        }

        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Persists the home, API and upload URLs, then calls MyApp.changEnvironment. setViews then
     * re-highlights the buttons and rebuilds the H5 URL, and the debug-model tag is stored last.
     */
    private void saveApi(String type, String url,String apiUrl,String uploadImageUrl) {
        this.url = url;
        SettingSPUtils.getInstance().setHomeUrl(url);
        SettingSPUtils.getInstance().setApiURL(apiUrl);
        SettingSPUtils.getInstance().setUPFile_URL(uploadImageUrl);
        MyApp.instance().changEnvironment();
        setViews(this.url);
        SettingSPUtils.getInstance().setDebugModel(type);

    }

    /**
     * Returns true only when the URL equals one of five known addresses; the global portal address
     * is not among them.
     */
    private boolean inputUrl(String url) {
        return url.equals("http://10.32.34.168:5501/test.html") || url.equals("https://mit-portal.example/")
                || url.equals("https://sit-portal.example/") || url.equals("https://uat-portal.example/") ||
                url.equals("https://portal.example/");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result text is cleared for every returned activity, including the phone picker,
        // before a new result is shown.
        tv_result.setText("");
        //选择手机号
        if (requestCode == REQUEST_SELECT_PHONE) {
            if (resultCode == RESULT_OK) {
                try {
                    PhoneBean phoneBean= PhoneSelectUtils.INSTANCE.getSelectPhone(getApplication(),data);
                    if (phoneBean!=null&&phoneBean.phonelist!=null){
                        // With one number or none, the number at selectPosition is shown at once.
                        // With more, a dialog lets the user pick, and its confirm shows the entry
                        // at the captured phoneBean's selectPosition.
                        if (phoneBean.phonelist.size()<=1){
                            XToastUtils.show(phoneBean.name+phoneBean.phonelist.get(phoneBean.selectPosition).getPhoneNumber());
                        }else{
                            PhoneListDialog dialog=new PhoneListDialog(ChangeEnvironmentActivity.this);
                            dialog.show();
                            dialog.setPhoneList(phoneBean);
                            dialog.setSelectCallBack(new PhoneListDialog.CustomDialogCallBack() {
                                @Override
                                public void confirm(PhoneBean list) {
                                    XToastUtils.show(phoneBean.name+phoneBean.phonelist.get(phoneBean.selectPosition).getPhoneNumber());
                                }
                            });

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


    //获取input 输入音频文件
        if (requestCode == 300) {
            if (resultCode == RESULT_OK) {
                try {


                    // The recorder returns its files under "call_back_recorder". The type is
                    // checked before the cast, so any other payload is ignored.
                    Serializable serializable = data.getSerializableExtra("call_back_recorder");

                    if (serializable != null && serializable instanceof ArrayList) {

                        ArrayList<RecordInfoRespVOS> list = (ArrayList<RecordInfoRespVOS>) serializable;

                        // The recordings are shown as JSON in tv_result, and each one is also
                        // logged on its own.
                        tv_result.setText(GsonUtils.toJson(list));
                        for (RecordInfoRespVOS recordInfo : list) {
                            Log.d("onActivityResult", recordInfo.toString());
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
    	// Passes every touch to the gesture instrument before normal dispatch, then returns what
    	// normal dispatch returns.
    	NBSGestureInstrument.dispatchTouchEvent(event);
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

    @Override
    public void onRestart() {
    	// NBS begin/end calls bracket the super call so the agent times the restart.
    	NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
		super.onRestart();
		NBSAppInstrumentation.activityRestartEndIns();
	}

    @Override
    public void onResume() {
    	// NBS begin/end calls bracket the super call so the agent times the resume.
    	NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
		super.onResume();
		NBSAppInstrumentation.activityResumeEndIns();
	}

    @Override
    public void onStart() {
    	// The state monitor is told the activity started before super.onStart runs; the start-end
    	// call follows it.
    	NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
		super.onStart();
		NBSAppInstrumentation.activityStartEndIns();
	}

    @Override
    public void onStop() {
    	// Reports the stop to the state monitor before super.onStop, so the agent can track
    	// whether the app is in the foreground.
    	NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
		super.onStop();
	}

}
