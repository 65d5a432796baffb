/*
 * Builds a GPU image filter for a MagicFilterType and remembers the last requested type in a
 * static field shared by all callers. initFilters returns a new filter for each known type, or
 * null for NONE, for a null argument, or for any type without a case. getCurrentFilterType reads
 * that shared field.
 */
package cn.brivovia.editor.gpufilter.helper;

import cn.brivovia.editor.gpufilter.basefilter.GPUImageFilter;
import cn.brivovia.editor.gpufilter.filter.MagicAntiqueFilter;
import cn.brivovia.editor.gpufilter.filter.MagicBrannanFilter;
import cn.brivovia.editor.gpufilter.filter.MagicCoolFilter;
import cn.brivovia.editor.gpufilter.filter.MagicFreudFilter;
import cn.brivovia.editor.gpufilter.filter.MagicHefeFilter;
import cn.brivovia.editor.gpufilter.filter.MagicHudsonFilter;
import cn.brivovia.editor.gpufilter.filter.MagicInkwellFilter;
import cn.brivovia.editor.gpufilter.filter.MagicN1977Filter;
import cn.brivovia.editor.gpufilter.filter.MagicNashvilleFilter;

public class MagicFilterFactory {
    /**
     * Static, so every factory instance sees the same value; it starts as NONE before the first
     * initFilters call.
     */
    private static MagicFilterType filterType = MagicFilterType.NONE;

    public static GPUImageFilter initFilters(MagicFilterType type) {
        GPUImageFilter filter = null;
        // A null type returns null and leaves the recorded type unchanged.
        if (type != null) {
            // The type is recorded before the switch, so NONE is stored even though it produces no
            // filter.
            filterType = type;
            switch (type) {
                case ANTIQUE:
                    filter = new MagicAntiqueFilter();
                    break;
                case BRANNAN:
                    filter = new MagicBrannanFilter();
                    break;
                case FREUD:
                    filter = new MagicFreudFilter();
                    break;
                case HEFE:
                    filter = new MagicHefeFilter();
                    break;
                case HUDSON:
                    filter = new MagicHudsonFilter();
                    break;
                case INKWELL:
                    filter = new MagicInkwellFilter();
                    break;
                case N1977:
                    filter = new MagicN1977Filter();
                    break;
                case NASHVILLE:
                    filter = new MagicNashvilleFilter();
                    break;
                case COOL:
                    filter = new MagicCoolFilter();
                    break;
                case WARM:
                    filter = new MagicWarmFilter();
                    break;
                default:
                    break;
            }
        }
        return filter;
    }

    /**
     * An instance method reading static state: any instance reports the last non-null type passed
     * to initFilters.
     */
    public MagicFilterType getCurrentFilterType() {
        return filterType;
    }

    /**
     * WARM builds this nested subclass, which declares no members and so has only what
     * GPUImageFilter itself provides.
     */
    private static class MagicWarmFilter extends GPUImageFilter {
    }
}
