/*
 * Sets up SDCard and Tcp helpers and a button whose click listener does nothing. renameFile moves
 * a raw recording under the SD card root to a name chosen by a device code. It returns false when
 * the source file is missing; otherwise it returns whatever File.renameTo reports.
 */
package com.landicorp.andcomlib;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.landicorp.communication.Tcp;
import com.landicorp.fileload.FileLoad;
import com.landicorp.sdcard.SDCard;

import java.io.File;

public class TestActivity extends Activity {

    private static final String TAG = "landi_tag_AndComLib_bluetoothActivity";
    SDCard sdCard;
    Button btn;
    FileLoad fileLoad;
    Tcp tcp;

    int debug = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_layout);
        btn = (Button) findViewById(R.id.btn);
        sdCard = new SDCard();
        tcp = new Tcp();
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
    }

    private boolean renameFile(int device) {
        // Paths are joined by plain concatenation, so getSDCardPath must end with a separator for
        // the file to fall inside that directory.
        File oldFile = new File(sdCard.getSDCardPath() + "AudioRecorder/record_all" + ".raw");
        File newFile = null;
        boolean flag = false;
        if (oldFile.exists()) {
            Log.i(TAG, "file exists");
            // Device 1 maps to m35, 2 to m36, and any other value to itmp. For example, device 2
            // moves AudioRecorder/record_all.raw to MobilePayResult/m36-record_all.raw.
            if (device == 1) {
                newFile = new File(sdCard.getSDCardPath() + "MobilePayResult/m35" + "-record_all" + ".raw");
            } else if (device == 2) {
                newFile = new File(sdCard.getSDCardPath() + "MobilePayResult/m36" + "-record_all" + ".raw");
            } else {
                newFile = new File(sdCard.getSDCardPath() + "MobilePayResult/itmp" + "-record_all" + ".raw");
            }

            // renameTo reports failure as false instead of throwing, for example when
            // MobilePayResult does not exist, since nothing here creates it.
            flag = oldFile.renameTo(newFile);
            Log.i(TAG, "rename " + oldFile.getAbsolutePath() + " to  " + newFile.getAbsolutePath() + " :" + flag);
        } else {
            Log.i(TAG, "file no exists");
        }
        return flag;
    }

}
