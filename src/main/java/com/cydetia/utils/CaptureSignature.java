/*
 * Collects a handwritten signature and hands it back to the calling activity as an activity
 * result. onCreate puts a Signature view into the layout's container and wires three buttons:
 * clear empties the view's path, save renders the view and finishes, and cancel finishes without
 * data. The Signature view holds the only drawing state, one Path built from touch events. save
 * reads that state by asking the view to draw itself onto a fresh bitmap, so the stored image
 * shows what was on screen.
 */
package com.cydetia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galrarel.lib.components.GLogger;
import com.cydetia.vendor.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Signature pad. The user signs with a finger, may type the signer's name and saves. The result
 * extras are "status" ("done" when saved), "consumername" (the typed name), "bitmap" (the
 * signature as JPEG bytes) and "path" (the same JPEG saved as a file, which the caller uploads
 * and deletes). Cancel or back returns RESULT_CANCELED.
 */
public class CaptureSignature extends Activity {

    LinearLayout ll_signature;
    EditText et_consumername;
    Button btn_clear, btn_save, btn_cancel;
    Signature mSignature;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture_signature);

        ll_signature = (LinearLayout) findViewById(R.id.ll_signature);
        et_consumername = (EditText) findViewById(R.id.et_consumername);
        btn_clear = (Button) findViewById(R.id.btn_clear);
        btn_save = (Button) findViewById(R.id.btn_save);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);

        mSignature = new Signature(this);
        // The view fills the container, so its size, and with it the bitmap size used in save,
        // follows the layout of ll_signature.
        ll_signature.addView(mSignature, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        btn_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSignature.clear();
            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No intent is attached, so the caller receives null data on cancel.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    /**
     * Draws the signature on white (JPEG has no transparency), writes it to a file in the cache
     * directory and returns it with RESULT_OK.
     */
    private void save() {
        try {
            // The bitmap takes the view's current size; if the view has not been laid out yet, a
            // zero width or height makes createBitmap throw, and the catch below shows the toast.
            Bitmap bitmap = Bitmap.createBitmap(mSignature.getWidth(), mSignature.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Order matters: painting white after mSignature.draw would cover the strokes.
            canvas.drawColor(Color.WHITE);
            // draw() runs the view's normal drawing, which ends in onDraw, so the same paint and
            // path reach the bitmap as reach the screen.
            mSignature.draw(canvas);

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Quality 90 of 100; the same byte array goes into the extra and into the file, so the
            // two copies never differ.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
            byte[] bytes = bos.toByteArray();

            // The millisecond timestamp in the name keeps saves made at different times from
            // overwriting each other's files.
            File file = new File(getCacheDir(), "signature_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream fos = new FileOutputStream(file);
            // The finally closes the stream even when write fails; the exception still reaches the
            // outer catch, so no result is set and the activity stays open.
            try {
                fos.write(bytes);
            } finally {
                fos.close();
            }

            Bundle b = new Bundle();
            b.putString("status", "done");
            b.putString("consumername", et_consumername.getText().toString());
            b.putByteArray("bitmap", bytes);
            b.putString("path", file.getAbsolutePath());
            Intent intent = new Intent();
            intent.putExtras(b);
            setResult(RESULT_OK, intent);
            finish();
        } catch (Exception e) {
            // Any failure while rendering, compressing or writing ends here: nothing is returned
            // and the screen stays so the user can save again.
            GLogger.error(e);
            Toast.makeText(CaptureSignature.this, "Sorry! Try again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The drawing surface: each finger stroke becomes part of one path.
     */
    public class Signature extends View {
        private final Paint paint = new Paint();
        /**
         * One Path holds every stroke since the last clear; each stroke is a separate subpath
         * started by moveTo on ACTION_DOWN.
         */
        private final Path path = new Path();

        public Signature(Context context) {
            super(context);
            paint.setAntiAlias(true);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
            // The width is in pixels, not density-independent units, so strokes look thinner on
            // denser screens.
            paint.setStrokeWidth(5f);
        }

        public void clear() {
            // reset empties the path and invalidate redraws the view blank.
            path.reset();
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float eventX = event.getX();
            float eventY = event.getY();
            switch (event.getAction()) {
                // Returning true claims the gesture, so this view keeps getting the MOVE and UP
                // events that follow.
                case MotionEvent.ACTION_DOWN:
                    path.moveTo(eventX, eventY);
                    return true;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    // Each point adds a straight segment from the previous one, so curves are only
                    // as smooth as the rate of touch events.
                    path.lineTo(eventX, eventY);
                    break;
                default:
                    // Other actions such as CANCEL are not consumed and cause no redraw.
                    return false;
            }
            invalidate();
            return true;
        }
    }
}
