/*
 * Turns an image nearly grey, keeping 15% of its colour, then squeezes contrast around 0.5 by 0.85
 * and lifts it by 0.02: black becomes 0.095, white 0.945 and mid-grey 0.52.
 */
package com.zensanex.gym.camera.filter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * 静谧灰：近乎黑白，只留一点原色，对比度压低
 */
public class GPUImagePeacefulGrayFilter extends GPUImageFilter {

    private static final String GRAY_FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "void main() {\n" +
            "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec3 g = mix(vec3(dot(c.rgb, vec3(0.299, 0.587, 0.114))), c.rgb, 0.15);\n" +
            "    gl_FragColor = vec4((g - 0.5) * 0.85 + 0.52, c.a);\n" +
            "}";

    public GPUImagePeacefulGrayFilter() {
        super(NO_FILTER_VERTEX_SHADER, GRAY_FRAGMENT_SHADER);
    }
}
