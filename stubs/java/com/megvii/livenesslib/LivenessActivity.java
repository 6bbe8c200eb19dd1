package com.megvii.livenesslib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.megvii.livenesslib.util.ConUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Stand-in for the scanning SDK's liveness camera screen (a device): the user picks a photo of the
 * face, which is answered as the best frame. Extras out: "result" (JSON {resultcode, result}, the
 * code being the id of string verify_success) and "images" (map with "image_best", JPEG bytes).
 */
public class LivenessActivity extends Activity {

    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            startActivityForResult(Intent.createChooser(pick, "选择人脸照片"), PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        byte[] jpeg = ConUtil.jpegOf(this, data.getData());
        Intent result = new Intent();
        JSONObject outcome = new JSONObject();
        try {
            if (jpeg == null) {
                outcome.put("resultcode", -1);
                outcome.put("result", "无法读取所选图片");
            } else {
                int success = getResources().getIdentifier("verify_success", "string", getPackageName());
                outcome.put("resultcode", success);
                outcome.put("result", getString(success));
                HashMap<String, byte[]> images = new HashMap<>();
                images.put("image_best", jpeg);
                result.putExtra("images", images);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        result.putExtra("result", outcome.toString());
        setResult(RESULT_OK, result);
        finish();
    }
}
