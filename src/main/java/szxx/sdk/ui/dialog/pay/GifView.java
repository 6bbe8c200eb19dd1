/*
 * Draws a resource as an animated GIF, or as an ordinary drawable when it doesn't decode as a
 * playable movie. setMovieResource sets one of the two fields, movie or still, and resets the
 * clock. onMeasure sizes the view to whichever one is set. onDraw either plays the movie centred
 * and invalidates after every frame, or stretches the still drawable over the whole view.
 */
package szxx.sdk.ui.dialog.pay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 作用:
 * 播放 GIF 的控件 (android.graphics.Movie); 资源不是 GIF 时按普通图片画出
 */
public class GifView extends View {

    private Movie movie;
    private Drawable still;
    /**
     * Uptime at the first drawn frame; 0 means not started, so the next onDraw starts the
     * animation from its first frame.
     */
    private long movieStart;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMovieResource(int resId) {
        movie = null;
        still = null;
        movieStart = 0;
        if (resId != 0) {
            try {
                movie = Movie.decodeStream(getResources().openRawResource(resId));
            } catch (Throwable e) {
                movie = null;
            }
            // Falls back to a drawable when decoding threw or gave null, or gave a movie with no
            // duration and no width; && binds before ||, so a movie with duration 0 but a positive
            // width is still played.
            if (movie == null || movie.duration() <= 0 && movie.width() <= 0) {
                movie = null;
                still = getResources().getDrawable(resId);
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = movie != null ? movie.width() : still != null ? still.getIntrinsicWidth() : 0;
        int h = movie != null ? movie.height() : still != null ? still.getIntrinsicHeight() : 0;
        // Math.max keeps the wanted size at least 1 pixel, even when neither movie nor still is
        // set.
        setMeasuredDimension(resolveSize(Math.max(w, 1), widthMeasureSpec), resolveSize(Math.max(h, 1), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (movie != null) {
            long now = SystemClock.uptimeMillis();
            if (movieStart == 0) movieStart = now;
            // A zero duration is played as a 1000 ms loop; the modulo wraps elapsed time, e.g.
            // 2500 ms into a 1000 ms GIF gives frame time 500.
            int duration = movie.duration() > 0 ? movie.duration() : 1000;
            movie.setTime((int) ((now - movieStart) % duration));
            movie.draw(canvas, (getWidth() - movie.width()) / 2f, (getHeight() - movie.height()) / 2f);
            // Requests the next frame at once, so the animation keeps running for as long as the
            // view is drawn.
            invalidate();
        } else if (still != null) {
            still.setBounds(0, 0, getWidth(), getHeight());
            still.draw(canvas);
        }
    }
}
