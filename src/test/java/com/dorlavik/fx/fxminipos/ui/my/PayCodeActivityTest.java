/*
 * Opens the member card pay code from the storefront and checks that the QR decodes to a code and
 * changes on refresh. Without a card, the pay entry only toasts. Once a card is sold for the fruit
 * shop, the entry starts PayCodeActivity with that card's asn. decode() turns the shown bitmap
 * back into text with ZXing, so the test compares contents rather than images.
 */
package com.dorlavik.fx.fxminipos.ui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.dorlavik.fx.fxminipos.AppHost;
import com.dorlavik.fx.fxminipos.R;
import com.dorlavik.fx.fxminipos.bean.MerChant;
import com.dorlavik.fx.fxminipos.ui.HomeActivity;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The member card's pay code from the storefront, drawn from the code the gateway gives, and refreshed. */
@RunWith(RobolectricTestRunner.class)
public class PayCodeActivityTest {

    @BeforeClass
    public static void host() {
        AppHost.gateway();
    }

    @After
    public void builtInMerchantAgain() {
        AppHost.builtInMerchant();
    }

    @Test
    public void payCodeOfTheMemberCard() {
        AppHost.signIn("13906000001");
        MerChant fruit = AppHost.fruitShop();
        View page = storefront();
        page.findViewById(R.id.home_txt_pay).performClick();
        // The first click comes before any card exists, so only the no_membercard toast is
        // expected.
        AppHost.waitUntil(() -> page.getContext().getString(R.string.no_membercard).equals(ShadowToast.getTextOfLatestToast()));

        AppHost.call("SaleVCard", "merchantId", fruit.merchantId, "orderId", "T13906000001");
        // The asn of the card just sold is read from the gateway, to compare with the one the
        // screen receives.
        String asn = ((com.alibaba.fastjson.JSONObject) AppHost.call("getCardByMerAndUser", "merchantId", fruit.merchantId)).getString("cardAsn");
        // storefront() starts a new home screen on each call, so this click uses a page built
        // after the sale.
        storefront().findViewById(R.id.home_txt_pay).performClick();
        PayCodeActivity code = AppHost.startNext(PayCodeActivity.class);
        assertEquals(asn, code.getIntent().getStringExtra("asn"));
        ImageView qr = (ImageView) code.findViewById(R.id.paycode_img_qr_code);
        AppHost.waitUntil(() -> qr.getDrawable() != null);
        // Both the QR and the barcode image must be drawn.
        assertNotNull(((ImageView) code.findViewById(R.id.paycode_img_eancode)).getDrawable());
        String first = decode(qr);
        // The regex accepts 28 followed by exactly 16 digits, that is, an 18-digit code.
        assertTrue(first, first.matches("28\\d{16}"));

        AppHost.click(code, R.id.paycode_txt_refreash);
        // The wait decodes the image again on each poll, until refresh has produced a code with
        // different content.
        AppHost.waitUntil(() -> !decode(qr).equals(first));
    }

    /** Reads the QR code as a scanner would (its blank modules are transparent: read as white). */
    private static String decode(ImageView view) {
        // Expects a BitmapDrawable; any other drawable fails the cast.
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        for (int i = 0; i < pixels.length; i++) {
            // Pixels with alpha 0 become opaque white so the binarizer reads them as light
            // modules; other pixels keep their colour. For example, 0x00000000 becomes 0xffffffff,
            // while 0xff000000 stays black.
            pixels[i] = pixels[i] >>> 24 == 0 ? 0xffffffff : pixels[i];
        }
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        } catch (Exception e) {
            // QRCodeReader signals no code found with a checked exception, so it is wrapped in an
            // AssertionError that fails the test.
            throw new AssertionError(e);
        }
    }

    private static View storefront() {
        // Starts a new home screen and returns the storefront view that holds the pay entry.
        return AppHost.storefront(AppHost.start(HomeActivity.class, null), R.id.home_txt_pay);
    }
}
