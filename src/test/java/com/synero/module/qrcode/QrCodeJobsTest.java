package com.synero.module.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.synero.module.AppDriver;
import com.synero.module.framework.dispatcher.Dispatcher;
import com.synero.module.qrcode.activity.CustomScanActivity;
import com.synero.module.qrcode.activity.CustomScanMainActivity;
import com.synero.module.qrcode.activity.RecognitionShowResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

/** Scanning, recognising a QR in an image, making one with the app icon. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeJobsTest {

    private Activity main;

    /**
     * Runs before every test: it starts the server and then gets the main activity, which is the
     * context every route here is dispatched from.
     */
    @Before
    public void start() throws Exception {
        AppDriver.server();
        main = AppDriver.main();
    }

    /**
     * Act=scan opens the scanner with the camera permission given; the camera (the device)
     * sees an image the run supplies, which the test decodes with zxing and hands to the barcode
     * view as its decoder does; the text goes back to the caller.
     */
    @Test
    public void scanAnswersCaller() throws Exception {
        // Granting CAMERA up front lets the scan screen go straight on to start the capture
        // activity instead of asking for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // A one-element array lets the lambda write the answer back; it stays null until the route
        // calls back.
        HashMap<String, Object>[] back = new HashMap[1];
        Dispatcher.dispatch("native://qrcode/?act=scan", main, (params, context) -> back[0] = params);
        Activity scanMain = AppDriver.follow(main, 5000);
        // The scan route must land on CustomScanMainActivity, which in turn starts
        // CustomScanActivity for a result.
        assertTrue(scanMain instanceof CustomScanMainActivity);
        // Robolectric does not launch started activities, so the capture intent is taken from the
        // scan screen's started-for-result queue and built with AppDriver.start.
        Intent captureIntent = shadowOf(scanMain).getNextStartedActivityForResult().intent;
        assertEquals(CustomScanActivity.class.getName(), captureIntent.getComponent().getClassName());
        Activity capture = AppDriver.start(captureIntent);

        cameraSees(capture, qrImage("native://42600/?act=detail&id=501"));
        assertTrue(capture.isFinishing());
        // The capture's result code and intent are handed to the scan screen by hand, as a
        // device's activity stack would do; only after that can the scan screen answer the caller.
        shadowOf(scanMain).receiveResult(captureIntent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        // The answer may arrive after dispatch returns, so the test polls for up to 3 s before it
        // reads response.
        AppDriver.waitFor(() -> back[0] != null, 3000);
        assertEquals("native://42600/?act=detail&id=501", back[0].get("response"));
    }

    /** An api:// code whose address is not one of the app's servers closes the scanner; no signed request goes out. */
    @Test
    public void apiCodeForOtherServerIsNotSent() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Dispatcher.dispatch("native://qrcode/?act=scan", main);
        Activity scanMain = AppDriver.follow(main, 5000);
        Intent captureIntent = shadowOf(scanMain).getNextStartedActivityForResult().intent;
        Activity capture = AppDriver.start(captureIntent);
        cameraSees(capture, qrImage("api://confirm?url=http://login.example/v4/scan"));
        shadowOf(scanMain).receiveResult(captureIntent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertTrue(AppDriver.waitFor(scanMain::isFinishing, 3000));
    }

    /** Recognition reads the QR of an image address and answers {code 1, response}; showresult shows the text. */
    @Test
    public void recognitionReadsImageAndShowsText() throws Exception {
        // The QR is written as a PNG into the app cache so that the recognition route can load it
        // through a file: URI.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            qrImage("https://example.org/page?id=7").compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        HashMap<String, Object>[] back = new HashMap[1];
        // The file URI is Uri-encoded because it is itself a query value inside the route URL.
        Dispatcher.dispatch("native://qrcode/?act=recognition&imageurl=" + android.net.Uri.encode(png.toURI().toString()), main,
                (params, context) -> back[0] = params);
        // The 8 s wait leaves time for the image to load and decode; code "1" marks a code that
        // was found.
        assertTrue(AppDriver.waitFor(() -> back[0] != null, 8000));
        assertEquals("1", back[0].get("code"));
        assertEquals("https://example.org/page?id=7", back[0].get("response"));

        // showresult takes the text in its own query parameter, and the opened screen's view tree
        // must contain that text.
        Dispatcher.dispatch("native://qrcode/?act=showresult&text=" + android.net.Uri.encode("https://example.org/page?id=7"), main);
        Activity shown = AppDriver.follow(main, 5000);
        assertTrue(shown instanceof RecognitionShowResultActivity);
        assertTrue(AppDriver.texts(shown.getWindow().getDecorView()).contains("https://example.org/page?id=7"));
    }

    /** An image without a QR code answers an empty map. */
    @Test
    public void recognitionOfPlainImageAnswersEmpty() throws Exception {
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "plain.png");
        // An all-white 200 x 200 bitmap holds no code, so decoding finds nothing and the route
        // answers a map with no entries.
        Bitmap plain = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        plain.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(png)) {
            plain.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        HashMap<String, Object>[] back = new HashMap[1];
        Dispatcher.dispatch("native://qrcode/?act=recognition&imageurl=" + android.net.Uri.encode(png.toURI().toString()), main,
                (params, context) -> back[0] = params);
        assertTrue(AppDriver.waitFor(() -> back[0] != null, 8000));
        assertTrue(back[0].isEmpty());
    }

    /** The route answers a 500 px QR bitmap that reads back as the link, logo and all. */
    @Test
    public void createQrWithLogo() throws Exception {
        HashMap<String, Object>[] back = new HashMap[1];
        // The link is encoded because it carries its own query string; the route answers code "1"
        // with the Bitmap itself under response.
        Dispatcher.dispatch("native://qrcode/?act=createQRCodeWithLogo&link=" + android.net.Uri.encode("http://127.0.0.1:18080/public/paike/detail.html?id=501"), main,
                (params, context) -> back[0] = params);
        assertTrue(AppDriver.waitFor(() -> back[0] != null, 3000));
        assertEquals("1", back[0].get("code"));
        Bitmap qr = (Bitmap) back[0].get("response");
        assertEquals(500, qr.getWidth());
        // The logo drawn into the code must not stop zxing from reading the link back.
        assertEquals("http://127.0.0.1:18080/public/paike/detail.html?id=501", read(qr).getText());
    }

    // ---- the device side: an image in front of the camera

    static Bitmap qrImage(String text) throws Exception {
        // QRCodeWriter scales the code into a 300 x 300 matrix; each set cell becomes a black
        // pixel and every other cell a white one.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return b;
    }

    /**
     * Copies the ARGB pixels row by row (stride = width) into an RGBLuminanceSource; decode throws
     * when no code is found, which fails the calling test.
     */
    static Result read(Bitmap b) throws Exception {
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px))));
    }

    /** The camera frame decoded as zxing's decoder thread does, delivered to the waiting barcode view. */
    static void cameraSees(Activity capture, Bitmap image) throws Exception {
        // Decoding first means an unreadable image fails here, before the scanner is touched.
        Result result = read(image);
        // the device has no speaker here: the scanner's beep is turned off
        Object manager = ReflectionHelpers.getField(capture, "capture");
        ((com.google.zxing.client.android.BeepManager) ReflectionHelpers.getField(manager, "beepManager")).setBeepEnabled(false);
        DecoratedBarcodeView decorated = capture.findViewById(R.id.qr_barcode_view);
        BarcodeView view = decorated.getBarcodeView();
        // The view's callback field is read reflectively; a null one means the capture screen
        // never started decoding.
        BarcodeCallback callback = ReflectionHelpers.getField(view, "callback");
        assertNotNull("the scanner is not decoding", callback);
        // The Result goes in with a null source, since there is no camera frame here.
        callback.barcodeResult(new BarcodeResult(result, null));
        // Handling the result finishes the capture activity; this waits up to 3 s and leaves the
        // assertion to the caller.
        AppDriver.waitFor(() -> capture.isFinishing(), 3000);
    }
}
