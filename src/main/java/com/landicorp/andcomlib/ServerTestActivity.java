/*
 * Drives the MyTestServer service by hand from a four-item list: tapping an item starts, stops,
 * binds to or unbinds from it. The labels from getData and the switch in setListen both depend on
 * the same index order, so reordering one means reordering the other. The single MyConnect
 * instance is passed to both bindService and unbindService, which the framework needs in order to
 * match the two calls. Its callbacks only write log lines.
 */
package com.landicorp.andcomlib;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.landicorp.poslog.Log;
import com.landicorp.server.test.MyTestServer;
import com.landicorp.testframe.LogView;
import com.landicorp.testframe.ShowLogHandler;

import java.util.ArrayList;
import java.util.List;

public class ServerTestActivity extends Activity {

    private static final String TAG = "landi_tag_andcomlib_ServerTestActivity";

    LogView logview_show;
    ListView lv_cmdSend;

    MyConnect myConnect;

    ShowLogHandler showHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.server_test_activity_layout);

        // Created before any click can happen, so the bind and unbind cases always have the same
        // connection object.
        myConnect = new MyConnect();
        initView();
        // ShowLogHandler is given logview_show, which initView must already have looked up, so
        // these two calls keep this order.
        showHandler = new ShowLogHandler(logview_show);
        setListen();
    }

    private void initView() {
        logview_show = (LogView) findViewById(R.id.logview_server_test_activity_showMessage);
        lv_cmdSend = (ListView) findViewById(R.id.lv_server_test_activity_testCase);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_expandable_list_item_1, getData());
        lv_cmdSend.setAdapter(adapter);
    }

    private void setListen() {
        lv_cmdSend.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        startService(new Intent(ServerTestActivity.this, MyTestServer.class));
                        break;

                    case 1:
                        stopService(new Intent(ServerTestActivity.this, MyTestServer.class));
                        break;

                    case 2:

                        // BIND_AUTO_CREATE makes the framework create the service if it is not
                        // running, so binding works without a prior startService.
                        bindService(new Intent(ServerTestActivity.this, MyTestServer.class), myConnect,
                                BIND_AUTO_CREATE);
                        break;

                    case 3:
                        // unbindService throws when myConnect is not currently bound, for example
                        // on a second tap, and the empty catch turns such a tap into a no-op.
                        try {
                            unbindService(myConnect);
                        } catch (Exception e) {

                        }
                        break;
                    default:
                        break;
                }
            }
        });


    }

    private List<String> getData() {
        // Index 0 to 3 here corresponds to case 0 to 3 in the click switch.
        List<String> data = new ArrayList<String>();
        data.add("startService");
        data.add("stopService");
        data.add("bindService");
        data.add("unBindService");
        return data;
    }


    class MyConnect implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(ServerTestActivity.TAG, "onServiceConnected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(ServerTestActivity.TAG, "onServiceDisconnected");
        }

    }
}
