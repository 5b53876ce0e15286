/*
 * Decodes local image files into bitmaps that are downsampled and turned upright from their EXIF
 * orientation, at preset target sizes. compressImg does most of the work: it reads the bounds,
 * picks a sample size with reckonThumbnail, decodes, and rotates with readPictureDegree and
 * rotateBitmap. When given a file, it also writes a JPEG named by getFile and records its path in
 * ImageBoss.compressedImgUrlList. resizeBitmap instead converts the path with PhotoUtils and
 * decodes through OutOfMemoryHandler. getBitmap decodes at full size in RGB_565.
 */
package pelvirel.smklib.component.photopicker.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.text.format.Time;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import pelvirel.smklib.component.photopicker.util.FileUtil;
import pelvirel.smklib.component.photopicker.util.OutOfMemoryHandler;
import pelvirel.smklib.component.photopicker.util.PhotoUtils;

/**
 * <p>
 * Description: 读取图片的工具类
 * </p>
 */
public class Bimp {

	/**
	 * <p>
	 * Title: 以最省内存的方式读取本地资源的图片
	 * <p>
	 * 
	 * @param context
	 * @return
	 */
	public static Bitmap getCompressBmpSmaller800(Context context,
			String photoStr) throws IOException {
		// Unlike the other presets, this one goes through resizeBitmap rather than compressImg.
		return resizeBitmap(context, photoStr, 800, 800);
	}

	/**
	 * <p>
	 * Title: 将图片压缩成小图
	 * <p>
	 * Description: 不保存到本地
	 * <p>
	 * 
	 * @param photoStr
	 * @return
	 */
	public static Bitmap getCompressedSmallBmp(Context context, String photoStr)
			throws IOException {
		// A null file means the bitmap is only returned, never written.
		return compressImg(photoStr, null, 140, 140);
	}

	/**
	 * <p>
	 * Title: 将图片压缩成大图
	 * <p>
	 * Description: 保存到本地
	 * <p>
	 * 
	 * @param context
	 * @param photoStr
	 * @return
	 * @throws IOException
	 */
	public static Bitmap getCompressedBigBmp(Context context, String photoStr)
			throws IOException {
		// Writes the result to a new timestamped file in the compressed directory; if getFile
		// returns null, nothing is saved.
		return compressImg(photoStr, getFile(), 480, 800);
	}

	/**
	 * <p>
	 * Title: 生成用户头像图片
	 * <p>
	 * Description:
	 * <p>
	 * 
	 * @param context
	 * @param photoStr
	 * @return
	 * @throws IOException
	 */
	public static Bitmap getCompressedHeadBmp(Context context, String photoStr)
			throws IOException {
		return compressImg(photoStr, null, 640, 640);
	}

	/**
	 * <p>
	 * Title: 压缩图片
	 * <p>
	 * Description:
	 * <p>
	 * 
	 * @param photoStr
	 * @param newFile
	 * @param dstWidth
	 * @param dstHeight
	 * @return
	 * @throws FileNotFoundException
	 */
	public static Bitmap compressImg(String photoStr, File newFile,
			int dstWidth, int dstHeight) throws FileNotFoundException {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The bounds-only pass fills outWidth and outHeight without allocating pixels.
		opts.inJustDecodeBounds = true;
		// 获取这个图片的宽和高
		BitmapFactory.decodeFile(photoStr, opts);
		opts.inJustDecodeBounds = false;
		// For example, 3000x4000 toward 480x800 takes the width branch, and 3000/480 truncates to
		// 6. The decoder then rounds that down to a power of two, so 4 is used.
		opts.inSampleSize = reckonThumbnail(opts.outWidth, opts.outHeight,
				dstWidth, dstHeight);
		// A missing path throws FileNotFoundException out of the method instead of returning null.
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(new File(photoStr)));
		Bitmap myBitmap;
		try {
			Bitmap decodedBitmap = BitmapFactory.decodeStream(in, null, opts);
			// 旋转照片，保证拍的时候照片是什么样方向，加载到imageview上就是什么样方向
			myBitmap = rotateBitmap(readPictureDegree(photoStr), decodedBitmap);
			in.close();
			if (newFile == null) {
				return myBitmap;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any decode or rotate failure, including out-of-memory, returns null.
			return null;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		}
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The path is added to compressedImgUrlList before the stream is flushed and closed.
			myBitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
			byte[] photoBytes = baos.toByteArray();
			FileOutputStream fos = new FileOutputStream(newFile);
			fos.write(photoBytes);
			ImageBoss.compressedImgUrlList
					.add(newFile.getAbsolutePath());
			fos.flush();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			// An I/O failure here returns null; if it happens after the add above, the path stays
			// recorded.
			myBitmap = null;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return myBitmap;
	}

	/**
	 * 计算缩略图倍数
	 * 
	 * @param ori_Width
	 *            原图宽度
	 * @param ori_Height
	 *            原图高度
	 * @param dst_W
	 *            目标宽度
	 * @param dst_H
	 *            目标高度
	 * @return
	 */
	public static int reckonThumbnail(int ori_Width, int ori_Height, int dst_W,
			int dst_H) {
		// Width governs whenever it exceeds dst_W, whatever the height; height governs only when
		// height alone is too large; otherwise the result is 1. The ratio is truncated and never
		// below 1, so 900x700 toward 480x800 gives 1.875, which becomes 1.
		int oriSize;
		int dstSize;
		// 初始缩略倍数为1
		int thumbnailMuti = 1;
		oriSize = 0;
		dstSize = 0;
		// 如果原图宽度大于目标宽度，且高度大于目标高度，则按宽度压缩
		if ((ori_Height > dst_H && ori_Width > dst_W)
				|| (ori_Height <= dst_H && ori_Width > dst_W)) {
			oriSize = ori_Width;
			dstSize = dst_W;
			thumbnailMuti = (int) ((float) oriSize / dstSize);
			if (thumbnailMuti <= 1) {
				thumbnailMuti = 1;
			}
		} else if (ori_Height > dst_H && ori_Width <= dst_W) {
			oriSize = ori_Height;
			dstSize = dst_H;
			thumbnailMuti = (int) ((float) oriSize / dstSize);
			if (thumbnailMuti <= 1) {
				thumbnailMuti = 1;
			}
		}
		return thumbnailMuti;
	}

	/**
	 * <p>
	 * Title:
	 * <p>
	 * Description: 读取图像文件判断是否需要旋转
	 * <p>
	 * 
	 * @param path
	 * @return
	 */
	public static int readPictureDegree(String path) {
		// Stays 0 when the tag is missing or unreadable, or when reading fails with IOException.
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Flipped and transposed orientations are not matched and leave the degree at 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * <p>
	 * Title: 旋转图片
	 * <p>
	 * Description:
	 * <p>
	 * 
	 * @param angle
	 *            角度
	 * @param bitmap
	 *            原图
	 * @return
	 */
	public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
		Bitmap returnBm = null;
		// An angle of 0 returns the same bitmap, not a copy.
		if (angle != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(angle);
			try {
				returnBm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
						bitmap.getHeight(), matrix, true);
				// The source is recycled only after the rotated copy exists; on failure returnBm
				// stays null and the source is kept.
				bitmap.recycle();
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		} else {
			returnBm = bitmap;
		}
		return returnBm;
	}

	/**
	 * <p>
	 * Title: 生成压缩图片保存的文件
	 * <p>
	 * Description:
	 * <p>
	 * 
	 * @return
	 */
	private static File getFile() {
		Time t = new Time();
		t.setToNow();
		// The name is yyyyMMddHHmmss_N.jpg, where N is from 0 to 9999, so files made within the
		// same second are unlikely to collide.
		int random = (int) (Math.random() * 10000);
		StringBuffer sb = new StringBuffer();
		sb.append(t.format("%Y%m%d%H%M%S"));
		sb.append("_");
		sb.append(random);
		sb.append(".jpg");
		File f = null;
		try {
			f = new File(ImageBoss.getInstance().getCompressedDir(),
					sb.toString());
			if (!f.getParentFile().exists()) {
				// Creates the compressed directory on first use; the result of mkdirs is not
				// checked.
				f.getParentFile().mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
			f = null;
		}
		return f;
	}

	/**
	 * <p>
	 * Title: 获取图片
	 * <p>
	 * Description:
	 * <p>
	 * 
	 * @param context
	 * @param photoStr
	 * @return
	 * @throws IOException
	 */
	public static Bitmap resizeBitmap(Context context, String photoStr,
			int dst_width, int dst_Height) throws IOException {
		// The rotated directory must exist before PhotoUtils builds a converted copy path inside
		// it.
		FileUtil.createFileDir(ImageBoss.getInstance().getRotatedDir());
		String mRealAlbumImagePath = PhotoUtils.newImagePath(context,
				photoStr, ImageBoss.getInstance().getRotatedDir());
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(
				new File(mRealAlbumImagePath)));
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		try {
			BitmapFactory.decodeStream(in, null, opt);
		} catch (Exception e) {
			e.printStackTrace();
		}
		in.close();

		int pow = 0;
		while (true) {
			// Halves the dimensions until both are at most 1000. For 4000x3000: 4000, then 2000,
			// then 1000, so pow = 2 and inSampleSize is 4. A failed bounds read leaves -1, which
			// stops at pow 0.
			if ((opt.outWidth >> pow) > 1000 || (opt.outHeight >> pow) > 1000) {
				pow++;
			} else {
				break;
			}
		}

		in = new BufferedInputStream(new FileInputStream(new File(photoStr)));
		opt.inSampleSize = (int) Math.pow(2.0D, pow);
		opt.inJustDecodeBounds = false;
		Bitmap bitmap = null;
		try {
			// The decode comes from OutOfMemoryHandler bytes for the converted path at the target
			// size; any error or out-of-memory leaves bitmap null.
			byte[] bitmapByte = OutOfMemoryHandler.decodeBitmap(
					mRealAlbumImagePath, dst_width, dst_Height);
			bitmap = BitmapFactory.decodeByteArray(bitmapByte, 0,
					bitmapByte.length);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		in.close();
		return bitmap;

	}

	/**
	 * 
	 * <p>
	 * Title: 以最省内存的方式读取本地资源的图片
	 * <p>
	 * Description: 压缩图片
	 * <p>
	 * 
	 * @param context
	 * @return
	 */
	public static Bitmap getBitmap(Context context, String fileName) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha; no sampling is applied.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap bitmap = null;
		FileInputStream fis = null;
		try {
			try {
				fis = new FileInputStream(fileName);
				bitmap = BitmapFactory.decodeStream(fis, null, opt);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		} finally {
			try {
				// If the file never opened, fis is null, and the empty catch also absorbs the
				// resulting NullPointerException.
				fis.close();
			} catch (Exception e) {
			}
		}
		return bitmap;
	}
}
