package object.p2pipcam.zxingtwodimensioncode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;
import java.util.Arrays;

/**
 * Stand-in for the p2pipcam SDK's QR scanner screen (not served). Instead of a camera viewfinder it
 * looks at the pictures in the app's Pictures folder, in name order, decodes the first QR code it
 * finds with zxing core and returns it as RESULT_OK with the text under "SCAN_RESULT" and, in the
 * extras bundle, "result". With no code found it says so and offers to go back.
 */
public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String code = scan();
		if (code != null) {
			onScanned(code);
			return;
		}
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView tv = new TextView(this);
		tv.setText("No QR code found in " + picturesDir());
		Button back = new Button(this);
		back.setText(android.R.string.cancel);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		root.addView(tv);
		root.addView(back);
		setContentView(root);
	}

	protected void onScanned(String code) {
		Intent data = new Intent();
		data.putExtra("SCAN_RESULT", code);
		data.putExtra("result", code);
		setResult(RESULT_OK, data);
		finish();
	}

	private File picturesDir() {
		return getExternalFilesDir(Environment.DIRECTORY_PICTURES);
	}

	/** The text of the first QR code among the pictures, or null. */
	protected String scan() {
		File dir = picturesDir();
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return null;
		}
		Arrays.sort(files);
		for (File f : files) {
			Bitmap bmp = null;
			try {
				byte[] bytes = java.nio.file.Files.readAllBytes(f.toPath());
				bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			} catch (java.io.IOException unreadable) {
				// not a picture
			}
			if (bmp == null) {
				continue;
			}
			int w = bmp.getWidth(), h = bmp.getHeight();
			int[] pixels = new int[w * h];
			bmp.getPixels(pixels, 0, w, 0, 0, w, h);
			try {
				return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
						new RGBLuminanceSource(w, h, pixels)))).getText();
			} catch (Exception notFound) {
				// no code in this picture
			}
		}
		return null;
	}
}
