/*
 * Runs a two-step connect and disconnect sequence on a background thread, against an InterfaceTest
 * listener supplied at construction or through setLinster. Debug is a listener that only logs each
 * step.
 */
package com.landicorp.xml;

import com.landicorp.poslog.Log;

public class CallInterface {
    private final static String TAG="";
    InterfaceTest test;
    public CallInterface(InterfaceTest test){
        this.test=test;

    }

    public void setLinster(InterfaceTest test){
        this.test=test;
    }

    /**
     * Returns at once, and both callbacks run on the new thread with the same msg. run reads the
     * test field as each callback fires, so a listener swapped in meanwhile receives the later
     * call.
     */
    public void startTrans(final String msg){
        new Thread(){
            @Override
            public void run() {
                super.run();
                boolean flag=true;
                // The thread calls connect once, then disconnect, and then ends.
                while(true){
                    if(flag){
                        test.connect(msg);
                        flag=false;
                    }else{
                        test.disconnect(msg);
                        break;
                    }
                }
            }
        }.start();

    }

    public static void main(){
    }

    static class Debug implements InterfaceTest{
        @Override
        public void connect(String msg) {
            Log.i(TAG,"connect");
        }

        @Override
        public void disconnect(String msg) {
            Log.i(TAG,"disConnect");
        }
    }

}
