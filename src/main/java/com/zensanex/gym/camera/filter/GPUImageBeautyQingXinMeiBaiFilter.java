/*
 * Lightens with log(2c + 1) / log 3, which keeps 0 and 1 fixed and lifts 0.5 to about 0.63. It
 * then keeps 85% of the colour against grey and scales red by 0.97 and blue by 1.04.
 */
package com.zensanex.gym.camera.filter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

/**
 * 清新美白：较缓的对数曲线轻微提亮，略降饱和度并偏冷色
 */
public class GPUImageBeautyQingXinMeiBaiFilter extends GPUImageFilter {

    private static final String WHITEN_FRAGMENT_SHADER = "" +
            "precision mediump float;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "void main() {\n" +
            "    vec4 c = texture2D(inputImageTexture, textureCoordinate);\n" +
            "    vec3 w = log(c.rgb * 2.0 + 1.0) / log(3.0);\n" +
            "    w = mix(vec3(dot(w, vec3(0.299, 0.587, 0.114))), w, 0.85);\n" +
            "    gl_FragColor = vec4(clamp(w * vec3(0.97, 1.0, 1.04), 0.0, 1.0), c.a);\n" +
            "}";

    public GPUImageBeautyQingXinMeiBaiFilter() {
        super(NO_FILTER_VERTEX_SHADER, WHITEN_FRAGMENT_SHADER);
    }
}
