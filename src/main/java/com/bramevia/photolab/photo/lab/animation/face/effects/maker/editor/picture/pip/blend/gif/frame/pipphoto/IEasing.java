package com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.pipphoto;

public interface IEasing {
    /**
     * Value at time d of a change that starts at d2 and moves by d3 over a duration d4: d2 at
     * d = 0, d2 + d3 at d = d4. Easing gives a cubic ease-out.
     */
    double ease(double d, double d2, double d3, double d4);
}
