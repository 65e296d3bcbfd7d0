/*
 * Runs a zxing embedded capture screen. CaptureManager reads the scan options from the launching
 * intent and saved state, starts decoding, and receives every lifecycle, state-saving and
 * permission callback it needs to run the camera. A back button just finishes. An album button
 * picks one image, decodes it with QrCodeUtil and returns the text under RESULT_ALBUM instead of a
 * camera result.
 */
package com.synero.module.qrcode.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;

import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.synero.module.qrcode.R;
import com.synero.module.qrcode.utils.QrCodeUtil;

/**
 * Camera scan screen used by CustomScanMainActivity through IntentIntegrator (layout
 * qr_custom_scan_activity). Besides the camera it can read a QR code from a picture of the album:
 * that result comes back with result code {@link #RESULT_ALBUM} and the text (or "") in extra
 * "AlbumResult".
 */
public class CustomScanActivity extends Activity {

    /**
     * A custom result code, distinct from RESULT_OK and RESULT_CANCELED, so the caller can tell an
     * album result from a camera one.
     */
    public static final int RESULT_ALBUM = 100861;
    private static final int REQUEST_ALBUM = 1;

    private CaptureManager capture;
    private DecoratedBarcodeView barcodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_custom_scan_activity);
        barcodeView = (DecoratedBarcodeView) findViewById(R.id.qr_barcode_view);
        capture = new CaptureManager(this, barcodeView);
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        capture.decode();
        findViewById(R.id.qr_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.qr_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                pick.setType("image/*");
                startActivityForResult(pick, REQUEST_ALBUM);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a missing image Uri or another request code leaves the scanner running
        // and sets no result.
        if (requestCode != REQUEST_ALBUM || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        String text = "";
        try {
            Uri uri = data.getData();
            // Any failure while loading or decoding the picture is logged and leaves text as "".
            // The screen still finishes with RESULT_ALBUM, so the caller must treat "" as nothing
            // found.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            text = QrCodeUtil.decodeBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent result = new Intent();
        result.putExtra("AlbumResult", text);
        setResult(RESULT_ALBUM, result);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        capture.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        capture.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        capture.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        capture.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys the barcode view consumes stop here; all others, back included, get the activity's
        // default handling.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
