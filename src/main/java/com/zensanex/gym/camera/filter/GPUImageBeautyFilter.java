/*
 * Smooths an image while keeping its edges. Each pixel is averaged with eight samples set 45
 * degrees apart on a ring five pixels out. Each sample is weighted by how close its colour is to
 * the centre pixel's colour.
 */
package com.zensanex.gym.camera.filter;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * 美颜磨皮：每个点与周围颜色相近的点取平均，平滑皮肤，颜色差别大的边缘保留
 */
public class GPUImageBeautyFilter extends GPUImageFilter {

    /**
     * Weight is 1 - clamp(5 * colour distance): a sample 0.1 away counts 0.5 and one 0.2 or more
     * away counts 0, so edges stay sharp; the centre always counts 1, so total is never zero.
     */
    private static final String BEAUTY_FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform vec2 texelSize;\n" +
            "void main() {\n" +
            "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec3 sum = c.rgb;\n" +
            "    float total = 1.0;\n" +
            "    for (int i = 0; i < 8; i++) {\n" +
            "        float a = float(i) * 0.785398;\n" +
            "        vec3 s = texture2D(inputImageTexture, textureCoordinate + vec2(cos(a), sin(a)) * texelSize * 5.0).rgb;\n" +
            "        float w = 1.0 - clamp(distance(s, c.rgb) * 5.0, 0.0, 1.0);\n" +
            "        sum += s * w;\n" +
            "        total += w;\n" +
            "    }\n" +
            "    gl_FragColor = vec4(sum / total, c.a);\n" +
            "}";

    private int texelSizeLocation;

    public GPUImageBeautyFilter() {
        super(NO_FILTER_VERTEX_SHADER, BEAUTY_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        texelSizeLocation = GLES20.glGetUniformLocation(getProgram(), "texelSize");
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // 1/width and 1/height make one texel one output pixel, which the shader then scales by 5.
        setFloatVec2(texelSizeLocation, new float[]{1.0f / width, 1.0f / height});
    }
}
