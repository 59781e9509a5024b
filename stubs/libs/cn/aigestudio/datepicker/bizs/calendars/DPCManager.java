/*
 * Stands in for cn.aigestudio.datepicker.bizs.calendars.DPCManager (a date-picker library no
 * registry serves): holds, for every DatePicker, the days ("yyyy-M-d") that get the top-right
 * decoration.
 */
package cn.aigestudio.datepicker.bizs.calendars;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DPCManager {
    private static final DPCManager INSTANCE = new DPCManager();

    private final Set<String> mDecorTR = new HashSet<>();

    public static DPCManager getInstance() {
        return INSTANCE;
    }

    public void setDecorTR(List<String> dates) {
        mDecorTR.clear();
        if (dates != null) {
            mDecorTR.addAll(dates);
        }
    }

    public boolean isDecorTR(String date) {
        return mDecorTR.contains(date);
    }
}
