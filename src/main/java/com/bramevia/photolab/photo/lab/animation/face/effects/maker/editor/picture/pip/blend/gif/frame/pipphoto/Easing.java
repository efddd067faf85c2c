package com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.pipphoto;

/**
 * Cubic ease-out: moves fast at first and slows to a stop; gives d2 at time d = 0 and d2 + d3
 * at d = d4 (the duration).
 */
public class Easing implements IEasing {

    @Override
    public double ease(double d, double d2, double d3, double d4) {
        double t = d / d4 - 1.0;
        return d3 * (t * t * t + 1.0) + d2;
    }
}
