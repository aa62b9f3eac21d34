/*
 * Draws an integer as a row of digit images, each scaled to an equal slice of the view's width and
 * to its full height. Each digit's drawable is looked up by the name "time_num_" plus the digit in
 * the app package and decoded again on every draw. When a number has fewer than minDigit digits it
 * is left-padded with zeros. setNumber stores the value and invalidates the view, so the next
 * onDraw splits the number with NumberUtils.splitDigits.
 */
package com.caltarix.lib.widget.animation;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.caltarix.lib.R;
import com.caltarix.lib.utils.NumberUtils;

public class BeautyNumberView extends View {

    /**
     * Minimum number of digit slots; the two constructors that take attributes replace it with the
     * minDigit XML attribute, which also defaults to 2.
     */
    private int minDigit = 2;
    private Paint paint;
    private int number;

    private int[] digits;

    public BeautyNumberView(Context context) {
        super(context);
        paint = new Paint();
    }

    public BeautyNumberView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BeautyNumberView, 0, 0);
        minDigit = typedArray.getInt(R.styleable.BeautyNumberView_minDigit, 2);
        typedArray.recycle();

        paint = new Paint();
    }

    public BeautyNumberView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BeautyNumberView, 0, 0);
        minDigit = typedArray.getInt(R.styleable.BeautyNumberView_minDigit, 2);
        typedArray.recycle();

        paint = new Paint();
    }

    public void setNumber(int myNumber) {
        this.number = myNumber;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


        digits = NumberUtils.splitDigits(number);

        // When the digit count equals minDigit, the else branch runs and draws the same digits
        // with no padding.
        if (digits.length > minDigit) {
            for (int i = 0; i < digits.length; ++i) {
                int digit = digits[i];
                Bitmap numberPic = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("time_num_"+digit, "drawable", getContext().getPackageName()));
                drawDigit(canvas, numberPic, i, digits.length);
            }
        } else {
            for (int i = 0; i < minDigit; i++) {
                // With minDigit 3 and digits {4,2}: at i=0 the test 0 < 1 holds, giving 0; i=1
                // reads digits[2-3+1]=digits[0]=4; i=2 reads digits[1]=2; the slots show 0, 4, 2.
                int digit = i < minDigit - digits.length ? 0 : digits[digits.length - minDigit + i];
                Bitmap numberPic = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier("time_num_"+digit, "drawable", getContext().getPackageName()));
                drawDigit(canvas, numberPic, i, minDigit);
            }
        }

    }

    /**
     * Scales the bitmap to one slot's width, getWidth()/length, and to the full view height, then
     * draws it in slot position.
     */
    private void drawDigit(Canvas canvas, Bitmap numberPic, int position, int length) {
        //resize image
        int pictureWidth = numberPic.getWidth();
        int pictureHeight = numberPic.getHeight();
        // For a 300-px-wide view with 3 slots and a 50-px-wide image, scaleWidth is (300/3)/50 =
        // 2.
        float scaleWidth = ((float) getWidth()/length)/pictureWidth;
        float scaleHeight = ((float) getHeight())/pictureHeight;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizedBitmap =Bitmap.createBitmap(numberPic, 0, 0, pictureWidth,pictureHeight, matrix, true);
        // Only the scaled copy is drawn, so the decoded source is released straight away
        // unless the scaled copy is the source itself.
        if (resizedBitmap != numberPic) {
            numberPic.recycle();
        }

        //draw
        canvas.drawBitmap(resizedBitmap, getWidth() / length * position, 0, paint);
    }
}
