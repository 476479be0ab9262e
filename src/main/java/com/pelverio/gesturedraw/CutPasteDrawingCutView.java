/*
 * Shows a bitmap and lets the user erase parts of it by dragging, with strokes drawn a fixed
 * distance above the finger so the finger does not hide the erase point. Touch events build a Path
 * per gesture; each path and its width go into static lists that onDraw replays with a CLEAR
 * paint, and that undo and redo move between. While a touch is marked active, onDraw also draws a
 * ring at the erase point, a dot under the finger and a circular magnified lens of the image
 * around the erase point. The lens size and offsets fall into three bands chosen by the width
 * passed to the constructor.
 */
package com.pelverio.gesturedraw;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.pelverio.cutpastephoto.R;

import java.util.ArrayList;

public class CutPasteDrawingCutView extends View
{

	private Paint cPaint;
	boolean isTouchStart = false;
	private Path mPath;
	private Paint   mBitmapPaint;
	/**
	 * Radius of the ring drawn around the erase point; setStroke updates it.
	 */
	int radius=15;
	Context mcontext;
	private Paint   mPaint;

	int width;
	int height;

	private  float x,y;
	/**
	 * Vertical offset in pixels between the finger and the erase point; with 100, a touch at y=400
	 * erases at y=300.
	 */
	float diff=100;
	private Bitmap  mBitmap;
	private Canvas  mCanvas;

	/**
	 * Finished and in-progress strokes, kept parallel with strokeval by index. These lists are
	 * static, so every instance of this view shares them and they outlive it.
	 */
	public static ArrayList<Path> paths = new ArrayList<Path>();


	public static ArrayList<Integer>strokeval=new ArrayList<Integer>();
	public static ArrayList<Integer>undonestrokeval=new ArrayList<Integer>();
	/**
	 * Strokes removed by undo, with their widths in undonestrokeval, popped back by redo in
	 * reverse order.
	 */
	public static ArrayList<Path> undonePaths = new ArrayList<Path>();


	/**
	 * Last point accepted into the current path, used for smoothing and for closing the stroke.
	 */
	private float mX, mY;
	private static final float TOUCH_TOLERANCE = 4;
	/**
	 * Width given to the next stroke; earlier strokes keep the width recorded in strokeval.
	 */
	int stroke=30;

	@SuppressLint("NewApi")
	public CutPasteDrawingCutView(Context c, Bitmap bmp, int w,int h) {
		super(c);
		mcontext=c;

		mPath = new Path();
		mBitmapPaint = new Paint();
		mBitmapPaint.setAntiAlias(true);
		mBitmapPaint.setDither(true);

		mPaint = new Paint();
		mPaint.setColor(255);
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		// CLEAR makes each stroke remove pixels rather than paint them, so the paint's colour has
		// no effect.
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

		mPaint.setStrokeWidth(stroke);

		width=w;
		height=h;
		// mCanvas keeps drawing into this new blank bitmap after mBitmap is replaced by bmp on the
		// next line, so onDraw shows bmp and never this bitmap.
		mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(mBitmap);
		mBitmap=bmp;


		cPaint=new Paint();
		cPaint.setColor(Color.BLUE);
		if(w<=320)
		{
			cPaint.setStrokeWidth(5);
		}
		else
		{
			cPaint.setStrokeWidth(10);

		}
		cPaint.setAntiAlias(true);

		// A software layer gives this view its own offscreen buffer, so the CLEAR strokes make
		// that buffer's pixels transparent.
		setLayerType(View.LAYER_TYPE_SOFTWARE, mBitmapPaint);
	}
	public void doUndo()
	{
		// Undo and redo move a path and its width together, keeping paths and strokeval the same
		// length.
		if (paths.size()>0)
		{
			undonePaths.add(paths.remove(paths.size()-1));
			undonestrokeval.add(strokeval.remove(strokeval.size()-1));
			invalidate();
		}
	}
	public void doRedo()
	{
		if (undonePaths.size()>0)
		{
			paths.add(undonePaths.remove(undonePaths.size()-1));
			strokeval.add(undonestrokeval.remove(undonestrokeval.size()-1));
			invalidate();
		}
	}

	public void setStroke(int value,int radius)
	{
		stroke=value;
		this.radius=radius;
		mPaint.setStrokeWidth(value);
		invalidate();
	}
	public void setDiff(int value)
	{
		diff=value;
		invalidate();
	}
	public void setTouch(boolean istouch)
	{
		isTouchStart=istouch;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {

		canvas.drawBitmap( mBitmap, 0, 0, mBitmapPaint);

		for(int i=0;i<paths.size();i++)
		{
			// Each path is drawn at the width recorded when its gesture began, not at the current
			// stroke value.
			mPaint.setStrokeWidth(strokeval.get(i));
			canvas.drawPath(paths.get(i), mPaint);

		}
		// During a gesture mPath is also the last entry in paths; after touch_up it is a fresh
		// empty path that draws nothing.
		canvas.drawPath( mPath,  mPaint);

		if(isTouchStart)
		{
			cPaint.setStyle(Paint.Style.STROKE);
			// Hollow ring at the erase point, diff pixels above the finger, then a filled dot at
			// the finger itself.
			canvas.drawCircle(((int)x),(int)y-diff, radius, cPaint);
			cPaint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(((int)x),(int)y, 10, cPaint);
			createZoomImage(canvas);
		}
	}



	/**
	 * Builds the lens from mBitmap, which does not include the erased strokes, so the lens shows
	 * the image as first supplied.
	 */
	private void createZoomImage(Canvas canvas)
	{
		Bitmap bitmap;
		if(width<=320)
		{
			// The copy is padded by 35 pixels on each side with white, so crops near the edges of
			// the image stay inside it.
			bitmap = Bitmap.createBitmap(mBitmap.getWidth()+70, mBitmap.getHeight()+70, Bitmap.Config.ARGB_4444);
			Bitmap bmp=BitmapFactory.decodeResource(getResources(), R.drawable.center);

			Canvas c = new Canvas(bitmap);
			c.drawColor(Color.WHITE);
			//drawing the selected drawing-bitmap in created Canvas c
			c.drawBitmap(mBitmap, 35, 35, null);
			int posX,posY;

			posX=((int)x+10);posY=((int)(this.y-diff)+10);

			// The lens is skipped when the erase point is above the top or at or below height, or
			// so far left or right that its crop would leave the padded copy.
			if (posY<height && posX>=-5 && posX+50<=bitmap.getWidth() && posY>=0)
			{
				// The lens goes right of and below the finger when it is near the left or top
				// edge, otherwise left and above, so it stays on screen. Example: x=200, y=300,
				// diff=100 gives posX=posY=210, a 40x40 crop at (220,220) scaled to 70x70 and
				// drawn at (100,180).
				if(x<100 && y<100)	{
					canvas.drawBitmap(CutPasteDrawingCutView.getCircularBitmap(Bitmap.createScaledBitmap(Bitmap.createBitmap(bitmap,posX+10,posY+10,40, 40), 70, 70, true)), ((int)x+60), ((int)y+60), null );
					canvas.drawBitmap(Bitmap.createScaledBitmap(bmp,70, 70, true), ((int)x+60), ((int)y+60), null);
				}
				else if(x<100)	{
					canvas.drawBitmap(CutPasteDrawingCutView.getCircularBitmap(Bitmap.createScaledBitmap(Bitmap.createBitmap(bitmap,posX+10,posY+10,40, 40), 70, 70, true)), ((int)x+60), ((int)y-120), null);
					canvas.drawBitmap(Bitmap.createScaledBitmap(bmp,70, 70, true), ((int)x+60), ((int)y-120), null);
				}
				else if(y<100)	{
					canvas.drawBitmap(CutPasteDrawingCutView.getCircularBitmap(Bitmap.createScaledBitmap(Bitmap.createBitmap(bitmap,posX+10,posY+10,40, 40), 70, 70, true)), ((int)x-100), ((int)y+60), null);
					canvas.drawBitmap(Bitmap.createScaledBitmap(bmp,70, 70, true), ((int)x-100), ((int)y+60), null );
				}
				else	{
					canvas.drawBitmap(CutPasteDrawingCutView.getCircularBitmap(Bitmap.createScaledBitmap(Bitmap.createBitmap(bitmap,posX+10,posY+10,40, 40), 70, 70, true)), ((int)x-100), ((int)y-120), null);
					canvas.drawBitmap(Bitmap.createScaledBitmap(bmp,70, 70, true), ((int)x-100), ((int)y-120), null );
				}
			}
		}
		else if(width>320 && width<=480)
		{
			bitmap = Bitmap.createBitmap(mBitmap.getWidth()+80, mBitmap.getHeight()+80, Bitmap.Config.ARGB_4444);
			Bitmap bmp=BitmapFactory.decodeResource(getResources(), R.drawable.center);

			Canvas c = new Canvas(bitmap);
			c.drawColor(Color.WHITE);
			c.drawBitmap(mBitmap, 40, 40, null);
			int posX,posY;

			posX=((int)x+10);posY=((int)(this.y-diff)+10);

			// Middle band: 40 pixels of padding, a 50x50 crop scaled to 100x100, and a 150-pixel
			// edge threshold.
			if (posY<height && posX>=0 && posX+50<=bitmap.getWidth() && posY>=0)
			{
				if(x<150 && y<150)	{
					canvas.drawBitmap(CutPasteDrawingCutView.getCircularBitmap(Bitmap.createScaledBitmap(Bitmap.createBitmap(bitmap,posX,posY,50,50), 100,100, true)), ((int)x+75), ((int)y+75), null );
					canvas.drawBitmap(Bitmap.createScaledBitmap(bmp,100,100, true), ((int)x+75), ((int)y+75), null);
				}
				else if(x<150)	{
					canvas.drawBitmap(CutPasteDrawingCutView.getCircularBitmap(Bitmap.createScaledBitmap(Bitmap.createBitmap(bitmap,posX,posY,50,50), 100,100, true)), ((int)x+75), ((int)y-150), null);
					canvas.drawBitmap(Bitmap.createScaledBitmap(bmp,100,100, true), ((int)x+75), ((int)y-150), null);
				}
				else if(y<150)	{
					canvas.drawBitmap(CutPasteDrawingCutView.getCircularBitmap(Bitmap.createScaledBitmap(Bitmap.createBitmap(bitmap,posX,posY,50,50), 100,100, true)), ((int)x-150), ((int)y+75), null);
					canvas.drawBitmap(Bitmap.createScaledBitmap(bmp,100,100, true), ((int)x-150), ((int)y+75), null );
				}
				else	{
					canvas.drawBitmap(CutPasteDrawingCutView.getCircularBitmap(Bitmap.createScaledBitmap(Bitmap.createBitmap(bitmap,posX,posY,50,50), 100,100, true)), ((int)x-150), ((int)y-150), null);
					canvas.drawBitmap(Bitmap.createScaledBitmap(bmp,100,100, true), ((int)x-150), ((int)y-150), null );
				}
			}
		}
		else
		{
			bitmap = Bitmap.createBitmap(mBitmap.getWidth()+100, mBitmap.getHeight()+100, Bitmap.Config.ARGB_4444);
			Bitmap bmp=BitmapFactory.decodeResource(getResources(), R.drawable.center);

			Canvas c = new Canvas(bitmap);
			c.drawColor(Color.WHITE);
			c.drawBitmap(mBitmap, 50, 50, null);

			int posX,posY;

			posX=((int)x);posY=((int)(this.y-diff));

			// Widest band: 50 pixels of padding, a 70x70 crop scaled to 150x150. Only the
			// lower-right case shifts its crop by 15.
			if (posY<height && posX>=0 && posX+85<=bitmap.getWidth() && posY>=0)
			{
				if(x<250 && y<250)	{
					canvas.drawBitmap(CutPasteDrawingCutView.getCircularBitmap(Bitmap.createScaledBitmap(Bitmap.createBitmap(bitmap,posX,posY,70, 70), 150,150, true)), ((int)x+150), ((int)y+150), null );
					canvas.drawBitmap(Bitmap.createScaledBitmap(bmp,150,150, true), ((int)x+150), ((int)y+150), null);
				}
				else if(x<250)	{
					canvas.drawBitmap(CutPasteDrawingCutView.getCircularBitmap(Bitmap.createScaledBitmap(Bitmap.createBitmap(bitmap,posX,posY,70, 70), 150,150, true)), ((int)x+150), ((int)y-250), null);
					canvas.drawBitmap(Bitmap.createScaledBitmap(bmp,150,150, true), ((int)x+150), ((int)y-250), null);
				}
				else if(y<250)	{
					canvas.drawBitmap(CutPasteDrawingCutView.getCircularBitmap(Bitmap.createScaledBitmap(Bitmap.createBitmap(bitmap,posX,posY,70, 70), 150,150, true)), ((int)x-250), ((int)y+150), null);
					canvas.drawBitmap(Bitmap.createScaledBitmap(bmp,150,150, true), ((int)x-250), ((int)y+150), null );
				}
				else	{
					canvas.drawBitmap(CutPasteDrawingCutView.getCircularBitmap(Bitmap.createScaledBitmap(Bitmap.createBitmap(bitmap,posX+15,posY+15,70, 70), 150,150, true)), ((int)x-250), ((int)y-250), null);
					canvas.drawBitmap(Bitmap.createScaledBitmap(bmp,150,150, true), ((int)x-250), ((int)y-250), null );
				}
			}
		}
	}



	private void touch_start(float x, float y) {
		mPath.reset();
		mPath.moveTo(x, y);
		mX = x;
		mY = y;

		// Nothing in this class sets this back to false except setTouch, so the lens stays until a
		// caller clears it.
		isTouchStart=true;
	}
	private void touch_move(float x, float y) {
		float dx = Math.abs(x - mX);
		float dy = Math.abs(y - mY);
		// Moves shorter than 4 pixels on both axes are skipped without updating mX and mY, so
		// small moves add up. From (100,100), a move to (103,102) is ignored.
		if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
			// Curves through the previous point to the midpoint, which smooths the stroke.
			mPath.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
			mX = x;
			mY = y;
		}


	}
	private void touch_up() {
		mPath.lineTo(mX, mY);

		mCanvas.drawPath( mPath,  mPaint);

		// The finished path stays in paths; a new Path object is needed so the next touch_start
		// does not reset that stored stroke.
		mPath = new Path();

	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent (MotionEvent event)
	{


		float eventX = event.getX();
		float eventY = event.getY();
		this.x=eventX;
		this.y=eventY;

		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			// The width is recorded before the path is added, so both lists grow together.
			strokeval.add(stroke);
			touch_start(x, y-diff);
			paths.add(mPath);
			invalidate();

			break;
		case MotionEvent.ACTION_MOVE:
			touch_move(x, y-diff);
			invalidate();
			break;
		// A cancelled gesture ends its stroke too, so the next touch starts a new path.
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			touch_up();
			invalidate();
			break;
		}
		// Returning true keeps the move and up events coming for this gesture.
		return true;
	}

	public static Bitmap getCircularBitmap(Bitmap bitmap)
	{
		Bitmap output=null;
		if (bitmap.getWidth() > bitmap.getHeight())
		{
			// The output is a square whose side is the shorter side of the input; callers here
			// always pass square bitmaps.
			output = Bitmap.createBitmap(bitmap.getHeight(), bitmap.getHeight(),Bitmap.Config.ARGB_8888);
		} else
		{
			output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getWidth(),Bitmap.Config.ARGB_8888);
		}

		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();

		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

		float r = bitmap.getWidth() / 2.0f;

		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawCircle(r, r, r, paint);
		// SRC_IN keeps the image's pixels only where the circle was drawn, leaving the corners
		// transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

}
