/*
 * A test screen that shows a list of labels and starts a background HandlerThread named
 * "handler_thread". It then sends one message carrying an age and a name to a handler bound to
 * that thread's looper. The handler reads the bundle on the background thread, opens a TCP
 * connection, starts a separate thread that logs once per second, and logs the values. Tapping the
 * first list row quits the background looper; the other rows have no action.
 */
package com.landicorp.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dianplayer.m.R;
import com.landicorp.communication.Tcp;
import com.landicorp.poslog.Log;
import com.landicorp.sleeper.Sleeper;

import java.util.ArrayList;
import java.util.List;

public class THandlerThread extends Activity {
    private final static String TAG = "landi_tag_THandlerThread";
    ListView listView;
    HandlerThread handlerThread;
    MyHandler myHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");
        setContentView(R.layout.handler_thread_layout);
        // The layout comes from the app's R class, but the list view id comes from the library's R
        // class, so both resources must define it.
        listView = (ListView) findViewById(com.landicorp.andcomlib.R.id.listView);
        listView.setAdapter(new ArrayAdapter(this, android.R.layout.simple_expandable_list_item_1, getData()));

        Log.i(TAG, "Activity-->" + Thread.currentThread().getId());

        // start() must run before getLooper(), which returns null for a thread that is not alive.
        // Because the handler is built on this looper, handleMessage runs on the background
        // thread, not on the UI thread.
        handlerThread = new HandlerThread("handler_thread");
        handlerThread.start();
        myHandler = new MyHandler(handlerThread.getLooper());
        // obtainMessage sets myHandler as the message's target, so sendToTarget queues it on the
        // background looper. handleMessage reads back the "age" and "name" keys set here.
        Message msg = myHandler.obtainMessage();
        Bundle b = new Bundle();
        b.putInt("age", 20);
        b.putString("name", "Jhon");
        msg.setData(b);
        msg.sendToTarget();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent();
                Class testClass = null;

                // Only position 0 has a case, and it quits the background looper; taps on the
                // other positions fall through with no effect.
                switch (position) {
                    case 0:
                        stop();
                        break;
                }

            }
        });
    }

    /**
     * HandlerThread.quit stops the looper and drops messages still queued on it, so later messages
     * sent to myHandler are not handled.
     */
    private void stop() {
        handlerThread.quit();
    }


    /**
     * A row's position in this list is the position the click listener switches on, so reordering
     * the entries changes which row stops the thread.
     */
    private List<String> getData() {
        List<String> data = new ArrayList<String>();

        data.add("GPS测试");
        data.add("MMS测试");
        data.add("Dial测试");
        data.add("SD卡测试");
        data.add("U盘测试");

        data.add("蓝牙测试");
        data.add("照相测试");
        data.add("文件测试");
        data.add("多媒体测试");
        data.add("传感器测试");

        data.add("系统测试");
        data.add("FTP测试");

        data.add("Test");
        data.add("BLE");
        data.add("蓝牙连接测试");
        data.add("NFC");
        data.add("FTP");
        data.add("ServerTest");

        data.add("外场测试");
        data.add("THandlerThread");

        return data;
    }

    /**
     * Posts an empty runnable through a MyHandler on the main looper; posted runnables are run
     * directly by Handler.dispatchMessage, so handleMessage is not called for them.
     */
    private void test() {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
            }
        };
        Handler handler = new MyHandler(getMainLooper());
        handler.post(runnable);
    }


    /**
     * Without arguments the handler binds to the looper of the thread that constructs it; the
     * other constructor binds it to the given looper.
     */
    class MyHandler extends Handler {
        public MyHandler() {
        }

        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            // Bundle.getInt returns 0 and getString returns null when a key is absent, so a
            // message without data logs age 0 and a null name.
            Bundle b = msg.getData();
            int age = b.getInt("age");
            String name = b.getString("name");
            // This runs on the looper's thread, which is the background thread here, so a blocking
            // connect does not hold the UI thread; the connect result is not examined.
            Tcp tcp = new Tcp();
            tcp.connectSocket("203.0.113.10", 5000, 1000 * 10);
            // The logging loop has no exit condition and does not depend on the handler thread's
            // looper, so stop() does not end it.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    while (true) {
                        Log.i(TAG, "#########");
                        Sleeper.sleep(1 * 1000);
                    }
                }
            }.start();


            Log.i(TAG, "age is " + age + ", name is" + name);

        }
    }
}
