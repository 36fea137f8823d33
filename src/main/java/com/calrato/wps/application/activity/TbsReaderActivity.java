/*
 * File preview: the file at the extra "url" is downloaded under the extra "name" (or the name the
 * download gives it) into the cache's preview folder, then handed to the system's viewer for its
 * type through the app's FileProvider. The screen shows the name, the progress and a button that
 * opens the file again.
 */
package com.calrato.wps.application.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.calrato.wps.application.MyApp;
import com.calrato.wps.application.R;
import com.calrato.wps.application.download.DownloadKey;
import com.calrato.wps.application.download.DownloadProgressListener;
import com.calrato.wps.application.download.DownloadShareFileUtils;
import com.calrato.wps.application.download.FileDownloadManager;
import com.calrato.wps.application.utils.XToastUtils;

import java.io.File;

public class TbsReaderActivity extends AppCompatActivity {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TextView tvStatus;
    private ProgressBar progressBar;
    private Button btnOpen;
    /**
     * Null until the download succeeds; it is set and read only on the main thread.
     */
    private File file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tbs_reader);
        String url = getIntent().getStringExtra("url");
        String name = getIntent().getStringExtra("name");
        TextView tvName = findViewById(R.id.tv_file_name);
        tvStatus = findViewById(R.id.tv_file_status);
        progressBar = findViewById(R.id.pb_file_download);
        btnOpen = findViewById(R.id.btn_file_open);
        btnOpen.setText(MyApp.getLanguageChange().getStr("Xhr_openFile", "打开文件"));
        btnOpen.setOnClickListener(v -> openFile());
        findViewById(R.id.iv_file_back).setOnClickListener(v -> finish());
        // Without a name the URL itself is shown as the title.
        tvName.setText(TextUtils.isEmpty(name) ? url : name);
        // With no URL nothing is downloaded, so file stays null and the open button does nothing.
        if (TextUtils.isEmpty(url)) {
            tvStatus.setText(MyApp.getLanguageChange().getStr("Xhr_urlFormatError", "网址解析错误"));
            return;
        }
        tvStatus.setText(MyApp.getLanguageChange().getStr("Xhr_downloading", "下载中..."));
        DownloadKey key = new DownloadKey(url, name, new File(getCacheDir(), "preview").getAbsolutePath(), null);
        FileDownloadManager.getInstance().enqueueDownload(key, new DownloadProgressListener() {
            @Override
            public void onStart(DownloadKey downloadKey) {
            }

            @Override
            public void onProgress(DownloadKey downloadKey, float progress, long downloadSize, long allSize) {
                // Progress is scaled by 100 for the bar, so 0.42 shows as 42.
                mainHandler.post(() -> progressBar.setProgress((int) (progress * 100)));
            }

            @Override
            public void onSuccess(DownloadKey downloadKey, File downloaded) {
                mainHandler.post(() -> {
                    file = downloaded;
                    progressBar.setProgress(100);
                    tvStatus.setText(downloaded.getName());
                    btnOpen.setVisibility(View.VISIBLE);
                    // The file is opened once on its own as soon as it arrives; the button opens
                    // it again later.
                    openFile();
                });
            }

            @Override
            public void onError(DownloadKey downloadKey, Exception e, String errorStatus) {
                mainHandler.post(() -> tvStatus.setText(MyApp.getLanguageChange().getStr("Xhr_downloadFailed", "下载失败")));
            }
        });
    }

    private void openFile() {
        if (file == null) {
            return;
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        // The extension is lowercased so that "PDF" finds the same type as "pdf"; an extension
        // that the lookup does not know gives a null type.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        Uri uri = FileProvider.getUriForFile(this, DownloadShareFileUtils.AUTHORITY, file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type == null ? "*/*" : type);
        // Without this flag the viewer app couldn't read the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            XToastUtils.toast(MyApp.getLanguageChange().getStr("Xhr_noAppToOpenFile", "没有可以打开此文件的应用"));
        }
    }
}
