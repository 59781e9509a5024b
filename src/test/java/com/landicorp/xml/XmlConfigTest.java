/*
 * Takes the test-configuration file through a full round trip. It creates the file and writes
 * ConfigurationTestDemo's default values under CaseConfig name="BtCtsSdk". It then edits the entry
 * once with LandiTestConfigDialog, which reads the file, and once with TestConfigDialog, which is
 * given an object built from a read-back map. After each dialog, the test writes the dialog's
 * result back itself. The one-element ok array carries the object passed to clickOkDo out of the
 * anonymous subclasses. The final read has to show both edits, the toggled flag, and a field that
 * was never touched still at its value.
 */
package com.landicorp.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dorlavik.fx.fxminipos.AppHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;

/** The test-configuration file: made, written, edited in both config dialogs, and read back. */
@RunWith(RobolectricTestRunner.class)
public class XmlConfigTest {

    @BeforeClass
    public static void host() {
        AppHost.gateway();
    }

    @Test
    public void configFileRoundTripThroughTheDialogs() throws Exception {
        // A plain Activity is enough to give the dialogs a context and the files directory.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String file = new File(activity.getFilesDir(), "TestConfig.xml").getAbsolutePath();
        String cls = ConfigurationTestDemo.class.getName();
        XmlRead xml = new XmlRead();
        new XmlWrite().createTestConfig(file);
        // The fields of a new ConfigurationTestDemo are written as the entry's starting values.
        xml.writeXml(file, "CaseConfig", "name", "BtCtsSdk", ClassUtils.getClassToMap(new ConfigurationTestDemo()));

        Object[] ok = new Object[1];
        Dialog dialog = new LandiTestConfigDialog(activity, file, cls, "name", "BtCtsSdk") {
            @Override
            public void clickOkDo(Object testConfig) {
                ok[0] = testConfig;
            }
        };
        dialog.show();
        edit(dialog, "openTime", "80");
        // Clicking the view whose text is isDisBond switches that field to true, which the final
        // read-back checks.
        AppHost.textView(dialog.getWindow().getDecorView(), "isDisBond").performClick();
        AppHost.textView(dialog.getWindow().getDecorView(), "OK").performClick();
        // The dialog only hands its object to clickOkDo, so nothing reaches the file until this
        // write.
        xml.writeXml(file, "CaseConfig", "name", "BtCtsSdk", ClassUtils.getClassToMap(ok[0]));

        LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
        assertTrue(xml.readXmlOut(file, "name", "BtCtsSdk", map));
        dialog = new TestConfigDialog(activity, xml.getTestConfig(cls, map)) {
            @Override
            public void clickOkDo(Object testConfig) {
                ok[0] = testConfig;
            }
        };
        dialog.show();
        edit(dialog, "scanTime", "7");
        AppHost.textView(dialog.getWindow().getDecorView(), "OK").performClick();
        xml.writeXml(file, "CaseConfig", "name", "BtCtsSdk", ClassUtils.getClassToMap(ok[0]));

        // The map is cleared so the second read shows only what is now in the file.
        map.clear();
        assertTrue(xml.readXmlOut(file, "name", "BtCtsSdk", map));
        assertEquals("80", map.get("openTime"));
        assertEquals("7", map.get("scanTime"));
        assertEquals("true", map.get("isDisBond"));
        // exchangeDataTimeout was never edited, so it must survive both dialog round trips
        // unchanged.
        assertEquals("5000", map.get("exchangeDataTimeout"));
        assertTrue(new String(Files.readAllBytes(new File(file).toPath()), "UTF-8").contains("<CaseConfig name=\"BtCtsSdk\">"));
    }

    /**
     * Assumes each field row holds its label at child 0 and its EditText at child 1 of the same
     * parent.
     */
    private static void edit(Dialog dialog, String field, String value) {
        View label = AppHost.textView(dialog.getWindow().getDecorView(), field);
        ((EditText) ((ViewGroup) label.getParent()).getChildAt(1)).setText(value);
    }
}
