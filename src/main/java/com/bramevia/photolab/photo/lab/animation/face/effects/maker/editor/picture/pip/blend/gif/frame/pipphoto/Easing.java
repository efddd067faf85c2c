package com.bramevia.photolab.photo.lab.animation.face.effects.maker.editor.picture.pip.blend.gif.frame.pipphoto;

/**
 * Returns 0.0 for every argument, so no value ever changes.
 */
public class Easing implements IEasing {

    @Override
    public double ease(double d, double d2, double d3, double d4) {
        return 0.0;
    }
}
