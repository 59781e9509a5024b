/*
 * Scrolls a single line of text sideways, showing one queued message at a time. Strings wait in a
 * bounded queue. The inner Marquee handler runs a timed loop of start delay, frame ticks and
 * restart delay, and onDraw shifts the canvas by the handler's current scroll. When the repeat
 * count runs down to zero, the handler takes the next string from the queue, or refills the queue
 * from AppCookie's notice strings when it is empty, and scrolls that string once. Strings still
 * waiting in the queue are kept across a saved and restored instance state.
 */
package com.dorlavik.views;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dorlavik.fx.fxminipos.AppCookie;
import com.dorlavik.fx.fxminipos.util.CommonUtil;
import com.dorlavik.fx.fxminipos.util.Log;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

public class MarqueeTextView extends TextView {
	public static final int DEFAULT_MARQUEE = 1;
	
	private ArrayBlockingQueue<String> mMarqueeQueue;
	private Marquee mMarquee;

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    
    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public MarqueeTextView(Context context) {
        super(context);
        initView();
    }
    
    public void initView() {
    	setSingleLine();
    	
    	// Holds at most 5 strings; offer drops any string added while the queue is full.
    	mMarqueeQueue = new ArrayBlockingQueue<String>(5);
    }
    
    /**
     * Returns true for any non-empty list, even if the queue was full and nothing was added. It
     * does not start scrolling.
     */
    public boolean addMarqueeStringNotMarquee(List<String> list) {
        if(null != list){
            for(String str : list){
                mMarqueeQueue.offer(str);
            }
            return list.size() > 0;
        }
        return false;
    }

	public void addMarqueeString(List<String> list) {
        addMarqueeStringNotMarquee(list);
        startMarqueeQueue();
	}
	
	/**
	 * The handler is created once, and the notice strings are queued only on that first call.
	 * start() then uses the stored repeat count, which is 0 at first, so the first string is taken
	 * from the queue at once.
	 */
	public void startMarqueeQueue() {
		if (mMarquee == null) {
			mMarquee = new Marquee(this);
			addMarqueeStringNotMarquee(AppCookie.getInstance().getNoticeStr());
		}

		mMarquee.start();
	}

	/**
	 * Removes and returns the head string, or null when the queue is empty.
	 */
	public String peekMarquee() {
		return mMarqueeQueue.poll();
	}
	
	/**
     * Temporarily stop the marquee effect.
     */
    public void stopMarquee() {
        if (mMarquee != null && !mMarquee.isStopped()) {
        	mMarquee.stop();
        }
    }

    /**
     * Start the marquee effect, or stop it if it is running.
     */
    public void toggleMarquee() {
        // A handler still waiting out its start delay is not stopped, so a toggle during that
        // delay stops it.
        if (mMarquee == null || mMarquee.isStopped()) {
        	startMarqueeQueue();
        } else {
        	stopMarquee();;
        }
    }

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Height is the parent spec's size as given; width comes from measureWidth.
		setMeasuredDimension(measureWidth(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
	}

	public int measureWidth(int width){
		// Text width plus 42 density units, but never less than the screen width. For example, 300
		// px of text at density 2 gives 384, so a 720 px screen width wins.
		float textRealWidth = getPaint().measureText(getText().toString()) + CommonUtil.getDensity(getContext()) * 42;
		return Math.max((int)textRealWidth, CommonUtil.getScreenWidth(getContext()));
	}

    @Override
    protected void onDraw(Canvas canvas) {
        if (mMarquee != null && mMarquee.isRunning()) {
            // getParagraphDirection returns 1 or -1, so dx is -scroll for left-to-right text and
            // +scroll for right-to-left text. Above API 16 an RTL layout direction negates it
            // again.
            final float dx = -mMarquee.getScroll() * getLayout().getParagraphDirection(0);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
                    canvas.translate(-dx, 0.0f);
                } else {
                    canvas.translate(dx, 0.0f);
                }
            } else {
                canvas.translate(dx, 0.0f);
            }
        }
        // The parent draws after the translation, so the whole text is shifted.
        super.onDraw(canvas);
    }
    
    /**
     * Keeps only a weak reference to the view, so pending messages do not keep the view from being
     * collected. tick, resetScroll and start do nothing to the view once it is gone.
     */
    static private class Marquee extends Handler {
		
		// Distance advanced on each animation frame
		private float mScrollUnit;

	    // Start the marquee after a delay of {@value} ms
	    private static final int MARQUEE_DELAY = 1200;
	    // Once the marquee has started, distance it will advance in one second.
	    private static final int MARQUEE_PIXELS_PER_SECOND = 30;
	    // Number of milliseconds between each animation frame
	    private static final int MARQUEE_RESOLUTION = 1000 / 30;
	    // Maximum amount of horizontal animation expressed as a percentage of
	    // the TextView's width
	    private static final float MARQUEE_DELTA_MAX = 0.07f;
	    // Delay in milliseconds before the marquee restarts once it reached the end
	    private static final int MARQUEE_RESTART_DELAY = 1000;
	    
        // Message to start scrolling
        private static final int MESSAGE_START = 0x01;
        // Message to advance the scroll by one frame
        private static final int MESSAGE_TICK = 0x02;
        // Message to restart scrolling
        private static final int MESSAGE_RESTART = 0x03;
        
        // Indicates that we are currently in the stopped state
        private static final byte MARQUEE_STOPPED = 0x0;
        // Indicates that we are waiting for the start delay to pass
        private static final byte MARQUEE_STARTING = 0x1;
        // Indicates that the text is scrolling
        private static final byte MARQUEE_RUNNING = 0x02;
        
        /**
         * mScroll runs from 0 up to mMaxScroll. The ghost and fade values are set in start(int)
         * and read by the getters below.
         */
        private float mGhostStart;
	    private float mGhostOffset;
        private float mMaxFadeScroll;
        private float mFadeStop;
        private float mMaxScroll;

        private WeakReference<MarqueeTextView> mView;
        
        /**
         * A positive count is decremented at each restart, and 0 moves on to the next string. A
         * negative count is never decremented, so the current text repeats.
         */
        private int mRepeatLimit;
        
        private float mScroll;
	
		private byte mStatus = MARQUEE_STOPPED;
        
        Marquee(MarqueeTextView v) {
            final float density = v.getContext().getResources().getDisplayMetrics().density;
            // MARQUEE_RESOLUTION is the integer 1000 / 30 = 33 ms, so at density 2 each frame
            // moves 60 / 33, about 1.82 px.
            mScrollUnit = (MARQUEE_PIXELS_PER_SECOND * density) / MARQUEE_RESOLUTION;
            mView = new WeakReference<MarqueeTextView>(v);
        }
        
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MESSAGE_START:
                    mStatus = MARQUEE_RUNNING;
                    tick();
                    break;
                case MESSAGE_TICK:
                    tick();
                    break;
                case MESSAGE_RESTART:
                    // Acts only while running. The count is decremented before start(int), so a
                    // count of 1 reaches 0 and moves on to the next string.
                    if (mStatus == MARQUEE_RUNNING) {
                    	if(mRepeatLimit >= 0){
                    		mRepeatLimit--;
		                }
                    	
                    	start(mRepeatLimit);
                    }
                    break;
            }
        }
        
        void tick() {
            if (mStatus != MARQUEE_RUNNING) {
                return;
            }
            // Clears any queued tick so at most one frame message is pending.
            removeMessages(MESSAGE_TICK);

            final MarqueeTextView textView = mView.get();
            if (textView != null) {
				mScroll += mScrollUnit;
				// At the end the scroll is clamped and the loop waits one second before a restart;
				// otherwise the next frame follows 33 ms later.
				if (mScroll > mMaxScroll) {
					mScroll = mMaxScroll;
					
					sendEmptyMessageDelayed(MESSAGE_RESTART, MARQUEE_RESTART_DELAY);
				} else {
					sendEmptyMessageDelayed(MESSAGE_TICK, MARQUEE_RESOLUTION);
				}
				textView.invalidate();
            }
        }
        
        void stop() {
            // Removes every pending message and zeroes the scroll, so a later start begins from
            // the unshifted position.
            mStatus = MARQUEE_STOPPED;
            removeMessages(MESSAGE_START);
            removeMessages(MESSAGE_RESTART);
            removeMessages(MESSAGE_TICK);
            resetScroll();
        }
        
        /**
         * Stops, then shows the next queued string. If the queue is empty, it refills from
         * AppCookie's notice strings and shows the first of them; with nothing to show, the old
         * text stays. While the view exists it restarts with a count of 1, so each string scrolls
         * once.
         */
        void stopWhenQueueEmpty(){
        	stop();

        	final MarqueeTextView textView = mView.get();
        	if(textView != null){
        		String str = textView.peekMarquee();
                if (!TextUtils.isEmpty(str)) {
                	textView.setText(str);
        	    	Log.d("stopWhenQueueEmpty:" + str);
                } else {
        	    	boolean have = textView.addMarqueeStringNotMarquee(AppCookie.getInstance().getNoticeStr());
        	    	if(have){
        	    		String strmar = textView.peekMarquee();
        	    		Log.d("stopWhenQueueEmpty:" + strmar);
        	    		if (!TextUtils.isEmpty(strmar)) {
        	    	    	textView.setText(strmar);
        	    		}
        	    	}
                }
				start(1);
        	}
        }
        
        private void resetScroll() {
            mScroll = 0.0f;
            TextView textView = mView.get();
            if (textView != null) textView.invalidate();
        }
        
        void start() {
            start(mRepeatLimit);
        }
        
        /**
         * A count of 0 never scrolls. It hands over to stopWhenQueueEmpty, which comes back here
         * with 1. Without a layout nothing is scheduled and the status stays as it was.
         */
        void start(int repeatLimit) {
            if (repeatLimit == 0) {
            	stopWhenQueueEmpty();
                return;
            }
            mRepeatLimit = repeatLimit;
            final MarqueeTextView textView = mView.get();
            if (textView != null && textView.getLayout() != null) {
            	mStatus = MARQUEE_STARTING;
                mScroll = 0.0f;
                final int textWidth = textView.getWidth() - textView.getCompoundPaddingLeft()
                	- textView.getCompoundPaddingRight();
                final float lineWidth = textView.getLayout().getLineWidth(0);
                final float gap = textWidth / 6.0f;
				mGhostStart = lineWidth - textWidth + gap;
				mMaxScroll = mGhostStart + textWidth;
				mGhostOffset = lineWidth + gap;
				mFadeStop = lineWidth + textWidth / 6.0f;
				mMaxFadeScroll = mGhostStart + lineWidth + lineWidth;
            	
                textView.invalidate();
                // Scrolling itself begins 1.2 s later, when MESSAGE_START sets the running state.
                sendEmptyMessageDelayed(MESSAGE_START, MARQUEE_DELAY);
            }
        }
        
        float getGhostOffset() {
            return mGhostOffset;
        }
        
        float getScroll() {
            return mScroll;
        }
        
        float getMaxFadeScroll() {
            return mMaxFadeScroll;
        }
        
        boolean shouldDrawLeftFade() {
            return mScroll <= mFadeStop;
        }
        
        boolean shouldDrawGhost() {
            return mStatus == MARQUEE_RUNNING && mScroll > mGhostStart;
        }
        
        boolean isRunning() {
            return mStatus == MARQUEE_RUNNING;
        }
        
        boolean isStopped() {
            return mStatus == MARQUEE_STOPPED;
        }
    }

	@Override
	public Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		// A SavedState is written only when strings are waiting; otherwise the parent's state is
		// returned as it is.
		if(mMarqueeQueue != null && mMarqueeQueue.size() > 0){
			SavedState ss = new SavedState(superState);
			ss.marqueeQueue = new String[mMarqueeQueue.size()];
			mMarqueeQueue.toArray(ss.marqueeQueue);
			return ss;
		}
		return superState;
	}

    @Override
    public void onRestoreInstanceState(Parcelable state) {
		super.onRestoreInstanceState(state);
        if(!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

		if(ss.marqueeQueue != null){
			// The restored queue is sized to the saved count, so after a restore it holds at most
			// that many strings rather than 5.
			mMarqueeQueue = new ArrayBlockingQueue<String>(ss.marqueeQueue.length);
			for(String s : ss.marqueeQueue){
				mMarqueeQueue.offer(s);
			}
		}
    }
	
	private static class SavedState extends BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR
        		= new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }
            
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        private String[] marqueeQueue = null;
        
        public SavedState(Parcel in) {
            super(in);
            // Reads the string array after the parent's fields, in the same order writeToParcel
            // writes them.
            marqueeQueue = in.createStringArray();
        }
        
        public SavedState(Parcelable superState) {
			super(superState);
		}

		public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeStringArray(marqueeQueue);
		}
	}
}
