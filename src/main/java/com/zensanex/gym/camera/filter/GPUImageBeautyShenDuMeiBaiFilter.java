/*
 * Lightens each channel with log(4c + 1) / log 5, which keeps 0 and 1 fixed but lifts 0.25 to
 * about 0.43 and 0.5 to about 0.68.
 */
package com.zensanex.gym.camera.filter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * 深度美白：较陡的对数曲线把暗部和中间调大幅提亮
 */
public class GPUImageBeautyShenDuMeiBaiFilter extends GPUImageFilter {

    private static final String WHITEN_FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "void main() {\n" +
            "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    gl_FragColor = vec4(log(c.rgb * 4.0 + 1.0) / log(5.0), c.a);\n" +
            "}";

    public GPUImageBeautyShenDuMeiBaiFilter() {
        super(NO_FILTER_VERTEX_SHADER, WHITEN_FRAGMENT_SHADER);
    }
}
