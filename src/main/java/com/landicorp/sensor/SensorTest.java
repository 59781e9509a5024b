/*
 * Provides a SurfaceView that listens to five sensors and draws their state on a worker thread.
 * The state drawn is a compass with two needles, a ball moved by the accelerometer, and text rows
 * of raw values. surfaceCreated draws a first frame, registers the sensors and starts the render
 * thread. surfaceDestroyed clears the running flag and unregisters. Sensor callbacks write the
 * value and ball fields, and the render loop reads them each frame under the surface holder's
 * lock.
 */
package com.landicorp.sensor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * 类功能描述：传感器测试绘图类
 */
public class SensorTest extends SurfaceView implements SurfaceHolder.Callback,
       Runnable,SensorEventListener{

    /**
     * This is the minimum frame period in milliseconds, which caps drawing at about 20 frames per
     * second.
     */
    public static final int TIME_IN_FRAME = 50;

    final int pointViewLeft = 0;

    final int pointViewTop = 0;

    /**
     * The right and bottom bounds come from the width and height passed to the constructor, not
     * from the view's measured size.
     */
    int pointViewRight = 0;

    int pointViewBottom = 0;

    /**
     * The ball radius is width/30, for example 24 px for a width of 720.
     */
    int circle = 0;

    /**
     * The compass radius is a third of the shorter side, for example 240 px on 720×1280.
     */
    int compassR = 0;

    Paint accelerometerPaint = null;// 画笔：重力感应器

    Paint magneticPaint = null;     // 画笔：磁感应器

    Paint orientationPaint = null;  // 画笔：方向传感器

    Paint bgCompassPaint = null;    // 画笔：背景框

    Paint mBgPaint = null;          // 画笔：背景色

    SurfaceHolder mSurfaceHolder = null;

    Canvas mCanvas = null;

    /**
     * This flag controls the render loop. start sets it and stop clears it.
     */
    boolean mIsRunning = false;

    SensorManager mSensorMgr = null;

    Sensor sensorAccelerometer = null;

    Sensor sensorOrientation = null;

    Sensor sensorMagnetic = null;

    Sensor sensorLight = null;

    Sensor sensorProximity = null;

    /**
     * These fields hold the ball center, which the accelerometer callback moves and clamps.
     */
    float mPosX = 0, mPosY = 0;

    float accelerometerValueX = 0, accelerometerValueY = 0,accelerometerValueZ = 0;

    float orientationValueX = 0 , orientationValueY = 0, orientationValueZ = 0;

    float magneticValueX = 0, magneticValueY = 0, magneticValueZ = 0;

    float brightnessValue = 0;

    float proximityValue = 0;

    public SensorTest(Context context, int width, int height) {
        super(context);
        pointViewRight = width;
        pointViewBottom = height;
        circle = width/30;
        if(width > height){
            compassR = height/3;
        }
        else{
            compassR = width/3;
        }
        // The ball starts at the center. The integer division happens before the float conversion,
        // so a width of 721 gives 360.
        mPosX = pointViewRight / 2;
        mPosY = pointViewBottom / 2;

        setFocusable(true);
        setFocusableInTouchMode(true);

        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);

        // 重力传感器绘制Paint
        accelerometerPaint = new Paint();
        accelerometerPaint.setColor(Color.BLUE);

        // 背景Paint
        mBgPaint = new Paint();
        mBgPaint.setColor(Color.YELLOW);

        // 方向传感器背景框
        bgCompassPaint = new Paint();
        bgCompassPaint.setColor(Color.GRAY);

        // 方向传感器Paint
        orientationPaint = new Paint();
        orientationPaint.setColor(Color.GREEN);

        // 磁场传感器Paint
        magneticPaint = new Paint();
        magneticPaint.setColor(Color.RED);

        // 传感器对象
        mSensorMgr = (SensorManager) context
                .getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * The caller must hold a locked, non-null mCanvas. The compass circle sits at (right −
     * compassR, compassR), so it touches the top and right edges. Both rotations turn around that
     * center and are nested, so the red needle's angle is −orientationX plus (−magneticX + 180),
     * not just the second term. save and restore keep the rest of the frame unrotated. The text
     * rows are drawn 20 px apart, from y=20 down to y=220.
     */
    private void Draw() {

        // 重绘背景图
        mCanvas.drawRect(pointViewLeft, pointViewTop, pointViewRight,pointViewBottom, mBgPaint);
        // 画圆作为指南针的背景区分于原色背景
        mCanvas.drawCircle(pointViewRight - compassR, compassR, compassR,bgCompassPaint);
        // 保存画布状态，罗盘绘制完毕后恢复
        mCanvas.save();
        // 用代码的话，要调用两次rotate方法，原因是他们的旋转中心不一样
        mCanvas.rotate(-orientationValueX, pointViewRight - compassR, compassR);
        // 方向传感器绘制指针
        mCanvas.drawLine(pointViewRight - compassR, compassR,pointViewRight - compassR, 0, orientationPaint);
        // 旋转画布
        mCanvas.rotate(-magneticValueX + 180,pointViewRight - compassR, compassR);
        // 磁感应器绘制指针
        mCanvas.drawLine(pointViewRight - compassR, compassR,pointViewRight - compassR, 0, magneticPaint);
        // 罗盘绘制完毕，恢复整个画布，除了罗盘，其他区域角度保持不变
        mCanvas.restore();

        // 重力传感器绘制小球
        mCanvas.drawCircle(mPosX, mPosY, circle, accelerometerPaint);

        // 重力传感器绘制出表示XYZ轴的文字，以方便观察
        mCanvas.drawText("AccelerometerX:"+accelerometerValueX, pointViewLeft, 20, accelerometerPaint);
        mCanvas.drawText("AccelerometerY:"+accelerometerValueY, pointViewLeft, 40, accelerometerPaint);
        mCanvas.drawText("AccelerometerZ:"+ accelerometerValueZ, pointViewLeft, 60, accelerometerPaint);

        // 方向传感器绘制出表示三轴的文字，以方便观察
        mCanvas.drawText("OrientationX:"+orientationValueX, pointViewLeft, 80, orientationPaint);
        mCanvas.drawText("OrientationY:"+orientationValueY, pointViewLeft, 100, orientationPaint);
        mCanvas.drawText("OrientationZ:"+orientationValueZ, pointViewLeft, 120, orientationPaint);

        // 磁场传感器绘制出表示三轴的文字，以方便观察
        mCanvas.drawText("MagneticX:"+magneticValueX, pointViewLeft, 140, magneticPaint);
        mCanvas.drawText("MagneticY:" + magneticValueY, pointViewLeft, 160, magneticPaint);
        mCanvas.drawText("MagneticZ:"+magneticValueZ, pointViewLeft, 180, magneticPaint);

        // 接近传感器和光传感器绘制出数值，以方便观察
        mCanvas.drawText("Proximity:"+proximityValue, pointViewLeft, 200, accelerometerPaint);
        mCanvas.drawText("Light::"+brightnessValue, pointViewLeft, 220, orientationPaint);
    }

    /**
     * 传感器数值改变
     * @param event
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        // 重力
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            accelerometerValueX = event.values[0];
            accelerometerValueY = event.values[1];
            accelerometerValueZ = event.values[2];

            // Each event moves the ball 2 px per m/s², with x inverted and y direct. For example,
            // X=4.9 moves the ball 9.8 px left, and a positive Y moves it down.
            mPosX -= accelerometerValueX * 2;
            mPosY += accelerometerValueY * 2;

            // The clamp keeps the whole ball inside the bounds. With circle 24 and width 720,
            // mPosX stays within [24, 696].
            if (mPosX < circle)
                mPosX = circle;
            else if (mPosX > pointViewRight - circle)
                mPosX = pointViewRight - circle;

            if (mPosY < circle)
                mPosY = circle;
            else if (mPosY > pointViewBottom - circle)
                mPosY = pointViewBottom - circle;
        }

        // These checks are independent ifs, and since an event has exactly one sensor type, at
        // most one branch runs.
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            orientationValueX = event.values[0];
            orientationValueY = event.values[1];
            orientationValueZ = event.values[2];
        }

        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            magneticValueX = event.values[0];
            magneticValueY = event.values[1];
            magneticValueZ = event.values[2];
        }

        if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
            proximityValue = event.values[0];
        }

        if (event.sensor.getType() == Sensor.TYPE_LIGHT) {
            brightnessValue = event.values[0];
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * 普通线程,非UI线程,每TIME_IN_FRAME毫秒绘制一帧
     */
    @Override
    public void run() {
    // Each frame locks the canvas under the holder's lock, then draws and posts. If lockCanvas
    // returns null, that frame is skipped. The thread then yields until more than TIME_IN_FRAME ms
    // have passed since the frame began.
    long startTime;
    long endTime;
    while(mIsRunning){
        startTime = System.currentTimeMillis();
        // The lock keeps the read of sensor state for drawing from overlapping with the updates
        // made under the same lock.
        synchronized (mSurfaceHolder) {
            mCanvas = mSurfaceHolder.lockCanvas();
            if(mCanvas != null){
                Draw();
                mSurfaceHolder.unlockCanvasAndPost(mCanvas);
            }
        }
        // 等待本帧时间结束
        endTime = System.currentTimeMillis();

        // The loop exits only once elapsed time exceeds 50 ms. For example, if drawing took 12 ms,
        // it yields until 51 ms or more have passed, keeping the thread runnable instead of
        // sleeping.
        for(int diffTime = (int) (endTime - startTime);
                diffTime <= TIME_IN_FRAME;
                diffTime = (int)(System.currentTimeMillis() - startTime)){

            Thread.yield();
        }
    }
    }

    //当SurfaceView被创建时执行
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The first frame is drawn here, before the sensors or the render thread start, so the
        // view shows its background and zeroed values right away.
        mCanvas = mSurfaceHolder.lockCanvas();
        Draw();
        mSurfaceHolder.unlockCanvasAndPost(mCanvas);

        // 注册传感器监听器
        registerSensors();

        // 启动渲染线程
        start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    // 关闭线程
        stop();
        // 注销传感器监听器
        unregisterSensors();
    }

    // 启动渲染线程
    public void start() {
        // This guard stops a second surfaceCreated or start call from launching another render
        // thread while one is running.
        if (!mIsRunning) {
            mIsRunning = true;

            new Thread(this).start();
        }
    }

    // 停止渲染线程并注销传感器监听器
    public void stop() {
        // Clearing the flag ends the loop at its next check, so the current frame still completes.
        // stop also detaches this listener from every sensor.
        mIsRunning = false;
        if (mSensorMgr != null)
            mSensorMgr.unregisterListener(this);
    }

    // 重力感应器注册和初始化
    private void accelerometerRegister() {
        // Each register helper fetches the default sensor of its type and attaches this listener
        // at game rate.
        sensorAccelerometer = mSensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mSensorMgr.registerListener(this, sensorAccelerometer,
                SensorManager.SENSOR_DELAY_GAME);
    }

    // 方向传感器注册和初始化
    private void orientationRegister() {
        sensorOrientation = mSensorMgr.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        mSensorMgr.registerListener(this, sensorOrientation,
                SensorManager.SENSOR_DELAY_GAME);
    }

    // 磁场传感器注册和初始化
    private void magneticRegister() {
        sensorMagnetic = mSensorMgr.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        mSensorMgr.registerListener(this, sensorMagnetic,
                SensorManager.SENSOR_DELAY_GAME);
    }

    // 光线传感器注册和初始化
    private void lightRegister() {
        sensorLight = mSensorMgr.getDefaultSensor(Sensor.TYPE_LIGHT);
        mSensorMgr.registerListener(this, sensorLight,
                SensorManager.SENSOR_DELAY_GAME);
    }

    // 接近传感器注册和初始化
    private void proximityRegister() {
        sensorProximity = mSensorMgr.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        mSensorMgr.registerListener(this, sensorProximity,
                SensorManager.SENSOR_DELAY_GAME);
    }

    // 各种传感器注册
    public void registerSensors() {
        // All events arrive at the same onSensorChanged, which separates them by type, so the
        // order of registration does not matter.
        accelerometerRegister();
        orientationRegister();
        magneticRegister();
        magneticRegister();
        lightRegister();
        proximityRegister();
    }

    // 注销传感器监听器
    public void unregisterSensors() {
        // mSensorMgr is set in the constructor, so it is non-null here. One call removes this
        // listener from every sensor.
        mSensorMgr.unregisterListener(this);
    }
}
