/*
 * Runs audio recording as a foreground service whose custom notification shows the recording
 * status, the elapsed time, and pause and stop buttons. onCreate registers a callback on the
 * shared AppRecorderImpl. onStartCommand then dispatches intent actions: start the foreground
 * notification, stop it, stop the recording, or toggle pause. The pause button broadcasts to
 * StopRecordingReceiver, which relays the action back into onStartCommand, while the stop button
 * opens RecorderActivity. Recorder callbacks update the RemoteViews and repost the notification
 * under NOTIF_ID, and they do this only while started is true.
 */
package com.calrato.wps.application.recorder.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.calrato.comm_lib.utils.LogUtil;
import com.calrato.wps.application.R;
import com.calrato.wps.application.recorder.RecorderActivity;
import com.media.lib.audiorecorder.audio.AppRecorderCallback;
import com.media.lib.audiorecorder.audio.AppRecorderImpl;
import com.media.lib.audiorecorder.bean.Record;
import com.media.lib.audiorecorder.exception.AppException;
import com.media.lib.audiorecorder.utils.TimeUtils;

import java.io.File;

public class RecordingService extends Service {

    private static final String CHANNEL_ID = "com.calrato.wps.application.recordNotificationId";
    private static final String CHANNEL_NAME = "Default";
    /**
     * Every post and repost uses this id, so progress, pause and resume updates replace the one
     * foreground notification instead of adding new ones.
     */
    private static final int NOTIF_ID = 0x65;
    public final static String ACTION_START_RECORDING_SERVICE = "ACTION_START_RECORDING_SERVICE";
    public final static String ACTION_STOP_RECORDING_SERVICE = "ACTION_STOP_RECORDING_SERVICE";
    public final static String ACTION_STOP_RECORDING_Activity = "ACTION_STOP_RECORDING_Activity";
    public final static String ACTION_STOP_RECORDING = "ACTION_STOP_RECORDING";
    public final static String ACTION_PAUSE_RECORDING = "ACTION_PAUSE_RECORDING";

    private NotificationManager notificationManager;
    /**
     * Set only after startForeground succeeds and cleared in stopForegroundService. It stops a
     * repeated start action from rebuilding the notification, and it keeps the update methods from
     * posting before the notification exists.
     */
    private boolean started = false;
    private AppRecorderImpl appRecorderImpl;
    private RemoteViews remoteViewsSmall;
    /**
     * Built in startForegroundService; pause and resume change remoteViewsSmall in place and post
     * this object again, while progress updates rebuild both from notifyBuilder.
     */
    private Notification notification;
    private NotificationCompat.Builder notifyBuilder;
    private Handler handler;
    private AppRecorderCallback appRecorderCallback;

    public RecordingService() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created on the main thread in onCreate, so it runs posted work on the main looper;
        // progress callbacks use it to move notification updates there.
        handler = new Handler();
        appRecorderImpl = AppRecorderImpl.getInstance();
        // Start and resume show the recording status, pause shows the paused status, stop tears
        // the service down, and progress refreshes the elapsed time; errors and record info are
        // ignored.
        appRecorderCallback = new AppRecorderCallback() {

            // Time of the last posted progress update; starting at 0 means the first progress
            // callback always posts.
            Long lasttime = 0l;

            @Override
            public void onRecordingStarted(File file) {
                updateNotificationResume();
            }

            @Override
            public void onRecordingPaused() {
                updateNotificationPause();
            }

            @Override
            public void onRecordingResumed() {
                updateNotificationResume();
            }

            @Override
            public void onRecordingStopped(File file, Record record) {
                stopForegroundService();
            }

            @Override
            public void onError(AppException throwable) {

            }

            @Override
            public void onRecordInfo(String stap, int MAX_NUMBER_OF_CHANNELS, int WAVE_SAMPLING_RATE, int mBitrate) {

            }

            @Override
            public void onRecordingProgress(long mills, int amp) {
                try {
                    // throttle notification updates to roughly three per second
                    if ((System.currentTimeMillis() - lasttime) > 340) {
                        // Example: for callbacks arriving 200 ms and 400 ms after the last post,
                        // only the second one posts, because 200 is not over 340.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                updateNotification(mills);
                            }
                        });
                        // Stamped after posting, so the gap is measured from when an update was
                        // queued, not from when it ran.
                        lasttime = System.currentTimeMillis();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        };
        // Registration happens once per service instance. stopForegroundService removes it, and a
        // start after the service has stopped runs onCreate again and registers again.
        if (appRecorderImpl != null) {
            appRecorderImpl.addRecordingCallback(appRecorderCallback);
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            if (intent != null) {
                String action = intent.getAction();
                // Intents without an action, and a null intent, fall through and do nothing.
                if (action != null && !action.isEmpty()) {
                    switch (action) {
                        case ACTION_START_RECORDING_SERVICE:
                            if (!started) {
                                startForegroundService();
                            }
                            break;
                        case ACTION_STOP_RECORDING_SERVICE:
                            stopForegroundService();
                            break;
                        case ACTION_STOP_RECORDING:
                            stopRecording();
                            break;
                        case ACTION_PAUSE_RECORDING:
                            // The same action serves the notification's single pause/resume
                            // button, and the recorder's resulting callback swaps the button icon.
                            if (appRecorderImpl.isPaused()) {
                                appRecorderImpl.resumeRecording();
                            } else {
                                appRecorderImpl.pauseRecording();
                            }
                            break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        handler = null;
    }

    /**
     * Stops the recorder, then drops the foreground notification and stops the service itself; any
     * exception is printed and swallowed.
     */
    private void stopRecording() {
        try {
            if (appRecorderImpl != null) {
                appRecorderImpl.stopRecording();
                handler.removeCallbacks(null);
                stopForegroundService();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the notification with the recording status and a zeroed timer, then promotes the
     * service to the foreground. An exception leaves started false, so a later start action tries
     * again.
     */
    private void startForegroundService() {
        try {
            //1. init notificationManager
            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Channels exist only from Android O, where a notification needs one to be shown.
                createNotificationChannel(CHANNEL_ID, CHANNEL_NAME);
            }

            //2. build smallRemoveView
            remoteViewsSmall = new RemoteViews(getPackageName(), R.layout.layout_record_notification_small);
            // Stop opens RecorderActivity with the stop action, while pause goes through a
            // broadcast so the service toggles it without bringing up an activity.
            remoteViewsSmall.setOnClickPendingIntent(R.id.btn_recording_stop, createStop());
            remoteViewsSmall.setOnClickPendingIntent(R.id.btn_recording_pause, getPendingSelfIntent(getApplicationContext(), ACTION_PAUSE_RECORDING));
            remoteViewsSmall.setTextViewText(R.id.txt_recordstatus, "正在录音");
            remoteViewsSmall.setTextViewText(R.id.txt_recording_progress, TimeUtils.formatTimeIntervalHourMinSec2(0));


            //设置通知栏信息
            NotificationCompat.Builder mNotifyCompatBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
            mNotifyCompatBuilder.setWhen(System.currentTimeMillis());
            mNotifyCompatBuilder.setSmallIcon(R.mipmap.ic_launcher);//小图标
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                mNotifyCompatBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
            } else {
                mNotifyCompatBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
            }

            Notification notification;
            mNotifyCompatBuilder.setContentIntent(createContentIntent());
            mNotifyCompatBuilder.setCustomContentView(remoteViewsSmall);
            // Only alerting once, zero defaults and a null sound keep the frequent reposts of this
            // notification from sounding or vibrating each time.
            mNotifyCompatBuilder.setOnlyAlertOnce(true);//重要
            mNotifyCompatBuilder.setDefaults(0);//重要
            mNotifyCompatBuilder.setSound(null);//重要
            notification = mNotifyCompatBuilder.build();
            this.notification = notification;
            notifyBuilder = mNotifyCompatBuilder;
            startForeground(NOTIF_ID, this.notification);
            started = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Tapping the notification body opens RecorderActivity.
     */
    private PendingIntent createContentIntent() {
        Intent contentIntent = new Intent(getApplicationContext(), RecorderActivity.class);
        contentIntent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);

        return PendingIntent.getActivity(getApplicationContext(),
                0, contentIntent,
                0);
    }


    /**
     * Uses the same request code and component as createContentIntent but a different action.
     * Because PendingIntent matching compares the action, the two resolve to separate
     * PendingIntents.
     */
    private PendingIntent createStop() {
        Intent contentIntent = new Intent(getApplicationContext(), RecorderActivity.class);
        contentIntent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
        contentIntent.setAction(ACTION_STOP_RECORDING_Activity);
        return PendingIntent.getActivity(getApplicationContext(),
                0, contentIntent,
                0);
    }

    /**
     * Acts only when a recorder instance exists. It unregisters the callback, removes the
     * notification through stopForeground(true), stops the service, and clears started so later
     * updates are skipped.
     */
    private void stopForegroundService() {
        if (appRecorderImpl != null) {
            appRecorderImpl.removeRecordingCallback(appRecorderCallback);
            stopForeground(true);
            stopSelf();
            started = false;
        }
    }

    /**
     * The receiver relays the action to the service, so pause clicks reach onStartCommand. Request
     * code 10 gives one PendingIntent for each distinct action.
     */
    protected PendingIntent getPendingSelfIntent(Context context, String action) {
        Intent intent = new Intent(context, StopRecordingReceiver.class);
        intent.setAction(action);
        return PendingIntent.getBroadcast(context, 10, intent, 0);
    }

    private void createNotificationChannel(String channelId, String channelName) {
        try {
            // An existing channel is left as it is, so its settings are not changed here.
            if (notificationManager.getNotificationChannel(channelId) == null) {
                NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
                channel.setLightColor(Color.BLUE);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                channel.setSound(null, null);//杜绝android O的弹窗响铃
                channel.enableLights(false);//杜绝android O的弹窗响铃
                channel.enableVibration(false);//杜绝android O的弹窗响铃
                notificationManager.createNotificationChannel(channel);
            } else {
                LogUtil.d("Channel already exists: %s", channelId);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Shows the paused status and switches the button to rc_start; the change only appears because
     * the shared notification is posted again.
     */
    private void updateNotificationPause() {
        try {
            if (started && remoteViewsSmall != null) {
                remoteViewsSmall.setTextViewText(R.id.txt_recordstatus, "录音暂停");
                LogUtil.d("Channel already exists: %s", CHANNEL_ID);
                remoteViewsSmall.setImageViewResource(R.id.btn_recording_pause, R.mipmap.rc_start);
                notificationManager.notify(NOTIF_ID, notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores the recording status text and the rc_pause icon, then posts the shared notification
     * again.
     */
    private void updateNotificationResume() {
        try {
            if (started && remoteViewsSmall != null) {
                remoteViewsSmall.setTextViewText(R.id.txt_recordstatus, "正在录音");
                remoteViewsSmall.setImageViewResource(R.id.btn_recording_pause, R.mipmap.rc_pause);
                notificationManager.notify(NOTIF_ID, notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reached on the main thread through handler; mills is formatted by
     * TimeUtils.formatTimeIntervalHourMinSec2 into the progress text.
     */
    private void updateNotification(long mills) {
        try {
            if (started && remoteViewsSmall != null) {
                boolean paused = appRecorderImpl.isPaused();
                remoteViewsSmall = new RemoteViews(getPackageName(), R.layout.layout_record_notification_small);
                remoteViewsSmall.setOnClickPendingIntent(R.id.btn_recording_stop, createStop());
                remoteViewsSmall.setOnClickPendingIntent(R.id.btn_recording_pause, getPendingSelfIntent(getApplicationContext(), ACTION_PAUSE_RECORDING));
                remoteViewsSmall.setTextViewText(R.id.txt_recordstatus, paused ? "录音暂停" : "正在录音");
                remoteViewsSmall.setImageViewResource(R.id.btn_recording_pause, paused ? R.mipmap.rc_start : R.mipmap.rc_pause);
                remoteViewsSmall.setTextViewText(R.id.txt_recording_progress, TimeUtils.formatTimeIntervalHourMinSec2(mills));
                notification = notifyBuilder.setCustomContentView(remoteViewsSmall).build();
                notificationManager.notify(NOTIF_ID, notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Declared static so the system can create it for the notification's broadcast. It forwards
     * the incoming action unchanged to RecordingService through startService.
     */
    public static class StopRecordingReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent intent1 = new Intent(context, RecordingService.class);
            intent1.setAction(intent.getAction());
            context.startService(intent1);
        }
    }

}
