/*
 * Runs a TensorFlow Lite model on a bitmap and turns the output into a black-and-white mask
 * bitmap. A constructor loads the model and builds an Interpreter with three threads. The model
 * comes memory-mapped from an asset or a file, or wrapped from bytes, and the asset and byte
 * variants also add a GPU delegate. The constructor also allocates the direct input and output
 * buffers that every call reuses. detectImage scales the bitmap, packs its pixels into imgData,
 * runs the interpreter into outImgData and thresholds that output. close frees the interpreter and
 * any delegate once detection is finished.
 */
package com.jalnolor.papersdk.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

import org.tensorflow.lite.Interpreter;
import org.tensorflow.lite.gpu.GpuDelegate;

public class TFLiteImageDetector {

    /**
     * Side length in pixels of the square model input and output; the scratch array, both buffer
     * sizes and the output bitmap are all derived from it.
     */
    private int desiredSize = 256;
    /**
     * Scratch array for one 256x256 grab of ARGB pixels, reused on every call.
     */
    private int[] intValues = new int[desiredSize * desiredSize];
    
    protected Interpreter tflite;
    private GpuDelegate gpuDelegate;
    /**
     * Input tensor: three floats per pixel, filled by convertBitmapToByteBuffer.
     */
    protected ByteBuffer imgData = null;
    /**
     * Output tensor: one float per pixel, read back by convertOutputBufferToBitmap(ByteBuffer).
     */
    protected ByteBuffer outImgData = null;
    
    private void convertBitmapToByteBuffer(Bitmap bitmap) {
        if (imgData == null) 
            return;
        // Copies the top-left 256x256 region row by row with stride 256, so the bitmap must be at
        // least that large in both dimensions or getPixels throws.
        bitmap.getPixels(intValues, 0, desiredSize, 0, 0, desiredSize, desiredSize);

        ((Buffer) imgData).rewind();
        int pixel = 0;
        for (int i = 0; i < desiredSize; ++i) {
            for (int j = 0; j < desiredSize; ++j) {
                // After the rewind, 65536 pixels of 12 bytes exactly fill the buffer. Channels are
                // written lowest byte first (blue, green, red), each scaled to 0..1, with alpha
                // dropped; for example 0xFF336699 gives 0.6 (0x99/255), 0.4, 0.2.
                final int val = intValues[pixel++];
                imgData.putFloat(((val & 0xFF)) / 255.0f);
                imgData.putFloat(((val >> 8) & 0xFF) / 255.0f);
                imgData.putFloat(((val >> 16) & 0xFF) / 255.0f);
            }
        }
    }

    private Bitmap convertOutputBufferToBitmap(float[] probs) {
        if(probs == null)
            return null;

        Bitmap bitmap = Bitmap.createBitmap(desiredSize, desiredSize, Bitmap.Config.ARGB_8888);
        int[]colors = new int[probs.length];
        for(int i = 0; i < probs.length; i++){
            colors[i] = (int) probs[i] * 255;
        }

        bitmap.setPixels(colors, 0, desiredSize, 0, 0, desiredSize, desiredSize);
        return bitmap;
    }


    /**
     * Rewinds so the 65536 floats are read from offset 0 whatever position the buffer was left at,
     * producing an opaque 256x256 mask row by row.
     */
    private Bitmap convertOutputBufferToBitmap(ByteBuffer outImgData) {
        if(outImgData == null) return null;

        ((Buffer) outImgData).rewind();
        Bitmap bitmap = Bitmap.createBitmap(desiredSize, desiredSize, Bitmap.Config.ARGB_8888);
        int[] colors = new int[desiredSize * desiredSize];

        // 输出大于0的像素为白色，其余为黑色
        for(int i = 0; i < desiredSize * desiredSize; i++){
            float val = outImgData.getFloat();
            if(val > 0)
                colors[i] = Color.WHITE;
            else
                colors[i] = Color.BLACK;
        }

        bitmap.setPixels(colors, 0, desiredSize, 0, 0, desiredSize, desiredSize);
        return bitmap;
    }



    /**
     * Maps only the asset's slice of its containing file, from its start offset for its declared
     * length; openFd works only for assets stored uncompressed. The mapping stays valid after the
     * try block closes the stream and channel, because a mapped buffer does not depend on its
     * channel.
     */
    private MappedByteBuffer loadModelFile(Context context, String model) throws IOException {
        try (AssetFileDescriptor fileDescriptor = context.getAssets().openFd(model);
             FileInputStream inputStream = new FileInputStream(fileDescriptor.getFileDescriptor())) {
            FileChannel fileChannel = inputStream.getChannel();
            long startOffset = fileDescriptor.getStartOffset();
            long declaredLength = fileDescriptor.getDeclaredLength();
            return fileChannel.map(FileChannel.MapMode.READ_ONLY, startOffset, declaredLength);
        }
    }

    /**
     * Maps the whole file from offset 0; the returned buffer likewise outlives the closed stream.
     */
    private MappedByteBuffer loadModelFile(Context context, File file) throws IOException {
        try (FileInputStream inputStream = new FileInputStream(file)) {
            FileChannel fileChannel = inputStream.getChannel();
            long startOffset = 0;
            long declaredLength = file.length();
            return fileChannel.map(FileChannel.MapMode.READ_ONLY, startOffset, declaredLength);
        }
    }

    /**
     * Copies the bytes into a heap buffer and flips it so position is 0 and limit equals the array
     * length, exposing the whole model to the reader; a null array throws on bytes.length.
     */
    public static ByteBuffer byte2Byffer(byte[] bytes) {
        ByteBuffer buff = ByteBuffer.allocate(bytes.length);
        buff.put(bytes);
        ((Buffer) buff).flip();
        return buff;
    }

    /**
     * Closes the interpreter before the delegate it was built with. The delegate reference is
     * cleared so a repeated call skips it, and it is null from the start for the File constructor.
     */
    public void close() {
        if(tflite != null ) {
            tflite.close();
        }
        if (gpuDelegate != null) {
            gpuDelegate.close();
            gpuDelegate = null;
        }
    }

    /**
     * Resolves the model name as an asset path through context.getAssets().
     */
    public TFLiteImageDetector(Context context, String model) throws IOException {
        ByteBuffer modelBuffer = loadModelFile(context, model);

        // Use GPU
        Interpreter.Options options = (new Interpreter.Options());
        options.setNumThreads(3);

        // Kept in gpuDelegate so close can release it.
        GpuDelegate delegate = new GpuDelegate();
        options.addDelegate(delegate);
        gpuDelegate = delegate;

        tflite = new Interpreter(modelBuffer, options);


        // 96/8 = 12 bytes per pixel (three 4-byte floats), so 256·256·12 = 786432 bytes for a
        // batch of one; native byte order matches how the interpreter reads floats.
        imgData = ByteBuffer.allocateDirect(1 * desiredSize * desiredSize * (96 / 8));
        imgData.order(ByteOrder.nativeOrder());

        // 32/8 = 4 bytes, one float per pixel: 262144 bytes.
        outImgData = ByteBuffer.allocateDirect(1 * desiredSize * desiredSize * (32 / 8));
        outImgData.order(ByteOrder.nativeOrder());
    }

    /**
     * Same as the asset constructor but maps a model file from storage and adds no GPU delegate,
     * so inference runs on three CPU threads.
     */
    public TFLiteImageDetector(Context context, File file) throws IOException {
        ByteBuffer modelBuffer = loadModelFile(context, file);

        Interpreter.Options options = (new Interpreter.Options());
        options.setNumThreads(3);

        tflite = new Interpreter(modelBuffer, options);

        imgData = ByteBuffer.allocateDirect(1 * desiredSize * desiredSize * (96 / 8));
        imgData.order(ByteOrder.nativeOrder());

        outImgData = ByteBuffer.allocateDirect(1 * desiredSize * desiredSize * (32 / 8));
        outImgData.order(ByteOrder.nativeOrder());
    }

    /**
     * Builds the interpreter from an in-memory copy made by byte2Byffer, with the same GPU
     * delegate and buffers as the asset constructor; context is not used.
     */
    public TFLiteImageDetector(Context context, byte[] modelByte) throws IOException {
        ByteBuffer modelBuffer = byte2Byffer(modelByte);

        // Use GPU
        Interpreter.Options options = (new Interpreter.Options());
        options.setNumThreads(3);
        
        GpuDelegate delegate = new GpuDelegate();
        options.addDelegate(delegate);
        gpuDelegate = delegate;

        tflite = new Interpreter(modelBuffer, options);


        imgData = ByteBuffer.allocateDirect(1 * desiredSize * desiredSize * (96 / 8));
        imgData.order(ByteOrder.nativeOrder());

        outImgData = ByteBuffer.allocateDirect(1 * desiredSize * desiredSize * (32 / 8));
        outImgData.order(ByteOrder.nativeOrder());
    }

    /**
     * Synchronized because every call reuses intValues, imgData and outImgData; returns null for a
     * null bitmap. Clearing resets both buffer positions to 0 before filling and running. Scaling
     * is decided by width alone, so a bitmap already 256 wide is used as is.
     */
    public synchronized Bitmap detectImage(Bitmap bitmap) {
        if(bitmap == null) return null;

        //inference
        ((Buffer) imgData).clear();
        ((Buffer) outImgData).clear();
        
        // Scale
        if(bitmap.getWidth() != 256) {
            bitmap = ImageUtil.getScaleBitmap(bitmap, 256);
        }

        convertBitmapToByteBuffer(bitmap);

        tflite.run(imgData, outImgData);

        return convertOutputBufferToBitmap(outImgData);
    }

}
