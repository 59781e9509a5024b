/*
 * Runs a repeated field connectivity test. Each round reads SIM and cell identity, switches mobile
 * data on, waits for the data state to reach a target value, runs TCP connect, send, receive and
 * close against the configured host and port, then switches data off again. Every step updates
 * counters and min/max/sum timing fields held as shared instance state, and result() turns them
 * into nested ordered maps of counts, success percentages and timings. init() must run before
 * test() because it creates the Mobile and Tcp helpers and zeroes the counters, and result() only
 * reads what test() left behind.
 */
package com.landicorp.communication.test;

import com.landicorp.communication.Mobile;
import com.landicorp.communication.Tcp;
import com.landicorp.file.FileCfg;
import com.landicorp.sleeper.Sleeper;
import com.landicorp.testframe.LandiTestView;

import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;

public class OutFiledTestActivity extends LandiTestView {
    Mobile mobile;
    Tcp tcp;
    /**
     * Size in bytes of each probe buffer sent and of the reply expected; dataCommDo counts a
     * receive as successful only when exactly this many bytes come back.
     */
    final int COMM_LENGTH = 1;
    String posId = "P990";
    String caseName = "OutFieldTest";
    /**
     * Number of rounds test() runs; each round can open up to five TCP sessions.
     */
    int excuseTime = 5;
    int port = 5000;
    String ip = "203.0.113.10";
    String testFieldName = "FieldSite";
    String iccid;
    int lac;
    int cellid;
    String networkOperator ;
    int openSuccessTime = 0;
    int openErrorTime = 0;
    int closeSuccessTime = 0;
    int closeErrorTime = 0;
    /**
     * Timing aggregates in milliseconds. A min of 0 means no sample yet, so the first successful
     * sample always replaces it.
     */
    long openSumTimes = 0;
    long openMaxTimes = 0;
    long openMinTimes = 0;
    long openAveTimes = 0;

    long closeSumTimes = 0;
    long closeMaxTimes = 0;
    long closeMinTimes = 0;
    long closeAveTime = 0;

    int tcpConnectSuccessTime = 0;
    int tcpConnectErrorTime = 0;
    long tcpConnectSumTimes = 0;
    long tcpConnectMaxTimes = 0;
    long tcpConnectMinTimes = 0;
    long tcpConnectAveTimes = 0;

    int tcpSendSuccessTime = 0;
    int tcpSendErrorTime = 0;
    int tcpRecvSuccessTime = 0;
    int tcpRecvErrorTime = 0;
    int tcpCloseSuccessTime = 0;
    int tcpCloseErrorTime = 0;

    /**
     * Wall-clock timestamps taken around test(); result() derives the total duration from their
     * difference.
     */
    long testBeginTime = 0;
    long testEndTime = 0;

    /**
     * Zeroes every counter and timing aggregate so a run starts clean. The identity fields and the
     * begin/end timestamps are left untouched.
     */
    private void initCount() {
        openSuccessTime = 0;
        openErrorTime = 0;
        closeSuccessTime = 0;
        closeErrorTime = 0;
        openMaxTimes = 0;
        openMinTimes = 0;
        openAveTimes = 0;
        closeMaxTimes = 0;
        closeMinTimes = 0;
        closeAveTime = 0;
        tcpConnectSuccessTime = 0;
        tcpConnectErrorTime = 0;
        tcpConnectMaxTimes = 0;
        tcpConnectMinTimes = 0;
        tcpConnectAveTimes = 0;
        tcpSendSuccessTime = 0;
        tcpSendErrorTime = 0;
        tcpRecvSuccessTime = 0;
        tcpRecvErrorTime = 0;
        openSumTimes = 0;
        closeSumTimes = 0;
        tcpConnectSumTimes = 0;
        tcpCloseSuccessTime = 0;
        tcpCloseErrorTime = 0;
    }

    /**
     * Refreshes the SIM and cell identity fields from Mobile and logs them. It is called at the
     * start of each round and again after any failed TCP session, so the log shows the cell in use
     * at the time of the failure.
     */
    private void getOutFiledInfo() {
        iccid = mobile.getSimSerialNumber();
        lac = mobile.getLac();
        cellid = mobile.getCid();
        networkOperator = mobile.getNetworkOperator();
        // Assumes the operator string has at least 5 characters, split as a 3-digit MCC and a
        // 2-digit MNC. A shorter or null value leaves both empty.
        String mcc = "";
        String mnc = "";
        if (networkOperator != null && networkOperator.length() >= 5) {
            mcc = networkOperator.substring(0, 3);
            mnc = networkOperator.substring(3, 5);
        }
        showMessage(mcc + ", " + mnc + ", " + lac + ", " + cellid, true);
    }


    @Override
    public String getCaseName() {
        return caseName;
    }

    @Override
    public void init() {
        mobile = new Mobile(this);
        tcp = new Tcp();
        initCount();
    }

    @Override
    public void test() {

        testBeginTime = System.currentTimeMillis();
        outFiledTest(excuseTime);
        testEndTime = System.currentTimeMillis();
    }

    @Override
    public LinkedHashMap<String, LinkedHashMap<String, String>> result() {
        LinkedHashMap<String, LinkedHashMap<String, String>> result = new LinkedHashMap<String, LinkedHashMap<String, String>>();
        LinkedHashMap<String, String> information = new LinkedHashMap<String, String>();
        // The Information section; LinkedHashMap keeps insertion order, so the order of these puts
        // is the order in which the report lists them.
        information.put("测试地点", testFieldName);
        information.put("SIM卡CCID", iccid);
        information.put("测试机型", "P990");
        information.put("机器序列号", "P990");
        information.put("测试开始时间", "" + getDateTime(testBeginTime));
        information.put("测试完成时间", "" + getDateTime(testEndTime));
        // Milliseconds are truncated. For example, 125000 ms elapsed gives 125000/1000/60 = 2 and
        // 125 % 60 = 5, which prints "2min5s".
        information.put("测试总用时", (testEndTime - testBeginTime) / 1000 / 60 + "min" + (testEndTime - testBeginTime) / 1000%60 + "s");
        result.put("Information", information);

        LinkedHashMap<String, String> testResult = new LinkedHashMap<String, String>();
        testResult.put("基站信息", (openSuccessTime + openErrorTime) + "/" + (openSuccessTime + openErrorTime));
        testResult.put("成功率", "100%");
        testResult.put("呼叫", openSuccessTime + "/" + (openErrorTime + openSuccessTime));
        // The zero-attempt guard avoids division by zero and prints "0%". Otherwise the float cast
        // keeps fractions: 4 of 5 prints "80.0%" and 2 of 3 prints "66.666664%".
        testResult.put("call成功率", ""+(openErrorTime + openSuccessTime == 0 ? 0 : ((float) 100 * openSuccessTime / (openErrorTime + openSuccessTime))) + "%");
        testResult.put("TCP连接", tcpConnectSuccessTime + "/" + (tcpConnectErrorTime + tcpConnectSuccessTime));
        testResult.put("conn成功率", "" + (tcpConnectErrorTime + tcpConnectSuccessTime == 0 ? 0 : ((float) 100 * tcpConnectSuccessTime / (tcpConnectErrorTime + tcpConnectSuccessTime))) + "%");
        testResult.put("发送", tcpSendSuccessTime + "/" + (tcpSendErrorTime + tcpSendSuccessTime));
        testResult.put("send成功率", "" + (tcpSendErrorTime + tcpSendSuccessTime == 0 ? 0 : ((float) 100 * tcpSendSuccessTime / (tcpSendErrorTime + tcpSendSuccessTime))) + "%");
        testResult.put("接收", tcpRecvSuccessTime + "/" + (tcpRecvSuccessTime + tcpRecvErrorTime));
        testResult.put("rcv成功率", "" + (tcpRecvSuccessTime + tcpRecvErrorTime == 0 ? 0 : ((float) 100 * tcpRecvSuccessTime / (tcpRecvSuccessTime + tcpRecvErrorTime))) + "%");
        testResult.put("CloseTcp", tcpCloseSuccessTime + "/" + (tcpCloseErrorTime + tcpCloseSuccessTime));
        testResult.put("CloseTcp成功率", "" + (tcpCloseErrorTime + tcpCloseSuccessTime == 0 ? 0 : ((float) 100 * tcpCloseSuccessTime / (tcpCloseErrorTime + tcpCloseSuccessTime))) + "%");
        testResult.put("挂断", closeSuccessTime + "/" + (closeSuccessTime + closeErrorTime));
        testResult.put("off成功率", "" + (closeSuccessTime + closeErrorTime == 0 ? 0 : ((float) 100 * closeSuccessTime / (closeSuccessTime + closeErrorTime))) + "%");
        result.put("Result", testResult);

        LinkedHashMap<String, String> callResult = new LinkedHashMap<String, String>();
        callResult.put("MAX", "" + openMaxTimes);
        callResult.put("MIN", "" + openMinTimes);
        // Averages use integer division of the long sum by the success count, so 3 samples
        // totalling 1000 ms give 333.
        callResult.put("AVE", "" + (openSuccessTime == 0 ? 0 : openSumTimes / openSuccessTime));
        result.put("呼叫时间(ms)", callResult);

        LinkedHashMap<String, String> diaoffResult = new LinkedHashMap<String, String>();
        diaoffResult.put("MAX", "" + closeMaxTimes);
        diaoffResult.put("MIN", "" + closeMinTimes);
        diaoffResult.put("AVE", "" + (closeSuccessTime == 0 ? 0 : (closeSumTimes / closeSuccessTime)));
        result.put("挂断时间(ms)", diaoffResult);

        LinkedHashMap<String, String> tcpConnectResult = new LinkedHashMap<String, String>();
        tcpConnectResult.put("MAX", "" + tcpConnectMaxTimes);
        tcpConnectResult.put("MIN", "" + tcpConnectMinTimes);
        tcpConnectResult.put("AVE", "" + (tcpConnectSuccessTime == 0 ? 0 : (tcpConnectSumTimes / tcpConnectSuccessTime)));
        result.put("连接时间(ms)", tcpConnectResult);
        return result;
    }

    @Override
    public void destory() {

    }

    /**
     * Formats epoch milliseconds in the default time zone, down to milliseconds; a new formatter
     * is built on each call.
     */
    public static String getDateTime(long time) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        Date curDate = new Date(time);
        return formatter.format(curDate);
    }

    /**
     * The parameter shadows the field of the same name; test() passes that field in.
     */
    private void outFiledTest(int excuseTime) {
        for (int i = 0; i < excuseTime; i++) {
            showMessage("执行次数" + excuseTime + "#" + (i + 1), true);
            outFiledTestDo();
        }
    }

    /**
     * TCP runs only if data came up, but closing is always attempted. As a result, each round adds
     * exactly one open sample and one close sample to the statistics.
     */
    private void outFiledTestDo() {
        getOutFiledInfo();
        boolean isTrue = openMobileData();
        if (isTrue) tcpComm();
        closeMobileData();
    }

    /**
     * The measured time covers both the enable call and the wait of up to 30 s. A failure from
     * either step counts as an error, and its duration is not added to the timing aggregates.
     */
    private boolean openMobileData() {
        boolean isTrue = false;
        showMessage("openMobileData...", true);
        long beginTime = System.currentTimeMillis();
        isTrue = mobile.setMobileDataEnabled(true);
        if (isTrue) {
            isTrue = blockCheckLinkState(2, 30 * 1000);
        }
        long currentTime = System.currentTimeMillis();
        long tmp = currentTime - beginTime;
        if (isTrue) {
            openSuccessTime++;
            openSumTimes += tmp;
            if (tmp > openMaxTimes) {
                openMaxTimes = tmp;
            }
            // The openMinTimes == 0 test lets the first success set the minimum; a genuine 0 ms
            // sample would be overwritten by the next one.
            if ((tmp < openMinTimes) || (openMinTimes == 0)) {
                openMinTimes = tmp;
            }
        } else {
            openErrorTime++;
        }
        showMessage("openMobileData:" + isTrue + ".cost time:" + tmp, true);
        return isTrue;
    }

    /**
     * Mirrors openMobileData, but disables data and waits for state 0 instead of 2, with the same
     * 30 s limit and the same timing rules.
     */
    private boolean closeMobileData() {
        boolean isTrue = false;
        showMessage("closeMobileData...", true);
        long beginTime = System.currentTimeMillis();
        isTrue = mobile.setMobileDataEnabled(false);
        if (isTrue) {
            isTrue = blockCheckLinkState(0, 30 * 1000);
        }
        long currentTime = System.currentTimeMillis();
        long tmp = currentTime - beginTime;
        if (isTrue) {
            closeSuccessTime++;
            closeSumTimes += tmp;
            if (tmp > closeMaxTimes) {
                closeMaxTimes = tmp;
            }
            if ((tmp < closeMinTimes) || (closeMinTimes == 0)) {
                closeMinTimes = tmp;
            }
        } else {
            closeErrorTime++;
        }
        showMessage("closeMobileData:" + isTrue + "; cost time:" + tmp, true);
        return isTrue;
    }

    // Polls the mobile data state every 100 ms until it equals the given state or the timeout passes.
    private boolean blockCheckLinkState(int state, int timeout) {
        long beginTime = System.currentTimeMillis();
        while (true) {
            // The elapsed time is checked before each poll, so the actual wait can exceed the
            // timeout by up to one poll plus the 100 ms sleep.
            if ((System.currentTimeMillis() - beginTime) < timeout) {
                if (mobile.getMobileDataState() == state) return true;
                Sleeper.sleep(100);
            } else {
                showMessage("等待连接||断开超时", true);
                return false;
            }
        }
    }

    /**
     * Runs five TCP sessions whatever their outcome. The return value is constant true, and
     * outFiledTestDo does not read it.
     */
    private boolean tcpComm() {
        for (int i = 0; i < 5; i++) {
            showMessage("第 " + (i + 1) + " 数据连接通讯...", true);
            boolean isTrue = tcpCommDo();
            if (!isTrue) {
                getOutFiledInfo();
            }
            showMessage("数据连接通讯 " + (isTrue ? "成功" : "失败"), true);
        }
        return true;
    }

    /**
     * Connect time is recorded only when a socket is returned. The 20000 argument is the connect
     * timeout passed to Tcp.
     */
    private boolean tcpCommDo() {
        boolean isTrue = false;
        long beginTime = System.currentTimeMillis();
        Socket socket = tcp.connectSocket(ip, port, 20000);
        long currentTime = System.currentTimeMillis();
        if (socket != null) {
            tcpConnectSuccessTime++;
            long tmp = currentTime - beginTime;
            tcpConnectSumTimes += tmp;
            if (tmp > tcpConnectMaxTimes) {
                tcpConnectMaxTimes = tmp;
            }
            if ((tmp < tcpConnectMinTimes) || (tcpConnectMinTimes == 0)) {
                tcpConnectMinTimes = tmp;
            }
            isTrue = dataComm(socket);
        } else {
            tcpConnectErrorTime++;
        }
        // closeSocket is called even when connect returned null, and its result is counted in the
        // close statistics either way.
        boolean isCloseSuccess = tcp.closeSocket(socket);
        if (isCloseSuccess) {
            tcpCloseSuccessTime++;
        } else {
            tcpCloseErrorTime++;
        }

        // A session counts as successful only if the whole data exchange and the close both
        // succeeded.
        return (isCloseSuccess && isTrue);
    }

    /**
     * Up to five exchanges on one socket, stopping at the first failure, so send and receive
     * counters may grow by fewer than five per session.
     */
    private boolean dataComm(Socket socket) {
        boolean isTrue = false;
        for (int i = 0; i < 5; i++) {
            isTrue = dataCommDo(socket);
            if (!isTrue) {
                break;
            }
        }
        return isTrue;
    }

    /**
     * A receive is attempted only after a successful send, so receive successes plus errors always
     * equal send successes. Only the received length is checked; the bytes read into data are not
     * compared with what was sent.
     */
    private boolean dataCommDo(Socket socket) {
        byte[] data = new byte[COMM_LENGTH];
        boolean isTrue = tcp.sendMsg(socket, FileCfg.createBuf(1, COMM_LENGTH));
        if (isTrue) {
            tcpSendSuccessTime++;
            int length = tcp.receiveMsg(socket, data, COMM_LENGTH, 20000);
            if (length == COMM_LENGTH) {
                tcpRecvSuccessTime++;
            } else {
                tcpRecvErrorTime++;
            }
            isTrue = (length == COMM_LENGTH);
        } else {
            tcpSendErrorTime++;
        }
        return isTrue;
    }
}
