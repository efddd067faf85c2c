package com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.pipphoto;

/**
 * Cubic ease-out: moves fast at first and slows to a stop; gives start at time 0 and start + change
 * at time = duration.
 */
public class Easing implements IEasing {

    @Override
    public double ease(double time, double start, double change, double duration) {
        double t = time / duration - 1.0;
        return change * (t * t * t + 1.0) + start;
    }
}
