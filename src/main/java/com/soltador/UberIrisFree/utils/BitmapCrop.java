/*
 * Holds one image as a source bitmap, a preview sized to an available area, and a 90-pixel square
 * thumbnail cut from that preview. The file-path constructor decodes a subsampled source and then
 * builds the preview and the thumbnail in that order, because the thumbnail is taken from the
 * preview. setSourceimage repeats the same chain and flags the instance as modified. The other
 * CreatePreviewImage overloads decode a bitmap or a file straight to a power-of-two subsample near
 * a target size. Clear and ClearAll release the three bitmaps, and each instance carries an id set
 * from the millisecond time.
 */
package com.soltador.UberIrisFree.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Date;

public class BitmapCrop implements Cloneable {

    /**
     * Set by generateId from the creation time, so instances made in the same millisecond get
     * equal ids, and a clone copies it.
     */
    private long _id;
    private static final String TAG = "BitmapCrop";
    /**
     * Only setSourceimage sets this; every constructor leaves it false.
     */
    private boolean _isModified = false;

    Bitmap sourceImage;
    Bitmap previewImage;
    Bitmap thumbImage;
    /**
     * Read only by CreatePreviewImage(); changing either value later does not rebuild an existing
     * preview.
     */
    int availableWidth, availableHeight;
    private static final int THUMBSIZE = 90;

    String imagePath = null;

    public BitmapCrop() {
        generateId();
    }

    public BitmapCrop(int availableWidth, int availableHeight, String imagePath) {
        this.availableWidth = availableWidth;
        this.availableHeight = availableHeight;
        this.imagePath = imagePath;
        // getBitmap returns the file subsampled toward 800 pixels on its longer side, or null if
        // the file cannot be read.
        this.sourceImage = getBitmap(this.imagePath);
        Log.d(TAG, "sWidth : " + sourceImage.getWidth() + " sHeight : " + sourceImage.getHeight());

        // When the area is wider than the decoded source, the source object itself is reused as
        // the preview, so both fields point to one Bitmap.
        if(this.availableWidth > sourceImage.getWidth()){
            this.previewImage= sourceImage;
        }else{
            this.setPreviewImage(CreatePreviewImage());
        }

        // Must come after the preview step, since the thumbnail is cut from previewImage.
        this.thumbImage = CreateThumbNailImage();

        generateId();
    }

    public BitmapCrop(int availableWidth, int availableHeight, byte[] imageBytes) {
        this.availableWidth = availableWidth;
        this.availableHeight = availableHeight;
        this.imagePath = "";
        // Only the source is decoded here, so preview and thumbnail stay null until setSourceimage
        // or the setters fill them.
        this.sourceImage = BitmapFactory.decodeByteArray(imageBytes, 0,imageBytes.length);

        generateId();
    }

    /**
     * Takes the given bitmap unchanged as the source and always builds a scaled preview, unlike
     * the path constructor.
     */
    public  BitmapCrop(Bitmap image, String filePath, int availableWidth, int availableHeight){
        this.availableWidth = availableWidth;
        this.availableHeight = availableHeight;
        this.sourceImage = image;
        this.imagePath = filePath;

        this.previewImage = CreatePreviewImage();
        this.thumbImage = CreateThumbNailImage();

        generateId();
    }

    /**
     * Scales the source so its longer side equals the smaller available dimension and keeps the
     * aspect ratio. For example, a 1600x1200 source in a 1080x720 area gives min 720 and ratio
     * 0.45, so the preview is 720x540. Square sources take the height branch.
     */
    public Bitmap CreatePreviewImage()
    {
        int absWidth = availableWidth;
        int absHeight = availableHeight;

        int dWidth = sourceImage.getWidth();
        int dHeight = sourceImage.getHeight();
        Log.d(TAG, "AvailWidth :" + absWidth);
        Log.d(TAG, "AvailHeight :" + absHeight);

        int min = Math.min(absWidth, absHeight);

        double nWidth ;
        double nHeight ;
        // Fit the longer side to the smaller available dimension, keeping the aspect ratio
        if (dWidth > dHeight)
        {
            float ratio = ((float)min / (float)dWidth);
            nWidth = min;
            nHeight = (double) ratio * dHeight;
        }
        else
        {
            float ratio = ((float)min / (float)dHeight);
            nHeight = min;
            nWidth = (double) ratio * dWidth;
        }

        Log.d(TAG, "N Width :"+nWidth);
        Log.d(TAG, "N Height :"+nHeight);

        // extractThumbnail scales and centre-crops to this exact size, but the size keeps the
        // source's ratio, so little is cropped; the int casts drop fractional pixels.
        return ThumbnailUtils.extractThumbnail(sourceImage, (int) nWidth, (int) nHeight);
    }

    /**
     * Re-encodes the bitmap as a quality-100 JPEG in memory, then decodes it subsampled toward 420
     * pixels; any exception gives null.
     */
    public  Bitmap CreatePreviewImage(Bitmap bm){

        try{
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
            byte [] bb= bytes.toByteArray();
            bytes.flush();
            bytes.close();
            // Decode only the image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // This pass fills only outWidth and outHeight, without allocating pixels.
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bb,0, bb.length, o);

            // The new size we want to scale to
            final int REQUIRED_SIZE=420;

            // Calculate inSampleSize
            int scale=1;
            // scale is 2 raised to log2(longer side / 420), rounded to the nearest integer. For a
            // 3000x2000 image, 420/3000 is 0.14, the exponent 2.84 rounds to 3, so scale is 8 and
            // the decode is 375x250. Rounding to nearest can leave the result somewhat above 420.
            if (o.outHeight > REQUIRED_SIZE || o.outWidth > REQUIRED_SIZE)
                scale = (int)Math.pow(2, (int) Math.round(Math.log(REQUIRED_SIZE /
                        (double) Math.max(o.outHeight, o.outWidth)) / Math.log(0.5)));

            // Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            o2.inPurgeable = true;
            Bitmap b = BitmapFactory.decodeByteArray(bb,0, bb.length, o2);
            Log.d(TAG, "Scale Factor :"+scale);
            Log.d(TAG, "New Width :"+b.getWidth());
            Log.d(TAG, "New Height :"+b.getHeight());
           Log.d(TAG, "New Height :"+bb.length);
            if(bb.length > 0){
                // Zeroes the JPEG buffer once the decoded bitmap no longer needs it.
                Arrays.fill(bb, (byte) 0);
            }

            return b;

        } catch (Exception e) {
          e.printStackTrace();
        }

        return null;
    }


    /**
     * Same two-pass subsampling, read from a file with a 512-pixel target. For 4000x3000, 512/4000
     * is 0.128, the exponent rounds to 3, so scale is 8 and the result is 500x375. Returns null on
     * an I/O error.
     */
    public Bitmap CreatePreviewImage(String filePath) {

        try{

            File f = new File(filePath);
            // Decode only the image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            FileInputStream in = new FileInputStream(f);
            BitmapFactory.decodeStream(in, null, o);
            in.close();

            // The new size we want to scale to
            final int REQUIRED_SIZE=512;

            // Calculate inSampleSize
            int scale=1;
            if (o.outHeight > REQUIRED_SIZE || o.outWidth > REQUIRED_SIZE)
                scale = (int)Math.pow(2, (int) Math.round(Math.log(REQUIRED_SIZE /
                        (double) Math.max(o.outHeight, o.outWidth)) / Math.log(0.5)));

            // Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
          o2.inPurgeable = true;

            in = new FileInputStream(f);
            Bitmap b = BitmapFactory.decodeStream(in, null, o2);
            in.close();

            return b;

        } catch (IOException e) {
            Log.e(TAG, "file " + filePath + " not found");
        }
        return null;
    }

    /**
     * Centre-crops previewImage to a square of THUMBSIZE pixels, so previewImage must already be
     * set.
     */
    public Bitmap CreateThumbNailImage()
    {
        return ThumbnailUtils.extractThumbnail(previewImage, THUMBSIZE, THUMBSIZE);
    }

    /**
     * Decodes the file subsampled toward 800 pixels. For 4000x3000, 800/4000 is 0.2, the exponent
     * 2.32 rounds to 2, so scale is 4 and the result is 1000x750. Returns null on an I/O error.
     */
    private Bitmap getBitmap(String filePath) {

        try{

            File f = new File(filePath);
            // Decode only the image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            FileInputStream in = new FileInputStream(f);
            Bitmap initialSource =BitmapFactory.decodeStream(in, null, o);
            in.close();

            // The new size we want to scale to
            final int REQUIRED_SIZE=800;

            // Calculate inSampleSize
            int scale=1;
            if (o.outHeight > REQUIRED_SIZE || o.outWidth > REQUIRED_SIZE)
                scale = (int)Math.pow(2, (int) Math.round(Math.log(REQUIRED_SIZE /
                        (double) Math.max(o.outHeight, o.outWidth)) / Math.log(0.5)));

            // Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            o2.inPurgeable = true;

            in = new FileInputStream(f);
            Bitmap b = BitmapFactory.decodeStream(in, null, o2);
            in.close();

            if(initialSource!=null){
                Log.d(TAG, "sourceImg recycled");
                initialSource.recycle();
            }

            return b;

        } catch (IOException e) {
            Log.e(TAG, "file " + filePath + " not found");
        }
        return null;
    }

    public Bitmap getSourceimage() {
        return sourceImage;
    }

    public boolean isModified() { return _isModified; }

    /**
     * Marks the instance modified and rebuilds the preview, then the thumbnail, from the new
     * source, always through the scaled path.
     */
    public void setSourceimage(Bitmap sourceimage) {
        this._isModified = true;
        this.sourceImage = sourceimage;
        this.previewImage = CreatePreviewImage();
        this.thumbImage = CreateThumbNailImage();
    }

    public Bitmap getPreviewImage() {
        return previewImage;
    }

    /**
     * Does not rebuild the thumbnail, which keeps the old preview's content.
     */
    public void setPreviewImage(Bitmap previewImage) {
        this.previewImage = previewImage;
    }

    public Bitmap getThumbImage() {
        return thumbImage;
    }

    public void setThumbImage(Bitmap thumbImage) {
        this.thumbImage = thumbImage;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getAvailableWidth() {
        return availableWidth;
    }

    public void setAvailableWidth(int availableWidth) {
        this.availableWidth = availableWidth;
    }

    public int getAvailableHeight() {
        return availableHeight;
    }

    public void setAvailableHeight(int availableHeight) {
        this.availableHeight = availableHeight;
    }

    /**
     * Drops the references without recycling, so bitmaps still held elsewhere, such as by a clone,
     * stay usable; imagePath is kept.
     */
    public void Clear(){
        if(sourceImage!=null){
            sourceImage = null;
        }
        if(previewImage!=null){
            previewImage = null;
        }
        if(thumbImage!=null){
            thumbImage = null;
        }
        System.gc();
    }
    /**
     * Recycles each bitmap before dropping it, which also makes it unusable for any clone sharing
     * it, and clears imagePath.
     */
    public void ClearAll(){

        if(sourceImage!=null){
            sourceImage.recycle();
            sourceImage = null;
        }
        if(previewImage!=null){
            previewImage.recycle();
            previewImage = null;
        }
        if(thumbImage!=null){
            thumbImage.recycle();
            thumbImage = null;
        }
        imagePath = null;
    }

    @Override
    public Object clone(){
        try{
            return super.clone();
        }catch(CloneNotSupportedException e){
            e.printStackTrace();
            return null;
        }
    }
    public long getId(){ return _id; }

    private void generateId() {
        // id is the creation time in milliseconds
        this._id = new Date().getTime();
    }
}
