package com.landicorp.xml;

import com.landicorp.poslog.Log;

public class CallInterface {
    /**
     * The tag is empty, so log lines from Debug carry no tag text.
     */
    private final static String TAG="";
    InterfaceTest test;
    public CallInterface(InterfaceTest test){
        this.test=test;

    }

    public void setLinster(InterfaceTest test){
        this.test=test;
    }

    public void startTrans(final String msg){
        new Thread(){
            @Override
            public void run() {
                super.run();
                boolean flag=true;
                // flag never changes, so this thread calls connect in an endless loop with no
                // pause or exit.
                while(true){
                    if(flag){
                        test.connect(msg);
                    }else{
                        test.disconnect(msg);
                    }
                }
            }
        }.start();

    }

    public static void main(){
    }

    /**
     * An implementation that only logs, for exercising the callback.
     */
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
