// Stand-in for in.myinnos:AndroidScratchCard's ScratchCard (not served on Maven Central): a cover that the
// finger clears, reporting the cleared share on every finger-up.
package in.myinnos.androidscratchcard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;

public class ScratchCard extends View {

    public interface OnScratchListener {
        void onScratch(ScratchCard scratchCard, float visiblePercent);
    }

    /** The cleared share is counted on a GRID x GRID raster of cells. */
    private static final int GRID = 10;

    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final boolean[] cleared = new boolean[GRID * GRID];
    private Drawable cover;
    private Bitmap bitmap;
    private Canvas bitmapCanvas;
    private OnScratchListener listener;
    private float lastX, lastY;

    public ScratchCard(Context context) {
        this(context, null);
    }

    public ScratchCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScratchCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // No layout attributes are read here. The stroke is fixed at 30 dp and the cover comes
        // only from setScratchDrawable, whereas the library also takes scratchDrawable and
        // scratchWidth from XML.
        erasePaint.setStyle(Paint.Style.STROKE);
        erasePaint.setStrokeWidth(30 * getResources().getDisplayMetrics().density);
        erasePaint.setStrokeCap(Paint.Cap.ROUND);
        erasePaint.setStrokeJoin(Paint.Join.ROUND);
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void setOnScratchListener(OnScratchListener listener) {
        this.listener = listener;
    }

    /** Covers the whole card with drawable; earlier scratching is forgotten. */
    public void setScratchDrawable(Drawable drawable) {
        cover = drawable;
        recover();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        recover();
    }

    private void recover() {
        Arrays.fill(cleared, false);
        path.reset();
        bitmap = null;
        bitmapCanvas = null;
        if (getWidth() > 0 && getHeight() > 0) {
            bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            bitmapCanvas = new Canvas(bitmap);
            if (cover != null) {
                cover.setBounds(0, 0, getWidth(), getHeight());
                cover.draw(bitmapCanvas);
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                path.moveTo(x, y);
                markLine(x, y, x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(x, y);
                markLine(lastX, lastY, x, y);
                break;
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                markLine(lastX, lastY, x, y);
                break;
            default:
                return true;
        }
        lastX = x;
        lastY = y;
        if (bitmapCanvas != null) {
            bitmapCanvas.drawPath(path, erasePaint);
        }
        invalidate();
        if (event.getActionMasked() == MotionEvent.ACTION_UP && listener != null) {
            listener.onScratch(this, clearedShare());
        }
        return true;
    }

    /** Marks every cell whose centre lies within the stroke radius of the segment's points. */
    private void markLine(float x0, float y0, float x1, float y1) {
        float radius = erasePaint.getStrokeWidth() / 2;
        int steps = (int) Math.ceil(Math.hypot(x1 - x0, y1 - y0) / (radius / 2)) + 1;
        float cellW = getWidth() / (float) GRID;
        float cellH = getHeight() / (float) GRID;
        for (int s = 0; s <= steps; s++) {
            float px = x0 + (x1 - x0) * s / steps;
            float py = y0 + (y1 - y0) * s / steps;
            for (int i = 0; i < cleared.length; i++) {
                float cx = (i % GRID + 0.5f) * cellW;
                float cy = (i / GRID + 0.5f) * cellH;
                if (Math.hypot(cx - px, cy - py) <= radius) {
                    cleared[i] = true;
                }
            }
        }
    }

    private float clearedShare() {
        int n = 0;
        for (boolean c : cleared) {
            if (c) {
                n++;
            }
        }
        return n / (float) cleared.length;
    }
}
