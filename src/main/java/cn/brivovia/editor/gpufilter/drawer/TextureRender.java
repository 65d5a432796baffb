package cn.brivovia.editor.gpufilter.drawer;

import cn.brivovia.editor.gpufilter.basefilter.GPUImageFilter;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the colour filters the editor applies for a time range, before (pre) or after the
 * effects.
 */
public class TextureRender {
    private final CopyOnWriteArrayList<TimedFilter> filters = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<TimedFilter> preFilters = new CopyOnWriteArrayList<>();

    public void addTextureRenderFilter(GPUImageFilter filter, long startTime, long duration) {
        filters.add(new TimedFilter(filter, startTime, duration));
    }

    public void addPreTextureRenderFilter(GPUImageFilter filter, long startTime, long duration) {
        preFilters.add(new TimedFilter(filter, startTime, duration));
    }

    public void onDestroy() {
        for (TimedFilter timed : filters) {
            timed.filter.destroy();
        }
        for (TimedFilter timed : preFilters) {
            timed.filter.destroy();
        }
        filters.clear();
        preFilters.clear();
    }

    private static class TimedFilter {
        final GPUImageFilter filter;
        final long startTime;
        final long duration;

        TimedFilter(GPUImageFilter filter, long startTime, long duration) {
            this.filter = filter;
            this.startTime = startTime;
            this.duration = duration;
        }
    }
}
