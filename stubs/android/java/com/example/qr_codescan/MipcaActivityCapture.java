package com.example.qr_codescan;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.smart.helpers.ToastHelper;
import com.smart.mianning.R;

/**
 * Stand-in for the outside QR scanner library's MipcaActivityCapture, which can't be had here:
 * the camera preview's frames are decoded with zxing core until a QR code is found; an address
 * opens in the browser, other text is shown.
 */
@SuppressWarnings("deprecation")
public class MipcaActivityCapture extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private Camera mCamera;
	private SurfaceHolder mHolder;
	private TextView mResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.title)).setText("扫一扫");
		mResult = (TextView) findViewById(R.id.capture_result);
		((SurfaceView) findViewById(R.id.capture_preview)).getHolder().addCallback(this);
		if (!hasPermission())
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA }, 1);
	}

	private boolean hasPermission() {
		return ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		startCamera();
	}

	public void surfaceCreated(SurfaceHolder holder) {
		mHolder = holder;
		startCamera();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		mHolder = null;
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	private void startCamera() {
		if (mCamera != null || mHolder == null || !hasPermission())
			return;
		try {
			mCamera = Camera.open();
			mCamera.setDisplayOrientation(90);
			mCamera.setPreviewDisplay(mHolder);
			mCamera.startPreview();
			mCamera.setOneShotPreviewCallback(this);
		} catch (Exception e) {
			ToastHelper.showToastShort("无法打开相机");
		}
	}

	public void onPreviewFrame(byte[] data, Camera camera) {
		Camera.Size size = camera.getParameters().getPreviewSize();
		new DecodeTask(size.width, size.height).execute(data);
	}

	private class DecodeTask extends AsyncTask<byte[], Void, String> {

		private int width, height;

		DecodeTask(int width, int height) {
			this.width = width;
			this.height = height;
		}

		@Override
		protected String doInBackground(byte[]... data) {
			// 预览帧(NV21)前面是亮度
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data[0], width, height, 0, 0, width, height, false);
			try {
				return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
			} catch (ReaderException e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(String text) {
			if (text == null) {
				// 没找到二维码，解下一帧
				if (mCamera != null)
					mCamera.setOneShotPreviewCallback(MipcaActivityCapture.this);
			} else if (text.startsWith("http://") || text.startsWith("https://")) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(text)));
				finish();
			} else {
				mResult.setText(text);
				mResult.setVisibility(View.VISIBLE);
			}
		}
	}
}
