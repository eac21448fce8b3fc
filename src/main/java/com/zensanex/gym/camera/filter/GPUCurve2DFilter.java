/*
 * Recolours an image in two steps. First a 4x4 colour matrix is applied and the result clamped to
 * 0..1. Then each channel is looked up in a second image, at a row picked by the pixel's
 * luminance. The matrix reaches the shader only in onInitialized, and the curve image comes in
 * through setInputBitmap as the second texture.
 */
package com.zensanex.gym.camera.filter;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;

/**
 * 颜色矩阵加二维曲线图：先乘 4x4 颜色矩阵，再按曲线图查每个通道。
 * 曲线图横向是通道值，纵向是该点亮度，每一行是一条曲线。
 */
public class GPUCurve2DFilter extends GPUImageTwoInputFilter {

    /**
     * A pixel with red 0.5 and luminance 0.3 after the matrix takes its red from the red channel
     * of the curve image at x = 0.5, y = 0.3; green and blue are read the same way from their own
     * channels.
     */
    private static final String CURVE_FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +
            "uniform mat4 colorMatrix;\n" +
            "void main() {\n" +
            "    vec4 c = clamp(colorMatrix * texture2D(inputImageTexture, textureCoordinate), 0.0, 1.0);\n" +
            "    float l = dot(c.rgb, vec3(0.299, 0.587, 0.114));\n" +
            "    gl_FragColor = vec4(texture2D(inputImageTexture2, vec2(c.r, l)).r,\n" +
            "                        texture2D(inputImageTexture2, vec2(c.g, l)).g,\n" +
            "                        texture2D(inputImageTexture2, vec2(c.b, l)).b, c.a);\n" +
            "}";

    private float[] matrix;
    private int matrixLocation;

    public GPUCurve2DFilter() {
        super(CURVE_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        matrixLocation = GLES20.glGetUniformLocation(getProgram(), "colorMatrix");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setUniformMatrix4f(matrixLocation, matrix);
    }

    /**
     * 4x4 颜色矩阵，按列存放（OpenGL 的顺序）；在滤镜初始化时生效
     */
    public void setMatrix(float[] matrix) {
        this.matrix = matrix;
    }

    public void setInputBitmap(Bitmap bitmap) {
        setBitmap(bitmap);
    }
}
