/*
 * Records Android logcat output into a dated file under PATH from a background thread. startLogcat
 * launches a thread that kills logcat processes started by other apps, clears the exit flag, then
 * polls every 50 ms. On each pass it starts a new "logcat -f" child whenever the date-based file
 * name changes, the file disappears or no child is running. stopLogcat destroys the current child
 * and sets the exit flag so the loop ends. The child process, the exit flag, lastFileName and the
 * list of unkillable PIDs are shared between the loop and these calls.
 */
package com.landicorp.poslog;

import com.landicorp.file.FileCfg;
import com.landicorp.sleeper.Sleeper;
import com.landicorp.system.SystemLib;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class Logcat {
    private static final String TAG = "landi_tag_andcomlib_Logcat";
    /**
     * Default log level.
     */
    public static final String MAIN = "main";


    /**
     * Radio log level.
     */
    public static final String RADIO = "radio";

    /**
     * Event log level.
     */
    public static final String EVENTS = "events";

    /**
     * Selects both the buffer passed to "logcat -b" and the file name suffix; a change takes
     * effect when the next child process starts.
     */
    private String logcatLev = MAIN;

    /**
     * Whether logcat thread exit flag.
     */
    volatile boolean isExit = true;
    FileCfg fileCfg = new FileCfg();

    /**
     * Current running logcat process.
     */
    Process p = null;

    int name_index = 0;

    /**
     * Can not be killed logcat processes.
     */
    List<String> shellLogcat = new ArrayList<String>();

    /**
     * Directory for the log files; setLogcatPath keeps it ending in a separator.
     */
    private String PATH = TestLogger.LOG_FILE_PATH;

    /**
     * File the current child writes to. writeLogcat must set it before the polling loop, which
     * compares it with a freshly computed name on every pass.
     */
    String lastFileName;

    public String getLogcatLev() {
        return logcatLev;
    }

    public void setLogcatLev(String lev) {
        this.logcatLev = lev;
    }


    public String getLogcatPath() {
        return PATH;
    }

    public void setLogcatPath(String path) {
        // e.g. "/sdcard/logs" becomes "/sdcard/logs/"; getLogcatFileName also checks for the
        // separator again.
        PATH = path.endsWith(File.separator) ? path : path + File.separator;
    }

    private String getLogcatFileName() {
        // Only RADIO and EVENTS add a suffix, so any other level writes "<date>_logcat.txt", while
        // RADIO writes "<date>_radio_logcat.txt".
        String lev = "";
        if (logcatLev.equals(RADIO))
            lev = "_radio";
        if (logcatLev.equals(EVENTS))
            lev = "_event";

        return (PATH.endsWith(File.separator) ? PATH : PATH + File.separator)
                + SystemLib.getCurrentDate() + lev + "_logcat.txt";
    }

    /**
     * 创建放置文件的目录.
     *
     * @return boolean.
     */
    private boolean initEnv() {
        Log.i(TAG, "initEnv:" + PATH);
        // Failure here stops startup in writeLogcat and makes a child restart return null.
        return fileCfg.mkDir(PATH);
    }

    private Process getCurrentProcess() {
        // Reads the shared child under the instance lock, which destoryProcess also holds.
        synchronized (this) {
            synchronized (this) {
                return p;
            }
        }
    }

    private void setCurrentProcess(Process pocess) {
        synchronized (this) {
            synchronized (this) {
                p = pocess;
            }
        }
    }

    private void writeLogcatDo() {
        // Local handle, separate from the shared field p. It starts null, so the first pass always
        // launches a child, either because the file does not exist yet or through the null check
        // below.
        Process p = null;
        boolean isChange = false;
        while (!isExit()) {
            // 日期切换
            String curFileName = getLogcatFileName();
            if (!lastFileName.equals(curFileName)) {
                Log.i(TAG, "====> lastFileName != currentFileName");
                lastFileName = curFileName;
                isChange = true;
            }

            // A new day or a deleted file both cause the running child to be killed and replaced,
            // so output moves to the current file name.
            if (isChange || !fileCfg.isExists(lastFileName)) {
                if (isChange) {
                    Log.i(TAG, "++++++++++++date change++++++++++++++++++++++++++");
                } else {
                    Log.i(TAG, "++++++++++++file no exits++++++++++++++++++++++++++");
                }
                destoryProcess(getCurrentProcess());
                p = excuseLogcatCmd();
                setCurrentProcess(p);
                isChange = false;
            }

            // A failed launch returns null and is retried at once on the next pass, skipping the
            // 50 ms sleep.
            if (p == null) {
                Log.i(TAG, "#######logcat process == null##################");
                p = excuseLogcatCmd();
                setCurrentProcess(p);
                continue;
            }

            Sleeper.sleep(50);
        }
    }

    /**
     * Run logcat command.
     *
     * @return Process
     */
    private Process excuseLogcatCmd() {
        Process p = null;
        Log.i(TAG, "-------------excuseLogcatCmd start------------------------");

        try {
            // Refreshes lastFileName so the loop compares against the file this child writes.
            lastFileName = getLogcatFileName();
            boolean isTrue = initEnv();
            if (!isTrue) {
                Log.i(TAG, "===> excuseLogcatCmd initEnv error");
                return p;
            }

            // The buffer read follows logcatLev, which also changes the file name.
            String cmd = "logcat -b " + logcatLev + " -v time -f " + lastFileName;
            Log.i(TAG, "logcat cmd:" + cmd);

            // Starts a separate process; a launch failure is printed and null returned.
            p = Runtime.getRuntime().exec(cmd);
        } catch (IOException e) {
            e.printStackTrace();
            return p;
        }
        // Pauses one second after a successful launch before control returns to the polling loop.
        Sleeper.sleep(1000);
        Log.i(TAG, "===========excuseLogcatCmd end=============================");
        return p;
    }

    /**
     * 完全杀死一个进程.
     *
     * @param p
     */
    private synchronized void destoryProcess(Process p) {
        if (p != null) {
            Log.i(TAG, "destory logcat process");
            p.destroy();
        }
    }

    /**
     * logcat日志
     *
     * @return boolean.
     */
    private boolean writeLogcat() {
        // 判断程序是否退出
        if (!isExit()) {
            // A false exit flag means a loop is already running; only one is allowed per instance.
            Log.i(TAG, "a app have start logcat.please stop it first");
            return false;
        }

        killLogcatPid();

        if (!initEnv()) {
            Log.i(TAG, "init file env error");
            return false;
        }

        // Clears the exit flag before the loop starts; stopLogcat sets it back.
        stop_system(false);

        lastFileName = getLogcatFileName();
        Log.i(TAG, "start logcat " + logcatLev + ":" + lastFileName);
        // Blocks this thread until the loop sees the exit flag.
        writeLogcatDo();
        return true;

    }

    /**
     * 在系统能就输出日志时， 将其他应用启动的logcat 进程完全杀死
     */
    private void killLogcatPid() {
        // Lists logcat PIDs from ps, skipping any recorded in shellLogcat because earlier attempts
        // could not kill them.
        List<String> logcatPidList = getPid("logcat");
        // 不处理，这几个进程
        for (String aLogcatPidList : logcatPidList) {
            if (shellLogcat.contains(aLogcatPidList))
                continue;

            killPid(Integer.parseInt(aLogcatPidList));
        }

    }

    /**
     * 完成杀死一个进程.
     *
     * @param pid pid.
     */
    private void killPid(int pid) {
        boolean isKill = true;
        // Makes up to five kill attempts, each followed by a fresh ps scan; a PID still listed
        // afterwards is added to shellLogcat.
        for (int i = 0; i < 5; i++) {
            Log.i(TAG, "====> logcat pid:" + pid);
            android.os.Process.killProcess(pid);

            List<String> logcatPidList = getPid("logcat");
            for (String aLogcatPidList : logcatPidList) {
                if (pid == Integer.parseInt(aLogcatPidList)) {
                    isKill = false;
                    break;
                } else {
                    isKill = true;
                }
            }

            if (isKill) {
                break;
            }
        }

        if (!isKill) {
            shellLogcat.add("" + pid);
        }
    }


    /**
     * 获取进程 server 所有的 PID.
     */
    private List<String> getPid(String server) {
        List<String> logcatPidList = new ArrayList<String>();
        try {
            Process p = Runtime.getRuntime().exec("ps");
            BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line;
            logcatPidList.clear();
            while ((line = in.readLine()) != null) {
                if (line.contains(server)) {
                    Log.i(TAG, "PS:" + line);
                    // Processes whose ps line mentions shell or root are left out of the list, so
                    // they are never killed here.
                    if (line.contains("shell") || line.contains("root")) {
                        // shell process not kill
                    } else {
                        byte[] pidByte = new byte[6];
                        // Takes bytes 10 to 15 of the ps line as the PID column and keeps it only
                        // if it is all digits after trimming. Any exception ends the scan, keeping
                        // the PIDs found so far.
                        System.arraycopy(line.getBytes(), 10, pidByte, 0, 6);
                        String pidStr = new String(pidByte);
                        pidStr = pidStr.trim();
                        if (pidStr.matches("\\d+"))
                            logcatPidList.add(pidStr);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return logcatPidList;
    }

    /**
     * 返回程序退出标志
     */
    private synchronized boolean isExit() {
        return isExit;
    }

    /**
     * 设置程序退出标志， 当为true 则在当前日志文件将完将完全停止
     */
    private synchronized void stop_system(boolean exit) {
        isExit = exit;
    }


    /**
     * 启动 logcat
     */
    public void startLogcat() {
        start_system();
    }

    /**
     * 停止 logcat
     */
    public void stopLogcat() {
        // Kills the child first; the loop then ends at its next check of the flag.
        destoryProcess(getCurrentProcess());
        Log.i(TAG, "stop logcat " + logcatLev);
        isExit = true;
    }

    private void start_system() {
        LogcatThread logcatThread = new LogcatThread();
        // The blocking writeLogcat runs on a new thread, so startLogcat returns at once. A second
        // call while a loop is running logs a message, and its thread ends.
        new Thread(logcatThread).start();
    }

    class LogcatThread implements Runnable {
        @Override
        public void run() {
            writeLogcat();
        }
    }
}
