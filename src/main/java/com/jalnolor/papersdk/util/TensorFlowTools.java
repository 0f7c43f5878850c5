/*
 * Turns a pair of bitmaps, a full image and a second image passed as imageGayBitmap, into a
 * PaperCoordinatesData. The result carries a status code, four corner points and, on success, a
 * cropped BGR Mat. Each detection method copies both bitmaps into int arrays of B, G, R values and
 * hands them to a YunchengLhCut2 routine. It then decodes the flat int array that comes back: code
 * first, then corner coordinates, result width and height, and finally pixel bytes.
 * paperCardCoordinatesData and paperCoordinatesData check lighting first and skip detection on a
 * non-zero result; the Observable variants run detection when subscribed. convertPointToScreen
 * separately rescales finished points from preview size to screen size.
 */
package com.jalnolor.papersdk.util;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Environment;

import com.jalnolor.YunchengLhCut2;
import com.jalnolor.papersdk.ScApp;
import com.jalnolor.papersdk.model.PaperCoordinatesData;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;

import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.CvType;
import org.opencv.imgproc.Imgproc;

public class TensorFlowTools {
	private final static boolean debug = false;

    public final static float FIX_CARD_HEIGHT = 1.0F;
	
    // 将图片内的位置投射到屏幕上
    public static PaperCoordinatesData convertPointToScreen(Camera mCamera, int screenWidth, int screenHeight, PaperCoordinatesData paperCoordinatesData) {
		// Returns the input unchanged when either argument is null. The screen and the preview are
		// each reduced to their shorter side, and the ratio of the two gives one uniform scale.
		// For example, a 1280x720 preview on a 1080x2340 screen gives 1080/720 = 1.5, so (100,
		// 200) becomes (150, 300).
		if(mCamera == null || paperCoordinatesData == null) {
			return paperCoordinatesData;
		}
		// 横向屏幕大小
		if(screenWidth > screenHeight) {
			screenWidth = screenHeight;
		}
		
		// 相机分辨率
		Camera.Size previewSize = null;
		// Any exception from reading the parameters is logged and leaves previewSize null, so the
		// method returns null rather than the input.
		try {
			Camera.Parameters params = mCamera.getParameters();
			previewSize = params.getPreviewSize();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (previewSize == null) {
			return null;
		}

		// 横向屏幕分辨率
		int realWidth = previewSize.width;
		int realHeight = previewSize.height;
		if (realWidth > realHeight) {
			realWidth = realHeight;
		}
		// Equal short sides mean a scale of 1, so the original object is returned as is.
		if (realWidth == screenWidth) {
			return paperCoordinatesData;
		}

		// Scaled values go into the points of the object from createPaperCoordinatesData, while
		// the originals are read from the input. A corner whose input point is null is left as
		// createPaperCoordinatesData produced it. Casting truncates, e.g. 101 × 1.5 = 151.5
		// becomes 151.
		PaperCoordinatesData paperCoordinatesDataPoint = PaperCoordinatesData.createPaperCoordinatesData(paperCoordinatesData);
		float factor = screenWidth * 1.0f / realWidth;
		Point point1 = paperCoordinatesDataPoint.getPoint1();
		Point point1Data = paperCoordinatesData.getPoint1();

		if(point1Data != null) {
			point1.x = (int) (point1Data.x * factor);
			point1.y = (int) (point1Data.y * factor);
		}
		
		Point point2 = paperCoordinatesDataPoint.getPoint2();
		Point point2Data = paperCoordinatesData.getPoint2();

		if(point2Data != null) {
			point2.x = (int) (point2Data.x * factor);
			point2.y = (int) (point2Data.y * factor);
		}
		
		Point point3 = paperCoordinatesDataPoint.getPoint3();
		Point point3Data = paperCoordinatesData.getPoint3();

		if(point3Data != null) {
			point3.x = (int) (point3Data.x * factor);
			point3.y = (int) (point3Data.y * factor);
		}
		
		Point point4 = paperCoordinatesDataPoint.getPoint4();
		Point point4Data = paperCoordinatesData.getPoint4();

		if(point4Data != null) {
			point4.x = (int) (point4Data.x * factor);
			point4.y = (int) (point4Data.y * factor);
		}
		return paperCoordinatesDataPoint;
	}
	
	/**
	 * Detects within a crop of the full image. left and top give the crop origin as fractions of
	 * the full image, and width the fraction of the full image's width that the second bitmap
	 * spans. paperScale is passed on, with 0 meaning 1.0. The result starts at code 1, which is
	 * what null bitmaps get back.
	 */
	public static PaperCoordinatesData paperCardCoordinatesData(Bitmap imageBitmap, Bitmap imageGayBitmap, float left, float top, float width, float paperScale) {
		PaperCoordinatesData paperCoordinatesData = new PaperCoordinatesData();
		paperCoordinatesData.setCode(1);
		if(imageBitmap == null || imageGayBitmap == null) {
			return paperCoordinatesData;
		}

		// Bitmap转Mat
		long t21  = System.currentTimeMillis();
		// bitmapToMat gives 8-bit RGBA. Converting to BGR and then to 32-bit signed ints lets
		// mat.get fill an int array of height·width·3 values, row by row in B, G, R order. Both
		// Mats are released once the arrays hold the copies.
		Mat mat = new Mat();
        Utils.bitmapToMat(imageBitmap, mat);
        Mat matGray = new Mat();
        Utils.bitmapToMat(imageGayBitmap, matGray);
    	int imageHeight = mat.height();
    	int imageWidth = mat.width();
    	int imageGrayHeight = matGray.height();
    	int imageGrayWidth = matGray.width();
        
    	int[] grayByteArr = new int[imageHeight * imageWidth * 3];
    	Imgproc.cvtColor(mat, mat, Imgproc.COLOR_RGBA2BGR);
    	mat.convertTo(mat, CvType.CV_32SC3);
        mat.get(0, 0, grayByteArr);
        int[] grayTropByteArr = new int[imageGrayHeight * imageGrayWidth * 3];
        Imgproc.cvtColor(matGray, matGray, Imgproc.COLOR_RGBA2BGR);
        matGray.convertTo(matGray, CvType.CV_32SC3);
        matGray.get(0, 0, grayTropByteArr);
        mat.release();
        matGray.release();
        long t22  = System.currentTimeMillis();
        LogUtils.i("AI识别算法调用mat矩阵转换:" +(t22 - t21));

        // A non-zero lighting result skips detection and becomes the result code.
        int envLight = YunchengLhCut2.checkEnvLight(grayByteArr, imageWidth, imageHeight);
		if (envLight == 0) {
	        int[] card = YunchengLhCut2.getCardPic(grayByteArr, imageWidth, imageHeight, grayTropByteArr, imageGrayWidth, imageGrayHeight, paperScale == 0 ? 1.0f:paperScale, left, top, width);
			long t3  = System.currentTimeMillis();
			LogUtils.i("AI识别算法调用jni消耗:" +(t3 - t22));
			
	        // A one-element array carries only a status code. Otherwise [0] is the code, [1..8]
	        // four corner x,y pairs in second-bitmap pixels, [9] width and [10] height of the
	        // result image, and [11] and [12] box x start and end. Pixel bytes start at index 13,
	        // hence 11 + 2 subtracted from the length.
	        if(card.length == 1) {
	        	paperCoordinatesData.setCode(card[0]);
	        }
	        else {
		        byte[] resultB = new byte[card.length - 11 - 2];
		        ImageUtil.intToByte(card, resultB, 13);
		        paperCoordinatesData.setCode(card[0]);
		        // The result image is built only for code 0, as height rows by width columns of
		        // 3-byte BGR pixels; corners and box bounds are set for any code.
		        if(paperCoordinatesData.getCode() == 0) {
		        paperCoordinatesData.setImageL(new Mat(card[10], card[9], CvType.CV_8UC3));
		        paperCoordinatesData.getImageL().put(0, 0, resultB);
		        }

				// Maps corners from second-bitmap pixels to full-image pixels: crop origin plus
				// coordinate times imageWidth·width/grayWidth. A 1000-wide image, a 500-wide
				// second bitmap, left 0.1 and width 0.5 give stepLeft 100 and widthF 1.0, so
				// card[1] = 200 becomes x = 300. The vertical factor also uses width, not a
				// separate height fraction.
				float stepLeft = imageWidth * left;
				float stepTop = imageHeight * top;
				float widthF = imageWidth * width / imageGrayWidth;
				float heightF = imageHeight * width / imageGrayHeight;
		        paperCoordinatesData.setPoint1(new Point((int) (stepLeft + card[1] * widthF), (int) (stepTop + card[2] * heightF)));
		        paperCoordinatesData.setPoint2(new Point((int) (stepLeft + card[3] * widthF), (int) (stepTop + card[4] * heightF)));
		        paperCoordinatesData.setPoint3(new Point((int) (stepLeft + card[5] * widthF), (int) (stepTop + card[6] * heightF)));
		        paperCoordinatesData.setPoint4(new Point((int) (stepLeft + card[7] * widthF), (int) (stepTop + card[8] * heightF)));
				paperCoordinatesData.setBoxXStart(card[11]);
				paperCoordinatesData.setBoxXEnd(card[12]);
	        }
		}
		else {
			// 环境光线异常
			paperCoordinatesData.setCode(envLight);
		}
        
        long t4  = System.currentTimeMillis();
        LogUtils.i("AI识别算法调用jni生成paperCoordinatesData总消耗:" +(t4 - t21));
		return paperCoordinatesData;
	}
	
    /**
     * Uncropped variant: null input returns null, and corners from getlh are stored without
     * rescaling. Its array has an 11-element header ([0] code, [1..8] corners, [9] width, [10]
     * height), with pixel bytes from index 11.
     */
    public static PaperCoordinatesData paperCoordinatesData(Bitmap imageBitmap, Bitmap imageGayBitmap) {
        if(imageBitmap == null || imageGayBitmap == null) {
			return null;
		}

		// Bitmap转Mat
		long t1  = System.currentTimeMillis();
		// Same Mat-to-int-array conversion as in paperCardCoordinatesData.
		Mat mat = new Mat();
        Utils.bitmapToMat(imageBitmap, mat);
        Mat matGray = new Mat();
        Utils.bitmapToMat(imageGayBitmap, matGray);
     	int imageHeight = mat.height();
     	int imageWidth = mat.width();
     	int imageGrayHeight = matGray.height();
     	int imageGrayWidth = matGray.width();
        
     	int[] grayByteArr = new int[imageHeight * imageWidth * 3];
     	Imgproc.cvtColor(mat, mat, Imgproc.COLOR_RGBA2BGR);
     	mat.convertTo(mat, CvType.CV_32SC3);
        mat.get(0, 0, grayByteArr);
        int[] grayTropByteArr = new int[imageGrayHeight * imageGrayWidth * 3];
        Imgproc.cvtColor(matGray, matGray, Imgproc.COLOR_RGBA2BGR);
        matGray.convertTo(matGray, CvType.CV_32SC3);
        matGray.get(0, 0, grayTropByteArr);
        mat.release();
        matGray.release();

		int envLight = YunchengLhCut2.checkEnvLight(grayByteArr, imageWidth, imageHeight);
		PaperCoordinatesData paperCoordinatesData = new PaperCoordinatesData();
		if (envLight == 0) {
	        int[] card = YunchengLhCut2.getlh(grayByteArr, imageWidth, imageHeight, grayTropByteArr, imageGrayWidth, imageGrayHeight, "");
	    	
	        if(card.length == 1) {
	        	paperCoordinatesData.setCode(card[0]);
	        }
	        else {
		        byte[] resultB = new byte[card.length - 11];
		        ImageUtil.intToByte(card, resultB, 11);
		        paperCoordinatesData.setCode(card[0]);
		        if(paperCoordinatesData.getCode() == 0) {
		        paperCoordinatesData.setImageL(new Mat(card[10], card[9], CvType.CV_8UC3));
		        paperCoordinatesData.getImageL().put(0, 0, resultB);
		        }
		        
		        paperCoordinatesData.setPoint1(new Point(card[1], card[2]));
		        paperCoordinatesData.setPoint2(new Point(card[3], card[4]));
		        paperCoordinatesData.setPoint3(new Point(card[5], card[6]));
		        paperCoordinatesData.setPoint4(new Point(card[7], card[8]));
	        }
		}
		else {
			// 环境光线异常
			paperCoordinatesData.setCode(envLight);
		}
        
        long t4  = System.currentTimeMillis();
        LogUtils.i("AI识别算法调用jni生成paperCoordinatesData总消耗:" +(t4 - t1));
		return paperCoordinatesData;
    }

    /**
     * On every call, writes both inputs before detection to .jpg paths prefixed A_ and B_ with the
     * current milliseconds, in the app's external pictures directory; the logged time excludes
     * this step. Lighting is not checked here.
     */
    public static PaperCoordinatesData wordCoordinatesData(Bitmap imageBitmap, Bitmap imageGayBitmap) {
        if(imageBitmap == null || imageGayBitmap == null) {
			return null;
		}
		long millis = System.currentTimeMillis();
		String filename = millis + ".jpg";
		String filenameA = ScApp.getInstance().getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + "A_" + filename;
		String filenameB = ScApp.getInstance().getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + "B_" + filename;
		ImageUtil.saveBitmap(imageBitmap, filenameA);
		ImageUtil.saveBitmap(imageGayBitmap, filenameB);
		long t1  = System.currentTimeMillis();
    		// Same Mat-to-int-array conversion as in paperCardCoordinatesData.
    		Mat mat = new Mat();
            Utils.bitmapToMat(imageBitmap, mat);
            Mat matGray = new Mat();
            Utils.bitmapToMat(imageGayBitmap, matGray);
         	int imageHeight = mat.height();
         	int imageWidth = mat.width();
         	int imageGrayHeight = matGray.height();
         	int imageGrayWidth = matGray.width();
            
         	int[] grayByteArr = new int[imageHeight * imageWidth * 3];
         	Imgproc.cvtColor(mat, mat, Imgproc.COLOR_RGBA2BGR);
         	mat.convertTo(mat, CvType.CV_32SC3);
            mat.get(0, 0, grayByteArr);
            int[] grayTropByteArr = new int[imageGrayHeight * imageGrayWidth * 3];
            Imgproc.cvtColor(matGray, matGray, Imgproc.COLOR_RGBA2BGR);
            matGray.convertTo(matGray, CvType.CV_32SC3);
            matGray.get(0, 0, grayTropByteArr);
            mat.release();
            matGray.release();
	       
	        // getBUltraBox returns [0] code and [2..9] the four corners as x,y pairs; index 1 is
	        // not read here.
	        int[] card = YunchengLhCut2.getBUltraBox(grayByteArr, imageWidth, imageHeight, grayTropByteArr, imageGrayWidth, imageGrayHeight);
	    	
    		PaperCoordinatesData paperCoordinatesData = new PaperCoordinatesData();
	    	
	    	int maxRet;
			// An empty array gives -1, and fewer than ten elements keep card[0] without corners.
			// All-zero corners turn a code of 0 into 5, so {0, 7, 0,0,0,0,0,0,0,0} yields 5.
			// Otherwise a non-zero crop result replaces the code.
			if (card.length >= 1) {
				maxRet = card[0];
				if (card.length >= 10) {
					int p1x = card[2];
					int p1y = card[3];
					int p2x = card[4];
					int p2y = card[5];
					int p3x = card[6];
					int p3y = card[7];
					int p4x = card[8];
					int p4y = card[9];
					if (p1x == 0 && p1y == 0 && p2x == 0 && p2y == 0 && p3x == 0 && p3y == 0 && p4x == 0 && p4y == 0) {
						if (maxRet == 0) {
							maxRet = 5;  //检测框为0
						}
					}
					else {
						paperCoordinatesData.setPoint1(new Point(p1x, p1y));
						paperCoordinatesData.setPoint2(new Point(p2x, p2y));
						paperCoordinatesData.setPoint3(new Point(p3x, p3y));
						paperCoordinatesData.setPoint4(new Point(p4x, p4y));

						// 检测框限制在图片范围内
						int[] mBox = new int[]{Math.max(0, p1x), Math.max(0, p1y), Math.min(imageWidth, p2x), Math.max(0, p2y), Math.min(imageWidth, p3x), Math.min(imageHeight, p3y), Math.max(0, p4x), Math.min(imageHeight, p4y)};
						int[] card2 = YunchengLhCut2.getBUltraPic(grayByteArr, imageWidth, imageHeight, mBox, 4);
						int picRet = card2[0];
						if (picRet == 0) {
							// The crop result gives width at [9], height at [10] and pixel bytes
							// from index 13; bg holds exactly width·height·3 bytes for a CV_8UC3
							// Mat.
							int imageLWidth = card2[9];
							int imageLHeight = card2[10];
							byte[] bg = new byte[imageLWidth * imageLHeight * 3];
							ImageUtil.getImageByte(card2, bg, 13);
							Mat imageL = new Mat(imageLHeight, imageLWidth, CvType.CV_8UC3);
							imageL.put(0, 0, bg);
							paperCoordinatesData.setImageL(imageL);
						}
						else {
							maxRet = picRet;
						}
					}
				}
			}
			else {
				maxRet = -1;
			}

	        paperCoordinatesData.setCode(maxRet);
	        
	        long millisEnd = System.currentTimeMillis();
	        LogUtils.i("AI识别算法调用jni生成paperCoordinatesData总消耗:" +(millisEnd - t1));
			return paperCoordinatesData;
    }

	/**
	 * Runs uncropped getlh detection on subscribe and emits one result with onNext, while null
	 * bitmaps emit nothing; no path calls onComplete. Lighting is not checked, and
	 * Observable.create delivers any exception thrown in subscribe to onError.
	 */
	public static Observable<PaperCoordinatesData> paperCoordinatesDataObservable(final Bitmap imageBitmap, final Bitmap imageGayBitmap) {
		return Observable.create(new ObservableOnSubscribe<PaperCoordinatesData>() {

			@Override
			public void subscribe(ObservableEmitter<PaperCoordinatesData> emitter) throws Exception {
				if(imageBitmap == null || imageGayBitmap == null) {
					return;
				}


				long t1  = System.currentTimeMillis();
				Mat mat = new Mat();
				Utils.bitmapToMat(imageBitmap, mat);
				Mat matGray = new Mat();
				Utils.bitmapToMat(imageGayBitmap, matGray);
				int imageHeight = mat.height();
				int imageWidth = mat.width();
				int imageGrayHeight = matGray.height();
				int imageGrayWidth = matGray.width();

				int[] grayByteArr = new int[imageHeight * imageWidth * 3];
				Imgproc.cvtColor(mat, mat, Imgproc.COLOR_RGBA2BGR);
				mat.convertTo(mat, CvType.CV_32SC3);
				mat.get(0, 0, grayByteArr);
				int[] grayTropByteArr = new int[imageGrayHeight * imageGrayWidth * 3];
				Imgproc.cvtColor(matGray, matGray, Imgproc.COLOR_RGBA2BGR);
				matGray.convertTo(matGray, CvType.CV_32SC3);
				matGray.get(0, 0, grayTropByteArr);


				int[] card = YunchengLhCut2.getlh(grayByteArr, imageWidth, imageHeight, grayTropByteArr, imageGrayWidth, imageGrayHeight,"");

				PaperCoordinatesData paperCoordinatesData = new PaperCoordinatesData();

				if(card.length == 1) {
					paperCoordinatesData.setCode(card[0]);
				}
				else {
					byte[] resultB = new byte[card.length - 11];
					ImageUtil.intToByte(card, resultB, 11);
					paperCoordinatesData.setCode(card[0]);
					if(paperCoordinatesData.getCode() == 0) {
						paperCoordinatesData.setImageL(new Mat(card[10], card[9], CvType.CV_8UC3));
						paperCoordinatesData.getImageL().put(0, 0, resultB);
					}

					paperCoordinatesData.setPoint1(new Point(card[1], card[2]));
					paperCoordinatesData.setPoint2(new Point(card[3], card[4]));
					paperCoordinatesData.setPoint3(new Point(card[5], card[6]));
					paperCoordinatesData.setPoint4(new Point(card[7], card[8]));
				}

				long t4  = System.currentTimeMillis();
				LogUtils.i("AI识别算法调用jni生成paperCoordinatesData总消耗:" +(t4 - t1));
				emitter.onNext(paperCoordinatesData);
			}
		});

	}

	/**
	 * Defers paperCardCoordinatesData to subscription, with startX, startY and proportion as left,
	 * top and width, and paperScale 0, which becomes 1.0.
	 */
	public static Observable<PaperCoordinatesData> paperCoordinatesDataObservable(final Bitmap imageBitmap, final Bitmap imageGayBitmap, final float startX, final float startY, final float proportion) {
		return Observable.create(new ObservableOnSubscribe<PaperCoordinatesData>() {

			@Override
			public void subscribe(ObservableEmitter<PaperCoordinatesData> emitter) throws Exception {
				PaperCoordinatesData coordinatesData = paperCardCoordinatesData(imageBitmap, imageGayBitmap, startX, startY, proportion, 0);
				emitter.onNext(coordinatesData);
			}
		});
	}
	
}
