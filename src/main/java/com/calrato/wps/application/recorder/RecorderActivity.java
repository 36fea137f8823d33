/*
 * Hosts RecorderFragment2 for RecorderStart: the launching extras become the fragment's arguments.
 * A new intent (the notification's tap or stop button) goes on to the fragment, back asks the
 * fragment whether to leave, and recordings picked in the list screen it opened go back to this
 * screen's caller as call_back_recorder.
 */
package com.calrato.wps.application.recorder;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.calrato.wps.application.R;

public class RecorderActivity extends AppCompatActivity {

    private RecorderFragment2 recorderFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recorder_content);
        recorderFragment = new RecorderFragment2();
        recorderFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.container, recorderFragment).commitNow();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        recorderFragment.onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        recorderFragment.finishCameraXActivity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null && data.hasExtra("call_back_recorder")) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
