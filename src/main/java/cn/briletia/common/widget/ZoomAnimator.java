package cn.briletia.common.widget;

import android.os.SystemClock;

class ZoomAnimator implements Runnable { 
    private float velocityX; 
    private float velocityY; 
    private long lastTime; 
    private float duration; 

    final ZoomImageView view;

    public ZoomAnimator(final ZoomImageView v) { 
        super(); 
        view = v;
    } 

    public void cancel() { 
        view.removeCallbacks(this); 
    } 

    public void startFling(float velocityX, float velocityY, long duration) { 
        this.duration = duration; 
        this.velocityX = velocityX; 
        this.velocityY = velocityY; 
        lastTime = SystemClock.uptimeMillis(); 
        cancel(); 
        view.post(this); 
    } 

    /**
     * Each frame moves by the remaining velocity divided by the frames left, estimated from the
     * last frame's time. For example, 300 ms left at 20 ms per frame gives 15 frames, so a
     * velocity of 150 moves 10 now. A frame that took as long as the time left, or longer, moves
     * all that remains.
     */
    public void run() { 
        long currentTime = SystemClock.uptimeMillis(); 
        long elapsedTime = currentTime - lastTime; 
        lastTime = SystemClock.uptimeMillis(); 
        int drawCount = Math.max(1, (int) (duration / elapsedTime)); 
        float moveX = velocityX / drawCount; 
        float moveY = velocityY / drawCount; 
        view.offsetX += moveX ; 
        view.offsetY += moveY; 
        velocityX -= moveX; 
        velocityY -= moveY; 
        duration -= elapsedTime; 
        view.invalidate(); 
        // Stops once the remaining time is no longer than one frame.
        if(duration > elapsedTime) { 
            view.post(this); 
        } 
    } 
}
