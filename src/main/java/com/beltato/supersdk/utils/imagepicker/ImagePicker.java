package com.beltato.supersdk.utils.imagepicker;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;

import com.beltato.supersdk.utils.LogUtil;
import com.beltato.supersdk.utils.imagepicker.bean.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks images with the system picker. A hidden fragment added to the activity starts the picker
 * and receives its result, so the activity needs no onActivityResult of its own.
 */
public class ImagePicker {
    private static final int REQUEST_PICK = 1001;
    private static ImagePicker instance;

    public interface OnImagePickCompleteListener {
        void onImagePickComplete(List<ImageItem> items);
    }

    public static synchronized ImagePicker getInstance() {
        if (instance == null) {
            instance = new ImagePicker();
        }
        return instance;
    }

    /**
     * Opens the picker for up to limit images (at least one, so a full set can be replaced). The
     * system picker offers no camera entry, so showCamera has no effect. May be called from any
     * thread; the listener runs on the main thread and only when images were picked.
     */
    public void pickMulti(final Activity activity, boolean showCamera, OnImagePickCompleteListener listener, int limit) {
        final PickFragment fragment = new PickFragment();
        fragment.listener = listener;
        fragment.limit = Math.max(limit, 1);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.getFragmentManager().beginTransaction().add(fragment, "kp_image_picker").commit();
            }
        });
    }

    public static class PickFragment extends Fragment {
        OnImagePickCompleteListener listener;
        int limit;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, limit > 1);
            startActivityForResult(intent, REQUEST_PICK);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            getFragmentManager().beginTransaction().remove(this).commit();
            if (requestCode != REQUEST_PICK || resultCode != Activity.RESULT_OK || data == null || listener == null) {
                return;
            }
            List<Uri> uris = new ArrayList<Uri>();
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            List<ImageItem> items = new ArrayList<ImageItem>();
            for (Uri uri : uris) {
                if (items.size() == limit) {
                    break;
                }
                ImageItem item = copyToCache(uri);
                if (item != null) {
                    items.add(item);
                }
            }
            if (!items.isEmpty()) {
                listener.onImagePickComplete(items);
            }
        }

        /** Copies the picked image into the cache directory under its display name; null on failure. */
        private ImageItem copyToCache(Uri uri) {
            ImageItem item = new ImageItem();
            item.name = uri.getLastPathSegment();
            Cursor cursor = getActivity().getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst() && cursor.getString(0) != null) {
                    item.name = cursor.getString(0);
                }
                cursor.close();
            }
            File file = new File(getActivity().getCacheDir(), item.name);
            try (InputStream in = getActivity().getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                LogUtil.e("ImagePicker: " + e.getMessage());
                return null;
            }
            item.path = file.getAbsolutePath();
            return item;
        }
    }
}
