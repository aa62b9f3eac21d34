/*
 * Shared drawing board for a draw-and-guess game. Local touches are drawn into an offscreen bitmap
 * and then sent as normalized strokes. Strokes received from elsewhere are queued and replayed
 * onto the same bitmap by a background thread. onDraw only copies that bitmap to the screen. Touch
 * drawing and replay share one Paint, one Path and the last-point state. setWidthHight must be
 * called first, since it supplies the canvas size used to scale coordinates and the connection
 * that strokes go out on.
 */
package com.caltarix.widget.custmview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.caltarix.R;
import com.caltarix.lib.api.MessageBuilder;
import com.caltarix.lib.config.ChannelConstants;
import com.caltarix.lib.event.GameEventSender;
import com.caltarix.lib.connection.ChatConnection;
import com.caltarix.lib.model.PaintData;
import com.caltarix.lib.model.PaintPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class MyPaintView extends View {
	private final Paint mPaint = new Paint();
	private Path mPath;
	private Paint clearPaint;
	private Canvas mBitCanvas;
	private Bitmap mBitmap;
	private int[] location = new int[2];

	private Point downPoint;
	
	/**
	 * Last point drawn, which continueStroke reads to build the next segment; both touch input and
	 * replay update it.
	 */
	private float lastX, lastY;
	private PlaybackThread playbackThread;
	/**
	 * Keeps the replay loop going; once setThread clears it, the loop exits before taking its next
	 * stroke.
	 */
	private volatile boolean running;
	/** Counts the clears; a stroke being replayed stops when it changes. */
	private volatile int clearCount;
	/**
	 * Received strokes waiting for replay, oldest first; setCoordinateData fills it, and the
	 * playback thread and deletall empty it.
	 */
	private List<PaintData> coordinateQueue; 
	private String sessionKey;
	private long userId;
	private boolean drawEnabled;
	private Context context;
	private List<Point> pendingPoints;
	/**
	 * Hex colour of the last palette pick, sent with each stroke; it stays null until setColor
	 * matches a colour, and null is sent as black.
	 */
	private String colorHex;
	private ChatConnection listener;
	/**
	 * Drawing size from setWidthHight; points are divided by it when sent and multiplied by it on
	 * replay.
	 */
	private int canvasWidth;
	private int canvasHeight;

	private List<Point> strokePoints;

	private long upTime;

	private long downTime;

	private Point startPoint;

	private Handler handler;

	private Point movePoint;

	private Point endPoint;

	public MyPaintView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		downPoint = new Point();
		startPoint = new Point();
		getLocationInWindow(location);
		movePoint = new Point();
		endPoint = new Point();
		// Backing bitmap sized to the whole display, so a drawing persists between redraws and
		// replay can draw into it off the UI thread.
		mBitmap = Bitmap.createBitmap(this.context.getResources().getDisplayMetrics().widthPixels, this.context.getResources().getDisplayMetrics().heightPixels, Bitmap.Config.ARGB_8888);
		mBitCanvas = new Canvas();
		mBitCanvas.setBitmap(mBitmap);
		// Synchronized, so the playback thread's loop sees the strokes other threads add.
		coordinateQueue = Collections.synchronizedList(new ArrayList<PaintData>());

		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(5);
		mPaint.setColor(Color.BLACK);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setDither(true);
		
		clearPaint = new Paint();
		clearPaint.setColor(Color.WHITE);
		
		mPath = new Path();
		

		// Redraws on the thread that built the view each time the replay thread posts a message
		// with what = 1, because the replay thread does not call invalidate itself.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					invalidate();
					break;
				}
			}
		};
		// Started last, with running set, so that the thread sees every field set above.
		running = true;
		playbackThread = new PlaybackThread();
		playbackThread.start();

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (drawEnabled) {

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startPoint.set((int) event.getX(), (int) event.getY());
				downTime = System.currentTimeMillis();
				strokePoints = new ArrayList<Point>();
				// startPoint and endPoint are reused objects, so the list holds copies of them.
				strokePoints.add(new Point(startPoint));
				startStroke(startPoint);
				break;
				
		case MotionEvent.ACTION_MOVE:
			
			strokePoints.add(new Point((int) event.getX(),(int) event.getY()));
			movePoint.set((int) event.getX(),(int) event.getY());

			continueStroke(movePoint);
			break;
			
		case MotionEvent.ACTION_UP:
			endPoint.set((int) event.getX(), (int) event.getY());
			drawTapDot();
			
			upTime = System.currentTimeMillis();
			// Gesture length in milliseconds, sent so that receivers replay the stroke at about
			// the same speed.
			int timestamp = (int) (upTime - downTime);

			strokePoints.add(new Point(endPoint));

			// SendTask copies the list in its constructor, so clearing the list right after this
			// does not change what is sent.
			new Thread(new SendTask(strokePoints, timestamp, (int) mPaint.getStrokeWidth())).start();
			strokePoints.clear();
			break;

		default:
			break;
		}
	
			invalidate();
		}
		return true;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawBitmap(mBitmap, 0, 0, null);
	}
	
	private void startStroke(Point point) {
		float touchX = point.x;
		float touchY = point.y;
		lastX = touchX;
		lastY = touchY;
		mPath.moveTo(touchX, touchY);

	}
	
	/**
	 * Moves of 3 pixels or more on either axis add a quadratic curve to the midpoint and redraw
	 * the whole path; smaller moves draw a straight line. For example, from (10,10) to (16,12) dx
	 * is 6, so the curve runs to the midpoint (13,11).
	 */
	private void continueStroke(Point point) {
		float touchX = point.x;
		float touchY = point.y;

		float lastTouchX = lastX;
		float lastTouchY = lastY;

		float move_X = Math.abs(touchX - lastTouchX);
		float move_Y = Math.abs(touchY - lastTouchY);
		if (move_X >= 3 || move_Y >= 3) {
			float middleX = (lastTouchX + touchX) / 2;
			float middleY = (lastTouchY + touchY) / 2;

			mPath.quadTo(lastTouchX, lastTouchY, middleX, middleY);
			mBitCanvas.drawPath(mPath, mPaint);
		}else {
			mBitCanvas.drawLine(lastX, lastY, touchX, touchY, mPaint);
		}
		
		lastX = touchX;
		lastY = touchY;
	}
	
	/**
	 * A tap whose up point equals its down point leaves no visible path, so a single dot is drawn
	 * instead.
	 */
	private void drawTapDot() {
		if (startPoint.x == endPoint.x && startPoint.y == endPoint.y) {
			mBitCanvas.drawPoint(endPoint.x, endPoint.y, mPaint);
		}
	}



	/**
	 * Maps a palette colour resource id to its hex value and to the paint colour; an unmatched id
	 * keeps the previous hex. The fresh path keeps the next stroke from joining the last one.
	 */
	public void setColor(int color) {
		mPath = new Path();
		if (color == R.color.gamedraw_lightred) {
			colorHex = "#ff6030";
		} else if (color == R.color.gamedraw_red) {
			colorHex = "#ee0a26";
		} else if (color == R.color.gamedraw_blue) {
			colorHex = "#148bfd";
		} else if (color == R.color.gamedraw_green) {
			colorHex = "#66b502";
		} else if (color == R.color.gamedraw_yellow) {
			colorHex = "#ffd521";
		} else if (color == R.color.gamedraw_lightblue) {
			colorHex = "#94e6d0";
		} else if (color == R.color.gamedraw_lightpink) {
			colorHex = "#ffc3b0";
		} else if (color == R.color.gamedraw_pink) {
			colorHex = "#ff818c";
		} else if (color == R.color.gamedraw_black) {
			colorHex = "#000000";
		} else if (color == R.color.white) {
			colorHex = "#ffffff";
		}
		mPaint.setColor(Color.parseColor(colorHex));
	}

	public void deletall() {
		// The strokes waiting for replay and the one being replayed belong to the cleared drawing.
		clearCount++;
		clearList();
		mPath.reset();
		// Paints the view's area white over the bitmap, offset by the window location captured in
		// the constructor.
		mBitCanvas.drawRect(location[0], location[1], getWidth() + location[0], getHeight() + location[1], clearPaint);
		invalidate();
	}

	/**
	 * Size 1, 2 and 3 give widths 5, 10 and 15; any other value gives 11.
	 */
	public void setSize(int size) {
		mPath = new Path();
		if (size == 1) {
			mPaint.setStrokeWidth(5);
		} else if (size == 2) {
			mPaint.setStrokeWidth(10);
		} else if (size == 3) {
			mPaint.setStrokeWidth(15);
		}else {
			mPaint.setStrokeWidth(11);
		}

	}

	public void setStartDraw(boolean state) {
		this.drawEnabled = state;
	}

	 

	public void setWidthHight(ChatConnection listener, int width, int height, long userId, String sessionKey) {
		 canvasWidth = width;
		this.listener = listener;
		 canvasHeight = height;
		this.sessionKey = sessionKey;
		this.userId = userId;
	}

	public int getPainSize() {
		return (int) mPaint.getStrokeWidth();
	}

	public int getPainColor() {
		return mPaint.getColor();
	}

	/**
	 * Builds one stroke message and sends it only when setWidthHight has supplied a connection.
	 * For example, (540, 960) on a 1080 by 1920 canvas becomes (0.5, 0.5).
	 */
	public void sendSynchronized(List<Point> points, int ts, int strokeWidth) {
		pendingPoints = new ArrayList<Point>();
		pendingPoints.addAll(points);
		Point point = new Point();
		List<PaintPoint> paintPoints = new ArrayList<PaintPoint>();
		// Coordinates are sent relative to the canvas size
		for (int i = 0; i < pendingPoints.size(); i++) {
			PaintPoint ppt = new PaintPoint();
			point = pendingPoints.get(i);
			float pointX = (float) point.x / (float) canvasWidth;
			float pointY = (float) point.y / (float) canvasHeight;
			ppt.setX(pointX);
			ppt.setY(pointY);
			paintPoints.add(ppt);
		}
		
		PaintData data = new PaintData();
		data.setPoints(paintPoints);
		data.setTimestamp(ts);
		// Widths map back to size codes: 5 to 1, 10 to 2, and every other width, including 15 and
		// 11, to 3.
		if (strokeWidth == 5) {
			data.setSize(1);
		} else if (strokeWidth == 10) {
			data.setSize(2);
		}else {
			data.setSize(3);
		}
		
		if (colorHex == null) {
			data.setColor("#000000");
		}else {
			data.setColor(colorHex);
		}

		if (listener != null) {
			JSONObject paintPayload = MessageBuilder.paintPayload(userId, data, ts);
			GameEventSender.send(listener, ChannelConstants.ChannelType.GAME_DRAWGUESS.getValue(), context, paintPayload);
		}


	}

	/**
	 * Appends a received stroke for the playback thread to replay after those already queued.
	 */
	public void setCoordinateData(PaintData data) {
		coordinateQueue.add(data);
	}
	
	public void clearList(){
		if (coordinateQueue != null && !coordinateQueue.isEmpty()) {
			coordinateQueue.clear();
		}
	}

	public class PlaybackThread extends Thread {
		@Override
		public void run() {
			// An exception skips the current stroke, and the loop carries on.
			while (running) {
				try {
					// Polls without waiting; each stroke it finds is taken from the head of the
					// list and replayed to the end before the next one.
					if (coordinateQueue != null && !coordinateQueue.isEmpty()) {
						synchronized (playbackThread) {
							PaintData coordinateData = coordinateQueue.get(0);
							coordinateQueue.remove(0);
							playbackThread.playStroke(coordinateData);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
		
		public void playStroke(PaintData paintData) {
			// Snapshot of clearCount; the point loop below stops once deletall increments it.
			int clears = clearCount;
			mPath = new Path();
			// Replay sets the shared paint from the stroke, using the same size-to-width table as
			// setSize; an unparsable colour leaves the current colour in place.
			if (paintData.getSize() == 1) {
				mPaint.setStrokeWidth(5);
			}else if (paintData.getSize() == 2) {
				mPaint.setStrokeWidth(10);
			}else if (paintData.getSize() == 3) {
				mPaint.setStrokeWidth(15);
			}else {
				mPaint.setStrokeWidth(11);
			}

			if (paintData.getColor() != null) {
				try {
					mPaint.setColor(Color.parseColor(paintData.getColor()));
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
			
			PaintPoint fristPoint = null;
			PaintPoint secondPoint = null;
			PaintPoint lastPoint = null;
			List<PaintPoint> drawPoints = new ArrayList<PaintPoint>();
			if (paintData.getPoints() != null) {
				drawPoints.addAll(paintData.getPoints());
			}
			if (drawPoints.isEmpty()) {
				return;
			}
			// Delay between points so the stroke replays over its original duration
			int timestamp = Math.max(0, paintData.getTimestamp() / drawPoints.size());
			// Only strokes of two or more points are drawn, and when the first and last points
			// coincide the stroke is shown as one dot. For the delay, 600 ms over 4 points gives
			// 150 ms per point.
			if (drawPoints.size() > 1) {
				if (drawPoints.get(0).getX() == drawPoints.get(drawPoints.size()-1).getX() 
						&& drawPoints.get(0).getY() == drawPoints.get(drawPoints.size()-1).getY() ) {
					mBitCanvas.drawPoint(drawPoints.get(drawPoints.size()-1).getX() * canvasWidth, drawPoints.get(drawPoints.size()-1).getY() * canvasHeight, mPaint);
					Message message = new Message();
					message.what = 1;
					message.obj = "\u66f4\u65b0\u754c\u9762";
					handler.sendMessage(message);
				}else {

					// Each point is drawn as the iterator reaches it
					Iterator<PaintPoint> iterator = drawPoints.iterator();
					// The first pass starts the path at point 0, and each later pass continues it
					// to the next point; every pass sleeps for the per-point delay and then posts
					// a redraw.
					while (iterator.hasNext() && clears == clearCount) {
						if (fristPoint == null) {
							secondPoint = lastPoint;
							lastPoint = iterator.next();
							startStroke(new Point((int) (lastPoint.getX() * canvasWidth), (int) (lastPoint.getY() * canvasHeight)));
							
						}else {
							if (lastPoint == null) {
								lastPoint = fristPoint;
							}
							secondPoint = iterator.next();
							continueStroke(new Point((int) (secondPoint.getX() * canvasWidth), (int) (secondPoint.getY() * canvasHeight)));
						}
						Message message = new Message();
						message.what = 1;
						message.obj = "\u66f4\u65b0\u754c\u9762";
						try {
							sleep(timestamp);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						handler.sendMessage(message);
						fristPoint = lastPoint;
						lastPoint = secondPoint;
					}
					
				}
				
			}
			
		}

	}

	/**
	 * Stops replay after the stroke in progress; nothing here sets running back to true.
	 */
	public void setThread() {
		running = false;
	}

	/**
	 * Sends one finished stroke off the UI thread; sends are serialized on the view's monitor, and
	 * any exception is dropped.
	 */
	public class SendTask implements Runnable {

		List<Point> points = new ArrayList<Point>();
		private int timestamp;
		private int strokeWidth;

		public SendTask(List<Point> points, int timestamp, int strokeWidth) {
			this.timestamp = timestamp;
			this.points.addAll(points);
			this.strokeWidth = strokeWidth;
		}

		@Override
		public void run() {
			try {
				synchronized (MyPaintView.this) {
					sendSynchronized(points, timestamp, strokeWidth);
				}
			} catch (Exception e) {
			}

		}
	}
}
