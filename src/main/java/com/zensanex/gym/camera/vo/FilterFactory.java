/*
 * Maps a filter id from FilterConfigVO to a newly built GPUImage filter, decoding any lookup or
 * texture bitmap from app resources on each call. Some ids give a single filter, while two give a
 * GPUImageFilterGroup that chains a beauty filter with a second stage. Ids without a case give
 * null.
 */
package com.zensanex.gym.camera.vo;

import android.content.Context;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.zensanex.gym.R;
import com.zensanex.gym.camera.filter.GPUColorPencilFilter;
import com.zensanex.gym.camera.filter.GPUCurve2DFilter;
import com.zensanex.gym.camera.filter.GPUImageBeautyFilter;
import com.zensanex.gym.camera.filter.GPUImageBeautyQingXinMeiBaiFilter;
import com.zensanex.gym.camera.filter.GPUImageBeautyShenDuMeiBaiFilter;
import com.zensanex.gym.camera.filter.GPUImageLOMOFilter;
import com.zensanex.gym.camera.filter.GPUImagePeacefulGrayFilter;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;

@NBSInstrumented
public class FilterFactory {


    /**
     * Returns a fresh filter on each call and caches nothing, so the caller owns the result. The
     * context is used only to reach resources for the bitmap-backed filters. FilterOriginal,
     * FilterEnd and any unknown id fall through the switch and return null, so callers must treat
     * null as no filter.
     */
    public static GPUImageFilter getFilter(Context context, int filterID) {
        GPUImageFilter filter = null;

        switch (filterID) {

            case FilterConfigVO.FilterBeautyFace:
                filter = new GPUImageBeautyFilter();
                break;

            case FilterConfigVO.FilterMetal:
                // Lookup filter: the decoded resource bitmap is set as its color lookup table
                // immediately after construction.
                filter = new GPUImageLookupFilter();
                ((GPUImageLookupFilter) filter).setBitmap(NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R
                        .mipmap.lookup_metal));
                break;

            case FilterConfigVO.FilterBlues:

                // GPUImageFilterGroup renders its filters in the order they were added, so the
                // beauty pass runs first and its output feeds the second stage.
                GPUImageFilterGroup blues = new GPUImageFilterGroup();

                GPUImageBeautyFilter baseFilter = new GPUImageBeautyFilter();
                blues.addFilter(baseFilter);

                GPUImageBeautyShenDuMeiBaiFilter beautyFilter = new GPUImageBeautyShenDuMeiBaiFilter();
                blues.addFilter(beautyFilter);

                filter = blues;
                break;

            case FilterConfigVO.FilterFresh:

                // Same two-stage shape as FilterBlues, with a different second stage after the
                // beauty pass.
                GPUImageFilterGroup fresh = new GPUImageFilterGroup();

                GPUImageBeautyFilter baseFilter1 = new GPUImageBeautyFilter();
                fresh.addFilter(baseFilter1);

                GPUImageBeautyQingXinMeiBaiFilter beautyFilter1 = new GPUImageBeautyQingXinMeiBaiFilter();
                fresh.addFilter(beautyFilter1);

                filter = fresh;
                break;

            case FilterConfigVO.FilterColorfulLead:
                filter = new GPUColorPencilFilter();
                break;

            case FilterConfigVO.FilterTest:
                // Built like FilterMetal but with a different lookup bitmap. FilterTest has no
                // entry in FilterConfigVO.getFilterConfig, so only a caller passing this id
                // directly reaches this case.
                filter = new GPUImageLookupFilter();
                ((GPUImageLookupFilter) filter).setBitmap(NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(), R
                        .mipmap.lookup_test));
                break;

            case FilterConfigVO.FilterDeskmate:
                // The 4x4 matrix passed here is the identity, with ones on the diagonal and zeros
                // elsewhere. The decoded resource bitmap is then handed to the filter as its input
                // bitmap.
                filter = new GPUCurve2DFilter();
                ((GPUCurve2DFilter) filter).setMatrix(new float[]{
                        1f, 0.0f, 0.0f, 0.0f,
                        0.0f, 1f, 0.0f, 0.0f,
                        0.0f, 0.0f, 1f, 0.0f,
                        0.0f, 0.0f, 0.0f, 1f
                });
                ((GPUCurve2DFilter) filter).setInputBitmap(NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(),
                        R.mipmap.walden));
                break;

            case FilterConfigVO.FilterPeacefulGray:
                filter = new GPUImagePeacefulGrayFilter();
                break;

            case FilterConfigVO.FilterLomo:
                // setParam takes the same 4x4 identity matrix plus two float parameters, 0.35 and
                // 1.721429. The input bitmap is set afterwards, as in the FilterDeskmate case.
                filter = new GPUImageLOMOFilter();
                ((GPUImageLOMOFilter) filter).setParam(new float[]{
                        1.0f, 0.0f, 0.0f, 0.0f,
                        0.0f, 1f, 0.0f, 0.0f,
                        0.0f, 0.0f, 1f, 0.0f,
                        0.0f, 0.0f, 0.0f, 1f
                }, 0.35F, 1.721429F);
                ((GPUImageLOMOFilter) filter).setInputBitmap(NBSBitmapFactoryInstrumentation.decodeResource(context.getResources(),
                        R.mipmap.lomo));
                break;
        }

        return filter;
    }


}
