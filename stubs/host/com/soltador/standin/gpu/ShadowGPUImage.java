// Stands in for the GPU (OpenGL ES) that GPUImage (jp.co.cyberagent.android:gpuimage) renders
// with: Robolectric has no OpenGL. The emulated device declares OpenGL ES 2.0 so GPUImage's own
// support check passes, and a filtered bitmap is handed back as the input, unfiltered.
package com.soltador.standin.gpu;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;

import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import jp.co.cyberagent.android.gpuimage.GPUImage;

@Implements(GPUImage.class)
public class ShadowGPUImage {

    /** OpenGL ES 2.0, as ConfigurationInfo.reqGlEsVersion writes it. */
    private static final int GLES_2_0 = 0x20000;

    @RealObject
    private GPUImage realGpuImage;

    @Implementation
    protected boolean supportsOpenGLES2(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = new ConfigurationInfo();
        info.reqGlEsVersion = GLES_2_0;
        Shadows.shadowOf(activityManager).setDeviceConfigurationInfo(info);
        return reflector(GPUImageReflector.class, realGpuImage).supportsOpenGLES2(context);
    }

    @Implementation
    protected Bitmap getBitmapWithFilterApplied(Bitmap bitmap, boolean recycle) {
        // Hands back the same bitmap, unfiltered, and ignores recycle; GPUImage draws a new bitmap
        // through the filter.
        return bitmap;
    }

    @ForType(GPUImage.class)
    interface GPUImageReflector {
        @Direct
        boolean supportsOpenGLES2(Context context);
    }
}
