/*
 * Draws an image as coloured pencil. Each pixel's edge strength comes from a Sobel filter on the
 * luminance of its eight neighbours. Strong edges keep a darkened copy of the pixel's colour,
 * while flat areas fade 75% toward white. The neighbour offsets are one pixel apart because
 * texelSize is set from the output size.
 */
package com.zensanex.gym.camera.filter;

import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * 彩铅：浅色纸面上，用图片自身的颜色描出 Sobel 边缘
 */
public class GPUColorPencilFilter extends GPUImageFilter {

    /**
     * A steady rise of 0.02 in luminance per pixel gives gx = 0.04 + 0.08 + 0.04 = 0.16 and e =
     * 0.48; a jump from 0 on the left column to 1 on the right gives gx = 4, clamped to e = 1.
     */
    private static final String PENCIL_FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform vec2 texelSize;\n" +
            "float lum(vec2 o) {\n" +
            "    return dot(texture2D(inputImageTexture, textureCoordinate + o * texelSize).rgb, vec3(0.299, 0.587, 0.114));\n" +
            "}\n" +
            "void main() {\n" +
            "    float tl = lum(vec2(-1.0, -1.0)); float t = lum(vec2(0.0, -1.0)); float tr = lum(vec2(1.0, -1.0));\n" +
            "    float l = lum(vec2(-1.0, 0.0)); float r = lum(vec2(1.0, 0.0));\n" +
            "    float bl = lum(vec2(-1.0, 1.0)); float b = lum(vec2(0.0, 1.0)); float br = lum(vec2(1.0, 1.0));\n" +
            "    float gx = tr + 2.0 * r + br - tl - 2.0 * l - bl;\n" +
            "    float gy = bl + 2.0 * b + br - tl - 2.0 * t - tr;\n" +
            "    float e = clamp(length(vec2(gx, gy)) * 3.0, 0.0, 1.0);\n" +
            "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    gl_FragColor = vec4(mix(mix(c.rgb, vec3(1.0), 0.75), c.rgb * 0.8, e), c.a);\n" +
            "}";

    private int texelSizeLocation;

    public GPUColorPencilFilter() {
        super(NO_FILTER_VERTEX_SHADER, PENCIL_FRAGMENT_SHADER);
    }

    @Override
    public void onInit() {
        super.onInit();
        // The uniform can only be looked up once super.onInit has built the program.
        texelSizeLocation = GLES20.glGetUniformLocation(getProgram(), "texelSize");
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // For a 1080-pixel-wide output, x steps by 1/1080, about 0.000926, in texture coordinates.
        setFloatVec2(texelSizeLocation, new float[]{1.0f / width, 1.0f / height});
    }
}
