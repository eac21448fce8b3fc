/*
 * Gives an image a LOMO look in one pass. A 4x4 colour matrix is applied and clamped to 0..1. Each
 * channel is then looked up along the middle row of a tone image set through setInputBitmap. Last,
 * a darkening is applied that grows with the square of the distance from the centre. setParam only
 * stores the values, and onInitialized uploads them to the shader.
 */
package com.zensanex.gym.camera.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;

/**
 * LOMO：颜色矩阵，按 LOMO 色调图查每个通道，再加暗角。
 * 色调图横向是通道值；暗角离中心越远越暗。
 */
public class GPUImageLOMOFilter extends GPUImageTwoInputFilter {

    /**
     * The vignette factor is 1 - strength * d * d, where d is the distance from (0.5, 0.5) times
     * scale: with strength 0.5 and scale 1, a corner at d of about 0.707 is multiplied by 0.75 and
     * the centre by 1.
     */
    private static final String LOMO_FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "uniform mat4 colorMatrix;\n" +
            "uniform float vignetteStrength;\n" +
            "uniform float vignetteScale;\n" +
            "void main() {\n" +
            "    vec4 c = clamp(colorMatrix * texture2D(inputImageTexture, textureCoordinate), 0.0, 1.0);\n" +
            "    vec3 m = vec3(texture2D(inputImageTexture2, vec2(c.r, 0.5)).r,\n" +
            "                  texture2D(inputImageTexture2, vec2(c.g, 0.5)).g,\n" +
            "                  texture2D(inputImageTexture2, vec2(c.b, 0.5)).b);\n" +
            "    float d = distance(textureCoordinate, vec2(0.5)) * vignetteScale;\n" +
            "    gl_FragColor = vec4(m * (1.0 - vignetteStrength * d * d), c.a);\n" +
            "}";

    private float[] matrix;
    private float vignetteStrength;
    private float vignetteScale;
    private int matrixLocation;
    private int strengthLocation;
    private int scaleLocation;

    public GPUImageLOMOFilter() {
        super(LOMO_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        // All three locations are looked up after super.onInit, once the program exists.
        matrixLocation = GLES20.glGetUniformLocation(getProgram(), "colorMatrix");
        strengthLocation = GLES20.glGetUniformLocation(getProgram(), "vignetteStrength");
        scaleLocation = GLES20.glGetUniformLocation(getProgram(), "vignetteScale");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setUniformMatrix4f(matrixLocation, matrix);
        setFloat(strengthLocation, vignetteStrength);
        setFloat(scaleLocation, vignetteScale);
    }

    /**
     * matrix: 4x4 颜色矩阵，按列存放；vignetteStrength: 暗角强度；vignetteScale: 到中心距离的放大倍数。
     * 在滤镜初始化时生效
     */
    public void setParam(float[] matrix, float vignetteStrength, float vignetteScale) {
        this.matrix = matrix;
        this.vignetteStrength = vignetteStrength;
        this.vignetteScale = vignetteScale;
    }

    public void setInputBitmap(Bitmap bitmap) {
        setBitmap(bitmap);
    }
}
