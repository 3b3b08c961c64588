/*
 * Uses a ZXing scanner view as the whole screen, opening the camera while in the foreground and
 * releasing it when paused.
 */
package com.velnovia.com;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * QR scanner: shows the text of each code the camera sees, then scans on.
 */
public class MainActivity_QR extends AppCompatActivity implements ZXingScannerView.ResultHandler {
    private ZXingScannerView mScannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mScannerView = new ZXingScannerView(this);
        setContentView(mScannerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler is set again on each resume, before the camera starts, so results after
        // coming back still reach this activity.
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing the camera on pause frees it for other apps.
        mScannerView.stopCamera();
    }

    @Override
    public void handleResult(Result rawResult) {
        Toast.makeText(this, rawResult.getText(), Toast.LENGTH_LONG).show();
        // The scanner halts its preview after delivering a result; resuming with this handler
        // keeps it scanning.
        mScannerView.resumeCameraPreview(this);
    }
}
