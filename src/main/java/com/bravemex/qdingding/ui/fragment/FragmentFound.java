/*
 * Wires three entries in the layout. The information entry opens ActivityInformation, the package
 * entry opens QdingPackageWebView, and scan starts the photo picker for one image with request
 * code 1. onActivityResult decodes that image, reads a QR code from its pixels with ZXing, and
 * opens the decoded text in ScanQRWebViewActivity as its url extra.
 */
package com.bravemex.qdingding.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bravemex.qdingding.R;
import com.bravemex.qdingding.ui.activity.ActivityInformation;
import com.bravemex.qdingding.ui.activity.QdingPackageWebView;
import com.bravemex.qdingding.ui.activity.ScanQRWebViewActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.ArrayList;

import me.iwf.photopicker.utils.PhotoPickerIntent;

/**
 * 发现: 资讯 (育儿干货、专家答疑、讲故事、小游戏)、Q丁包 和 扫一扫 (从相册选取二维码图片)
 */
public class FragmentFound extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_found, container, false);
        view.findViewById(R.id.found_information).setOnClickListener(this);
        view.findViewById(R.id.found_qding_package).setOnClickListener(this);
        view.findViewById(R.id.found_scan).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.found_information) {
            startActivity(new Intent(getActivity(), ActivityInformation.class));
        } else if (v.getId() == R.id.found_scan) {
            PhotoPickerIntent intent = new PhotoPickerIntent(getActivity());
            intent.setPhotoCount(1);
            intent.setShowCamera(true);
            // The picker is started from the fragment, so its result comes back to this fragment's
            // onActivityResult with request code 1.
            startActivityForResult(intent, 1);
        } else {
            startActivity(new Intent(getActivity(), QdingPackageWebView.class));
        }
    }

    /** The chosen photo's QR code is the address that ScanQRWebViewActivity opens. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // photos is read before the guard, so one check covers a null intent, a missing extra and
        // an empty selection.
        ArrayList<String> photos = data == null ? null : data.getStringArrayListExtra("SELECTED_PHOTOS");
        if (requestCode != 1 || resultCode != Activity.RESULT_OK || photos == null || photos.isEmpty()) {
            return;
        }
        // decodeFile returns null for an unreadable file. The exception that follows inside the
        // try ends in the same toast as a failed QR decode.
        Bitmap bitmap = BitmapFactory.decodeFile(photos.get(0));
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // getPixels fills width*height ARGB ints row by row, which is the layout
            // RGBLuminanceSource takes.
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            String url = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)))).getText();
            startActivity(new Intent(getActivity(), ScanQRWebViewActivity.class).putExtra("url", url));
        } catch (Exception e) {
            Toast.makeText(getActivity(), "未识别到二维码", Toast.LENGTH_SHORT).show();
        }
    }
}
