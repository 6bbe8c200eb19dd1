/*
 * Base activity for picking images from the gallery or the camera through PictureSelector.
 * openPhotoDialog first requests storage and camera permissions. Once both are granted it shows a
 * bottom drawer, and each of its buttons stores the caller's request code in mRequestCode and then
 * launches the picker. onActivityResult turns the picker's result into LocalMedia lists with their
 * path fields filled in, then passes them with the stored code to resultPhotosByLocalMedia, which
 * subclasses override. The picker's cache directory is cleared in onDestroy.
 */
package com.selbelia.afc.base;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.selbelia.afc.R;
import com.selbelia.afc.component.dialog.BaseDrawerDialog;
import com.selbelia.afc.component.dialog.DialogUtils;
import com.selbelia.afc.component.dialog.DrawerDialogUtils;
import com.selbelia.afc.component.dialog.DrawerSugarDialog;
import com.selbelia.afc.component.dialog.OnItemClickListener;
import com.selbelia.afc.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 拍照/选择图片 基类
 */
public abstract class SanyAFCBaseTakePhotoActivity extends SanyAFCBaseActivity {
    /**
     * Caller-chosen code saved when a dialog button is pressed. The picker itself is launched with
     * a fixed code, so this field is how a result is matched back to the caller's purpose.
     */
    private int mRequestCode;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For a result other than RESULT_OK nothing is reported, and resultPhotosByLocalMedia is
        // not called at all.
        if (Activity.RESULT_OK == resultCode) {
            //选择图片
            if (65533 == requestCode) {
                // Gallery branch: 65533 matches the code that both launch methods pass to
                // forResult. A null list is still reported to the subclass, as null, with the
                // stored code.
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                if(null == selectList){
                    resultPhotosByLocalMedia(mRequestCode,null);
                    return;
                }

                for (int i = 0; i < selectList.size(); i++) {
                    LocalMedia media = selectList.get(i);
                    // Prefers the Android Q copy path and falls back to getPath when that is
                    // empty.
                    String currentPath = media.getAndroidQToPath();
                    String path = media.getPath();
                    currentPath = TextUtils.isEmpty(currentPath) ? path : currentPath;
                    //有的手机可能获取的图片路径为空，这里处理一下避免后续如果用到该字段出现空指针问题
                    if (!media.isCompressed()) {
                        // For items that were not compressed or not cropped, the chosen path is
                        // copied into compressPath and cutPath, so any of the three fields a
                        // subclass reads is set. For example, an item with an empty androidQToPath
                        // and path "/a.jpg", with neither flag set, ends with path, cutPath and
                        // compressPath all "/a.jpg".
                        media.setCompressPath(currentPath);
                    }
                    if (!media.isCut()) {
                        media.setCutPath(currentPath);
                    }
                    //最终路径统一放在path里
                    media.setPath(currentPath);
                }
                // The list that PictureSelector returned is passed on after being changed in
                // place.
                resultPhotosByLocalMedia(mRequestCode,selectList);
            }
            // 自定义相机
            if (65534 == requestCode) {
                // Reads the image paths from the "paths" string-list extra of the result intent.
                ArrayList<String> imagePaths = data.getStringArrayListExtra("paths");
                if(null == imagePaths){
                    resultPhotosByLocalMedia(mRequestCode,null);
                    return;
                }
                // Each path fills path, cutPath and compressPath alike, because no crop or
                // compression details come with it. An empty list is passed on as an empty list.
                ArrayList<LocalMedia> selectList = new ArrayList<>();

                for (int i = 0; i < imagePaths.size(); i++) {
                    LocalMedia localMedia = new LocalMedia();
                    localMedia.setPath(imagePaths.get(i));
                    localMedia.setCutPath(imagePaths.get(i));
                    localMedia.setCompressPath(imagePaths.get(i));
                    selectList.add(localMedia);
                }
                resultPhotosByLocalMedia(mRequestCode,selectList);
            }
        }
    }

    /**
     * 获取照片结果
     */
    protected void resultPhotosByLocalMedia(int requestCode,List<LocalMedia> selectList){}

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Runs after super.onDestroy, which has already removed the HTTP tasks. It deletes
        // PictureSelector's cache files through mActivity.
        PictureFileUtils.deleteAllCacheDirFile(mActivity);   // 删除图片选择缓存

    }

    ////////////////////////////////////底部菜单框//////////////////////////////////


    /**
     * 拍照底部弹框
     *
     * @param requestCode  区分标记，业务自己定义
     * @param isCrop       是否需要裁剪
     * @param maxSelectNum 最大图片选择数量
     * @param selectList   当前已选图片
     */
    public void openPhotoDialog(final int requestCode, final boolean isCrop, final int maxSelectNum, final List<LocalMedia> selectList) {
        //申请 相册写权限
        PermissionUtils.requestMultiPermissionAndIsNeverRefuse(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, new PermissionUtils.OnPermissionCheckListener(mActivity) {
            @Override
            public void onGranted() {
                super.onGranted();
                // The drawer is only shown after both permissions are granted. Its three buttons,
                // from dialog_select_pic_layout, are wired in bindView, and each one dismisses the
                // dialog before doing anything else.
                DrawerDialogUtils.drawerBottomDialog(mActivity.getSupportFragmentManager(), R.layout.dialog_select_pic_layout, "uploadDialog", true, 0.5f, new DrawerSugarDialog.ViewListener() {
                    @Override
                    public void bindView(View view, final BaseDrawerDialog dialog) {
                        Button album = view.findViewById(R.id.btn_pop_album);
                        Button camera = view.findViewById(R.id.btn_pop_camera);
                        Button cancel = view.findViewById(R.id.btn_pop_cancel);
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        //相册
                        album.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // mRequestCode is set before launch so that onActivityResult
                                // reports under the caller's code. A later openPhotoDialog call
                                // with a different code overwrites it.
                                mRequestCode=requestCode;
                                openSelectPhoto(requestCode, isCrop, maxSelectNum, selectList);
                            }
                        });
                        //拍照
                        camera.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                mRequestCode=requestCode;
                                // Same as the album button, but opens the camera directly instead
                                // of the gallery.
                                openSelectCamera(requestCode, isCrop, maxSelectNum, selectList);
                            }
                        });
                    }
                });
            }

            @Override
            public void onDenied(boolean isAlwaysDenied) {
                super.onDenied(isAlwaysDenied);
                // Only a permanent refusal leads to the dialog that points the user to the app
                // settings page. An ordinary denial gets nothing beyond the base listener's
                // handling.
                if (isAlwaysDenied) {
                    DialogUtils.showComfirmAndCancelDialog(mActivity, "该页面需相机，请在设置里面开启", "设置", "取消", new OnItemClickListener() {
                        @Override
                        public void onClickComfirm(BaseDrawerDialog dialog) {
                            dialog.dismiss();
                            PermissionUtils.jumpToAppSettingPage(mActivity);
                        }

                        @Override
                        public void onClickCancel(BaseDrawerDialog dialog) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
    }


    /**
     * 打开相册
     *
     * @param requestCode  区分标记，业务自己定义
     * @param isCrop       是否需要裁剪
     * @param maxSelectNum 最大图片选择数量
     * @param mediaList    已选中的图片数据
     */
    private void openSelectPhoto(final int requestCode, final boolean isCrop, final int maxSelectNum, final List<LocalMedia> mediaList) {
        // Gallery picker limited to images. maxSelectNum selects the mode: 1 gives SINGLE and 9
        // gives MULTIPLE. mediaList preselects items that were already chosen, and cropping
        // follows isCrop with a fixed 1:1 aspect.
        PictureSelector.create(mActivity)
                .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .theme(R.style.picture_default_style)
                .maxSelectNum(maxSelectNum)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .imageSpanCount(4)// 每行显示个数 int
                .selectionMode(maxSelectNum > 1 ? PictureConfig.MULTIPLE : PictureConfig.SINGLE)// 多选or单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                .previewImage(true)// 是否可预览图片 true or false
                .previewVideo(true)// 是否可预览视频 true or false
                .enablePreviewAudio(false) // 是否可播放音频 true or false
                .isCamera(true)// 是否显示拍照按钮 true or false
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .enableCrop(isCrop)// 是否裁剪 true or false
                .compress(true)// 是否压缩 true or false
                .synOrAsy(true)//同步true或异步false 压缩
                .glideOverride(160, 160)// glide 加载宽高
                .withAspectRatio(1, 1)// 裁剪比例
                .hideBottomControls(true)// 是否显示底部uCrop工具栏 true or false
                .isGif(false)//是否显示Gif
                .freeStyleCropEnabled(true)  //是否可以拖动裁剪框
                .circleDimmedLayer(false)//是否圆形裁剪
                .showCropFrame(true)//是否显示裁剪边框
                .showCropGrid(false)//是否画网格
                .openClickSound(false)//是否开启点击声音
                .selectionMedia(mediaList)// 当前已选中的图片
                .videoMaxSecond(16)
                .videoMinSecond(6)
                .recordVideoSecond(15)
                .isDragFrame(true)// 是否可拖动裁剪框
                .minimumCompressSize(100)// 小于多少kb的图片不压缩
                .forResult(65533);//结果回调onActivityResult requestCode
    }


    /**
     * 打开相机
     *
     * @param requestCode  区分标记，业务自己定义
     * @param isCrop       是否需要裁剪
     * @param maxSelectNum 最大图片选择数量
     * @param mediaList    已选中的图片数据
     */
    private void openSelectCamera(final int requestCode, final boolean isCrop, final int maxSelectNum, final List<LocalMedia> mediaList) {

        // Camera capture with the same settings as the gallery picker. It returns through the same
        // result code, 65533, so its images are handled by the gallery branch of onActivityResult.
        PictureSelector.create(mActivity)
                .openCamera(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .maxSelectNum(maxSelectNum)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .imageSpanCount(4)
                .selectionMode(maxSelectNum > 1 ? PictureConfig.MULTIPLE : PictureConfig.SINGLE)// 多选or单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                .previewImage(true)// 是否可预览图片 true or false
                .previewVideo(true)// 是否可预览视频 true or false
                .enablePreviewAudio(false) // 是否可播放音频 true or false
                .isCamera(true)// 是否显示拍照按钮 true or false
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .enableCrop(isCrop)// 是否裁剪 true or false
                .compress(true)// 是否压缩 true or false
                .synOrAsy(true)//同步true或异步false 压缩
                .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .hideBottomControls(true)// 是否显示底部uCrop工具栏 true or false
                .isGif(false)//是否显示Gif
                .freeStyleCropEnabled(true)  //是否可以拖动裁剪框
                .circleDimmedLayer(false)//是否圆形裁剪
                .showCropFrame(true)//是否显示裁剪边框
                .showCropGrid(false)//是否画网格
                .openClickSound(false)//是否开启点击声音
                .videoMaxSecond(16)
                .videoMinSecond(6)
                .recordVideoSecond(15)
                .selectionMedia(mediaList)
                .isDragFrame(true)// 是否可拖动裁剪框
                .minimumCompressSize(100)// 小于多少kb的图片不压缩
                .forResult(65533);//结果回调onActivityResult requestCode
    }

}
