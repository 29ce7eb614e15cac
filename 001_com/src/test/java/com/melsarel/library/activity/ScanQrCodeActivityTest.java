package com.melsarel.library.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.melsarel.library.R;
import com.melsarel.library.util.LibConstantSharedPreference;
import com.melsarel.library.util.OemConstantSharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The QR code screen shows the OEM's invite link as a code a phone can scan. */
@RunWith(RobolectricTestRunner.class)
public class ScanQrCodeActivityTest {

	@Test
	public void showsTheInviteLinkAsAScannableCode() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		LibConstantSharedPreference.setInviteOrShare(context, 1);
		OemConstantSharedPreference.setInviteFriendUrl(context, "http://127.0.0.1:8090/invite.html?oem=LSSW&u=");
		OemConstantSharedPreference.setShareFriendUrl(context, "http://127.0.0.1:8090/share.html");

		ScanQrCodeActivity activity = Robolectric
				.buildActivity(ScanQrCodeActivity.class, new Intent().putExtra("username", "13300001111")).setup().get();

		Bitmap code = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.img_qr_code)).getDrawable()).getBitmap();
		int[] pixels = new int[code.getWidth() * code.getHeight()];
		code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
		String scanned = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
		assertEquals("http://127.0.0.1:8090/invite.html?oem=LSSW&u=", scanned);
		String text = ((TextView) activity.findViewById(R.id.invite_frient_by_qrCode)).getText().toString();
		assertTrue(text, text.contains(OemConstantSharedPreference.getOemName(context)));
	}
}
