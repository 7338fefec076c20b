/*
 * Screen for applying to become an anchor: the user enters a name and reason and builds a photo
 * grid from camera shots or gallery picks. photos is the single list shared by the grid callbacks,
 * onActivityResult and submit(). Submitting first uploads every photo in a background task and
 * joins the returned strings with commas, then sends the application with them from the UI thread,
 * finishing the screen only when retcode is 0.
 */
package com.telnozo.starfactory.user.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.base.ActivityBase;
import com.telnozo.starfactory.http.volley.VolleyRequest;
import com.telnozo.starfactory.listener.IChoosePopClickSectionListener;
import com.telnozo.starfactory.show.model.BaseResult;
import com.telnozo.starfactory.user.adapter.ApplyAuthorPhotoAdapter;
import com.telnozo.starfactory.user.logic.TradingHallUtils;
import com.telnozo.starfactory.user.logic.UserManager;
import com.telnozo.starfactory.user.logic.UserUtilVolley;
import com.telnozo.starfactory.user.model.ApplyAuthorPhotoModel;
import com.telnozo.starfactory.user.model.BaseResultSZ;
import com.telnozo.starfactory.utils.T;
import com.telnozo.starfactory.view.ShowChoosePopWindowFromBottom;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 申请主播：姓名、理由和最多六张照片
 */
public class ActivityApplyAuthor extends ActivityBase implements ApplyAuthorPhotoAdapter.ApplyAuthorPhotoListener {

    /**
     * Request codes that onActivityResult uses to tell a camera shot from a gallery pick.
     */
    private static final int REQUEST_CAMERA = 1, REQUEST_GALLERY = 2;
    private EditText et_apply_name, et_apply_reason;
    private ApplyAuthorPhotoAdapter adapter;
    private List<ApplyAuthorPhotoModel> photos = new ArrayList<>();
    /**
     * Target file of the pending pick; set when the user chooses a source and read back in
     * onActivityResult.
     */
    private File photoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_apply_author);
        et_apply_name = (EditText) findViewById(R.id.et_apply_name);
        et_apply_reason = (EditText) findViewById(R.id.et_apply_reason);
        adapter = new ApplyAuthorPhotoAdapter(mContext, 1);
        adapter.setApplyAuthorPhotoListener(this);
        adapter.addBottom(photos, true);
        ((GridView) findViewById(R.id.gv_apply_photo)).setAdapter(adapter);
        findViewById(R.id.tv_apply_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    @Override
    public void photoDelete(int position) {
        // The list and the adapter must drop the same index so the grid keeps matching what
        // submit() will upload.
        photos.remove(position);
        adapter.removeItem(position);
    }

    @Override
    public void photoUpdate(int position) {
        // Index 0 of the chooser means camera and any other index means gallery; the resulting
        // photo is appended to the end of photos in onActivityResult.
        new ShowChoosePopWindowFromBottom(mContext, getResources().getStringArray(R.array.apply_photo_from),
                new IChoosePopClickSectionListener() {
                    @Override
                    public void onClickListener(int position) {
                        // A new timestamped path in the app's external cache is chosen for every
                        // pick, so earlier photos are not overwritten.
                        photoFile = new File(getExternalCacheDir(), "apply_" + System.currentTimeMillis() + ".jpg");
                        if (position == 0) {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // The camera app writes the full image to photoFile itself, so
                            // onActivityResult has nothing to copy for REQUEST_CAMERA.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                            startActivityForResult(intent, REQUEST_CAMERA);
                        } else {
                            // The gallery returns only a content URI; its bytes are copied into
                            // photoFile once the result arrives.
                            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_GALLERY);
                        }
                    }
                }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or gallery pick adds nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        try {
            if (requestCode == REQUEST_GALLERY) {
                FileOutputStream out = new FileOutputStream(photoFile);
                out.write(read(getContentResolver().openInputStream(data.getData())));
                out.close();
            }
        } catch (Exception e) {
            // A failed copy, including a null result Intent, drops the pick without adding a
            // photo.
            return;
        }
        ApplyAuthorPhotoModel bean = new ApplyAuthorPhotoModel();
        bean.path = photoFile.getPath();
        bean.local = 1;
        photos.add(bean);
        adapter.addBottom(photos, true);
    }

    /**
     * Reads the whole stream into memory in 4096-byte chunks and then closes it; used both for
     * gallery copies and for Base64 encoding before upload.
     */
    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private void submit() {
        // Name is required; the reason field may be empty.
        final String name = et_apply_name.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            T.show(mContext, getString(R.string.apply_name_empty));
            return;
        }
        // Read on the UI thread before the task starts; requires a logged-in user, since the id is
        // taken from getUserInfo() directly.
        final String uid = UserManager.getInstance().getUserInfo().id;
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // Collects one returned string per photo, comma-separated in list order; e.g.
                // responses with messages a and b give "a,b", and zero photos give an empty
                // string, so the application is still sent.
                StringBuilder urls = new StringBuilder();
                for (ApplyAuthorPhotoModel photo : photos) {
                    try {
                        BaseResult r = TradingHallUtils.uploadPhoto(uid,
                                Base64.encodeToString(read(new FileInputStream(photo.path)), Base64.NO_WRAP));
                        // Any upload whose result is null or whose code is not 200 aborts the
                        // whole batch with null, as does any exception while reading or uploading.
                        if (r == null || r.code != 200) {
                            return null;
                        }
                        urls.append(urls.length() > 0 ? "," : "").append(r.message);
                    } catch (Exception e) {
                        return null;
                    }
                }
                return urls.toString();
            }

            @Override
            protected void onPostExecute(String urls) {
                // null means an upload failed; the application is not sent.
                if (urls == null) {
                    T.show(mContext, getString(R.string.st_network_error));
                    return;
                }
                // All other fields are sent empty: the reason goes in the fifth argument, the name
                // in the fifteenth and the joined photo strings in the seventeenth.
                UserUtilVolley.applyAnchor("", "", "", "", et_apply_reason.getText().toString().trim(), "", "", "", "",
                        "", "", "", "", "", name, "", urls, mContext, new VolleyRequest.IVolleyResListener<BaseResultSZ>() {
                            @Override
                            public void onSuccess(BaseResultSZ result) {
                                // On retcode 0 the success message shows and the screen closes;
                                // otherwise the server's retmsg is shown and the form stays open
                                // for another try.
                                T.show(mContext, result.retcode == 0 ? getString(R.string.apply_sent) : result.retmsg);
                                if (result.retcode == 0) {
                                    finish();
                                }
                            }

                            @Override
                            public void onError() {
                                T.show(mContext, getString(R.string.st_network_error));
                            }
                        });
            }
        }.execute();
    }
}
