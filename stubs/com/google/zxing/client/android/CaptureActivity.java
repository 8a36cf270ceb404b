// Stand-in for the zxing Android scanner screen (camera preview plus decoding). There is no camera
// here: the decoded text is handed in through onScanned(String), the way the decoder hands a result
// to handleDecode.
package com.google.zxing.client.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;

import java.nio.charset.StandardCharsets;

public class CaptureActivity extends Activity {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ViewfinderView viewfinderView;
    /** true while the preview runs and a code may be decoded */
    private boolean previewing;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only re-enables decoding; zxing's CaptureActivity opens the camera and starts the
        // preview here.
        previewing = true;
    }

    @Override
    protected void onPause() {
        previewing = false;
        handler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    /** The view finder in the current content view (a detached one if the layout has none). */
    public ViewfinderView getViewfinderView() {
        if (viewfinderView == null) {
            viewfinderView = find(getWindow().getDecorView());
        }
        if (viewfinderView == null) {
            viewfinderView = new ViewfinderView(this, null);
        }
        return viewfinderView;
    }

    private ViewfinderView find(View v) {
        if (v instanceof ViewfinderView) {
            return (ViewfinderView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                ViewfinderView found = find(g.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A code was found: the preview stops until restartPreviewAfterDelay. */
    public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
        // Only stops the preview; zxing's handleDecode also shows or acts on the decoded result.
        previewing = false;
    }

    public void restartPreviewAfterDelay(long delayMS) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                previewing = true;
            }
        }, delayMS);
    }

    /**
     * Hands a scanned text to the screen as the camera decoder would. Ignored (returns false) while
     * the preview is stopped, i.e. before onResume or after a decode until the preview restarts.
     */
    public boolean onScanned(String text) {
        if (!previewing) {
            return false;
        }
        byte[] raw = text == null ? null : text.getBytes(StandardCharsets.UTF_8);
        handleDecode(new Result(text, raw, new ResultPoint[0], BarcodeFormat.QR_CODE), null, 1.0f);
        return true;
    }

    /** onClick target of the help overlay in the layout */
    public void closeHelp(View v) {
    }
}
