package com.megvii.idcardlib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.megvii.livenesslib.util.ConUtil;

/**
 * Stand-in for the scanning SDK's ID-card camera screen (a device): the user picks a photo of the
 * card, which is answered as the scan. Extras in: "side" (int), "isvertical"; out: "side" and
 * "idcardImg" (JPEG bytes).
 */
public class IDCardScanActivity extends Activity {

    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            startActivityForResult(Intent.createChooser(pick, "选择身份证照片"), PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        byte[] jpeg = resultCode == RESULT_OK && data != null && data.getData() != null
                ? ConUtil.jpegOf(this, data.getData()) : null;
        if (jpeg == null) {
            setResult(RESULT_CANCELED);
        } else {
            Intent result = new Intent();
            result.putExtra("side", getIntent().getIntExtra("side", 0));
            result.putExtra("idcardImg", jpeg);
            setResult(RESULT_OK, result);
        }
        finish();
    }
}
