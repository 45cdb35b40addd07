package com.melrero.status_save_to_gallery;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Image view for the help dialogs' previews: an animated GIF given to setGifImageResource is
 * played in a loop with Movie, anything else is shown as the plain drawable.
 */
public class GifImageView extends AppCompatImageView {

    private Movie movie;
    private long movieStart;

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setGifImageResource(int resId) {
        // The drawable is always set: it is the fallback, and its size is what the view measures.
        setImageResource(resId);
        movie = null;
        movieStart = 0;
        InputStream stream = getResources().openRawResource(resId);
        try {
            Movie decoded = Movie.decodeStream(stream);
            // A null Movie (not a GIF) or zero duration (a single frame) leaves the drawable alone.
            if (decoded != null && decoded.duration() > 0) {
                movie = decoded;
                // Movie frames are drawn in software; a hardware canvas may show nothing.
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) {
            super.onDraw(canvas);
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) {
            movieStart = now;
        }
        movie.setTime((int) ((now - movieStart) % movie.duration()));

        // The frame is scaled to fit inside the padding and centred, keeping its aspect ratio.
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float scale = Math.min((float) width / movie.width(), (float) height / movie.height());
        canvas.save();
        canvas.translate(getPaddingLeft() + (width - movie.width() * scale) / 2f,
                getPaddingTop() + (height - movie.height() * scale) / 2f);
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restore();

        // Asking for the next frame keeps the animation running while the view is shown.
        invalidate();
    }
}
