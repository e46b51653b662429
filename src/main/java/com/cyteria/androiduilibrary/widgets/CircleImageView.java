/*
 * Draws an ImageView's image as a circle by filling a circle with a paint whose BitmapShader wraps
 * the current bitmap. Every image setter and every size change goes through updateBitmap. That
 * method turns the drawable into a bitmap with toBitmap, builds a clamped shader, and places the
 * shader with updateShaderMatrix. onDraw then only fills the circle with that paint. updateBitmap
 * keeps mBitmap, mPaint and mShaderMatrix in step with each other. mReady blocks this work until
 * init runs, which is after the superclass constructor has finished.
 */
package com.cyteria.androiduilibrary.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An {@link ImageView} that draws its image cropped to a circle. The image is centre-cropped into
 * the largest circle that fits inside the padding, using a {@link BitmapShader}. The shader is
 * rebuilt after every {@code setImage*} call and on size changes. With no image (or an image that
 * cannot be turned into a bitmap yet) the view draws as a plain ImageView, so the background
 * still shows.
 */
public class CircleImageView extends ImageView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mShaderMatrix = new Matrix();
    private Bitmap mBitmap;
    /** False while the ImageView constructor runs, before this class's fields exist. */
    private boolean mReady;

    public CircleImageView(Context context) {
        super(context);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The final fields mPaint and mShaderMatrix are initialised only after the ImageView
        // constructor returns, so updateBitmap may use them only from this point on. Any image
        // that was set during that constructor is picked up by the call on the next line.
        mReady = true;
        updateBitmap();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        updateBitmap();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        updateBitmap();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        updateBitmap();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        updateBitmap();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The shader matrix depends on the content size, and so does the bitmap of a drawable that
        // has no intrinsic size. Both are therefore rebuilt here.
        updateBitmap();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without a bitmap the paint has no shader, so this falls back to ImageView's normal
        // drawing of whatever drawable it holds.
        if (mBitmap == null) {
            super.onDraw(canvas);
            return;
        }
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Example: a 200x120 content area gives a radius of 60, centred at (paddingLeft + 100,
        // paddingTop + 60).
        float radius = Math.min(width, height) / 2f;
        if (radius <= 0) {
            return;
        }
        canvas.drawCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f, radius,
                mPaint);
    }

    /** Rebuilds the bitmap and shader from the current drawable; clears them if there is none. */
    private void updateBitmap() {
        if (!mReady) {
            return;
        }
        mBitmap = toBitmap(getDrawable());
        if (mBitmap == null) {
            mPaint.setShader(null);
        } else {
            BitmapShader shader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP,
                    Shader.TileMode.CLAMP);
            // The matrix is computed from mBitmap, which is already assigned above. It must be
            // attached before the paint uses the shader.
            updateShaderMatrix();
            shader.setLocalMatrix(mShaderMatrix);
            mPaint.setShader(shader);
        }
        invalidate();
    }

    /** Scales the bitmap to cover the content area and centres it there. */
    private void updateShaderMatrix() {
        mShaderMatrix.reset();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        int bitmapWidth = mBitmap.getWidth();
        int bitmapHeight = mBitmap.getHeight();
        // Before the first layout the size is 0, so the matrix stays at identity. onSizeChanged
        // rebuilds it once the view has real dimensions.
        if (width <= 0 || height <= 0 || bitmapWidth <= 0 || bitmapHeight <= 0) {
            return;
        }
        // The larger scale is used so the bitmap covers the whole area and the overflow is
        // cropped. Example: a 100x50 bitmap in a 200x200 area gives scale max(2, 4) = 4. The
        // bitmap becomes 400x200, with dx = paddingLeft - 100 and dy = paddingTop.
        float scale = Math.max(width / bitmapWidth, height / bitmapHeight);
        float dx = getPaddingLeft() + (width - bitmapWidth * scale) / 2f;
        float dy = getPaddingTop() + (height - bitmapHeight * scale) / 2f;
        mShaderMatrix.setScale(scale, scale);
        mShaderMatrix.postTranslate(dx, dy);
    }

    /**
     * Returns the drawable's bitmap, drawing it into a new one if it is not a BitmapDrawable.
     * Returns null for a null drawable, or one with no size while the view has none either.
     */
    private Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // A drawable that reports no intrinsic size, such as a ColorDrawable, is rendered at the
        // view's own size instead. Before layout that size is 0, and the method returns null.
        int width = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
        int height = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight()
                : getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The drawable's bounds are borrowed for this one draw and then restored, so the bounds
        // ImageView gave it are left as they were.
        Rect oldBounds = drawable.copyBounds();
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        drawable.setBounds(oldBounds);
        return bitmap;
    }
}
