package com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.pipphoto;

public interface IEasing {
    /**
     * Value at time of a change that begins at start and moves by change over duration: start
     * at time 0, start + change at time = duration. Easing gives a cubic ease-out.
     */
    double ease(double time, double start, double change, double duration);
}
