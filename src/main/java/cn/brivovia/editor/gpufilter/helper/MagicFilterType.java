/*
 * Names the filters MagicFilterFactory can build; NONE yields no filter.
 */
package cn.brivovia.editor.gpufilter.helper;

public enum MagicFilterType {
    NONE, WARM, ANTIQUE, COOL, BRANNAN, FREUD, HEFE, HUDSON, INKWELL, N1977, NASHVILLE
}
