package com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.pipphoto;

public interface IEasing {
    /**
     * Single contract for easing; Easing implements it with a constant 0.0.
     */
    double ease(double d, double d2, double d3, double d4);
}
