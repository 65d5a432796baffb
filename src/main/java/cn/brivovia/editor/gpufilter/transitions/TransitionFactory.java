/*
 * Chooses the TransitionEffect subclass for a draft transition from its numeric type. Each type
 * from 9 to 18 maps to its own class, any higher type falls through to RemoteTransition, and lower
 * types give null.
 */
package cn.brivovia.editor.gpufilter.transitions;

import com.selberix.android.videorecsdk.common.director.DraftVideoTransition;
import com.selberix.android.videorecsdk.render.TransitionEffect;

public class TransitionFactory {
    /**
     * Callers must handle a null result. getType() is read twice, and the switch relies on it
     * returning the same value both times.
     */
    public static TransitionEffect initTransition(DraftVideoTransition draftVideoTransition) {
        TransitionEffect transitionEffect = null;
        // Types below 9 are not handled by this factory
        if (draftVideoTransition.getTransition().getType() < 9) {
            return transitionEffect;
        }
        // The case labels are not in numeric order, but that does not change which branch a type
        // selects.
        switch (draftVideoTransition.getTransition().getType()) {
            case 10:
                transitionEffect = new SideBlurHTranslateTransition(draftVideoTransition);
                break;
            case 11:
                transitionEffect = new StretchTranslateTransition(draftVideoTransition);
                break;
            case 12:
                transitionEffect = new GlitchTranslateTransition(draftVideoTransition);
                break;
            case 13:
                transitionEffect = new FireTranslateTransition(draftVideoTransition);
                break;
            case 16:
                transitionEffect = new DiagonalTranslateTransition(draftVideoTransition);
                break;
            case 9:
                transitionEffect = new FlashTranslateTransition(draftVideoTransition);
                break;
            case 14:
                transitionEffect = new FlipTranslateTransition(draftVideoTransition);
                break;
            case 15:
                transitionEffect = new GlareTranslateTransition(draftVideoTransition);
                break;
            case 18:
                transitionEffect = new BlurCylinderHTranslateTransition(draftVideoTransition);
                break;
            case 17:
                transitionEffect = new BlurCylinderVTransition(draftVideoTransition);
                break;
            // Reached only by types 19 and above, since every type from 9 to 18 has a case; for
            // example, type 25 builds a RemoteTransition.
            default:
                transitionEffect = new RemoteTransition(draftVideoTransition);
                break;
        }
        return transitionEffect;
    }
}
